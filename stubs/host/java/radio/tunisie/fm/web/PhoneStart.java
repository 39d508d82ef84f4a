// The app's start, the way a phone starts it (README): MyApp from the manifest, the launcher
// SplashScreen (consent and age asked), then MainActivity's radios page playing the default radio
// and the guided tour over the six tabs, with a PNG of each screen under target/screens/.
package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.dialog.DatePickerDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PacedAudioTrack.class)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // a first start in the EEA, with the sample settings asking the user's age as well
        DataServer.setSetting("IS_NEUTRAL_AGE_SCREEN_VISIBLE", "true");
        Phone.boot();
        ActivityController<SplashScreen> splash = Phone.launch(SplashScreen.class);
        Phone.shot(splash.get(), "1-splash");
        Phone.grantAsked(splash.get());
        Phone.waitFor("the consent dialog", 20000, () -> ShadowDialog.getLatestDialog() != null);
        Phone.shot(ShadowDialog.getLatestDialog(), "2-consent");
        Phone.tapInDialog(R.id.gdpr_non_personal);
        DatePickerDialog age = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) age.findViewById(R.id.age_picker)).updateDate(1990, 4, 17);
        Phone.shot(age, "3-age");
        age.getmDatePicker().getCoppaValidate().performClick();
        Phone.waitFor("the main screen", 20000, () -> splash.get().isFinishing());
        ActivityController<MainActivity> main = Phone.follow(splash.get(), MainActivity.class);
        Phone.waitFor("the default radio to play", 20000, () -> RadiosFragment.rippleBackground.getVisibility() == View.VISIBLE);
        Phone.shot(main.get(), "4-main-radios");
        assertEquals("RadiosFragment", main.get().selectedFragment);
        // the guided tour of a first start, over tab 0: each tap on its button shows the next tab
        for (int tab = 1; tab <= 5; tab++) {
            main.get().onClick(null);
            Phone.pass(300);
            Phone.shot(main.get(), "5-tour-tab-" + tab);
        }
        main.get().onClick(null);
        Phone.pass(300);
        Phone.shot(main.get(), "6-main-after-tour");
    }
}
