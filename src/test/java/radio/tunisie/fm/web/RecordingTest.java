/*
 * Tests recording the default radio to files and the recordings page that lists, plays, steps
 * through and deletes them. The private record helper starts a recording through a given action,
 * finds the new file by comparing the folder's listing with the one taken before, stops it and
 * waits until the file stops growing. Robolectric's ShadowMediaPlayer must be given media info for
 * each file path before the page can play it. The test also checks that audio focus loss and the
 * sleep timer pause a recording, and that StreamingMediaPlayer hands the recording of an ended
 * stream to the phone's player.
 */
package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.business.web.EnregistrementFragement;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.business.web.StreamingMediaPlayer;

/** Recording a radio and the recordings page. */
public class RecordingTest extends AppTest {

    /**
     * Set by the test and read by the record and assertPlaying helpers.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        App.returningUser();
        // RadiosFragment.record is static and outlives a test, so it is reset to avoid starting
        // with a recording flagged as on.
        RadiosFragment.record = false;
    }

    @Test
    public void recordingIsListedPlayedSteppedAndDeleted() throws Exception {
        main = App.startToMain().get();
        // The ripple behind the radio becomes visible once the radio plays, and a recording needs
        // a playing radio.
        Phone.waitFor("the radio to play", 20000, () -> RadiosFragment.rippleBackground.getVisibility() == View.VISIBLE);
        // Recordings of carthage are written to a folder named after its reference in the app's
        // first external Music directory.
        File dir = new File(main.getExternalFilesDirs(Environment.DIRECTORY_MUSIC)[0], "carthage");

        // the record button, then (second file) the storage permission answer 1234 of Android 6-9
        File older = record(dir, () -> main.findViewById(R.id.radio_record).performClick());
        File newer = record(dir, () -> main.onRequestPermissionsResult(1234,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED}));
        // Answering the permission request stores askForPermission as true.
        assertTrue(SplashBaseActivity.pref.getBoolean("askForPermission", false));
        // the phone's media player knows these files (their duration: 16-bit mono PCM)
        for (File f : new File[]{older, newer}) {
            // Duration in ms is the bytes after the first 44 divided by two bytes per sample times
            // SAMPLE_RATE, with the multiply by 1000 done first on a long. For example, 16044
            // bytes at 8000 samples per second gives 16000 * 1000 / 16000 = 1000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo((int) ((f.length() - 44) * 1000 / (DataServer.SAMPLE_RATE * 2)), 0));
        }

        main.findViewById(R.id.record_hover_item_menu).performClick();
        assertEquals("EnregistrementFragement", main.selectedFragment);
        LinearLayout folders = main.findViewById(R.id.rec_folders);
        String name = SplashScreen.getRadioByReferenceName("carthage").getLibelle();
        // Both files are in one folder, labelled with the radio's name and its count of
        // recordings.
        assertEquals(1, folders.getChildCount());
        assertEquals(name + " (2)", ((TextView) folders.getChildAt(0)).getText().toString());
        folders.getChildAt(0).performClick();
        ListView list = main.findViewById(R.id.inboxLayoutListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        // newest first; playing a recording stops the radio
        list.performItemClick(null, 0, 0);
        assertPlaying(newer);
        assertFalse(MainActivity.isRadioStarted);
        assertEquals(View.INVISIBLE, RadiosFragment.rippleBackground.getVisibility());
        // With two recordings, next from the older one goes round to the newer, and previous goes
        // back.
        main.findViewById(R.id.rec_next).performClick();
        assertPlaying(older);
        main.findViewById(R.id.rec_next).performClick();
        assertPlaying(newer);
        main.findViewById(R.id.rec_previous).performClick();
        assertPlaying(older);
        // another app takes the audio focus
        shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest()
                .listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // Losing the audio focus to another app pauses the recording player, and the play button
        // resumes it.
        assertFalse(EnregistrementFragement.mediaPlayerEnregistrement.isPlaying());
        main.findViewById(R.id.player_play_rec).performClick();
        assertTrue(EnregistrementFragement.mediaPlayerEnregistrement.isPlaying());

        // the sleep timer pauses a recording as well
        main.findViewById(R.id.timer_hover_item_menu).performClick();
        // Starting the timer schedules an alarm; firing it straight away and idling should pause
        // the recording.
        main.findViewById(R.id.timer_start).performClick();
        AlarmManager alarmManager = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        Phone.idle();
        assertFalse(EnregistrementFragement.mediaPlayerEnregistrement.isPlaying());
        main.findViewById(R.id.record_hover_item_menu).performClick();
        main.findViewById(R.id.player_play_rec).performClick();
        assertPlaying(older);

        // Back closes the file list and shows the folders again without leaving the recordings
        // page.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.inboxBackgroundScrollView).getVisibility());
        assertEquals("EnregistrementFragement", main.selectedFragment);

        // delete the playing file with the button, then the last one by a long press in the list
        folders.getChildAt(0).performClick();
        main.findViewById(R.id.rec_delete).performClick();
        confirmDelete();
        assertFalse(older.exists());
        assertNull(EnregistrementFragement.mediaPlayerEnregistrement);
        assertFalse(MainActivity.isRecordStarted);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(name + " (1)", ((TextView) folders.getChildAt(0)).getText().toString());
        // A long press on the one remaining item deletes it through the same confirmation dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirmDelete();
        assertFalse(newer.exists());
        assertEquals(View.INVISIBLE, list.getVisibility());
        // With no recordings left, its folder goes and the empty view shows.
        assertEquals(0, folders.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rec_empty).getVisibility());

        // a stream that ends: its whole recording goes to the phone's player, which plays it
        File ended = new File(main.getExternalFilesDirs(Environment.DIRECTORY_MUSIC)[0], "ended");
        // One-element arrays let the lambdas below store a result that the test reads afterwards.
        MediaPlayer[] handed = new MediaPlayer[1];
        // Every source reports 5000 ms, and the create listener captures each MediaPlayer the app
        // builds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> handed[0] = player);
        // Streams a finite file from the local test server under the name "ended", so the stream
        // ends and its recording is handed on.
        new StreamingMediaPlayer(main).startStreaming("http://127.0.0.1:" + DataServer.PORT + "/version.json", "ended");
        Phone.waitFor("the ended stream's recording to play", 5000, () -> handed[0] != null && handed[0].isPlaying());
        // The player that was handed the recording plays the single file in the "ended" folder.
        assertEquals(DataSource.toDataSource(ended.listFiles()[0].getPath()), shadowOf(handed[0]).getDataSource());
    }

    private static void confirmDelete() {
        // Confirms deletion with the positive button of the latest AlertDialog, then idles so the
        // page refreshes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }

    /** Records a few seconds of the default radio; the file has sound and stops growing on STOP. */
    private File record(File dir, Runnable start) {
        // Names present before the recording starts; the folder may not exist yet, so an empty
        // list is used then.
        Set<String> before = new HashSet<>(Arrays.asList(dir.exists() ? dir.list() : new String[0]));
        start.run();
        Button button = main.findViewById(R.id.radio_record);
        // While recording, the record button reads STOP; after the stop it reads REC again.
        assertEquals("STOP", button.getText().toString());
        File[] made = new File[1];
        Phone.waitFor("the recording to get bytes", 10000, () -> {
            for (File f : dir.exists() ? dir.listFiles() : new File[0]) {
                // A file counts once it is new and larger than the 44 bytes the duration formula
                // above leaves out, so it holds some sound.
                if (!before.contains(f.getName()) && f.length() > 44) made[0] = f;
            }
            return made[0] != null;
        });
        // The file name is the reference, then a dd-dd-dddd date and a dd-dd-dd time, then .mp3.
        assertTrue(made[0].getName(), made[0].getName().matches("carthage_\\d\\d-\\d\\d-\\d{4} \\d\\d-\\d\\d-\\d\\d\\.mp3"));
        // Lets the recording run 2000 more before it is stopped.
        Phone.pass(2000);
        button.performClick();
        assertEquals("REC", button.getText().toString());
        long[] size = {-1};
        // Each poll compares the length with the previous poll, 1000 apart; starting from -1
        // forces at least two reads, for example sizes 9000, 9400, 9400 end on the third poll.
        Phone.waitFor("the recording to stop growing", 10000, () -> {
            long last = size[0];
            size[0] = made[0].length();
            Phone.pass(1000);
            return size[0] == last;
        });
        return made[0];
    }

    private void assertPlaying(File file) {
        assertTrue(EnregistrementFragement.mediaPlayerEnregistrement.isPlaying());
        assertTrue(MainActivity.isRecordStarted);
        // Drops the "carthage_" prefix and ".mp3", leaving the date and time part that the
        // now-playing text must end with.
        String label = file.getName().substring("carthage_".length()).replace(".mp3", "");
        assertTrue(((TextView) main.findViewById(R.id.rec_now_playing)).getText().toString().endsWith(label));
    }
}
