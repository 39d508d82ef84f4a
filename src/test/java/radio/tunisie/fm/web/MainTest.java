/*
 * Robolectric tests for MainActivity after a returning-user start: tab switching and the back key,
 * the quit dialog, the rating prompt and interstitial reached by tapping next, the sign-in dialog,
 * the guided tour, and the loading dialog and overlay refusal after a return. Each test seeds
 * shared preferences through App.returningUser() before App.startToMain(). Each test then checks
 * MainActivity's public fields, its dialogs and SplashBaseActivity.pref. setUp resets the static
 * ad fields first, so a test does not inherit what an earlier one left there.
 */
package radio.tunisie.fm.web;

import static cn.pedant.SweetAlert.R.id.cancel_button;
import static cn.pedant.SweetAlert.R.id.confirm_button;
import static cn.pedant.SweetAlert.R.id.content_text;
import static cn.pedant.SweetAlert.R.id.title_text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import cn.pedant.SweetAlert.SweetAlertDialog;
import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.business.web.Utils;
import radio.fm.web.tra.progress.SpotsDialog;
import radio.fm.web.tra.showcaseview.ShowcaseView;
import radio.fm.web.tra.utils.Keys;

/** The main screen's tabs and dialogs. */
public class MainTest extends AppTest {

    /**
     * TABS and PAGES are parallel arrays: tapping TABS[i] must make selectedFragment equal
     * PAGES[i]. Index 0 is the radios page the main screen opens on, which is why the loops start
     * at 1.
     */
    static final int[] TABS = {R.id.radio_hover_item_menu, R.id.record_hover_item_menu, R.id.timer_hover_item_menu,
            R.id.alarm_hover_item_menu, R.id.chat_hover_item_menu, R.id.settings_hover_item_menu};
    static final String[] PAGES = {"RadiosFragment", "EnregistrementFragement", "TimerFragement", "AlarmFragement",
            "ChatFragement", "SettingsFragement"};

    @Before
    public void setUp() {
        // These are static fields, so their values outlive a single test. Each test restarts from
        // pubId 0, mod2 1, a start date of now and no interstitial shown.
        MainActivity.pubId = 0L;
        MainActivity.mod2 = 1L;
        AdsSpecificData.dateDemarrage = new Date();
        AdsSpecificData.INTERTITIEL_SHOWN = false;
    }

    /**
     * Sends only the ACTION_DOWN half of a back press, then calls Phone.idle() so the activity's
     * reaction is in place before the caller asserts.
     */
    private static void back(Activity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Phone.idle();
    }

    /**
     * Casts whatever view has this id to TextView. A missing id fails with NullPointerException,
     * and a view of another type fails with ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * From the radios page, the test walks tabs 1 to 5. The first back press returns to the radios
     * page with no dialog. The second back press opens the quit dialog.
     */
    @Test
    public void sixTabsSwitchAndBackQuitsOrMinimisesOnTheRadiosPageElseReturnsToIt() throws Exception {
        App.returningUser();
        MainActivity main = App.startToMain().get();
        for (int i = 1; i < TABS.length; i++) {
            RadiosTest.tap(main, TABS[i]);
            assertEquals(PAGES[i], main.selectedFragment);
        }
        // The back press from the last tab, settings, must land on the radios page, not on the tab
        // visited before it.
        back(main);
        assertEquals("RadiosFragment", main.selectedFragment);
        assertFalse(main.alertDialog.isShowing());

        back(main);
        assertTrue(main.alertDialog.isShowing());
        assertEquals(main.getString(R.string.app_name), text(main.alertDialog, title_text));
        assertEquals(Keys.MESSAGE_QUITER_APP, text(main.alertDialog, content_text));
        // Confirming only dismisses the dialog and the activity keeps running. Only the cancel
        // button, pressed after a fresh back, sets Utils.killApp and finishes the activity.
        RadiosTest.tapInDialog(main, confirm_button);
        assertFalse(main.alertDialog.isShowing());
        assertFalse(main.isFinishing());
        back(main);
        RadiosTest.tapInDialog(main, cancel_button);
        assertTrue(Utils.killApp);
        assertTrue(main.isFinishing());
    }

    @Test
    public void showInterstitialCountsChoicesShowsTheAdInItsWindowElseTheRatingPrompt() throws Exception {
        // nbVisite is seeded to 2 before the start, and each tap on player_next below is counted.
        App.returningUser().edit().putLong("nbVisite", 2).commit();
        MainActivity main = App.startToMain().get();
        RadiosTest.tap(main, R.id.player_next);
        // The first tap leaves no SweetAlertDialog as the latest dialog. The rating prompt appears
        // only on the second tap.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        RadiosTest.tap(main, R.id.player_next);
        SweetAlertDialog rating = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Keys.CINQ_SECONDE_EGALE_5ETOILES, text(rating, title_text));
        // Confirming the prompt must start an activity whose data is
        // AppSpecificData.LIEN_APPLICATION and store isApplicationRated as true.
        rating.findViewById(confirm_button).performClick();
        Intent store = shadowOf((android.app.Application) Phone.context()).getNextStartedActivity();
        assertEquals(AppSpecificData.LIEN_APPLICATION, store.getDataString());
        assertTrue(SplashBaseActivity.pref.getBoolean("isApplicationRated", false));

        // With the rating recorded, the third tap shows the interstitial instead:
        // INTERTITIEL_SHOWN turns true and pubId must read 9.
        RadiosTest.tap(main, R.id.player_next);
        assertTrue(AdsSpecificData.INTERTITIEL_SHOWN);
        assertEquals(Long.valueOf(9), MainActivity.pubId);
    }

    @Test
    public void connectDialogEveryThirdStartShowsFieldErrorsThenSignsIn() throws Exception {
        // Seeding countShowConnectDialogue to 2 makes this start show the dialog; the counter is
        // then stored as 3, as checked at the end.
        App.returningUser().edit().putInt("countShowConnectDialogue", 2).commit();
        MainActivity main = App.startToMain().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextInputLayout login = dialog.findViewById(R.id.input_layout_login);
        TextInputLayout password = dialog.findViewById(R.id.input_layout_password);
        // Each run clicks the same dialog's positive button. The dialog must stay open on invalid
        // input so it can be clicked again.
        Runnable validate = () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        validate.run();
        assertEquals(Keys.REQUIRED, login.getError());
        assertEquals(Keys.REQUIRED, password.getError());
        // The space in "ali baba" fails the alphanumeric check, and five digits fail the
        // password-length check. "alibaba" with six digits passes both.
        login.getEditText().setText("ali baba");
        password.getEditText().setText("12345");
        validate.run();
        assertEquals(Keys.ALPHA_NUMERIC, login.getError());
        assertEquals(Keys.MOT_DE_PASSE_CARACTERE, password.getError());
        login.getEditText().setText("alibaba");
        password.getEditText().setText("123456");
        validate.run();
        // Sign-in completes asynchronously, so the test polls for up to 5000 ms until the dialog
        // closes.
        Phone.waitFor("the sign-in", 5000, () -> !dialog.isShowing());
        assertTrue(SplashScreen.isAuthSuccess);
        assertTrue(SplashBaseActivity.pref.getBoolean("isConnectDialogueAlreadyValidated", false));
        assertEquals(3, SplashBaseActivity.pref.getInt("countShowConnectDialogue", 0));
    }

    @Test
    public void guidedTourOnFirstStartStepsThroughTheSixTabs() throws Exception {
        // Removing the shown-flag makes this start run the tour as on a first start.
        App.returningUser().edit().remove(Keys.is_STEP_VIEWER_ALREADY_SHOWN).commit();
        MainActivity main = App.startToMain().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The ShowcaseView is taken to be the last child added to android.R.id.content.
        ShowcaseView tour = (ShowcaseView) content.getChildAt(content.getChildCount() - 1);
        // Each click on the end button moves the tour one tab forward, so five clicks reach the
        // settings page.
        for (int i = 1; i < TABS.length; i++) {
            tour.getmEndButton().performClick();
            Phone.idle();
            assertEquals(PAGES[i], main.selectedFragment);
        }
        // The sixth click ends the tour: the radios page is selected again, and the view is
        // detached from its parent.
        tour.getmEndButton().performClick();
        Phone.idle();
        assertEquals("RadiosFragment", main.selectedFragment);
        assertNull(tour.getParent());
        // The flag is read with getString, so it must be stored as the string "true". A stored
        // boolean would make getString throw ClassCastException.
        assertEquals("true", SplashBaseActivity.pref.getString(Keys.is_STEP_VIEWER_ALREADY_SHOWN, null));
    }

    @Test
    public void returnShowsTheLoadingDialogAndARefusedOverlayTheErrorSnackbar() throws Exception {
        App.returningUser().edit().putInt("countOpenApp", 5).commit();
        ActivityController<MainActivity> controller = App.startToMain();
        MainActivity main = controller.get();
        // The activity goes through stop and restart, not just pause, before progressResumeLoading
        // is expected to be showing.
        controller.pause().stop();
        controller.restart().resume();
        SpotsDialog loading = main.progressResumeLoading;
        assertTrue(loading.isShowing());
        // The loading dialog must be gone after 1600 ms of passed time.
        Phone.pass(1600);
        assertFalse(loading.isShowing());

        RadiosTest.tap(main, R.id.alarm_hover_item_menu);
        RadiosTest.tap(main, R.id.alarm_add);
        // Overlays are denied only after the alarm form is open, so the permission check is met
        // only at save.
        ShadowSettings.setCanDrawOverlays(false);
        RadiosTest.tap(main, R.id.alarm_save);
        // The permission request is started for a result. Answering RESULT_CANCELED plays the user
        // refusing it, and the snackbar must then show the refusal message.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        Phone.idle();
        assertEquals(Keys.AUTORISATION_ALERT_WINDOW_MESSAGE,
                ((TextView) main.findViewById(RadiosTest.SNACKBAR)).getText().toString());
    }
}
