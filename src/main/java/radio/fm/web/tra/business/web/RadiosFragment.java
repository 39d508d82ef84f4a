/*
 * Plays the current radio (defaultRadio) with ExoPlayer, steps through SplashScreen.listRadio or
 * takes the picker's choice, and records the stream while counting seconds. Every start goes
 * through startSelectedAudio. It releases the old player, pauses any recording played by
 * EnregistrementFragement, builds a new player and arms a timeout. That timeout shows an
 * unavailable notice unless the player listener sees READY first. The static defaultRadio,
 * isPauseClicked and record are also read or set from other pages and decide whether the radio
 * restarts on attach or resume. onStart repaints the page from the theme and the radio, and runs
 * after every start.
 */
package radio.fm.web.tra.business.web;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.material.snackbar.Snackbar;

import de.greenrobot.event.EventBus;


import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * Radios page: plays defaultRadio with ExoPlayer, steps through SplashScreen.listRadio, records
 * the stream (StreamingMediaPlayer); its + button opens the radio picker, whose choice is played.
 */
public class RadiosFragment extends NavigatorPage implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Static, so a newly built page keeps the current radio; init only picks one when it is null.
     */
    public static Radio defaultRadio;
    /**
     * onResume restarts the radio when this is true and clears it each time it runs.
     */
    public static Boolean isConnectionReturned = false;
    public static Boolean isHeadsetPlugged = false;
    /**
     * True after the pause button or the recordings page stopped the radio. It blocks the start in
     * onAttachedToWindow, and the one in onResume unless the alarm or a network return asks.
     */
    public static Boolean isPauseClicked = false;
    /**
     * True from a successful startGrantedRecord until stopRecord.
     */
    public static Boolean record = false;
    /**
     * Static so the recordings page can stop the pulse; each new page replaces it with its own
     * view.
     */
    public static RippleBackground rippleBackground;

    public RadioInfoDialog dialog;
    public View player_play;
    public SeekBar volumeSeekbar;
    public Timer timerRecord;

    private final EventBus mBus;
    /**
     * Main-thread handler for the unavailable timeout and for the record clock updates posted from
     * the Timer thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleExoPlayer player;
    private StreamingMediaPlayer streamingMediaPlayer;
    /**
     * Reference of the radio being recorded; startSelectedAudio ends the recording when another
     * radio starts.
     */
    private String recordReference;
    /**
     * Incremented on the Timer thread and displayed on the main thread by showRecordState.
     */
    private long recordSeconds;
    private AudioManager audioManager;
    private Snackbar snackbarIndisponible;

    private View racine;
    private LinearLayout radio_panel;
    private ImageView radio_logo;
    private TextView radio_name;
    private TextView record_time;
    private Button radio_record;
    private Button radio_info;
    private View player_next;
    private View player_previous;
    private Button radio_picker;

    public RadiosFragment(Context context, EventBus bus) {
        super(context);
        mBus = bus;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.radios_fragement, this);
        racine = findViewById(R.id.racine);
        radio_panel = findViewById(R.id.radio_panel);
        radio_logo = findViewById(R.id.radio_logo);
        radio_name = findViewById(R.id.radio_name);
        record_time = findViewById(R.id.record_time);
        radio_record = findViewById(R.id.radio_record);
        radio_info = findViewById(R.id.radio_info);
        player_play = findViewById(R.id.player_play);
        player_next = findViewById(R.id.player_next);
        player_previous = findViewById(R.id.player_previous);
        volumeSeekbar = findViewById(R.id.volume_seekbar);
        radio_picker = findViewById(R.id.radio_picker);

        // The ripple pulses behind the play button while the stream is READY.
        rippleBackground = new RippleBackground(getContext());
        ((FrameLayout) findViewById(R.id.play_container)).addView(rippleBackground, 0,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Picks the radio flagged as default, else the first one. With no list or an empty list it
        // stays null, and the play and record paths then do nothing.
        if (defaultRadio == null && SplashScreen.listRadio != null) {
            for (Radio radio : SplashScreen.listRadio) {
                if (radio.isDefault()) {
                    defaultRadio = radio;
                    break;
                }
            }
            if (defaultRadio == null && !SplashScreen.listRadio.isEmpty())
                defaultRadio = SplashScreen.listRadio.get(0);
        }

        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is the device's music-stream volume steps, so progress maps one to one
        // onto setStreamVolume.
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also reached from the volume keys (MainActivity.onKeyDown moves the bar).
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        player_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playPause();
            }
        });
        player_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextRadio();
            }
        });
        player_previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previousRadio();
            }
        });
        radio_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts and stops recording; starting also needs a radio that
                // allows it.
                if (record) {
                    stopRecord();
                } else if (defaultRadio != null && defaultRadio.isRecordAllowed()) {
                    // Storage permission is asked where runtime permissions apply before scoped
                    // storage (M..P); MainActivity answers 1234 with startGrantedRecord().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                            && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1234);
                    } else {
                        startGrantedRecord();
                    }
                }
            }
        });
        radio_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused, with its text refreshed before each show.
                if (dialog == null)
                    dialog = new RadioInfoDialog(getActivity());
                dialog.changeTextInfo();
                dialog.show();
            }
        });
        radio_picker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRadioPicker();
            }
        });
        onStart();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getActivity().selectedFragment = "RadiosFragment";
        getActivity().showBanner();
        // The page is repainted before the automatic start below, which repaints it again if it
        // plays.
        onStart();
        // First show of the page: the default radio starts, unless the user paused it or a
        // recording is playing on the recordings page.
        if (player == null && !isPauseClicked && !MainActivity.isRecordStarted)
            startSelectedAudio(false);
    }

    /**
     * Refreshes the page: theme colours, radio name/logo/colours, volume, record and play buttons.
     */
    public void onStart() {
        racine.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        rippleBackground.setColor(MainActivity.SELECTED_THEME_COLOR3);
        player_next.setBackground(getResources().getDrawable(android.R.drawable.ic_media_next));
        player_next.getBackground().setColorFilter(MainActivity.PORTER_FORGROUND);
        player_previous.setBackground(getResources().getDrawable(android.R.drawable.ic_media_previous));
        player_previous.getBackground().setColorFilter(MainActivity.PORTER_FORGROUND);
        // The play icon shows when no player exists or the user paused; otherwise the pause icon
        // shows.
        showPlayButton(player == null || isPauseClicked);
        radio_info.setBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);
        radio_info.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        if (defaultRadio != null) {
            radio_name.setText(defaultRadio.getLibelle());
            // Radio colors that are missing or fail to parse fall back to the theme colors.
            radio_panel.setBackgroundColor(parseColor(defaultRadio.getBackgroundColor(), MainActivity.SELECTED_THEME_BACKGROUND));
            radio_name.setTextColor(parseColor(defaultRadio.getForeground(), MainActivity.SELECTED_THEME_FORGROUND));
            radio_logo.setVisibility(defaultRadio.isLogoVisible() ? VISIBLE : GONE);
            // A radio without a decodable icon shows the app logo.
            Bitmap logo = decodeIcon(defaultRadio);
            if (logo != null)
                radio_logo.setImageBitmap(logo);
            else
                radio_logo.setImageResource(R.drawable.logo_app);
        }
        radio_picker.setBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);
        radio_picker.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        showRecordState();
    }

    /**
     * Replays the radio after a network return (isConnectionReturned), when the alarm service
     * asks for it (AlarmStartService.fromAlarm), or when it was playing and not paused.
     */
    public void onResume() {
        // player == null keeps an already playing stream from being rebuilt.
        if (player == null && defaultRadio != null
                && (AlarmStartService.fromAlarm || isConnectionReturned || !isPauseClicked))
            startSelectedAudio(false);
        // Cleared even when nothing restarted, so a network return counts only once.
        isConnectionReturned = false;
    }

    /**
     * Plays defaultRadio. showAd: a user choice in the foreground, which counts for the
     * interstitial (MainActivity.showInterstitial).
     */
    public void startSelectedAudio(boolean showAd) {
        // Without a radio or a URL nothing changes, not even the flags.
        if (defaultRadio == null || defaultRadio.getUrl() == null)
            return;
        // Releasing first also cancels a pending unavailable timeout, so a notice from the old
        // radio cannot appear for the new one.
        releasePlayer();
        hideToastStationNondisponible();
        // A recording belongs to its radio: changing radio ends it.
        if (record && !defaultRadio.getReference().equals(recordReference))
            stopRecord();
        // A recording played on the recordings page is paused, not released, so it can be resumed
        // there.
        if (EnregistrementFragement.mediaPlayerEnregistrement != null && EnregistrementFragement.mediaPlayerEnregistrement.isPlaying())
            EnregistrementFragement.mediaPlayerEnregistrement.pause();
        MainActivity.isRadioStarted = true;
        // With isRecordStarted false, the recordings page no longer refreshes the notification for
        // its player.
        MainActivity.isRecordStarted = false;
        isPauseClicked = false;

        // Each start builds a new player; pause and radio changes release it rather than reuse it.
        player = new SimpleExoPlayer.Builder(getContext()).build();
        player.addListener(playerListener);
        player.setMediaSource(new ProgressiveMediaSource.Factory(MyApp.getInstance().buildDataSourceFactory(new DefaultBandwidthMeter()))
                .createMediaSource(MediaItem.fromUri(defaultRadio.getUrl())));
        player.prepare();
        player.setPlayWhenReady(true);
        // The listener cancels this timeout on READY, and releasePlayer cancels it on every pause,
        // change or stop.
        handler.postDelayed(indisponibleRunnable, AppBaseData.INDISPONIBILITE_RADIO);

        // Repaints name, logo, colors and buttons for the radio that was just started.
        onStart();
        if (dialog != null && dialog.isShowing())
            dialog.changeTextInfo();
        refreshNotification();
        if (showAd && getActivity() != null)
            getActivity().showInterstitial(1);
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // startRipple ignores repeat calls, so a later READY after buffering keeps a single
            // animation.
            if (state == Player.STATE_READY) {
                handler.removeCallbacks(indisponibleRunnable);
                hideToastStationNondisponible();
                rippleBackground.startRipple();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The timeout stays armed, so an error before READY still ends in the unavailable
            // notice.
            rippleBackground.stopRipple();
        }
    };

    /**
     * No READY within INDISPONIBILITE_RADIO ms: the unavailable-station notice.
     */
    private final Runnable indisponibleRunnable = new Runnable() {
        @Override
        public void run() {
            // Shown over the main layout when it exists, otherwise over this page.
            snackbarIndisponible = Snackbar.make(snackbarParent(),
                    getResources().getString(R.string.radio_station_indisponible), AppBaseData.SNACK_BAR_RADIO_INDISPONIBLE_DURATION);
            snackbarIndisponible.show();
        }
    };

    public void playPause() {
        // Pausing releases the player, so resuming in the else branch reconnects to the live
        // stream instead of playing buffered audio.
        if (player != null && !isPauseClicked) {
            releasePlayer();
            isPauseClicked = true;
            showPlayButton(true);
            rippleBackground.stopRipple();
            refreshNotification();
        } else {
            startSelectedAudio(false);
        }
    }

    public void nextRadio() {
        changeRadio(1);
    }

    public void previousRadio() {
        changeRadio(-1);
    }

    /**
     * Steps through the visible radios in their order, wrapping at both ends.
     */
    private void changeRadio(int step) {
        List<Radio> radios = SplashScreen.listRadio;
        if (radios == null || radios.isEmpty())
            return;
        int index = -1;
        for (int i = 0; i < radios.size(); i++) {
            if (defaultRadio != null && radios.get(i).getReference().equals(defaultRadio.getReference())) {
                index = i;
                break;
            }
        }
        // Current radio not in the list: next starts at the first radio, ((-1)+1+n)%n = 0, and
        // previous at the last, (0-1+n)%n = n-1.
        if (index == -1)
            index = step > 0 ? -1 : 0;
        // Example with 4 radios and the current one at index 3: next gives (3+1+4)%4 = 0, and
        // previous from index 0 gives (0-1+4)%4 = 3.
        defaultRadio = radios.get((index + step + radios.size()) % radios.size());
        // From the notification (app in the background) no ad is counted.
        startSelectedAudio(!MyApp.isApplicationOnBackground());
    }

    public void releasePlayer() {
        // The timeout is cancelled whether or not a player exists.
        handler.removeCallbacks(indisponibleRunnable);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Stops playback and a running recording (the app is closing).
     */
    public void stopPlayer() {
        handler.removeCallbacks(indisponibleRunnable);
        if (player != null)
            player.stop();
        rippleBackground.stopRipple();
        // A running recording ends with the playback.
        if (record)
            stopRecord();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are ignored while no player exists.
        if (player == null)
            return;
        switch (focusChange) {
            // A permanent loss acts like the pause button: the player is released and
            // isPauseClicked is set, so nothing resumes on regain.
            case AudioManager.AUDIOFOCUS_LOSS:
                playPause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // A transient loss keeps the player, so GAIN below can resume it.
                player.setPlayWhenReady(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                player.setVolume(0.2f);
                break;
            // Restores full volume after ducking and resumes after a transient loss.
            case AudioManager.AUDIOFOCUS_GAIN:
                player.setVolume(1f);
                player.setPlayWhenReady(true);
                break;
        }
    }

    /**
     * Picker answers (request 4): the chosen radio becomes the default radio, and plays.
     */
    public void setDefaultRadio(String reference) {
        // An unknown reference leaves the current radio playing.
        Radio radio = SplashScreen.getRadioByReferenceName(reference);
        if (radio != null) {
            defaultRadio = radio;
            startSelectedAudio(true);
        }
    }

    public void setFavoriteRadio(String reference) {
        // A favorite choice is handled the same way as a default choice.
        setDefaultRadio(reference);
    }

    public void hideToastStationNondisponible() {
        if (snackbarIndisponible != null && snackbarIndisponible.isShownOrQueued())
            snackbarIndisponible.dismiss();
    }

    /**
     * This page shows no long-click notice: nothing to hide.
     */
    public void hideToastLongClick() {
    }

    /**
     * Saves the stream of defaultRadio to Music/<reference>/ and counts the seconds.
     */
    public void startGrantedRecord() {
        // Returns early when already recording, so a second tap or permission answer cannot start
        // a second recorder.
        if (record || defaultRadio == null || !defaultRadio.isRecordAllowed())
            return;
        streamingMediaPlayer = new StreamingMediaPlayer(getContext());
        try {
            // If the recorder fails to start, no state changes and the button keeps showing REC.
            streamingMediaPlayer.startStreaming(defaultRadio.getUrl(), defaultRadio.getReference());
        } catch (IOException e) {
            streamingMediaPlayer = null;
            return;
        }
        record = true;
        recordReference = defaultRadio.getReference();
        recordSeconds = 0;
        timerRecord = new Timer();
        // The first tick comes after one second. Each tick counts a second on the Timer thread and
        // posts the display update to the main thread, because views may only change there.
        timerRecord.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                recordSeconds++;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRecordState();
                    }
                });
            }
        }, 1000, 1000);
        showRecordState();
    }

    public void stopRecord() {
        if (streamingMediaPlayer != null) {
            // Recorder and timer are cleared independently, so stopping also works when only one
            // of them exists.
            streamingMediaPlayer.interrupt();
            streamingMediaPlayer = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        record = false;
        showRecordState();
    }

    private void showRecordState() {
        boolean allowed = defaultRadio != null && defaultRadio.isRecordAllowed();
        // While recording, the button stays enabled even if the radio forbids recording, so a
        // running recording can still be stopped.
        radio_record.setEnabled(record || allowed);
        radio_record.setAlpha(record || allowed ? 1f : 0.4f);
        radio_record.setText(record ? "STOP" : "REC");
        radio_record.setBackgroundColor(record ? getResources().getColor(R.color.radios_record_on) : MainActivity.SELECTED_THEME_FORGROUND);
        radio_record.setTextColor(record ? Color.WHITE : MainActivity.SELECTED_THEME_BACKGROUND);
        record_time.setVisibility(record ? VISIBLE : GONE);
        // Example: recordSeconds 125 shows 02:05; past 99 minutes the minutes field just grows
        // wider.
        record_time.setText(String.format("%02d:%02d", recordSeconds / 60, recordSeconds % 60));
    }

    private void showPlayButton(boolean play) {
        player_play.setBackground(getResources().getDrawable(play ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause));
        player_play.getBackground().setColorFilter(MainActivity.PORTER_FORGROUND);
    }

    private void openRadioPicker() {
        // MainActivity.onStart skips the resume loading dialog on the way back.
        MainActivity.isBackgroundFromFavorite = true;
        // The picker's answer comes back under request code 4 and reaches setDefaultRadio.
        getActivity().startActivityForResult(new Intent(getActivity(), _RadioFragmentActivity.class), 4);
    }

    /**
     * The player notification (ForegroundService) is rebuilt to show the new radio and state.
     */
    private void refreshNotification() {
        if (MainActivity.isForgroundServiceStarted) {
            Intent intent = new Intent(getContext(), ForegroundService.class);
            intent.setAction("radio.action.startforeground");
            getContext().startService(intent);
        }
    }

    private View snackbarParent() {
        return MainActivity.main_layout != null ? MainActivity.main_layout : this;
    }

    /**
     * Icon stored by Rbase.createRadio in the prefs (long icons) or kept on the radio.
     */
    private static Bitmap decodeIcon(Radio radio) {
        // The prefs entry <reference>_bitmap takes priority, and the radio's own icon string is
        // the default; when both are null there is no logo.
        String icon = SplashBaseActivity.pref.getString(radio.getReference() + "_bitmap", radio.getIconBitMap());
        if (icon == null)
            return null;
        try {
            // A string that fails to decode yields null, and onStart then shows the app logo.
            return _FabFragmentUser.getBitMapFromString(icon);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int parseColor(String color, int fallback) {
        try {
            // Any parse failure, including a null color, returns the fallback.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Info about the current radio (name, url); changeTextInfo re-reads the radio and the texts.
     */
    public class RadioInfoDialog extends Dialog {
        private final TextView text;

        public RadioInfoDialog(Context context) {
            super(context);
            text = new TextView(context);
            // 16 dp converted to pixels; for example, at density 2.0 the padding is 32 px.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            setContentView(text);
        }

        public void changeTextInfo() {
            text.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
            text.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            // With no current radio the previous text stays, and only the colors change.
            if (defaultRadio != null)
                text.setText(Keys.RADIO_NAME + " : " + defaultRadio.getLibelle() + "\n" + Keys.RADIO_URL + " : " + defaultRadio.getUrl());
        }
    }

    /**
     * A circle that grows and fades behind the play button (startRipple / stopRipple).
     */
    public static class RippleBackground extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ValueAnimator animator;
        private float fraction;
        private int color;

        public RippleBackground(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        public void setColor(int color) {
            this.color = color;
            invalidate();
        }

        public void startRipple() {
            // A second start while running is ignored, so only one animator ever drives the view.
            if (animator != null)
                return;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1500);
            // Each cycle moves fraction from 0 to 1 in 1500 ms and repeats until stopRipple.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            setVisibility(VISIBLE);
            animator.start();
        }

        public void stopRipple() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            // Hidden when stopped, so the last frame does not stay drawn.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(color);
            // Example: at fraction 0.25 the radius is a quarter of half the smaller side and alpha
            // is 191; the circle fades out as it reaches full size.
            paint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * fraction, paint);
        }
    }
}
