// The app's start, the way a phone starts it (README): MyApp from the manifest, the launcher
// SplashScreen, then MainActivity's radios page, with a PNG of each screen under target/screens/.
package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PacedAudioTrack.class)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Phone.boot();
        ActivityController<SplashScreen> splash = Phone.launch(SplashScreen.class);
        Phone.shot(splash.get(), "1-splash");
        Phone.grantAsked(splash.get());
        Phone.waitFor("the consent dialog", 10000, () -> ShadowDialog.getLatestDialog() != null);
        Phone.shot(splash.get(), "2-consent");
        Phone.tapInDialog(R.id.gdpr_non_personal);
        Phone.pass(1000);
        ActivityController<MainActivity> main = Phone.follow(splash.get(), MainActivity.class);
        Phone.pass(5000);
        Phone.shot(main.get(), "3-main-radios");
        assertEquals("RadiosFragment", main.get().selectedFragment);
    }
}
