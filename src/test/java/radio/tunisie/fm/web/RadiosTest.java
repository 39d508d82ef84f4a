/*
 * Exercises radio playback on the radios page by driving MainActivity and checking the ExoPlayer
 * that RadiosFragment keeps in a private field. The helpers read shared static state:
 * RadiosFragment.defaultRadio, RadiosFragment.isPauseClicked and MainActivity.radiosFragment. A
 * station counts as playing only when waitPlaying sees the expected default radio, a player set to
 * play in READY state, and a stream URI for that reference. The tests cover stepping between
 * stations, pausing, volume, an unreachable station, headset and audio focus events, and losing
 * and regaining the network through the no-connection dialog.
 */
package radio.tunisie.fm.web;

import static cn.pedant.SweetAlert.R.id.cancel_button;
import static cn.pedant.SweetAlert.R.id.confirm_button;
import static cn.pedant.SweetAlert.R.id.title_text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.pedant.SweetAlert.SweetAlertDialog;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.business.web.Utils;
import radio.fm.web.tra.utils.Keys;

/** Listening to radios on the radios page. */
public class RadiosTest extends AppTest {

    /**
     * Resource id of the Material snackbar's text view; findViewById returns null while no
     * snackbar is shown, which is how the unavailable-notice test sees it come and go.
     */
    static final int SNACKBAR = com.google.android.material.R.id.snackbar_text;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the same App state.
        App.returningUser();
    }

    @After
    public void tearDown() {
        // Clearing the setting after each test keeps the value set by
        // stationThatDoesNotPlayShowsTheUnavailableNotice out of later tests.
        DataServer.setSetting("INDISPONIBILITE_RADIO", null);
    }

    /**
     * Reads the private "player" field of the current radios fragment by reflection. It returns
     * null once the fragment has dropped its player, and assertPaused relies on that. Reflection
     * failures become an AssertionError, so callers need no checked exception.
     */
    static SimpleExoPlayer player() {
        try {
            Field f = RadiosFragment.class.getDeclaredField("player");
            f.setAccessible(true);
            return (SimpleExoPlayer) f.get(MainActivity.radiosFragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The radio of this reference is the default one and its stream plays (ExoPlayer READY). */
    static void waitPlaying(String reference) {
        // player() is read again for each clause, so the null check must come before the other
        // calls; for "sfax" the URI must end with "/stream/sfax".
        Phone.waitFor(reference + " to play", 20000, () -> reference.equals(RadiosFragment.defaultRadio.getReference())
                && player() != null && player().getPlayWhenReady() && player().getPlaybackState() == Player.STATE_READY
                && player().getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/stream/" + reference));
    }

    static void tap(Activity main, int id) {
        // Idling after the click runs the work the click posted before the caller asserts
        // anything.
        main.findViewById(id).performClick();
        Phone.idle();
    }

    static void assertPaused() {
        // A real pause leaves no player at all and sets the static flag; a player that only has
        // playWhenReady off does not pass.
        assertNull(player());
        assertTrue(RadiosFragment.isPauseClicked);
    }

    @Test
    public void defaultRadioPlaysAndTheButtonsStepPauseAndSetTheVolume() throws Exception {
        MainActivity main = App.startToMain().get();
        // Carthage is the station playing right after start; each station step below is checked
        // with its own wait.
        waitPlaying("carthage");
        tap(main, R.id.player_next);
        waitPlaying("medina");
        assertEquals("Radio Medina", ((TextView) main.findViewById(R.id.radio_name)).getText().toString());
        tap(main, R.id.player_previous);
        waitPlaying("carthage");
        // A second previous goes from carthage to sfax, so stepping goes round the station list
        // instead of stopping at its end.
        tap(main, R.id.player_previous);
        waitPlaying("sfax");
        // The same play button pauses, and the next tap resumes the same station.
        tap(main, R.id.player_play);
        assertPaused();
        tap(main, R.id.player_play);
        waitPlaying("sfax");

        AudioManager audio = (AudioManager) Phone.context().getSystemService(Context.AUDIO_SERVICE);
        // Setting the seekbar to 4 sets STREAM_MUSIC to 4; each volume key then moves it by one
        // step (5, then back to 4), and the seekbar follows the keys.
        MainActivity.radiosFragment.volumeSeekbar.setProgress(4);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, MainActivity.radiosFragment.volumeSeekbar.getProgress());
    }

    @Test
    public void stationThatDoesNotPlayShowsTheUnavailableNotice() throws Exception {
        // Set before start so the app reads it while loading its settings.
        DataServer.setSetting("INDISPONIBILITE_RADIO", "1500");
        MainActivity main = App.startToMain().get();
        // Medina now points at a path on the local test server that the test expects not to play,
        // so stepping to it should raise the notice.
        SplashScreen.getRadioByReferenceName("medina").setUrl("http://127.0.0.1:" + DataServer.PORT + "/gone");
        waitPlaying("carthage");
        tap(main, R.id.player_next);
        Phone.waitFor("the unavailable notice", 5000, () -> main.findViewById(SNACKBAR) != null);
        assertEquals(main.getString(R.string.radio_station_indisponible),
                ((TextView) main.findViewById(SNACKBAR)).getText().toString());
        // Stepping on from the failed station reaches sahel, and the notice must then leave on its
        // own.
        tap(main, R.id.player_next);
        waitPlaying("sahel");
        Phone.waitFor("the notice to go", 5000, () -> main.findViewById(SNACKBAR) == null);
    }

    /**
     * Replaces the shadow's active network (null means offline) and broadcasts CONNECTIVITY_ACTION
     * so the app's receiver reacts, then idles so the dialog is updated before returning.
     */
    static void setOnline(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) Phone.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
        Phone.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.idle();
    }

    static String title(SweetAlertDialog dialog) {
        return ((TextView) dialog.findViewById(title_text)).getText().toString();
    }

    /**
     * Taps a button of the dialog MainActivity currently holds and idles so the result is visible.
     */
    static void tapInDialog(MainActivity main, int id) {
        main.alertDialog.findViewById(id).performClick();
        Phone.idle();
    }

    @Test
    public void headsetUnplugAndFocusLossPauseAndTheNetworkReturnReplays() throws Exception {
        MainActivity main = App.startToMain().get();
        waitPlaying("carthage");
        // A plug (state 1) followed by an unplug (state 0); the unplug must pause the radio.
        Phone.context().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Phone.context().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Phone.idle();
        assertPaused();
        tap(main, R.id.player_play);
        waitPlaying("carthage");

        AudioManager audio = (AudioManager) Phone.context().getSystemService(Context.AUDIO_SERVICE);
        // The listener the app gave with its most recent audio focus request, called directly to
        // simulate other apps.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss only stops playWhenReady and keeps the player, while a full loss
        // further down drops the player as a pause does.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player().getPlayWhenReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitPlaying("carthage");
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertPaused();
        tap(main, R.id.player_play);
        waitPlaying("carthage");

        // network lost: the no-connection dialog; retry while offline says so again
        ConnectivityManager cm = (ConnectivityManager) Phone.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline steps.
        NetworkInfo online = cm.getActiveNetworkInfo();
        setOnline(null);
        assertTrue(main.alertDialog.isShowing());
        assertEquals(Keys.PAS_CONNEXION, title(main.alertDialog));
        tapInDialog(main, confirm_button);
        // Retrying while still offline keeps the dialog and appends " !" to the title.
        assertEquals(Keys.PAS_CONNEXION + " !", title(main.alertDialog));
        // it comes back: the dialog goes and the radio plays again on the new connection
        SimpleExoPlayer before = player();
        setOnline(online);
        assertFalse(main.alertDialog.isShowing());
        waitPlaying("carthage");
        assertNotSame(before, player());

        // lost again: retry once it is back, then lost again and quit
        setOnline(null);
        // The network is restored only in the shadow, without a broadcast, so only the retry
        // button can find out that it is back.
        shadowOf(cm).setActiveNetworkInfo(online);
        tapInDialog(main, confirm_button);
        assertEquals(Keys.CONNEXION_ETABLIE, title(main.alertDialog));
        waitPlaying("carthage");
        tapInDialog(main, confirm_button);
        Phone.pass(1000);
        setOnline(null);
        assertTrue(main.alertDialog.isShowing());
        assertEquals(Keys.PAS_CONNEXION, title(main.alertDialog));
        // Cancelling the no-connection dialog sets Utils.killApp and finishes the activity.
        tapInDialog(main, cancel_button);
        assertTrue(Utils.killApp);
        assertTrue(main.isFinishing());
    }
}
