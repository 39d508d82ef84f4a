package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.chat.Comment;
import radio.fm.web.tra.utils.Keys;

/** The chat page of the default radio. */
public class ChatTest extends AppTest {

    /**
     * Never reset, so each test builds new login names, for example alice1 and then carol2. An
     * account made by an earlier test would still exist.
     */
    static int accounts;
    /**
     * Set by openChat; every helper below reads views from it.
     */
    MainActivity main;

    @Before
    public void setUp() {
        // the sign-in and database stand-ins live as long as the JVM: signed out, an empty backend
        FirebaseAuth.getInstance().signOut();
        // Writing null at the root removes every stored message.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        App.returningUser();
    }

    @After
    public void tearDown() {
        // The report threshold goes back to unset for the next test.
        DataServer.setSetting("COUNT_SIGNALER", null);
    }

    @Test
    public void postDisconnectDeleteThenOtherAccountsReportTheMessageAway() throws Exception {
        // With a threshold of 2, the two other users in the loop below are just enough to remove
        // the message.
        DataServer.setSetting("COUNT_SIGNALER", "2");
        openChat();
        String alice = "alice" + (++accounts);
        signUp(alice, "secret1");
        // The password is not kept in the app's preferences after sign-up.
        assertFalse(SplashBaseActivity.pref.contains("password"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.chat_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_email).getVisibility());
        post("hello");
        ListView list = (ListView) main.findViewById(R.id.chat_list_view);
        assertEquals(1, list.getChildCount());
        TextView separator = (TextView) list.getChildAt(0).findViewById(R.id.separateur);
        assertEquals(View.VISIBLE, separator.getVisibility());
        // The first message of a day shows a separator with that day's date in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), separator.getText().toString());

        main.findViewById(R.id.disconnect).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.chat_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_email).getVisibility());
        // signed in again, the messages are reloaded once; the day's separator is on its first one only
        signUp(alice, "secret1");
        post("bye");
        // Two rows, not three: the earlier message was loaded once after signing in again.
        assertEquals(2, list.getChildCount());
        // The same login and password sign in again, so the new message follows the old one.
        assertEquals("bye", text(list.getChildAt(1)));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.separateur).getVisibility());
        // an own message: long click, delete; the row that takes its place shows
        list.getChildAt(0).performLongClick();
        assertEquals(Keys.SUPPRIMER_CE_MESSAGE, dialogTitle());
        confirmDialog();
        // The deletion reaches the list through the backend, hence the wait.
        Phone.waitFor("the deleted message to go", 2000, () -> list.getChildCount() == 1);
        assertEquals("bye", text(list.getChildAt(0)));
        // The row that moved up is still visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());

        // other users see it as someone else's message and report it: it goes at COUNT_SIGNALER reports
        for (String user : new String[]{"bob", "dave"}) {
            main.findViewById(R.id.disconnect).performClick();
            // For example bob1 and dave1 when the counter is 1.
            signUp(user + accounts, "secret2");
            Phone.waitFor("the message for " + user, 2000, () -> list.getChildCount() == 1);
            assertEquals(alice, ((TextView) list.getChildAt(0).findViewById(R.id.chat_company_reply_author)).getText().toString());
            list.getChildAt(0).performLongClick();
            // The message is not the user's own, so the long click offers to report it, not to
            // delete it.
            assertEquals(Keys.SIGNALER_CE_MESSAGE, dialogTitle());
            confirmDialog();
        }
        // The second report reaches COUNT_SIGNALER and removes the message for everyone.
        Phone.waitFor("the reported message to go", 2000, () -> list.getChildCount() == 0);

        // the next station has its own chat: the first one's new messages stay out
        ViewGroup tabs = (ViewGroup) main.mHoverMenuView.getChildAt(0);
        tabs.getChildAt(0).performClick();
        Phone.idle();
        // The first station's key is noted before player_next changes the default radio.
        String first = RadiosFragment.defaultRadio.getPostkey();
        main.findViewById(R.id.player_next).performClick();
        tabs.getChildAt(4).performClick();
        Phone.idle();
        // A comment is written directly into the first station's branch of post-comments.
        FirebaseDatabase.getInstance().getReference().child("post-comments").child(first).push()
                .setValue(new Comment("erin", "erin", "late", new Date()));
        Phone.pass(100);
        // The new station's chat shows none of it, so the first station's listener is no longer
        // feeding this list.
        assertEquals(0, ((ListView) main.findViewById(R.id.chat_list_view)).getChildCount());

        // the next start signs in with the session that FirebaseAuth keeps, and stays signed in
        SplashScreen.isAuthSuccess = false;
        App.startToMain();
        assertTrue(SplashScreen.isAuthSuccess);
    }

    @Test
    public void signInFormShowsFieldErrors() throws Exception {
        openChat();
        EditText login = (EditText) main.findViewById(R.id.field_email);
        EditText password = (EditText) main.findViewById(R.id.field_password);
        // An empty login gives the required-field error.
        signUp("", "secret1");
        assertEquals(Keys.REQUIRED, login.getError().toString());
        signUp("bad name!", "secret1");
        // A space and "!" fail the alphanumeric rule.
        assertEquals(Keys.ALPHA_NUMERIC, login.getError().toString());
        signUp("carol" + (++accounts), "12345");
        assertNull(login.getError());
        // With a valid login the login error clears, and a 5-character password gets the length
        // error.
        assertEquals(Keys.MOT_DE_PASSE_CARACTERE, password.getError().toString());
        // an existing login with another password: sign-up fails, then sign-in fails
        signUp("carol" + accounts, "secret3");
        main.findViewById(R.id.disconnect).performClick();
        signUp("carol" + accounts, "wrong99");
        // A wrong password for an existing login leaves the error on the login field and keeps the
        // chat hidden.
        assertEquals(Keys.LOGIN_OU_PASSE_INCORRECT, login.getError().toString());
        assertEquals(View.GONE, main.findViewById(R.id.chat_layout).getVisibility());
    }

    void openChat() throws Exception {
        main = App.startToMain().get();
        ((ViewGroup) main.mHoverMenuView.getChildAt(0)).getChildAt(4).performClick();
        Phone.idle();
        assertEquals("ChatFragement", main.selectedFragment);
        // The login form stays hidden until the chat terms are accepted.
        assertEquals(View.GONE, main.findViewById(R.id.layout_login_password).getVisibility());
        main.findViewById(R.id.accept).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login_password).getVisibility());
    }

    void signUp(String login, String password) {
        ((EditText) main.findViewById(R.id.field_email)).setText(login);
        ((EditText) main.findViewById(R.id.field_password)).setText(password);
        // The same button is used to make an account and to sign in to an existing one.
        main.findViewById(R.id.button_sign_up).performClick();
        // Phone.pass(100) gives the backend's answer time to arrive before the caller checks the
        // form.
        Phone.pass(100);
    }

    void post(String message) {
        ((EditText) main.findViewById(R.id.chat_edit_text1)).setText(message);
        main.findViewById(R.id.enter_chat1).performClick();
        Phone.pass(100);
    }

    static String text(View item) {
        // The text of one chat row.
        return ((TextView) item.findViewById(R.id.message_text)).getText().toString();
    }

    static String dialogTitle() {
        // The title of the latest SweetAlert dialog, which tells a delete prompt from a report
        // prompt.
        return ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    static void confirmDialog() {
        // Confirms the latest dialog and lets 100 ms pass for the backend change.
        Phone.tapInDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        Phone.pass(100);
    }
}
