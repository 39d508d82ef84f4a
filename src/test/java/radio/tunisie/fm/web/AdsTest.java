/*
 * Robolectric tests of the ad rules, run through the real SplashScreen and MainActivity. setUp
 * takes returning-user preferences from App and resets the static ad state a new process starts
 * with; tearDown restores the two statics that some tests change. The tests check the banner per
 * page, and when an interstitial appears as the user steps through radios. They also check when an
 * app open ad shows at launch and on return, and that an authorised user gets none. Full-screen
 * ads are found as plain Dialog objects among those Robolectric has recorded as shown, and are
 * read or closed through the children of their content layout.
 */
package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.tra.alarm.AlarmAlertBroadcastReciever;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.model.AppBaseData;

/** Banner, interstitial and app open ads, by their rules. */
public class AdsTest extends AppTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = App.returningUser();
        // the ad state a new process starts with
        MainActivity.pubId = 0L;
        MainActivity.mod2 = 1L;
        MainActivity.countIntertitial = 0;
        AdsSpecificData.dateDemarrage = new Date();
        AdsSpecificData.INTERTITIEL_SHOWN = false;
        SplashScreen.reloadAds = false;
    }

    @After
    public void tearDown() {
        // Back to 60 s after interstitialOnThirdChoiceThenEveryOtherAllowedOne lowers it to 1 s.
        AdsSpecificData.SHOW_INTERTITIAL_AFTER = 60000L;
        // authorisedUserGetsNoAds makes this true through its login.
        AdsSpecificData.IS_USER_AUTHORIZED = false;
    }

    @Test
    public void bannerShowsOnPagesButNotOnChat() throws Exception {
        ActivityController<MainActivity> main = App.startToMain();
        View bar = main.get().findViewById(R.id.admob_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Ad", ConsentTest.banner(main.get()));
        // On tab 4 the bar is hidden; going to tab 2 brings it back with an ad in it.
        tab(main.get(), 4);
        assertEquals(View.GONE, bar.getVisibility());
        tab(main.get(), 2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Ad", ConsentTest.banner(main.get()));
    }

    @Test
    public void interstitialOnThirdChoiceThenEveryOtherAllowedOne() throws Exception {
        // Non-personalised consent, which the placeholder's text reports.
        prefs.edit().putBoolean("consentInformationPersonalized", false).commit();
        ActivityController<MainActivity> main = App.startToMain();
        View next = main.get().findViewById(R.id.player_next);
        next.performClick();
        next.performClick();
        // Two choices show no ad; the third one does.
        assertNull(adOnScreen());
        next.performClick();
        assertEquals("Ad (non-personalised)", adText(adOnScreen()));
        close(adOnScreen());
        // After closing, the shown flag is cleared and the next interstitial is already loaded.
        assertFalse(AdsSpecificData.INTERTITIEL_SHOWN);
        assertTrue(AdsSpecificData.isIntertitialLoaded());

        next.performClick();
        assertNull(adOnScreen());
        // once SHOW_INTERTITIAL_AFTER (here 1 s) has passed since the last one, every other loaded ad shows
        AdsSpecificData.SHOW_INTERTITIAL_AFTER = 1000L;
        // 1200 ms passes the new 1000 ms limit, yet the fifth choice shows nothing and the sixth
        // shows the ad.
        Phone.pass(1200);
        next.performClick();
        assertNull(adOnScreen());
        next.performClick();
        assertTrue(AdsSpecificData.INTERTITIEL_SHOWN);
        close(adOnScreen());
    }

    @Test
    public void appOpenAdOnSplashAndOnReturnToRadiosPage() throws Exception {
        // Each isSplashAdAuthorized call counts an opening, and from 0 the third call is allowed,
        // so starting at 2 makes the splash's own check the allowed one.
        prefs.edit().putInt("countOpenApp", 2).putBoolean("consentInformationPersonalized", false).commit();
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<SplashScreen> splash = Phone.launch(SplashScreen.class);
        Phone.grantAsked(splash.get());
        // Up to 20 s for the five test radios to load.
        Phone.waitFor("the data to load", 20000, () -> SplashScreen.listRadio.size() == 5);
        Phone.pass(500);
        // Half a second later the splash is still open under its app open ad, which is closed
        // before moving on.
        assertFalse(splash.get().isFinishing());
        close(adOnScreen());
        ActivityController<MainActivity> main = ConsentTest.toMain(splash);

        leaveAndReturn(main);
        // loaded after the first one closed: it follows the stored consent choice
        assertEquals("Ad (non-personalised)", adText(adOnScreen()));
        close(adOnScreen());
        // After moving to tab 2, leaving and returning shows no app open ad.
        tab(main.get(), 2);
        leaveAndReturn(main);
        assertNull(adOnScreen());

        // the rules: every call counts an opening; too many time-outs, shown ads or an alarm stop them
        prefs.edit().putInt("countOpenApp", 0).commit();
        assertFalse(SplashScreen.isSplashAdAuthorized(Phone.context()));
        assertFalse(SplashScreen.isSplashAdAuthorized(Phone.context()));
        assertTrue(SplashScreen.isSplashAdAuthorized(Phone.context()));
        prefs.edit().putInt("countTimeOut", AdsSpecificData.MAX_TIMEOUT + 1).commit();
        assertFalse(SplashScreen.isSplashAdAuthorized(Phone.context()));
        // Each block is undone before the next one, so each assertion checks one rule alone.
        prefs.edit().putInt("countTimeOut", 0).commit();
        SplashScreen.countShownOpenAds = AppBaseData.LIMIT_SHOWN_SPLASH_AD + 1;
        assertFalse(SplashScreen.isSplashAdAuthorized(Phone.context()));
        SplashScreen.countShownOpenAds = 0;
        AlarmAlertBroadcastReciever.startAlarm = true;
        assertFalse(SplashScreen.isSplashAdAuthorized(Phone.context()));
    }

    @Test
    public void authorisedUserGetsNoAds() throws Exception {
        prefs.edit().putString("email", "admin@radio.com").commit();
        ActivityController<MainActivity> main = ConsentTest.toMain(ConsentTest.launch());
        assertTrue(AdsSpecificData.IS_USER_AUTHORIZED);
        // Not even an empty banner view is added to the bar.
        assertEquals(0, ((ViewGroup) main.get().findViewById(R.id.admob_layout)).getChildCount());
        View next = main.get().findViewById(R.id.player_next);
        for (int i = 0; i < 4; i++) {
            next.performClick();
        }
        assertNull(adOnScreen());
        // Even with the opening count raised, a return shows no ad.
        prefs.edit().putInt("countOpenApp", 5).commit();
        leaveAndReturn(main);
        assertNull(adOnScreen());
    }

    /** The app goes to the background (home) and the user comes back to it. */
    private static void leaveAndReturn(ActivityController<MainActivity> main) {
        main.pause().stop();
        Phone.pass(1000);
        main.restart().resume();
        // Runs the queued main-looper tasks, so an ad shown on resume is up before the caller
        // checks.
        Phone.idle();
    }

    private static void tab(MainActivity main, int index) {
        ((ViewGroup) main.mHoverMenuView.getChildAt(0)).getChildAt(index).performClick();
        Phone.idle();
    }

    /** The full-screen ad placeholder, if one shows (the loading dialog may be over it). */
    private static Dialog adOnScreen() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Exact class match: Dialog subclasses such as SpotsDialog are skipped, so only a
            // plain Dialog counts as the placeholder.
            if (d.isShowing() && d.getClass() == Dialog.class) {
                return d;
            }
        }
        return null;
    }

    private static ViewGroup box(Dialog ad) {
        // The placeholder's root layout, the first child of the content frame; its child 0 is the
        // ad text and child 1 the close button.
        return (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String adText(Dialog ad) {
        return ((TextView) box(ad).getChildAt(0)).getText().toString();
    }

    private static void close(Dialog ad) {
        ((Button) box(ad).getChildAt(1)).performClick();
        // Lets the dismissal and what follows it run before the next assertion.
        Phone.idle();
    }
}
