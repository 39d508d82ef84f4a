/*
 * Main screen of a radio app. It builds the hover-menu tabs that hold the radio, recording, timer,
 * alarm, chat and settings fragments, and wires in the platform listeners: audio focus,
 * connectivity, headset plug and the home button. It runs the banner and interstitial ads and the
 * no-connection, rating and quit dialogs, and holds Wi-Fi and wake locks while the activity is
 * stopped. Much of its state is static (fragment references, playback flags, theme colours), so
 * other classes of the app read and set it directly. onCreate must load preferences and language
 * before colours and dialogs are built, and onDestroy undoes the registrations and timers that
 * onCreate set up.
 */
package radio.fm.web.tra.business.web;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.mattcarroll.hover.defaulthovermenu.view.ViewHoverMenu;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.MainBaseActivity;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import cn.pedant.SweetAlert.SweetAlertDialog;
import radio.fm.web.tra.alarm.AlarmAlertBroadcastReciever;
import radio.fm.web.tra.gdpr.dialog.GDPR;
import radio.fm.web.tra.hover.Bus;
import radio.fm.web.tra.hover.DemoHoverMenuAdapter;
import radio.fm.web.tra.hover.DemoHoverMenuFactory;
import radio.fm.web.tra.messagebox.Snacky;
import radio.fm.web.tra.model.Alarm;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.progress.SpotsDialog;
import radio.fm.web.tra.showcaseview.ShowcaseView;
import radio.fm.web.tra.showcaseview.targets.ViewTarget;
import radio.fm.web.tra.sleeptimer.PauseMusicReceiver;
import radio.fm.web.tra.sleeptimer.TimerManager;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * It is its own audio-focus listener, and onAudioFocusChange forwards focus events to whichever
 * fragment is playing. It is also the click listener that steps the first-start showcase tour
 * through onClick.
 */
public class MainActivity extends MainBaseActivity implements AudioManager.OnAudioFocusChangeListener,
        View.OnClickListener, GDPR.IGDPRCallback {
    /**
     * Accumulates the ids passed to showInterstitial and gains 6 each time an ad is actually
     * shown. The values 3, 4 and 5 force an ad attempt even when isPubAllowed() refuses. For
     * example, from 0, showInterstitial(3) makes it 3, which passes the forced check.
     */
    public static Long pubId = 0l;
    /**
     * Parity counter for interstitials. It grows by one on each eligible attempt that finds an ad
     * loaded, and the ad is shown only when the new value is even. Starting from 1, the first
     * attempt gives 2 and shows, and the second gives 3 and skips.
     */
    public static Long mod2 = 1l;
    /**
     * Stays null until initNbVisiteRateApp loads the launch count, which is why showInterstitial
     * checks it for null before the rating test.
     */
    public static Long nbVisite = null;
    /**
     * Taken from the hover-menu adapter in initFrgement. Receivers, key handling, onResume and
     * onDestroy call it without a null check, so they rely on initFrgement having succeeded.
     */
    public static RadiosFragment radiosFragment;
    static EnregistrementFragement enregistrementFragement;
    public static RelativeLayout main_layout;
    private LinearLayout admob_layout;
    /**
     * Reset to 0 after each shown interstitial. The isPubAllowed() route to an ad is open only
     * while this is below 1.
     */
    public static int countIntertitial = 0;
    private MusicIntentReceiver myReceiver;
    private AudioManager mAudioManager;
    private ServiceConnection mConnection;
    private HomeWatcher mHomeWatcher;
    private NotificationManager notificationManager;
    /**
     * Becomes true on the first broadcast the network receiver gets, not when it is registered.
     * onDestroy unregisters that receiver only when this is true.
     */
    private Boolean isReceiverNetworkRegistred = false;
    /**
     * Set by a home press or by the quit dialog's minimise button, and cleared again in onStop.
     */
    private Boolean isHomeOrBackClicked = false;
    /**
     * Created in onCreate, acquired in onStop and released in onResume and onDestroy, so the radio
     * keeps Wi-Fi and the CPU while the activity is not visible.
     */
    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock mWakeLock;
    public ViewHoverMenu mHoverMenuView;
    public DemoHoverMenuAdapter adapter;
    private NetworkChangeReceiver receiver;
    /**
     * This one field holds the no-connection, rating and quit dialogs in turn. onDestroy acts on
     * whichever was assigned last; checkConnexion builds the no-connection one again to show it.
     */
    public SweetAlertDialog alertDialog;
    /**
     * onDestroy sends the stop action to ForegroundService only when this flag is true and a
     * default radio is set.
     */
    public static Boolean isForgroundServiceStarted = false;
    /**
     * checkConnexion sets this when it finds no network. The network receiver uses it to recognise
     * that connectivity has come back.
     */
    public static Boolean isConnectionDisabled = false;
    /**
     * Lets onStart skip the resume loading dialog once. onStart then clears it.
     */
    public static Boolean isBackgroundFromFavorite = false;
    public static Boolean isApplicationRated = false;
    /**
     * This and isRecordStarted decide where audio-focus and headset-unplug events go. The radio is
     * checked first, so it wins when both are true.
     */
    public static Boolean isRadioStarted = false;
    public static Boolean isRecordStarted = false;
    /**
     * Set by hideBanner, cleared by initBanner and showBanner. showBanner reloads the banner only
     * while it is true.
     */
    public static Boolean isChatClicked = false;
    /**
     * Compared against "RadiosFragment", "EnregistrementFragement" and "AlarmFragement" in onStart
     * and in back-key handling. While it is empty, none of those cases match.
     */
    public String selectedFragment = "";
    /**
     * The sleep-timer key is the TimerManager class name plus a suffix. onDestroy removes it from
     * the default shared preferences.
     */
    private static final String SCHEDULED_TIME_KEY = TimerManager.class.getName() + ".scheduledTime";

    /**
     * Read from preferences in onCreate with a default of 1. It picks the colours in initColors
     * and the connect dialog's background.
     */
    public static int selectedTheme = 1;
    //theme1
    public static int THEME1_BACKGROUND = Color.parseColor(AppSpecificData.THEME1_BACKGROUND_COLOR);
    public static int THEME1_FORGROUND = Color.parseColor(AppSpecificData.THEME1_FORGROUND_COLOR);
    public static int THEME1_COLOR3 = Color.parseColor(AppSpecificData.THEME1_COLOR_3);

    //theme2
    public static int THEME2_BACKGROUND = Color.parseColor(AppSpecificData.THEME2_BACKGROUND_COLOR);
    public static int THEME2_FORGROUND = Color.parseColor(AppSpecificData.THEME2_FORGROUND_COLOR);
    public static int THEME2_COLOR3 = Color.parseColor(AppSpecificData.THEME2_COLOR_3);

    //theme3
    public static int THEME3_BACKGROUND = Color.parseColor(AppSpecificData.THEME3_BACKGROUND_COLOR);
    public static int THEME3_FORGROUND = Color.parseColor(AppSpecificData.THEME3_FORGROUND_COLOR);
    public static int THEME3_COLOR3 = Color.parseColor(AppSpecificData.THEME3_COLOR_3);

    //theme selected
    public static int SELECTED_THEME_BACKGROUND = THEME1_BACKGROUND;
    public static int SELECTED_THEME_FORGROUND = THEME1_FORGROUND;
    public static int SELECTED_THEME_COLOR3 = THEME1_COLOR3;
    /**
     * These stay null until initColors runs, so any code that tints with them needs onCreate to
     * have reached initColors.
     */
    public static PorterDuffColorFilter PORTER_BACKGROUND;
    public static PorterDuffColorFilter PORTER_FORGROUND;
    public static PorterDuffColorFilter PORTER_COLOR3;
    /**
     * Copies the chosen theme's background, foreground and third colour into the SELECTED_ fields
     * and rebuilds the three tint filters from them. For example, selectedTheme 3 gives the THEME3
     * values, and any value other than 2 or 3 falls back to theme 1. It must run after
     * selectedTheme is read and before views are tinted.
     */
    public static void initColors() {
        // Theme 4 has no colours of its own: it uses theme 1's (its pages swap their roles).
        switch (selectedTheme) {
            case 2:
                SELECTED_THEME_BACKGROUND = THEME2_BACKGROUND;
                SELECTED_THEME_FORGROUND = THEME2_FORGROUND;
                SELECTED_THEME_COLOR3 = THEME2_COLOR3;
                break;
            case 3:
                SELECTED_THEME_BACKGROUND = THEME3_BACKGROUND;
                SELECTED_THEME_FORGROUND = THEME3_FORGROUND;
                SELECTED_THEME_COLOR3 = THEME3_COLOR3;
                break;
            default:
                SELECTED_THEME_BACKGROUND = THEME1_BACKGROUND;
                SELECTED_THEME_FORGROUND = THEME1_FORGROUND;
                SELECTED_THEME_COLOR3 = THEME1_COLOR3;
        }
        // SRC_ATOP paints the colour only over the pixels a drawable already has, so an icon keeps
        // its shape and only changes colour.
        PORTER_BACKGROUND = new PorterDuffColorFilter(SELECTED_THEME_BACKGROUND, PorterDuff.Mode.SRC_ATOP);
        PORTER_FORGROUND = new PorterDuffColorFilter(SELECTED_THEME_FORGROUND, PorterDuff.Mode.SRC_ATOP);
        PORTER_COLOR3 = new PorterDuffColorFilter(SELECTED_THEME_COLOR3, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * counter stays null unless the first-start tour runs. It holds the index of the next tour
     * step that onClick will show.
     */
    private ShowcaseView showcaseView;
    private Integer counter = null;

    ChatFragement chatFragement;
    /**
     * Loading dialog shown briefly when the app returns from the background to the radios tab. A
     * new one replaces it on each such return.
     */
    public SpotsDialog progressResumeLoading;
    AlarmFragement alarmFragement;
    /**
     * The steps run in a fixed order: preferences, then language and app properties, then colours,
     * fragments, listeners, ads, theme and dialogs. Dialog texts from Keys and the colours used in
     * views need the earlier steps. The wake-lock tag annotation only silences a lint check on the
     * tag text.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Preferences must be initialised before pref and edit are read below.
        SplashBaseActivity.initSharedPreference();
        selectedTheme = SplashBaseActivity.pref.getInt("selectedTheme", 1);
        //Language
        AppSpecificData.LANGUAGE = SplashBaseActivity.pref.getInt("language", AppSpecificData.LANGUAGE);
        SplashScreen.prop.put("LANGUAGE", AppSpecificData.LANGUAGE);
        // Loads the language-dependent texts into Keys before any dialog, snackbar or tour step is
        // built from them.
        Keys.changeLanguageProperties(SplashScreen.languageProp1, SplashScreen.languageProp2, SplashScreen.languageProp3, SplashScreen.languageProp4);
        String email = SplashBaseActivity.pref.getString("email", "");
        AppSpecificData.changeSpecifiqueProperties(SplashScreen.prop, email);


        // Paired with activityStopped in onStop. MyApp uses these calls to answer
        // isApplicationOnBackground.
        MyApp.activityStarted();
        initColors();
        // Sets radiosFragment, the other fragment fields and main_layout, which the listeners and
        // later steps use.
        initFrgement();
        initAudioListener();
        initNetworkListener();
        // Builds the no-connection dialog without showing it, so alertDialog is not null when
        // onStart calls checkConnexion.
        initSwitDialogueNetwork();
        initEcouteurListener();
        initServiceKillNotification();
        // Counts this launch for the rating prompt in showInterstitial.
        initNbVisiteRateApp();
        addHomePressedListener();
        initInterstitial();

        // The banner container must be found before initBanner loads an ad into it.
        admob_layout = findViewById(R.id.admob_layout);
        initBanner();
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // Keeps the screen on only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come after initColors, because it paints main_layout with the foreground colour
        // chosen there.
        initThemeColor();
        showConnectDialogue();
        // The locks are only created here. onStop acquires them and onResume releases them.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Transistor_wifi_lock");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Transistor_wake_lock");

        // These three calls run only when isAdmob() is false.
        if (!AdsSpecificData.isAdmob()) {
            enableHwAnalytics(this);
            sendHwDtm(this);
            addHwPushReciever(this);
        }

        SplashScreen.isMainActivityOpened = true;
        SplashScreen.loadNewVersion = false;

        // Guided tour over the six tabs, on the first start only.
        if (!"true".equals(SplashBaseActivity.pref.getString(Keys.is_STEP_VIEWER_ALREADY_SHOWN, "false"))) {
            SplashBaseActivity.edit.putString(Keys.is_STEP_VIEWER_ALREADY_SHOWN, "true").commit();
            // The tour view gets this activity as its click listener. Setting counter to 0 and
            // calling onClick directly shows the first step at once.
            showcaseView = new ShowcaseView(this, this);
            counter = 0;
            onClick(showcaseView);
        }

    }


    /**
     * Runs each time the activity becomes visible. It rechecks the network, then shows a loading
     * dialog only if all hold: ads are authorised, the app is coming back from the background, the
     * radios tab is selected, and the return is not from the favourites screen. scheduleDismiss
     * closes that dialog after 1.5 s.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkConnexion();
        if (SplashScreen.isSplashAdAuthorized(getApplicationContext()) &&
                MyApp.isApplicationOnBackground() &&
                "RadiosFragment".equals(selectedFragment) &&

                !isBackgroundFromFavorite) {

            // The earlier loading dialog is dismissed before the field is replaced, so it cannot
            // stay on screen with nothing left to dismiss it.
            if (progressResumeLoading != null)
                progressResumeLoading.dismiss();

            SpotsDialog.Builder builder = new SpotsDialog.Builder();
            builder.setContext(this);
            builder.setCancelable(false);
            builder.setMessage(Keys.CHARGEMENT);
            progressResumeLoading = (SpotsDialog) builder.build();
            // The delayed dismiss is posted before show. It runs 1500 ms later on this thread's
            // handler.
            scheduleDismiss();
            progressResumeLoading.show();


        }
        // Cleared on every start, so the favourites exemption covers only one return.
        isBackgroundFromFavorite = false;
    }

    /**
     * Releases the locks because the activity is visible again. If a kill was requested, it
     * finishes. Otherwise, if an alarm has fired, it looks for an alarm due within one minute of
     * now and plays that alarm's radio.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWifiLock != null && mWifiLock.isHeld()) mWifiLock.release();
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
        if (Utils.killApp || StopActivity.killapp) {
            finish();

        } else {
            // startAlarm is a Boolean object, so it is checked for null before it is unboxed.
            if (AlarmAlertBroadcastReciever.startAlarm != null && AlarmAlertBroadcastReciever.startAlarm) {
                Alarm foundAlarm = null;
                List<Alarm> alarms = Rbase.getAlarms();
                // The window runs from one minute before now to one minute after. For example, at
                // 07:00:30 it covers 06:59:30 to 07:01:30. An alarm set for 07:00:00 falls
                // strictly inside, and the first matching alarm in the list is used.
                Date currentDate = new Date();
                Calendar beforeCureentDate = Calendar.getInstance();
                beforeCureentDate.setTime(currentDate);
                beforeCureentDate.add(Calendar.MINUTE, -1);
                Calendar afterCureentDate = Calendar.getInstance();
                afterCureentDate.setTime(currentDate);
                afterCureentDate.add(Calendar.MINUTE, 1);
                for (Alarm alarm : alarms) {
                    if (alarm.alarmTime.after(beforeCureentDate) && alarm.alarmTime.before(afterCureentDate)) {
                        foundAlarm = alarm;
                        break;
                    }
                }


                if (foundAlarm != null && foundAlarm.getRadioReference() != null) {
                    // startAlarm is cleared only when the radio is found and has a URL. A failed
                    // lookup leaves it true, so the search runs again on the next resume.
                    Radio radioToPlay = getRadioByReferenceName(foundAlarm.getRadioReference());
                    if (radioToPlay != null && radioToPlay.getUrl() != null) {
                        RadiosFragment.defaultRadio = radioToPlay;
                        radiosFragment.startSelectedAudio(false);
                        AlarmAlertBroadcastReciever.startAlarm = false;
                    }
                }
            }
            // Marks the activity as started again after a resume.
            MyApp.activityStarted();
        }
    }

    /**
     * Acquires the locks so streaming keeps its network and CPU. If the whole app went to the
     * background with a radio selected and no kill requested, it starts ForegroundService. From
     * Android O on, startForegroundService is the required call for starting it from the
     * background.
     */
    @Override
    public void onStop() {
        super.onStop();
        MyApp.activityStopped();
        if (mWifiLock != null && !mWifiLock.isHeld()) mWifiLock.acquire();
        if (mWakeLock != null && !mWakeLock.isHeld()) mWakeLock.acquire();
        if (MyApp.isApplicationOnBackground() && RadiosFragment.defaultRadio != null && !Utils.killApp) {
            Intent startIntent = new Intent(MainActivity.this, ForegroundService.class);
            startIntent.setAction("radio.action.startforeground");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(startIntent);
            else
                startService(startIntent);
        }
        // The home or back flag lasts only until the next stop.
        if (isHomeOrBackClicked)
            isHomeOrBackClicked = false;
    }

    /**
     * Requests lasting audio focus on the music stream with this activity as the listener. Later
     * focus changes arrive in onAudioFocusChange.
     */
    public void initAudioListener() {
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Passes the focus change to the radio fragment if the radio is playing, or else to the
     * recording fragment if a recording is playing. When neither is playing, the change is
     * ignored.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (isRadioStarted)
            radiosFragment.onAudioFocusChange(focusChange);
        else if (isRecordStarted)
            enregistrementFragement.onAudioFocusChange(focusChange);
    }

    /**
     * Registered on the application context for connectivity broadcasts. onDestroy unregisters it
     * there too, under the rule noted on isReceiverNetworkRegistred.
     */
    public void initNetworkListener() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new NetworkChangeReceiver();
        getApplicationContext().registerReceiver(receiver, filter);
    }

    /**
     * An inner class, so its callbacks call this activity's checkConnexion, isNetworkAvailable and
     * ad loaders directly.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            isReceiverNetworkRegistred = true;

            String status = NetworkUtil.getConnectivityStatusString(context);
            // Losing the connection goes through checkConnexion, which shows the no-connection
            // dialog.
            if ("Not connected to Internet".equals(status)) {
                checkConnexion();

            } else if (isConnectionDisabled && isNetworkAvailable()) {

                // The second branch runs only after a disconnect that checkConnexion recorded,
                // once a network is really available. It hides the dialog, restarts the radio
                // player by releasing it and re-running its onStart and onResume, and reloads both
                // ads.
                checkConnexion();
                if (isRadioStarted) {
                    RadiosFragment.isConnectionReturned = true;
                    radiosFragment.releasePlayer();
                    radiosFragment.onStart();
                    radiosFragment.onResume();
                }
                initInterstitial();
                initBanner();
            }
        }


    }

    /**
     * With no network and a dialog already built, it marks the connection as lost, rebuilds the
     * dialog, stops the ripple and any recording, and shows the dialog only if the app is in the
     * foreground. Otherwise it clears the flag and hides a showing dialog. A null alertDialog
     * takes the second branch, so the flag is cleared even when offline.
     */
    public void checkConnexion() {
        if (!isNetworkAvailable() && alertDialog != null) {
            isConnectionDisabled = true;
            // The old dialog is dismissed before initSwitDialogueNetwork replaces the field, so no
            // unreachable dialog stays on screen.
            if (!isFinishing() && alertDialog.isShowing())
                alertDialog.dismiss();
            // Rebuilding resets the dialog, because a Retry press may have turned the earlier one
            // into its error or success form.
            initSwitDialogueNetwork();
            if (RadiosFragment.rippleBackground != null)
                RadiosFragment.rippleBackground.stopRipple();
            if (RadiosFragment.record)
                radiosFragment.stopRecord();
            if (!isFinishing() && !MyApp.isApplicationOnBackground())
                if (alertDialog != null && !alertDialog.isShowing())
                    alertDialog.show();
        } else {
            isConnectionDisabled = false;
            if (alertDialog != null && !isFinishing() && alertDialog.isShowing())
                alertDialog.dismiss();
        }
    }

    /**
     * Builds the warning dialog shown when offline. Quit sets Utils.killApp and finishes, and
     * onResume and onStop read that flag. Retry rechecks the network and changes this same dialog
     * into an error or a success form.
     */
    public void initSwitDialogueNetwork() {
        alertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(Keys.PAS_CONNEXION)
                .setContentText(Keys.VERIFIER_CONNEXION)
                .setCancelText(Keys.QUITER)
                .setConfirmText(Keys.REESSAYER)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Utils.killApp = true;
                        finish();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Still offline: the dialog changes in place to the error type and keeps a
                        // Quit button that ends the app.
                        if (!isNetworkAvailable()) {
                            sDialog.setTitleText(Keys.PAS_CONNEXION + " !")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Utils.killApp = true;
                                            finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                        } else {
                            // Back online: the player is restarted the same way the network
                            // receiver does it, the ads are reloaded, and the dialog becomes a
                            // success message with its listeners cleared.
                            if (isRadioStarted) {
                                radiosFragment.releasePlayer();
                                radiosFragment.onStart();
                                radiosFragment.onResume();
                            }
                            if (isRecordStarted) {


                            }
                            initInterstitial();
                            initBanner();
                            sDialog.setTitleText(Keys.CONNEXION_ETABLIE)
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        }
                    }
                });


        // Returning true for the back key consumes it, so the dialog cannot be closed with back
        // and the user must choose Quit or Retry.
        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected. With no active
     * network, it returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Registered on the application context for headset plug broadcasts. onDestroy unregisters it
     * there.
     */
    public void initEcouteurListener() {
        myReceiver = new MusicIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        getApplicationContext().registerReceiver(myReceiver, filter);
    }

    /**
     * Binds KillNotificationsService with auto-create. Once connected, it also starts the service
     * through the binder, so the service runs as a started service as well as a bound one.
     */
    public void initServiceKillNotification() {
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                ((KillNotificationsService.KillBinder) service).service.startService(
                        new Intent(MainActivity.this, KillNotificationsService.class));
            }
        };
        getApplicationContext().bindService(new Intent(this, KillNotificationsService.class),
                mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * A home press only sets isHomeOrBackClicked, and a long press does nothing.
     */
    public void addHomePressedListener() {
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                isHomeOrBackClicked = true;
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();//enableling watch for home pressed
    }

    /**
     * Reads the launch count and the rated flag, adds one to the count and saves both. For
     * example, a stored 4 becomes 5.
     */
    public void initNbVisiteRateApp() {
        SplashBaseActivity.initSharedPreference();
        nbVisite = SplashBaseActivity.pref.getLong("nbVisite", 0);
        isApplicationRated = SplashBaseActivity.pref.getBoolean("isApplicationRated", false);
        nbVisite++;
        SplashBaseActivity.edit.putLong("nbVisite", nbVisite);
        SplashBaseActivity.edit.putBoolean("isApplicationRated", isApplicationRated);
        SplashBaseActivity.edit.commit();
    }

    /**
     * Builds the rating dialog into the shared alertDialog field but does not show it. Later adds
     * one more to nbVisite, so the next check no longer lands on a multiple of FREQUENCE_RATE_APP.
     * With a frequency of 5, for example, 5 becomes 6. Now saves the rated flag and opens the
     * app's link.
     */
    public void initSwitDialogueRating() {

        alertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText(Keys.CINQ_SECONDE_EGALE_5ETOILES)
                .setContentText(Keys.AIMER_LAPPLICATION)
                .setCancelText(Keys.PLUS_TARD)
                .setConfirmText(Keys.MAINTENANT)
                .setCustomImage(R.drawable.right_menu_stars)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        nbVisite = nbVisite + 1;
                        SplashBaseActivity.edit.putLong("nbVisite", nbVisite);
                        SplashBaseActivity.edit.commit();
                        if (!isFinishing())
                            alertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        SplashBaseActivity.edit.putBoolean("isApplicationRated", true);
                        SplashBaseActivity.edit.commit();
                        isApplicationRated = true;
                        String url = AppSpecificData.LIEN_APPLICATION;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // startActivity is called on the application context, which needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);

                        if (!isFinishing())
                            alertDialog.dismiss();
                    }
                });


    }

    /**
     * Creates the hover-menu adapter from code using AppTheme, attaches it to the hover view, then
     * takes each fragment out of adapter.mData by its string key. The casts require each key to
     * map to the named fragment type. An IOException is only printed, and the fields that would
     * have been set after the failing call keep their earlier values.
     */
    public void initFrgement() {
        ContextThemeWrapper appTheme = null;

        appTheme = new ContextThemeWrapper(this, R.style.AppTheme);

        try {
            adapter = new DemoHoverMenuFactory().createDemoMenuFromCode(appTheme, Bus.getInstance());
            mHoverMenuView = findViewById(R.id.hovermenu);
            mHoverMenuView.setAdapter(adapter);
            mHoverMenuView.performClick();

            radiosFragment = (RadiosFragment) adapter.mData.get("radioFragement");
            enregistrementFragement = (EnregistrementFragement) adapter.mData.get("enregistrementFragement");

            TimerFragement timerFragement = (TimerFragement) adapter.mData.get("TimerFrgement");
            alarmFragement = (AlarmFragement) adapter.mData.get("AlarmeFragement");
            chatFragement = (ChatFragement) adapter.mData.get("ChatFragement");
            SettingsFragement settingsFragement = (SettingsFragement) adapter.mData.get("SettingsFragement");


            main_layout = findViewById(R.id.main_layout);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For request code 1234, it calls startGrantedRecord and saves askForPermission as true.
     * grantResults is not read here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1234) {
            radiosFragment.startGrantedRecord();
            SplashBaseActivity.edit.putBoolean("askForPermission", true);
            SplashBaseActivity.edit.commit();
        }
    }

    /**
     * These choose how a reference returned under request code 4 is used: as the default radio if
     * either is true, otherwise as a favourite.
     */
    public static Boolean ADD_RADIO_DIRECTLY = false;
    public static Boolean SHARE_RADIO_DIRECTLY = false;

    /**
     * Code 4 takes a radio reference from the result extras, ignoring a missing extra or "NONE".
     * Code 1235 returns from the overlay-permission screen: if overlays are now allowed, the alarm
     * fragment is attached, otherwise an error snackbar appears.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 4) && (data != null)
                && (data.getExtras() != null)
                && (data.getExtras().get("reference") != null) && !(data.getExtras().get("reference").equals("NONE"))) {
            if (ADD_RADIO_DIRECTLY || SHARE_RADIO_DIRECTLY)
                radiosFragment.setDefaultRadio((String) data.getExtras().get("reference"));
            else
                radiosFragment.setFavoriteRadio((String) data.getExtras().get("reference"));
        }

        if ((requestCode == 1235)) {
            if (isSystemAlertPermissionGranted(this)) {
                alarmFragement.attach();
            } else {

                showErrorSneaker(Keys.AUTORISATION, Keys.AUTORISATION_ALERT_WINDOW_MESSAGE, AppBaseData.SENAKER_ERROR_DURATION);
            }

        }
    }

    /**
     * Before Android M, overlay permission is granted at install time, so only M and later ask
     * Settings.canDrawOverlays.
     */
    public static boolean isSystemAlertPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Shows an error-styled snackbar with msg for the given duration. Tapping the snackbar
     * dismisses it.
     */
    public void showErrorSneaker(String title, String msg, int duration) {
        final Snackbar snackbar = Snacky.builder().setActivity(MainActivity.this)
                .error();
        snackbar.setDuration(duration);
        snackbar.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.setText(msg);
        snackbar.show();
    }

    /**
     * Loads the banner into admob_layout when banners are enabled, and clears isChatClicked so
     * showBanner will not reload it again.
     */
    public void initBanner() {
        if (AdsSpecificData.IS_BANNER_ENABLED) {
            isChatClicked = false;
            AdsSpecificData.loadBanner(MainActivity.this, admob_layout, AppSpecificData.BANNER1);
        }
    }

    /**
     * Reloads and reshows the banner only if hideBanner ran since the last load.
     */
    public void showBanner() {
        if (AdsSpecificData.IS_BANNER_ENABLED) {
            if (isChatClicked) {
                isChatClicked = false;
                admob_layout.setVisibility(View.VISIBLE);
                AdsSpecificData.loadBanner(MainActivity.this, admob_layout, AppSpecificData.BANNER1);
            }
        }
    }

    /**
     * Preloads an interstitial when they are enabled. showInterstitial shows it only once
     * isIntertitialLoaded reports true.
     */
    public void initInterstitial() {
        if (AdsSpecificData.IS_INTERTITIAL_ENABLED) {
            AdsSpecificData.loadInterstitial(MainActivity.this, AppSpecificData.INTER1);
        }
    }

    /**
     * Destroys the banner and collapses its space. It records the hide in isChatClicked so that
     * showBanner can restore it.
     */
    public void hideBanner() {
        AdsSpecificData.destroyBanner();
        isChatClicked = true;
        admob_layout.setVisibility(View.GONE);
    }


    /**
     * Adds id to pubId, then tries an ad if interstitials are enabled and either isPubAllowed()
     * holds with countIntertitial below 1, or pubId is 3, 4 or 5. It returns true whenever an
     * eligible ad was loaded, even if the mod2 parity skipped showing it. Only a false result
     * falls through to the rating prompt. For example, pubId 0 and mod2 1 with id 3 give pubId 3,
     * mod2 2, the ad shown, pubId 9 and a true result.
     */
    public Boolean showInterstitial(int id) {
        pubId = pubId + id;

        if (AdsSpecificData.IS_INTERTITIAL_ENABLED) {
            if ((AdsSpecificData.isPubAllowed() && countIntertitial < 1) || pubId == 3 || pubId == 4 || pubId == 5) {
                if (AdsSpecificData.isIntertitialLoaded()) {

                    mod2 = mod2 + 1;
                    if (mod2 % 2 == 0) {
                        pubId = pubId + 6;
                        AdsSpecificData.showIntertitial();

                        // The start date takes the time of the previous impression, and the time
                        // of the latest impression becomes now.
                        AdsSpecificData.dateDemarrage = new Date(AdsSpecificData.dateDernierImpression.getTime());
                        AdsSpecificData.dateDernierImpression = new Date();
                        countIntertitial = 0;
                    }
                    return true;

                }

            }

        }

        // The rating dialog appears on launches whose count is a multiple of FREQUENCE_RATE_APP,
        // while the app is not yet rated and pubId is not 1.
        if (nbVisite != null && (nbVisite % AppBaseData.FREQUENCE_RATE_APP == 0) && !isApplicationRated && pubId != 1) {

            initSwitDialogueRating();
            if (!isFinishing())
                alertDialog.show();
        }
        return false;
    }

    /**
     * The volume keys move the radio volume seekbar by one step and are consumed. Back closes the
     * innermost open panel first, then asks to quit on the radios tab or returns to tab 0 on other
     * tabs. Any other key returns false, meaning it is not handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                radiosFragment.volumeSeekbar.setProgress(radiosFragment.volumeSeekbar.getProgress() + 1);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                radiosFragment.volumeSeekbar.setProgress(radiosFragment.volumeSeekbar.getProgress() - 1);
                return true;

            case KeyEvent.KEYCODE_BACK:
                // An open recordings list is closed with its animation, and the fragment's
                // onCreate rebuilds the recordings background view.
                if (selectedFragment.equals("EnregistrementFragement") &&
                        EnregistrementFragement.inboxLayoutListView.getVisibility() == View.VISIBLE) {
                    enregistrementFragement.isActionFileDeleted = "fromDelete";
                    EnregistrementFragement.inboxLayoutListView.closeWithAnim();
                    EnregistrementFragement.inboxLayoutListView.setVisibility(View.INVISIBLE);
                    EnregistrementFragement.inboxBackgroundScrollView.setVisibility(View.VISIBLE);
                    enregistrementFragement.entete.setVisibility(View.INVISIBLE);
                    enregistrementFragement.onCreate();
                } else if (selectedFragment.equals("AlarmFragement") &&
                        alarmFragement.isAlarmPreferenceSelected) {
                    alarmFragement.layout_alarm_preference.setVisibility(View.GONE);
                    alarmFragement.layout_list_alarm.setVisibility(View.VISIBLE);
                    alarmFragement.isAlarmPreferenceSelected = false;
                    alarmFragement.initAlarm();
                } else if (selectedFragment.equals("RadiosFragment") &&
                        radiosFragment.dialog != null && radiosFragment.dialog.isShowing()) {
                    radiosFragment.dialog.dismiss();
                } else {

                    // On the radios tab, back offers Quit, which ends the app, or Minimise, which
                    // sends the task to the back and keeps playback running.
                    if (selectedFragment.equals("RadiosFragment")) {

                        alertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(getResources().getString(R.string.app_name))
                                .setContentText(Keys.MESSAGE_QUITER_APP)
                                .setCancelText(Keys.QUITER)
                                .setConfirmText(Keys.REDUIRE)
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Utils.killApp = true;
                                        finish();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        isHomeOrBackClicked = true;
                                        moveTaskToBack(true);
                                        alertDialog.hide();

                                    }
                                });


                        if (!isFinishing())
                            alertDialog.show();
                    } else {
                        // On any other tab, back switches the hover menu to tab 0, the radios tab,
                        // instead of leaving the app.
                        mHoverMenuView.getmHoverMenuView().setActiveTab("0");
                        return true;
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Looks the radio up through SplashScreen and returns it, or null when no radio has that
     * reference.
     */
    public Radio getRadioByReferenceName(String referenceName) {
        Radio radio = SplashScreen.getRadioByReferenceName(referenceName);
        if (radio != null)
            return radio;
        return null;
    }

    /**
     * Each click shows the next tour step from counter. Steps 0 to 5 activate hover tab 0 to 5 and
     * highlight that tab's menu item, all with the same texts. Step 6 goes back to tab 0 and hides
     * the tour. A counter above 6 matches no case, so nothing happens.
     */
    @Override
    public void onClick(View v) {

        switch (counter) {
            case 0:
                if (mHoverMenuView != null && mHoverMenuView.getmHoverMenuView() != null) {
                    mHoverMenuView.getmHoverMenuView().setActiveTab("0");
                }
                changeCaseView(Keys.SUIVANT_2_11, new ViewTarget(findViewById(R.id.radio_hover_item_menu).getId(), this), Keys.RADIO_PAR_DEFAULT, Keys.CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT, ShowcaseView.BELOW_SHOWCASE);
                break;
            case 1:
                if (mHoverMenuView != null && mHoverMenuView.getmHoverMenuView() != null) {
                    mHoverMenuView.getmHoverMenuView().setActiveTab("1");
                }
                changeCaseView(Keys.SUIVANT_2_11, new ViewTarget(findViewById(R.id.record_hover_item_menu).getId(), this), Keys.RADIO_PAR_DEFAULT, Keys.CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT, ShowcaseView.BELOW_SHOWCASE);

                break;
            case 2:
                if (mHoverMenuView != null && mHoverMenuView.getmHoverMenuView() != null) {
                    mHoverMenuView.getmHoverMenuView().setActiveTab("2");
                }
                changeCaseView(Keys.SUIVANT_2_11, new ViewTarget(findViewById(R.id.timer_hover_item_menu).getId(), this), Keys.RADIO_PAR_DEFAULT, Keys.CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT, ShowcaseView.BELOW_SHOWCASE);

                break;
            case 3:
                if (mHoverMenuView != null && mHoverMenuView.getmHoverMenuView() != null) {
                    mHoverMenuView.getmHoverMenuView().setActiveTab("3");
                }
                changeCaseView(Keys.SUIVANT_2_11, new ViewTarget(findViewById(R.id.alarm_hover_item_menu).getId(), this), Keys.RADIO_PAR_DEFAULT, Keys.CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT, ShowcaseView.BELOW_SHOWCASE);

                break;
            case 4:
                if (mHoverMenuView != null && mHoverMenuView.getmHoverMenuView() != null) {
                    mHoverMenuView.getmHoverMenuView().setActiveTab("4");
                }
                changeCaseView(Keys.SUIVANT_2_11, new ViewTarget(findViewById(R.id.chat_hover_item_menu).getId(), this), Keys.RADIO_PAR_DEFAULT, Keys.CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT, ShowcaseView.BELOW_SHOWCASE);
                break;
            case 5:

                if (mHoverMenuView != null && mHoverMenuView.getmHoverMenuView() != null) {
                    mHoverMenuView.getmHoverMenuView().setActiveTab("5");
                }
                changeCaseView(Keys.SUIVANT_2_11, new ViewTarget(findViewById(R.id.settings_hover_item_menu).getId(), this), Keys.RADIO_PAR_DEFAULT, Keys.CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT, ShowcaseView.BELOW_SHOWCASE);
                break;
            case 6:

                if (mHoverMenuView != null && mHoverMenuView.getmHoverMenuView() != null) {
                    mHoverMenuView.getmHoverMenuView().setActiveTab("0");
                }
                showcaseView.hide();
                break;
        }


    }

    /**
     * counter is incremented first, so the next onClick shows the following step. The remaining
     * calls retarget the tour view to the given item and set its button text, title, message and
     * text position.
     */
    public void changeCaseView(String buttonText, ViewTarget target, String title, String message, int textPosition) {
        counter++;

        showcaseView.getmEndButton().setText(buttonText);
        showcaseView.setShowcase(target, true);
        showcaseView.setContentTitle(title);
        showcaseView.setContentText(message);
        showcaseView.forceTextPosition(textPosition);
    }

    /**
     * Looks up main_layout again and paints it with the selected foreground colour. It needs
     * initColors to have run first.
     */
    public void initThemeColor() {
        main_layout = findViewById(R.id.main_layout);
        main_layout.setBackgroundColor(SELECTED_THEME_FORGROUND);
    }

    /**
     * Unless the connect dialog has already been validated, each launch adds one to a stored
     * counter. The dialog shows when the user is not authenticated and the new count is a multiple
     * of FREQUENCE_SHOW_DIALOGUE_CONNECT. The counter starts at that frequency, so with a
     * frequency of 3 the counts go 4, 5, 6, and the dialog first appears on the third launch.
     */
    public void showConnectDialogue() {
        SplashBaseActivity.initSharedPreference();
        Boolean isConnectDialogueAlreadyValidated = SplashBaseActivity.pref.getBoolean("isConnectDialogueAlreadyValidated", false);
        if (!isConnectDialogueAlreadyValidated) {
            int countShowConnectDialogue = SplashBaseActivity.pref.getInt("countShowConnectDialogue", AppBaseData.FREQUENCE_SHOW_DIALOGUE_CONNECT);
            SplashBaseActivity.edit.putInt("countShowConnectDialogue", countShowConnectDialogue + 1);
            SplashBaseActivity.edit.commit();
            if (!SplashScreen.isAuthSuccess && (countShowConnectDialogue + 1) % AppBaseData.FREQUENCE_SHOW_DIALOGUE_CONNECT == 0) {
                View layout = getLayoutInflater().inflate(R.layout._dialog_connect_to_chat, null);
                TextInputLayout textInputLoginLayout = layout.findViewById(R.id.input_layout_login);
                TextInputLayout textInputPasswordLayout = layout.findViewById(R.id.input_layout_password);
                TextInputEditText editTextLogin = layout.findViewById(R.id.input_edit_text_login);
                TextInputEditText editTextPassword = layout.findViewById(R.id.input_edit_text_password);
                AlertDialog.Builder builder = new _DialogConnectToChatBuilder(this).
                        customBuilder(layout, Keys.CHAT_PARTAGE_TITLE, Keys.VALIDER2, Keys.CANCEL);
                TextView add_radio_message = layout.findViewById(R.id.add_radio_message);
                add_radio_message.setTextColor(SELECTED_THEME_BACKGROUND);
                add_radio_message.setText(Keys.DILOG_LOGIN_CHAT_PARTAGE_MSG);

                //dialog background
                LinearLayout dialog_background_layout = layout.findViewById(R.id.dialog_background_layout);
                // Themes 1 to 3 each get their own dialog background. Any other theme keeps the
                // layout's own background.
                switch (MainActivity.selectedTheme) {
                    case 1:
                        dialog_background_layout.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.back_theme1_2));
                        break;
                    case 2:
                        dialog_background_layout.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.back_theme2_2));
                        break;
                    case 3:
                        dialog_background_layout.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.back_theme3_2));
                        break;
                }
                // This local alertDialog hides the field of the same name, so checkConnexion and
                // onDestroy do not track the connect dialog.
                final _DialogConnectToChat alertDialog = new _DialogConnectToChat(this,
                        builder.create(), textInputLoginLayout, textInputPasswordLayout,
                        editTextLogin, editTextPassword);
                alertDialog.customButtonPositive(MainActivity.SELECTED_THEME_BACKGROUND, 18);
                alertDialog.customButtonNegative(MainActivity.SELECTED_THEME_BACKGROUND, 18);
                // The layout direction is set on show, when the dialog window exists:
                // right-to-left for language 1, left-to-right otherwise.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (AppSpecificData.LANGUAGE == 1)
                            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        else
                            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * A state of 1 records that a headset is plugged in. A state of 0 acts only if a plug-in was
     * recorded before: it pauses radio or recording playback, sets the play icon tinted with the
     * foreground colour, and clears the record.
     */
    private class MusicIntentReceiver extends android.content.BroadcastReceiver {
        public MusicIntentReceiver() {
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(
                    Intent.ACTION_HEADSET_PLUG)) {
                // A broadcast without the state extra gives -1, which only reaches the logging
                // default branch.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        if (RadiosFragment.isHeadsetPlugged) {
                            if (isRadioStarted) {
                                radiosFragment.releasePlayer();
                                radiosFragment.player_play.setBackground(getResources().getDrawable(android.R.drawable.ic_media_play));
                                RadiosFragment.rippleBackground.stopRipple();
                                RadiosFragment.isPauseClicked = true;
                                radiosFragment.player_play.getBackground().setColorFilter(PORTER_FORGROUND);
                            } else if (isRecordStarted) {

                                if (EnregistrementFragement.mediaPlayerEnregistrement != null) {
                                    EnregistrementFragement.mediaPlayerEnregistrement.pause();
                                    enregistrementFragement.player_play_rec.setBackground(getResources().getDrawable(android.R.drawable.ic_media_play));
                                    enregistrementFragement.player_play_rec.getBackground().setColorFilter(PORTER_FORGROUND);
                                }
                            }

                            RadiosFragment.isHeadsetPlugged = false;
                        }
                        break;
                    case 1:
                        RadiosFragment.isHeadsetPlugged = true;
                        Log.d("HoverMenuActivity", "Headset is plugged");
                        break;
                    default:
                        Log.d("HoverMenuActivity", "I have no idea what the headset state is");
                }

            }
        }
    }

    /**
     * Dismisses whatever dialog progressResumeLoading refers to 1500 ms later. The handler is
     * bound to the thread that posts it, which in onStart is the main thread.
     */
    private void scheduleDismiss() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressResumeLoading.dismiss();
            }
        }, 1500);
    }


    /**
     * Stops playback, then undoes each registration in its own try block, so one failure does not
     * skip the others. Afterwards it stops the foreground service, clears the sleep timer,
     * notifications, ads, locks and audio focus, and resets the kill flag.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        radiosFragment.stopPlayer();
        try {
            if (myReceiver != null) {

                // registered on the application context, so it must be unregistered there
                getApplicationContext().unregisterReceiver(myReceiver);
                myReceiver = null;
            }

        } catch (Exception e) {

        }
        try {
            if (mConnection != null) {

                getApplicationContext().unbindService(mConnection);
                mConnection = null;
            }

        } catch (Exception e) {

        }
        try {
            if (mHomeWatcher != null && mHomeWatcher.getmRecevier() != null) {

                unregisterReceiver(mHomeWatcher.getmRecevier());
                mHomeWatcher = null;
            }

        } catch (Exception e) {

        }


        try {
            // The flag is cleared before unregistering, so a second pass skips this block.
            if (receiver != null && isReceiverNetworkRegistred) {

                isReceiverNetworkRegistred = false;
                getApplicationContext().unregisterReceiver(receiver);
                receiver = null;

            }
        } catch (Exception e) {

        }
        try {
            if (radiosFragment != null && radiosFragment.timerRecord != null) {

                radiosFragment.timerRecord.cancel();

            }
        } catch (Exception e) {

        }


        // The foreground service is told to stop only if it was started and a radio is still
        // selected.
        if (isForgroundServiceStarted && RadiosFragment.defaultRadio != null) {
            Intent stopIntent = new Intent(this, ForegroundService.class);
            stopIntent.setAction("radio.action.stopforeground");
            startService(stopIntent);
        }

        // Its window belongs to this activity, so it goes with it, on a configuration restart too.
        if (alertDialog != null)
            alertDialog.dismiss();

        // The saved sleep-timer time is removed and the PauseMusicReceiver alarm is cancelled. The
        // cancel matches a PendingIntent with request code 0 and an equal intent.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.edit().remove(SCHEDULED_TIME_KEY).commit();
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(getApplicationContext(),
                PauseMusicReceiver.class), 0));


        // All notifications this app posted are removed.
        if (notificationManager != null)
            notificationManager.cancelAll();
        AdsSpecificData.destroyBanner();


        if (mWifiLock != null && mWifiLock.isHeld()) mWifiLock.release();
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(this);
        mHoverMenuView.invalidate();
        radiosFragment.releasePlayer();
        // killApp is reset so the next launch is not finished at once in onResume. SplashScreen is
        // then told to reload ads.
        Utils.killApp = false;
        SplashScreen.reloadAds = true;
        SplashScreen.loadNewVersion = false;

        if (progressResumeLoading != null)
            progressResumeLoading.dismiss();

    }



}
