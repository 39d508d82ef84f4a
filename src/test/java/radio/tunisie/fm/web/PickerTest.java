/*
 * Robolectric tests of _RadioFragmentActivity, which the radios page starts for a result with
 * request code 4. openPicker builds the picker from that request, and backToMain hands the
 * picker's result back to MainActivity, so the main, picker and asked fields carry one round trip.
 * The tests cover tab order and visibility taken from server settings, choosing a popular radio,
 * and building an own radio through the sheet's checks, test-play, colour and icon. They also
 * cover shares seen, reported and deleted across two accounts. tearDown clears the DataServer
 * settings the tests change.
 */
package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.business.web.Rbase;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.business.web._FabFragmentPartage;
import radio.fm.web.tra.business.web._FabFragmentUser;
import radio.fm.web.tra.business.web._RadioFragmentActivity;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

/** The radio picker the radios page opens, its own and shared radios. */
public class PickerTest extends AppTest {

    /**
     * Static, so it keeps growing across tests. Each share test signs up new names such as alice1
     * and bob1, then alice2 and bob2, because accounts survive between tests.
     */
    static int accounts;
    MainActivity main;
    /**
     * Set by openPicker and read by backToMain. asked keeps the main screen's request so its
     * intent can be answered.
     */
    ActivityController<_RadioFragmentActivity> picker;
    ShadowActivity.IntentForResult asked;

    @Before
    public void setUp() {
        // the sign-in and database stand-ins live as long as the JVM: signed out, an empty backend
        FirebaseAuth.getInstance().signOut();
        // Writing null at the root reference empties the whole database before each test.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        App.returningUser();
    }

    @After
    public void tearDown() {
        // Resets the four settings these tests change, so a test that sets none of them sees the
        // defaults.
        for (String key : new String[]{"LIST_RADIO_FAVORIS_ORDRE", "IS_RADIO_PARTAGE_VISIBLE", "IS_PARTAGE_APPROUVED_AUTOMATICLY", "COUNT_SIGNALER_PARTAGE"}) {
            DataServer.setSetting(key, null);
        }
    }

    /**
     * With default settings, the tabs run popular, user, shared. Clicking the medina item must
     * return reference "medina" and make it RadiosFragment.defaultRadio.
     */
    @Test
    public void choosingAPopularRadioReturnsItAndItBecomesTheDefault() throws Exception {
        main = App.startToMain().get();
        main.findViewById(R.id.radio_picker).performClick();
        openPicker();
        assertEquals(List.of(str(R.string.picker_tab_populaire), str(R.string.picker_tab_user), str(R.string.picker_tab_partage)), tabs());
        Radio medina = SplashScreen.getRadioByReferenceName("medina");
        itemNamed(R.id.popular_grid, medina.getLibelle()).performClick();
        assertEquals("medina", backToMain());
        assertEquals("medina", RadiosFragment.defaultRadio.getReference());
    }

    @Test
    public void listsFollowTheirOrderAndVisibilityAndBackChoosesNothing() throws Exception {
        // The numbers order the tabs, so USER:0 goes first. With shared hidden, the tabs are user
        // then popular, and the popular grid starts GONE.
        DataServer.setSetting("LIST_RADIO_FAVORIS_ORDRE", "POPULAIRE:1;USER:0;PARTAGE:2");
        DataServer.setSetting("IS_RADIO_PARTAGE_VISIBLE", "false");
        main = App.startToMain().get();
        main.findViewById(R.id.radio_picker).performClick();
        openPicker();
        assertEquals(List.of(str(R.string.picker_tab_user), str(R.string.picker_tab_populaire)), tabs());
        assertEquals(View.GONE, picker.get().findViewById(R.id.popular_grid).getVisibility());
        assertEquals(View.VISIBLE, picker.get().findViewById(R.id.user_grid).getVisibility());
        // Backing out without a choice must return reference "NONE" and keep carthage as the
        // default.
        picker.get().onBackPressed();
        assertEquals("NONE", backToMain());
        assertEquals("carthage", RadiosFragment.defaultRadio.getReference());
    }

    @Test
    public void ownRadioIsCheckedTestPlayedSavedAndListed() throws Exception {
        main = App.startToMain().get();
        main.findViewById(R.id.radio_picker).performClick();
        openPicker();
        tab(R.string.picker_tab_user);
        // Runs first on a fresh sheet: the sheet is cancelled while its test-play is still
        // running.
        closedDuringTheTestPlay(() -> _FabFragmentUser.player);
        Dialog sheet = openSheet();
        // "Café!" must be refused with the name error, and "not a url" with the syntax error.
        validate(sheet, "Café!", "not a url");
        assertEquals(Keys.RADIO_NAME_OBLIGATOIRE, error(sheet, R.id.input_layout_radio_name));
        assertEquals(Keys.RADIO_URL_INVALIDE_SYNTAX, error(sheet, R.id.input_layout_radio_url));
        // a well-formed url that plays nothing: the url error once the test-play gives up
        validate(sheet, "Jazz 1", "http://127.0.0.1:1/stream/jazz");
        // Port 1 on localhost serves nothing, so the test waits up to 20 s for the test-play to
        // fail. The sheet must stay open with the invalid-url error.
        Phone.waitFor("the test-play to give up", 20000, () -> Keys.RADIO_URL_INVALIDE.equals(error(sheet, R.id.input_layout_radio_url)));
        assertTrue(sheet.isShowing());

        // background colour (colour picker id 1) and icon (gallery, request 5)
        sheet.findViewById(R.id.radio_background_color).performClick();
        Phone.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        sheet.findViewById(R.id.upload_image).performClick();
        // The gallery is asked with request code 5. The result below hands back a 300 by 200 PNG
        // written to a temp file, and the sheet must then show its icon layout.
        ShadowActivity.IntentForResult gallery = shadowOf(picker.get()).getNextStartedActivityForResult();
        assertEquals(5, gallery.requestCode);
        File png = File.createTempFile("icon", ".png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Phone.idle();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.icon_layout).getVisibility());

        // A url on DataServer.PORT plays, so the sheet saves and closes within the 15 s wait.
        validate(sheet, "Jazz 1", "http://127.0.0.1:" + DataServer.PORT + "/stream/jazz");
        Phone.waitFor("the own radio to be saved", 15000, () -> !sheet.isShowing());
        // The saved radio is found by getLibelle2. get() throws NoSuchElementException if no radio
        // named "Jazz 1" is in the list.
        Radio jazz = Rbase.getListRadio().stream().filter(r -> "Jazz 1".equals(r.getLibelle2())).findFirst().get();
        assertEquals("jazz 1_5001", jazz.getReference());
        assertEquals("#000000", jazz.getBackgroundColor());
        // The icon is stored under the reference plus "_bitmap". A length over 50 only shows that
        // some encoded image was written.
        assertTrue(SplashBaseActivity.pref.getString("jazz 1_5001_bitmap", "").length() > 50);
        Phone.pass(50);
        View item = itemNamed(R.id.user_grid, "Jazz 1");
        assertEquals(View.VISIBLE, item.findViewById(R.id.radio_item_icon).getVisibility());
        item.performClick();
        assertEquals("jazz 1_5001", backToMain());
    }

    @Test
    public void shareIsSeenByAnotherAccountReportedAwayAndDeletedByItsAuthor() throws Exception {
        // With auto-approval on and a report threshold of 1, a share is listed at once, and a
        // single report removes it.
        DataServer.setSetting("IS_PARTAGE_APPROUVED_AUTOMATICLY", "true");
        DataServer.setSetting("COUNT_SIGNALER_PARTAGE", "1");
        main = App.startToMain().get();
        String alice = "alice" + (++accounts);
        openShared(alice);
        closedDuringTheTestPlay(() -> _FabFragmentPartage.player);
        // Share A keeps a local copy and Share B does not. The list then shows the newer share
        // first.
        share("Share A", true);
        share("Share B", false);
        assertEquals(List.of("Share B", "Share A"), cards());
        // The author's own card offers delete and hides report.
        assertEquals(View.VISIBLE, card("Share A", R.id.delete_btn_from_share).getVisibility());
        assertEquals(View.GONE, card("Share A", R.id.signaler_btn_from_share).getVisibility());
        // only the ticked share keeps a local copy
        assertEquals(List.of("Share A"), SplashScreen.listRadioLocal.stream().map(Radio::getLibelle2).collect(Collectors.toList()));
        picker.get().onBackPressed();
        backToMain();

        signOut();
        // bob, a different account, sees both shares with delete hidden.
        openShared("bob" + accounts);
        assertEquals(List.of("Share B", "Share A"), cards());
        assertEquals(View.GONE, card("Share A", R.id.delete_btn_from_share).getVisibility());
        // Reporting and confirming removes Share A from bob's list.
        card("Share A", R.id.signaler_btn_from_share).performClick();
        Phone.tapInDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(List.of("Share B"), cards());
        // adding a share to the favourites copies it locally and plays it
        card("Share B", R.id.add_btn).performClick();
        Phone.waitFor("the picker to close", 2000, () -> picker.get().isFinishing());
        backToMain();
        assertEquals("Share B", RadiosFragment.defaultRadio.getLibelle2());

        signOut();
        // Back as alice, only Share B remains; deleting it and confirming leaves the list empty.
        openShared(alice);
        assertEquals(List.of("Share B"), cards());
        card("Share B", R.id.delete_btn_from_share).performClick();
        Phone.tapInDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(List.of(), cards());
    }

    /** The radios page opens the picker on the shared radios and the user signs in (or up) there. */
    void openShared(String login) {
        // The login is set per account and the password is always "secret1", so a repeated name
        // signs back into the same account.
        main.findViewById(R.id.radio_picker).performClick();
        openPicker();
        tab(R.string.picker_tab_partage);
        ((EditText) picker.get().findViewById(R.id.input_edit_text_login)).setText(login);
        ((EditText) picker.get().findViewById(R.id.input_edit_text_password)).setText("secret1");
        picker.get().findViewById(R.id.btn_validate).performClick();
        Phone.pass(100);
        assertEquals(View.VISIBLE, picker.get().findViewById(R.id.partage_container).getVisibility());
        // After sign-in the shared list must be visible, and no "password" key may be kept in the
        // preferences.
        assertFalse(SplashBaseActivity.pref.contains("password"));
    }

    /** Signs out the way the app offers it: the chat page's disconnect. */
    void signOut() {
        // Index 4 of the hover menu's tab bar is the chat tab, matching TABS in MainTest, where
        // the disconnect button lives. Index 0 returns to the radios page so radio_picker can be
        // clicked again.
        ViewGroup tabs = (ViewGroup) main.mHoverMenuView.getChildAt(0);
        tabs.getChildAt(4).performClick();
        Phone.idle();
        main.findViewById(R.id.disconnect).performClick();
        tabs.getChildAt(0).performClick();
        Phone.idle();
    }

    /** A sheet closed during the test-play: the check stops and its player goes. */
    void closedDuringTheTestPlay(Supplier<Object> player) {
        // The url on port 1 keeps the test-play from finishing. The supplier reads the fragment's
        // static player, which must exist during the test-play and be null after cancel.
        Dialog sheet = openSheet();
        validate(sheet, "Radio X", "http://127.0.0.1:1/stream/x");
        assertNotNull(player.get());
        sheet.findViewById(R.id.btn_cancel).performClick();
        Phone.idle();
        assertNull(player.get());
    }

    void share(String name, boolean keepCopy) {
        Dialog sheet = openSheet();
        ((CheckBox) sheet.findViewById(R.id.check_add_partage)).setChecked(keepCopy);
        // Spaces in the name become underscores in the stream path, so "Share A" is served from
        // /stream/Share_A.
        validate(sheet, name, "http://127.0.0.1:" + DataServer.PORT + "/stream/" + name.replace(' ', '_'));
        Phone.waitFor("the share to be written", 15000, () -> !sheet.isShowing());
        // the notice that the share awaits approval
        Phone.tapInDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        Phone.pass(50);
    }

    List<String> cards() {
        // Waits 50 ms of passed time before reading. Only cards laid out as RecyclerView children
        // are counted.
        Phone.pass(50);
        List<String> names = new ArrayList<>();
        RecyclerView list = (RecyclerView) picker.get().findViewById(R.id.main_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.radio_name_value)).getText().toString());
        }
        return names;
    }

    View card(String name, int button) {
        RecyclerView list = (RecyclerView) picker.get().findViewById(R.id.main_recycler_view);
        // The card's position comes from cards(). An unknown name gives index -1, getChildAt
        // returns null and findViewById then throws NullPointerException.
        return list.getChildAt(cards().indexOf(name)).findViewById(button);
    }

    void openPicker() {
        // Takes the main screen's latest activity-for-result request, which must carry request
        // code 4. The picker is built from that same intent and passed 50 ms so its lists load.
        asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4, asked.requestCode);
        picker = Robolectric.buildActivity(_RadioFragmentActivity.class, asked.intent).setup();
        Phone.pass(50);
    }

    /** The picker has finished: its answer goes to the radios page; returns the reference. */
    String backToMain() {
        // The result intent is read before the picker is destroyed, then delivered to main under
        // the original request with the picker's result code. A finish without a result intent
        // makes getStringExtra throw NullPointerException.
        assertTrue(picker.get().isFinishing());
        Intent result = shadowOf(picker.get()).getResultIntent();
        picker.pause().stop().destroy();
        shadowOf(main).receiveResult(asked.intent, shadowOf(picker.get()).getResultCode(), result);
        Phone.idle();
        return result.getStringExtra("reference");
    }

    Dialog openSheet() {
        // The sheet is the latest dialog after the fab click.
        picker.get().findViewById(R.id.fab).performClick();
        Phone.idle();
        return ShadowDialog.getLatestDialog();
    }

    List<String> tabs() {
        List<String> names = new ArrayList<>();
        // Each child of tabs_layout is taken to be a TextView holding the tab title.
        ViewGroup bar = (ViewGroup) picker.get().findViewById(R.id.tabs_layout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            names.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return names;
    }

    void tab(int title) {
        ViewGroup bar = (ViewGroup) picker.get().findViewById(R.id.tabs_layout);
        // An unknown title gives index -1, and getChildAt returns null, so the click throws
        // NullPointerException.
        bar.getChildAt(tabs().indexOf(str(title))).performClick();
        Phone.pass(50);
    }

    View itemNamed(int list, String name) {
        RecyclerView grid = (RecyclerView) picker.get().findViewById(list);
        // Checks only the grid items currently laid out, and throws AssertionError when none has
        // the name.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.radio_item_name)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + name);
    }

    static void validate(Dialog sheet, String name, String url) {
        ((EditText) sheet.findViewById(R.id.input_edit_text_radio_name)).setText(name);
        ((EditText) sheet.findViewById(R.id.input_edit_text_radio_url)).setText(url);
        sheet.findViewById(R.id.btn_validate).performClick();
        Phone.idle();
    }

    static String error(Dialog sheet, int layout) {
        // Returns null when the layout shows no error, or the error as a String so it compares
        // with the Keys messages.
        CharSequence error = ((TextInputLayout) sheet.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    static String str(int id) {
        return Phone.context().getString(id);
    }
}
