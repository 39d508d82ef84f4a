/*
 * Lists the recordings saved under the app's external music directory and plays them with one
 * shared MediaPlayer. There is one row per radio folder that holds at least one .mp3. Tapping a
 * row calls openFolder, which loads that folder's files into the sliding list and remembers it as
 * selectedFolder. Taps on the list play a file, while long taps and the delete button go through
 * confirmDelete and deleteFile. Playing a recording first stops the radio of RadiosFragment and
 * sets MainActivity.isRecordStarted, and updatePlayer refreshes the controls and the notification
 * after each play, pause, completion or focus loss.
 */
package radio.fm.web.tra.business.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * Recordings page: one row per radio folder of the music directory (StreamingMediaPlayer saves
 * <reference>/<reference>_<dd-MM-yyyy HH-mm-ss>.mp3 there); opening a row lists its files.
 */
public class EnregistrementFragement extends NavigatorPage implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Filled from the layout of the page built last; a new page instance replaces these static
     * views.
     */
    public static InboxLayoutListView inboxLayoutListView;
    public static ScrollView inboxBackgroundScrollView;
    /**
     * Static so RadiosFragment can pause it when the radio starts; play releases the previous
     * instance before making a new one.
     */
    public static MediaPlayer mediaPlayerEnregistrement;

    public TextView entete;
    public View player_play_rec;
    /**
     * Path of the last file handed to play. It is kept after playback ends so playPause can
     * restart it, and cleared when that file is deleted.
     */
    public String selectedPath;
    /**
     * "fromDelete": the list is rebuilt after the files list was closed (back or last file
     * deleted), so onCreate leaves it closed.
     */
    public String isActionFileDeleted = "";

    private LinearLayout rec_folders;
    private LinearLayout rec_controls;
    private TextView rec_empty;
    private TextView rec_now_playing;
    private View rec_previous;
    private View rec_next;
    private View rec_delete;
    /**
     * Folder last opened by openFolder; it stays set after the list closes, and step and
     * deleteFile work inside it.
     */
    private File selectedFolder;
    /**
     * Files of selectedFolder, newest first, in the same order as the list labels, so a list
     * position indexes straight into it.
     */
    private List<File> files = new ArrayList<File>();
    private final EventBus mBus;

    public EnregistrementFragement(Context context, final EventBus bus) {
        super(context);
        mBus = bus;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.rec_fragement, this);
        inboxLayoutListView = findViewById(R.id.inboxLayoutListView);
        inboxBackgroundScrollView = findViewById(R.id.inboxBackgroundScrollView);
        entete = findViewById(R.id.entete);
        player_play_rec = findViewById(R.id.player_play_rec);
        rec_folders = findViewById(R.id.rec_folders);
        rec_controls = findViewById(R.id.rec_controls);
        rec_empty = findViewById(R.id.rec_empty);
        rec_now_playing = findViewById(R.id.rec_now_playing);
        rec_previous = findViewById(R.id.rec_previous);
        rec_next = findViewById(R.id.rec_next);
        rec_delete = findViewById(R.id.rec_delete);

        // The adapter labels are built from files in the same order, so position is the clicked
        // file's index.
        inboxLayoutListView.setOnItemClickListener((parent, view, position, id) -> play(files.get(position).getPath()));
        inboxLayoutListView.setOnItemLongClickListener((parent, view, position, id) -> {
            confirmDelete(files.get(position));
            return true;
        });
        entete.setOnClickListener(v -> closeFolder());
        player_play_rec.setOnClickListener(v -> playPause());
        rec_previous.setOnClickListener(v -> previousRadio());
        rec_next.setOnClickListener(v -> nextRadio());
        rec_delete.setOnClickListener(v -> {
            // Deletes whichever file is loaded, even one played from an earlier folder; nothing
            // happens before any file was played.
            if (selectedPath != null)
                confirmDelete(new File(selectedPath));
        });
        initThemeColor();
        // Builds the rows at construction; onAttachedToWindow repeats it so recordings made since
        // then show up.
        onCreate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getActivity().showBanner();
        getActivity().selectedFragment = "EnregistrementFragement";
        initThemeColor();
        onCreate();
    }

    /**
     * Rebuilds the radios list (and the open files list, unless it was just closed).
     */
    public void onCreate() {
        // closeFolder sets the flag and calls onCreate at once, so the list that is sliding away
        // is not refilled; the flag is consumed here.
        if ("fromDelete".equals(isActionFileDeleted))
            isActionFileDeleted = "";
        else if (selectedFolder != null && inboxLayoutListView.getVisibility() == VISIBLE)
            showFiles(selectedFolder);

        // Rows are rebuilt from disk each time, so the counts follow deletions and new recordings.
        rec_folders.removeAllViews();
        File[] dirs = musicDir().listFiles();
        if (dirs != null) {
            for (final File dir : dirs) {
                List<File> list = listFiles(dir);
                // A folder without .mp3 files gets no row, so a radio whose last recording was
                // deleted disappears from the list.
                if (list.isEmpty())
                    continue;
                TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.rec_item, rec_folders, false);
                // Example: a folder with 3 recordings shows the radio's name followed by (3), or
                // the raw folder name when no radio has that reference.
                row.setText(radioName(dir.getName()) + " (" + list.size() + ")");
                row.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
                row.setOnClickListener(v -> openFolder(dir));
                rec_folders.addView(row);
            }
        }
        // The empty notice shows only when no folder produced a row, including when the music
        // directory cannot be listed.
        rec_empty.setVisibility(rec_folders.getChildCount() == 0 ? VISIBLE : GONE);
        updatePlayer();
    }

    private File musicDir() {
        // Only the first entry, the primary storage volume, is scanned; secondary volumes are
        // ignored.
        return getContext().getExternalFilesDirs(Environment.DIRECTORY_MUSIC)[0];
    }

    /**
     * The recordings of one radio folder, newest first.
     */
    private List<File> listFiles(File dir) {
        List<File> list = new ArrayList<File>();
        File[] all = dir.listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && file.getName().endsWith(".mp3"))
                    list.add(file);
            }
        }
        // Newest modification time first, so index 0 is the latest recording, which playPause
        // picks when nothing was selected.
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }

    private String radioName(String reference) {
        Radio radio = SplashScreen.getRadioByReferenceName(reference);
        // Falls back to the folder name when no radio matches the reference or the radio has no
        // label.
        return radio != null && radio.getLibelle() != null ? radio.getLibelle() : reference;
    }

    /**
     * The date part of <reference>_<date>.mp3.
     */
    private String fileLabel(File file) {
        // Example: a file named <reference>_<date>.mp3 inside folder <reference> becomes <date>; a
        // name without that prefix is shown whole, minus .mp3.
        String name = file.getName().replace(".mp3", "");
        String prefix = file.getParentFile().getName() + "_";
        return name.startsWith(prefix) ? name.substring(prefix.length()) : name;
    }

    private void openFolder(File dir) {
        selectedFolder = dir;
        showFiles(dir);
        entete.setText(radioName(dir.getName()));
        entete.setVisibility(VISIBLE);
        // The radios list is hidden but keeps its place (INVISIBLE) while the files list slides
        // over it.
        inboxBackgroundScrollView.setVisibility(INVISIBLE);
        inboxLayoutListView.openWithAnim();
    }

    private void showFiles(File dir) {
        // files is replaced before the adapter is set, so click positions and labels agree.
        files = listFiles(dir);
        List<String> labels = new ArrayList<String>();
        for (File file : files)
            labels.add(fileLabel(file));
        inboxLayoutListView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.rec_item, labels) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
                return view;
            }
        });
    }

    /**
     * Same steps as MainActivity.onKeyDown (back) when the files list is open.
     */
    private void closeFolder() {
        // Makes the onCreate below skip reloading the list that is being closed.
        isActionFileDeleted = "fromDelete";
        inboxLayoutListView.closeWithAnim();
        inboxBackgroundScrollView.setVisibility(VISIBLE);
        entete.setVisibility(INVISIBLE);
        onCreate();
    }

    private void play(String path) {
        // The radio and any earlier recording player stop before the new player is built.
        stopRadio();
        if (mediaPlayerEnregistrement != null)
            mediaPlayerEnregistrement.release();
        selectedPath = path;
        mediaPlayerEnregistrement = new MediaPlayer();
        // On completion only the controls refresh; the player is kept, so playPause starts the
        // same file again.
        mediaPlayerEnregistrement.setOnCompletionListener(mp -> updatePlayer());
        try {
            mediaPlayerEnregistrement.setDataSource(path);
            // prepare blocks until the file is ready. A missing or unreadable file lands in the
            // catch, which drops the player so the next playPause builds a new one.
            mediaPlayerEnregistrement.prepare();
            mediaPlayerEnregistrement.start();
            MainActivity.isRecordStarted = true;
        } catch (Exception e) {
            Log.e("EnregistrementFragement", "Unable to play " + path, e);
            mediaPlayerEnregistrement.release();
            mediaPlayerEnregistrement = null;
        }
        // Runs after success and failure alike; after a failure it shows the play icon.
        updatePlayer();
    }

    /**
     * The radio stops when a recording plays (as MainActivity does on headset unplug).
     */
    private void stopRadio() {
        // RadiosFragment is touched only when the radio is playing and that page exists;
        // isRadioStarted is cleared in every case.
        if (MainActivity.isRadioStarted && MainActivity.radiosFragment != null) {
            MainActivity.radiosFragment.releasePlayer();
            MainActivity.radiosFragment.player_play.setBackground(getResources().getDrawable(android.R.drawable.ic_media_play));
            if (RadiosFragment.rippleBackground != null)
                RadiosFragment.rippleBackground.stopRipple();
            // Marks the radio as paused, so RadiosFragment does not restart it on attach, or on
            // resume unless the alarm or a network return asks.
            RadiosFragment.isPauseClicked = true;
            MainActivity.radiosFragment.player_play.getBackground().setColorFilter(MainActivity.PORTER_FORGROUND);
        }
        MainActivity.isRadioStarted = false;
    }

    public void playPause() {
        // No player, because nothing played yet, play failed or deleteFile released it: the
        // remembered file plays, else the newest file of the last opened folder, else nothing.
        if (mediaPlayerEnregistrement == null) {
            if (selectedPath != null)
                play(selectedPath);
            else if (!files.isEmpty())
                play(files.get(0).getPath());
            return;
        }
        if (mediaPlayerEnregistrement.isPlaying()) {
            mediaPlayerEnregistrement.pause();
        } else {
            // Resuming also stops the radio, since it may have been started while this recording
            // was paused.
            stopRadio();
            mediaPlayerEnregistrement.start();
            MainActivity.isRecordStarted = true;
        }
        updatePlayer();
    }

    public void nextRadio() {
        step(1);
    }

    public void previousRadio() {
        step(-1);
    }

    /**
     * Plays the file delta places away in the last opened radio's files, wrapping around.
     */
    private void step(int delta) {
        if (files.isEmpty())
            return;
        // Example with 3 files and the selected one at index 2: next plays (2+1+3)%3 = 0, and
        // previous from index 0 plays (0-1+3)%3 = 2. A selectedPath not in files plays the newest
        // file.
        int index = -1;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getPath().equals(selectedPath))
                index = i;
        }
        play(files.get(index < 0 ? 0 : (index + delta + files.size()) % files.size()).getPath());
    }

    private void confirmDelete(final File file) {
        new AlertDialog.Builder(getActivity())
                .setTitle(Keys.SUPRRESSION)
                .setMessage(radioName(file.getParentFile().getName()) + " " + fileLabel(file))
                .setPositiveButton(Keys.SUPPRIMER, (dialog, which) -> deleteFile(file))
                .setNegativeButton(Keys.ANNULER, null)
                .show();
    }

    private void deleteFile(File file) {
        // Deleting the loaded file releases its player and clears selectedPath, so updatePlayer
        // stops showing it.
        if (file.getPath().equals(selectedPath)) {
            if (mediaPlayerEnregistrement != null) {
                mediaPlayerEnregistrement.release();
                mediaPlayerEnregistrement = null;
            }
            selectedPath = null;
            MainActivity.isRecordStarted = false;
        }
        file.delete();
        // Keeps files matching the disk when the list is not visible, because onCreate then does
        // not reload it.
        files.remove(file);
        // An open folder that is now empty closes, and closeFolder rebuilds the rows; otherwise
        // onCreate refreshes the open list and the rows.
        if (inboxLayoutListView.getVisibility() == VISIBLE && listFiles(selectedFolder).isEmpty())
            closeFolder();
        else
            onCreate();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are ignored while no recording player exists.
        if (mediaPlayerEnregistrement == null)
            return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mediaPlayerEnregistrement.setVolume(1f, 1f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducks to 20% volume; a later GAIN restores full volume but does not resume a
                // paused recording.
                mediaPlayerEnregistrement.setVolume(0.2f, 0.2f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayerEnregistrement.isPlaying()) {
                    mediaPlayerEnregistrement.pause();
                    updatePlayer();
                }
                break;
        }
    }

    /**
     * Play/pause icon, playing file name, and the background notification while it shows a recording.
     */
    private void updatePlayer() {
        // Called after every state change, so the icon follows the player's real state, including
        // after completion.
        boolean playing = mediaPlayerEnregistrement != null && mediaPlayerEnregistrement.isPlaying();
        player_play_rec.setBackground(tinted(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play));
        rec_now_playing.setText(selectedPath == null ? "" :
                radioName(new File(selectedPath).getParentFile().getName()) + "  " + fileLabel(new File(selectedPath)));
        // The notification is refreshed only while the foreground service runs and a recording is
        // the current source.
        if (MainActivity.isForgroundServiceStarted && MainActivity.isRecordStarted) {
            Intent intent = new Intent(getContext(), ForegroundService.class);
            intent.setAction("radio.action.startforeground");
            getContext().startService(intent);
        }
    }

    private Drawable tinted(int id) {
        // mutate keeps the color filter from reaching other users of the same system drawable.
        Drawable drawable = getResources().getDrawable(id).mutate();
        drawable.setColorFilter(MainActivity.PORTER_FORGROUND);
        return drawable;
    }

    public void initThemeColor() {
        // Page and bar use inverted theme colors: the theme foreground as background, the theme
        // background as text.
        setBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);
        rec_empty.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        entete.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        entete.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        rec_controls.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        rec_now_playing.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        rec_previous.setBackground(tinted(android.R.drawable.ic_media_previous));
        rec_next.setBackground(tinted(android.R.drawable.ic_media_next));
        rec_delete.setBackground(tinted(android.R.drawable.ic_menu_delete));
    }

}
