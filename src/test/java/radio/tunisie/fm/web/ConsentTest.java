/*
 * Tests the first-start consent dialog and the age screen, and what they store and send to
 * MobileAds. setUp keeps the tour marked as seen but removes the stored consent, so the splash
 * asks again. Two tests go from launch through the splash to MainActivity and read the banner
 * text. A second start checks through the shown dialogs that the stored answers are reused without
 * asking. The third test calls getAge and setConfiguration directly. tearDown restores the remote
 * settings and the statics the tests change.
 */
package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.dialog.DatePickerDialog;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.utils.Keys;

/** The consent dialog and the age screen on a first start, and what their answers set. */
public class ConsentTest extends AppTest {

    /**
     * The app's preferences, where the consent flag and birth year are checked.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = App.returningUser();
        prefs.edit().remove("consentInformationSelected").putString(Keys.is_STEP_VIEWER_ALREADY_SHOWN, "true").commit();
        // The MobileAds request configuration is global, so each test starts from an empty one.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
    }

    @After
    public void tearDown() {
        DataServer.setSetting("IS_NEUTRAL_AGE_SCREEN_VISIBLE", null);
        DataServer.setSetting("IS_CONSENT_AGE_ACTIVATED", null);
        SplashBaseActivity.isRequestLocationInEeaOrUnknown = true;
        // Restores the location flag and the consent-age switch that the third test changes.
        AppBaseData.IS_CONSENT_AGE_ACTIVATED = false;
    }

    @Test
    public void firstStartAsksConsentOnceAndNonPersonalChoiceReachesTheAds() throws Exception {
        ActivityController<SplashScreen> splash = launch();
        Phone.waitFor("the consent dialog", 20000, () -> showing(R.id.gdpr_non_personal));
        Phone.tapInDialog(R.id.gdpr_non_personal);
        ActivityController<MainActivity> main = toMain(splash);
        assertTrue(prefs.getBoolean("consentInformationSelected", false));
        // The banner placeholder shows that the non-personalised choice reached the ad request.
        assertEquals("Ad (non-personalised)", banner(main.get()));
        main.pause().stop().destroy();

        // the stored choice: the next start asks nothing and its ads stay non-personalised
        main = toMain(launch());
        // Shown dialogs accumulate over both starts, so a count of 1 means the second start asked
        // nothing.
        assertEquals(1, shownWith(R.id.gdpr_non_personal));
        assertEquals("Ad (non-personalised)", banner(main.get()));
    }

    @Test
    public void ageScreenStoresBirthDateAndChildGetsChildDirectedAds() throws Exception {
        // Both remote settings are needed for the personal choice to lead to the age screen.
        DataServer.setSetting("IS_NEUTRAL_AGE_SCREEN_VISIBLE", "true");
        DataServer.setSetting("IS_CONSENT_AGE_ACTIVATED", "true");
        ActivityController<SplashScreen> splash = launch();
        Phone.waitFor("the consent dialog", 20000, () -> showing(R.id.gdpr_personal));
        Phone.tapInDialog(R.id.gdpr_personal);
        // The next dialog is the age screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog age = (DatePickerDialog) ShadowDialog.getLatestDialog();

        // validate does nothing until a date is chosen; keys cannot leave the screen
        age.getmDatePicker().getCoppaValidate().performClick();
        age.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full back press, key-down and key-up, is sent; the screen must stay.
        age.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(age.isShowing());
        Calendar today = Calendar.getInstance();
        ((android.widget.DatePicker) age.findViewById(R.id.age_picker)).updateDate(today.get(Calendar.YEAR) - 10, 0, 1);
        // A birth date of 1 January ten years ago makes a child of about ten.
        age.getmDatePicker().getCoppaValidate().performClick();
        assertFalse(age.isShowing());
        // Only the birth year is checked in the preferences.
        assertEquals(today.get(Calendar.YEAR) - 10, prefs.getInt("userAgeYear", -1));
        // A ten-year-old here is child-directed and under the age of consent.
        assertChild(true);
        ActivityController<MainActivity> main = toMain(splash);
        // A plain "Ad" banner, without the non-personalised mark.
        assertEquals("Ad", banner(main.get()));
        main.pause().stop().destroy();

        // the stored date is applied again at the next start, with no age screen
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        // The configuration was emptied just above, so the child settings after this start can
        // only come from the stored date.
        toMain(launch());
        // The age screen was shown once over both starts.
        assertEquals(1, shownWith(R.id.age_picker));
        assertChild(true);
    }

    @Test
    public void configurationFollowsAgeLocationAndSettings() {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(20, SplashBaseActivity.getAge(today.get(Calendar.YEAR) - 20, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)));
        // A birthday tomorrow has not been reached yet, so the same year difference of 20 gives
        // 19.
        assertEquals(19, SplashBaseActivity.getAge(tomorrow.get(Calendar.YEAR) - 20, tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH)));

        AppBaseData.SEND_MAX_AD_CONTENT_RATING_ADULT = true;
        // The adult-rating flag is set only around this call and is turned off again before the
        // next calls.
        SplashBaseActivity.setConfiguration(today.get(Calendar.YEAR) - 30, 0, 1);
        AppBaseData.SEND_MAX_AD_CONTENT_RATING_ADULT = false;
        RequestConfiguration adult = MobileAds.getRequestConfiguration();
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE, adult.getTagForChildDirectedTreatment());
        // Someone aged about 30 is not child-directed and gets the adult rating.
        assertEquals(AppBaseData.MAX_AD_CONTENT_RATING_ADULT, adult.getMaxAdContentRating());

        // a child outside the EEA, or of the consent age, is child-directed but not under age
        AppBaseData.IS_CONSENT_AGE_ACTIVATED = true;
        SplashBaseActivity.isRequestLocationInEeaOrUnknown = false;
        // Age 10 outside the EEA is child-directed but not under the age of consent.
        SplashBaseActivity.setConfiguration(today.get(Calendar.YEAR) - 10, 0, 1);
        assertChild(false);
        SplashBaseActivity.isRequestLocationInEeaOrUnknown = true;
        // Born on 1 January, CONSENT_DEFAULT_AGE + 1 years before this year, so getAge gives
        // CONSENT_DEFAULT_AGE + 1. This is still child-directed but not under the age of consent.
        SplashBaseActivity.setConfiguration(today.get(Calendar.YEAR) - AppBaseData.CONSENT_DEFAULT_AGE - 1, 0, 1);
        assertChild(false);
    }

    private static void assertChild(boolean underAgeOfConsent) {
        RequestConfiguration c = MobileAds.getRequestConfiguration();
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, c.getTagForChildDirectedTreatment());
        assertEquals(AppBaseData.MAX_AD_CONTENT_RATING_CHILD, c.getMaxAdContentRating());
        // Every child case expects the child tag and rating; only the under-age tag varies.
        assertEquals(underAgeOfConsent, c.getTagForUnderAgeOfConsent() == RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);
    }

    static ActivityController<SplashScreen> launch() {
        ActivityController<SplashScreen> splash = Phone.launch(SplashScreen.class);
        // Grants whatever the splash asked for, so the splash can go on.
        Phone.grantAsked(splash.get());
        return splash;
    }

    /** The splash opens the main screen and, finished, is destroyed as the system does. */
    static ActivityController<MainActivity> toMain(ActivityController<SplashScreen> splash) {
        Phone.waitFor("the splash to open the main screen", 20000, () -> splash.get().isFinishing());
        ActivityController<MainActivity> main = Phone.follow(splash.get(), MainActivity.class);
        // The splash finished itself; pause, stop and destroy complete it before MainActivity is
        // used.
        splash.pause().stop().destroy();
        return main;
    }

    private static boolean showing(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // True only while the latest dialog is showing and contains this view, which tells the
        // consent dialog from the age screen.
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    private static long shownWith(int id) {
        // Counts every dialog shown so far in this test that contains the view.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(id) != null).count();
    }

    /** The banner's placeholder text, as the user sees it under the pages. */
    static String banner(MainActivity main) {
        // The ad view is the first child of admob_layout, and its first child holds the text.
        ViewGroup ad = (ViewGroup) ((ViewGroup) main.findViewById(R.id.admob_layout)).getChildAt(0);
        return ((TextView) ad.getChildAt(0)).getText().toString();
    }
}
