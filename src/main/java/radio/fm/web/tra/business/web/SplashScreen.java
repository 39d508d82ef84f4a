/*
 * Runs the app's launch screen: it gets the overlay and runtime permissions, loads radio stations,
 * app settings and interface text, then opens the main screen. startApp starts a version check. A
 * matching stored version loads everything from the local base Rbase. A new or missing one clears
 * Rbase and starts three downloads that refill Rbase and the static lists and Properties. Every
 * path ends in startMainActivity, which goes on only when the three loaded flags are set, the chat
 * sign-in has resolved and isJump is true. A network receiver, a retry dialog and the progress
 * timer start new version checks while nothing has loaded.
 */
package radio.fm.web.tra.business.web;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import cn.pedant.SweetAlert.SweetAlertDialog;
import radio.fm.web.tra.alarm.AlarmAlertBroadcastReciever;
import radio.fm.web.tra.chat.User;
import radio.fm.web.tra.dialog.DatePickerDialog;
import info.hoang8f.widget.FButton;
import radio.fm.web.tra.loading.WaveLoadingView;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Application;
import radio.fm.web.tra.model.Language;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.sleeptimer.CountdownNotifier;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * pref and edit are the shared preferences and their editor from SplashBaseActivity. Most state is
 * static, so it outlives one instance of this screen and is shared by every instance.
 */
public class SplashScreen extends SplashBaseActivity {

    /**
     * Registered in initNetworkListener; onDestroy unregisters it and sets it back to null.
     */
    public NetworkChangeReceiver receiver;
    public static Boolean isDisconnected;
    /**
     * The four URLs are read from string resources in startApp and stay null until it runs.
     */
    public static String dataVersionUrl;
    public static String dataUrl;
    public static String languageUrl;
    public static String specificDataUrl;
    /**
     * The no-network dialog; initSwitDialogueNetwork replaces it with a new instance each time it
     * is called.
     */
    public SweetAlertDialog alertDialog;
    /**
     * Every station kept after the visibility filter, sorted by position; the three lists below
     * are views of the same stations by type.
     */
    public static List<Radio> listRadio = new ArrayList<Radio>();
    public static List<Radio> listRadioPopulaire = new ArrayList<Radio>();
    public static List<Radio> listRadioLocal = new ArrayList<Radio>();
    public static List<Radio> listRadioPartage = new ArrayList<Radio>();

    /**
     * App settings by key, applied through AppSpecificData.changeSpecifiqueProperties; the four
     * language Properties hold one value column each for Keys.changeLanguageProperties.
     */
    public static Properties prop = new Properties();
    public static Properties languageProp1 = new Properties();
    public static Properties languageProp2 = new Properties();
    public static Properties languageProp3 = new Properties();
    public static Properties languageProp4 = new Properties();
    public static FirebaseAuth mAuth;
    public static DatabaseReference mDatabase;
    public static String appName = "";
    /**
     * Set when a disconnect is seen, so the next connected broadcast restarts sign-in and the
     * version check.
     */
    public static Boolean isConnectionDisabled = false;
    /**
     * Set when the user quits from the network dialog; isSplashAdAuthorized then refuses the
     * splash ad.
     */
    public static Boolean killapp = false;
    /**
     * startMainActivity treats sign-in as resolved when either of these two is true; connectToChat
     * always sets one and clears the other.
     */
    public static Boolean isAuthSuccess = false;
    public static Boolean isAuthFailed = false;
    /**
     * Starts true; the ad timeout handler, jump and jump2 set it again before calling
     * startMainActivity.
     */
    public static Boolean isJump = true;
    public static Boolean isMainActivityOpened = false;
    /**
     * Set when the server reports a version other than the stored one and a full download starts.
     */
    public static Boolean loadNewVersion = false;
    public static Boolean requestForDrawOverlay;

    /**
     * Start, end and current time of the progress animation, set in startProgress.
     */
    Date dateDebut;
    Date dateFin;
    Date dateSystem;
    private WaveLoadingView mWaveLoadingView;
    /**
     * The three completion flags startMainActivity waits for: stations, app settings and language
     * text.
     */
    Boolean isRadioExist = false;
    Boolean isSpecificDataExist = false;
    Boolean isDataLanguageExist = false;
    /**
     * Static, so onDestroy can dismiss a date dialog opened by showDate.
     */
    static DatePickerDialog datePickerDialog = null;
    public static TextView loadingText;
    /**
     * checkPerms requests all six together as soon as any one of them is denied.
     */
    public static final String[] ALL_PERMISSIONS = {
            "android.permission.SYSTEM_ALERT_WINDOW"
            , "android.permission.VIBRATE"
            , "android.permission.INTERNET"
            , "android.permission.ACCESS_NETWORK_STATE"
            , "android.permission.WAKE_LOCK"
            , "android.permission.RECEIVE_BOOT_COMPLETED"};

    /**
     * Version stored from the last finished load; null means downloaded rows must be written into
     * Rbase and the next load must not come from the local base.
     */
    String dataBaseVersion = null;
    /**
     * Version reported by the server; "-1" marks a load from the local base or the package, and
     * that value is never stored as dataBaseVersion.
     */
    String newVersion = null;
    /**
     * Lets the admin reload in startMainActivity happen only once per instance.
     */
    Boolean pass = false;
    /**
     * Reset in onCreate and compared with AppBaseData.LIMIT_SHOWN_SPLASH_AD by
     * isSplashAdAuthorized.
     */
    public static Integer countShownOpenAds = 0;
    public static Boolean reloadAds = false;

    // Counts splash ad timeouts and moves on to the main activity
    public Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (!isMainActivityOpened) {
                // Each timeout is stored, so after more than AdsSpecificData.MAX_TIMEOUT of them
                // isSplashAdAuthorized stops allowing the splash ad on later launches.
                int countTimeOut = SplashBaseActivity.pref.getInt("countTimeOut", 0) + 1;
                SplashBaseActivity.edit.putInt("countTimeOut", countTimeOut);
                SplashBaseActivity.edit.commit();
                isJump = true;
                startMainActivity();
            }
            // Returning false leaves the message free for the Handler's own handleMessage.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout, and later whether a splash ad is loaded in startApp, depends on the ad
        // provider chosen by AdsSpecificData.isAdmob.
        if (AdsSpecificData.isAdmob()) {
            setContentView(R.layout.activity_startup_ad);
        } else {
            setContentView(R.layout.activity_startup_hw);
        }
        // These statics survive a previous launch in the same process, so they are reset before
        // any loading starts.
        loadNewVersion = false;
        countShownOpenAds =  0;

        isMainActivityOpened = false;

        findViewById(R.id.mini_splash).setBackgroundColor(MainActivity.THEME1_BACKGROUND);
        ((TextView) findViewById(R.id.name)).setTextColor(MainActivity.THEME1_FORGROUND);
        ((TextView) findViewById(R.id.name)).setText(getResources().getString(R.string.app_name));


        SplashBaseActivity.initSharedPreference();
        isRequestLocationInEeaOrUnknown = SplashBaseActivity.pref.getBoolean("isRequestLocationInEeaOrUnknown", false);
        consentInformationSelected = SplashBaseActivity.pref.getBoolean("consentInformationSelected", false);
        Boolean askForPermission = SplashBaseActivity.pref.getBoolean("askForPermission", false);

        isAuthSuccess = false;
        AdsSpecificData.addTestDevice();

        // From Android 10 (API 29) the overlay permission is asked first; its settings result
        // comes back through onActivityResult, which then runs checkPerms.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!isSystemAlertPermissionGranted(this)) {
                checkDrawOverlayPerms();
            } else if (!askForPermission) {
                checkPerms();
            } else {
                startApp();
            }
        } else if (!askForPermission) {
            checkPerms();
        } else {
            startApp();
        }


    }

    /**
     * Counts launches and decides whether a splash ad may show. Any one of the blocking conditions
     * returns false. Otherwise it needs the overlay permission, Android 9 or lower, or an open
     * main screen, plus enough launches.
     */
    public static Boolean isSplashAdAuthorized(Context context) {

        SplashBaseActivity.initSharedPreference();
        if (AdsSpecificData.SHOW_SPLASH_AD) {
            Integer countOpenApp = SplashBaseActivity.pref.getInt("countOpenApp",0);
            Integer countTimeOut = SplashBaseActivity.pref.getInt("countTimeOut",0);
             // The launch count is raised before any check, whatever the result, and stops rising
             // above 101. For example a stored 100 becomes 101 and is saved; at 101 it is left as
             // it is.
             if(countOpenApp<=100){countOpenApp++;edit.putInt("countOpenApp", countOpenApp);edit.commit();}
             if (countTimeOut>AdsSpecificData.MAX_TIMEOUT) {
                return false;
            } else if (AlarmAlertBroadcastReciever.startAlarm!=null && AlarmAlertBroadcastReciever.startAlarm) {
                 return false;
            }else if (killapp || Utils.killApp) {
                return false;
            } else if (AppBaseData.SHOW_SPLASH_AD_ONLY_ONES) {
                return false;
            } else if (countShownOpenAds > AppBaseData.LIMIT_SHOWN_SPLASH_AD) {
                return false;
            } else if((isSystemAlertPermissionGranted(context) || Build.VERSION.SDK_INT<=Build.VERSION_CODES.P || isMainActivityOpened)  && countOpenApp >= AppBaseData.FREQUENCE_TO_SHOW_SPLASH_AD){
                return true;

            }
        }
        return false;
    }

    /**
     * Below API 23, or with the permission already granted, nothing is started and no result comes
     * back.
     */
    public void checkDrawOverlayPerms(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&  !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            // Request code 1235 is matched in onActivityResult.
            startActivityForResult(intent,1235);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending message 1001 from the timeout handler, so no timeout fires after the
        // screen is stopped.
        timeoutHandler.removeMessages(1001);
        // onRestart clears this again and jump uses it so startMainActivity runs once per restart.
        hasPaused = true;

    }

    /**
     * Fills every setting, text and station from Rbase without any network call, marks all three
     * flags loaded and calls startMainActivity. Sign-in is started first so the auth flags can
     * resolve in parallel.
     */
    public void loadFromLocalBase() {
        connectToChat();
        for (Application application : Rbase.getListApplication()) {
            // Entries are added to the existing prop, so a repeated key is overwritten and keys
            // from an earlier load stay.
            prop.put(application.getKey(), application.getValue());
        }
        AppSpecificData.changeSpecifiqueProperties(prop, pref.getString("email",""));
        isSpecificDataExist = true;

        for (Language lang : Rbase.getListLanguage()) {
            // A row without a key is skipped, and a null value leaves that key out of that column
            // only; the same rule holds for all four columns.
            if (lang.getKey() != null && lang.getValue1() != null) {
                languageProp1.put(lang.getKey(), lang.getValue1());
            }
            if (lang.getKey() != null && lang.getValue2() != null) {
                languageProp2.put(lang.getKey(), lang.getValue2());
            }
            if (lang.getKey() != null && lang.getValue3() != null) {
                languageProp3.put(lang.getKey(), lang.getValue3());
            }
            if (lang.getKey() != null && lang.getValue4() != null) {
                languageProp4.put(lang.getKey(), lang.getValue4());
            }
        }
        isDataLanguageExist = true;
        Keys.changeLanguageProperties(languageProp1, languageProp2, languageProp3, languageProp4);

        loadRadioFromLocal();
        isRadioExist = true;
        startMainActivity();
    }

    /**
     * Rebuilds the station lists from Rbase. Stations hidden on the server are kept only for an
     * authorized user. LOCAL and PARTAGE types go to listRadioLocal and all others to
     * listRadioPopulaire, while listRadioPartage is recreated empty here.
     */
    public void loadRadioFromLocal() {

        listRadio = new ArrayList<Radio>();
        listRadioPopulaire = new ArrayList<Radio>();
        listRadioPartage = new ArrayList<Radio>();
        listRadioLocal = new ArrayList<Radio>();
        for (Radio rad : Rbase.getListRadio()) {
            if (rad.isVisible() || AdsSpecificData.IS_USER_AUTHORIZED) {
                listRadio.add(rad);
                if (AppBaseData.RADIO_LOCAL.equals(rad.getTypeRadio()) || AppBaseData.RADIO_PARTAGE.equals(rad.getTypeRadio())) {
                    listRadioLocal.add(rad);

                } else {
                    listRadioPopulaire.add(rad);
                }
            }
        }
        sendInfo("Source Data : Local", "Source Data : Local", "Source Data : Local");
        // Each list is ordered by ascending getPosRad, so a station at position 1 comes before one
        // at 2.
        Collections.sort(listRadioLocal, new Comparator<Radio>() {
            @Override
            public int compare(Radio one, Radio other) {
                return one.getPosRad().compareTo(other.getPosRad());
            }
        });
        Collections.sort(listRadioPopulaire, new Comparator<Radio>() {
            @Override
            public int compare(Radio one, Radio other) {
                return one.getPosRad().compareTo(other.getPosRad());
            }
        });
        Collections.sort(listRadioPartage, new Comparator<Radio>() {
            @Override
            public int compare(Radio one, Radio other) {
                return one.getPosRad().compareTo(other.getPosRad());
            }
        });
        Collections.sort(listRadio, new Comparator<Radio>() {
            @Override
            public int compare(Radio one, Radio other) {
                return one.getPosRad().compareTo(other.getPosRad());
            }
        });


    }

    /**
     * Reads in 8192-char chunks until read returns -1. On an IOException it returns the text read
     * so far, which may be empty.
     */
    private String readerToString(Reader reader) {

        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8 * 1024];
        try {

            for (; ; ) {
                int l = reader.read(buf, 0, buf.length);
                if (l == -1) {
                    break;
                }
                sb.append(buf, 0, l);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Does nothing until alertDialog exists. Offline, it records the disconnect and shows a new
     * dialog; online, it just dismisses the current one.
     */
    public void checkConnexion() {
        if (!isNetworkAvailable() && alertDialog != null) {
            isConnectionDisabled = true;
            if (!isFinishing() && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            initSwitDialogueNetwork();
            alertDialog.show();
        } else if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Builds the no-network dialog. Quit finishes the screen. Retry checks the network again:
     * still offline turns the dialog into an error with the same quit action. Online restarts
     * sign-in and the version check, then shows a success state whose buttons do nothing further.
     */
    public void initSwitDialogueNetwork() {

        alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText(Keys.PAS_CONNEXION);
        alertDialog.setContentText(Keys.VERIFIER_CONNEXION);
        alertDialog.setCancelText(Keys.QUITER);
        alertDialog.setConfirmText(Keys.REESSAYER);
        alertDialog.showCancelButton(true);
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                killapp = true;
                finish();

            }
        });
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {


                if (!isNetworkAvailable()) {
                    sweetAlertDialog.setTitleText(Keys.PAS_CONNEXION + " !");
                    sweetAlertDialog.showCancelButton(true);
                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            killapp = true;
                            finish();

                        }
                    });

                    sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);

                } else {
                    connectToChat();
                    // Starts loading again from the beginning, since nothing ran while offline.
                    new ApplicationGetterVersion().execute(SplashScreen.dataVersionUrl);
                    sweetAlertDialog.setTitleText(Keys.CONNEXION_ETABLIE);
                    sweetAlertDialog.setContentText("");
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.showCancelButton(false);
                    // Clearing both listeners means the success state's buttons only close the
                    // dialog.
                    sweetAlertDialog.setCancelClickListener(null);
                    sweetAlertDialog.setConfirmClickListener(null);
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered, for example when startApp
        // never ran; that case is ignored.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {

        }
        // Stops the progress timer so its ticks don't touch views of a destroyed screen.
        if (timerRadioIndisponible != null) {
            timerRadioIndisponible.cancel();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
        // Also cancels the sleep-timer notification whenever this screen is destroyed.
        CountdownNotifier.get(this).cancelNotification();

    }


    public void initNetworkListener() {
        // The connectivity-change broadcast calls NetworkChangeReceiver.onReceive on each network
        // change while this screen is alive.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, intentFilter);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isSystemAlertPermissionGranted(Context context) {
        // Before API 23 the overlay permission is granted at install time, so it is reported as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        return Settings.canDrawOverlays(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs checkPerms whether or not the user granted the overlay permission on the settings
        // page.
        if(requestCode == 1235){
            checkPerms();
        }

    }

    /**
     * Main start sequence after permissions: it sets up URLs, the dialog, Firebase and Rbase,
     * decides whether the stored version can be trusted, then either waits for the network or
     * starts sign-in and the version check.
     */
    public void startApp() {

        ((TextView) findViewById(R.id.version_text)).setText(getVersionName());
        initNetworkListener();
        SplashScreen.dataVersionUrl = getResources().getString(R.string.data_version);
        SplashScreen.dataUrl = getResources().getString(R.string.data);
        SplashScreen.languageUrl = getResources().getString(R.string.properties_language_data);
        SplashScreen.specificDataUrl = getResources().getString(R.string.properties_specific_data);
        getResources().getString(R.string.email);
        appName = AppSpecificData.APP_NAME;
        initSwitDialogueNetwork();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        Rbase.init(getApplicationContext());
        // With no stored version ApplicationGetterVersion will always download the full data
        // again.
        dataBaseVersion = pref.getString("dataBaseVersion", null);
        // Force a one-time reload of the local database after these migrations
        if (pref.getString("initDatabaseGreen3", "true").equals("true")) {
            dataBaseVersion = null;
        }
        edit.putString("initDatabaseGreen3", "false");
        edit.commit();
        if (pref.getString("initDatabaseGreen7", "true").equals("true")) {
            dataBaseVersion = null;
        }
        edit.putString("initDatabaseGreen7", "false");
        edit.commit();


        listRadio = new ArrayList<Radio>();
        // For a user listed as authorized, checkUser clears dataBaseVersion, so the data is
        // downloaded again on each launch.
        checkUser();
        System.out.println("checkUser");
        // Offline, nothing else starts here; the network receiver or the dialog's retry button
        // restarts the loading later.
        if (!isNetworkAvailable()) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            initSwitDialogueNetwork();
            alertDialog.show();
        } else {
            connectToChat();
            // The timeout handler is passed along, so a splash ad that doesn't answer still leads
            // to the main screen.
            if(!AdsSpecificData.isAdmob()){ AdsSpecificData.loadSplashAd(findViewById(R.id.splash_ad_view),AppSpecificData.SPLASHID,this,R.drawable.splash, timeoutHandler);}
            new ApplicationGetterVersion().execute(dataVersionUrl);

        }
    }

    /**
     * Stores the signed-in user under users/<uid> with the part of the email before '@' as the
     * name.
     */
    private void onAuthSuccess(FirebaseUser user) {
        String username = usernameFromEmail(user.getEmail());
        writeNewUser(user.getUid(), username, user.getEmail());
    }

    private void writeNewUser(String userId, String name, String email) {
        User user = new User(name, email);
        mDatabase.child("users").child(userId).setValue(user);

    }

    /**
     * Keeps the text before the first '@'; a string without '@' is returned unchanged.
     */
    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    /**
     * Resolves the chat sign-in state and then calls startMainActivity. A missing email, no
     * signed-in Firebase user or a stored disconnect flag counts as failure at once. Otherwise the
     * user is reloaded from Firebase, and success or failure is decided in the callback.
     */
    public void connectToChat() {
        SplashBaseActivity.initSharedPreference();
        if(AppBaseData.IS_CHAT_ENABLED && !SplashScreen.isAuthSuccess) {

            String email = pref.getString("email", "");
            // A missing preference defaults to true, so a user who never connected counts as
            // disconnected.
            Boolean isDisconnected = pref.getBoolean("isDisconnected", true);
            // FirebaseAuth keeps the account signed in: no password is stored to sign in again
            if (email == null || email.equals("") || mAuth.getCurrentUser() == null || isDisconnected) {
                mDatabase = FirebaseDatabase.getInstance().getReference();
                mAuth = FirebaseAuth.getInstance();
                isAuthSuccess =  false;
                isAuthFailed = true;
                startMainActivity();

            } else {
                // The reload is asynchronous, so startMainActivity runs later from the callback,
                // not before this method returns.
                mAuth.getCurrentUser().reload()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful() ) {
                                    onAuthSuccess(mAuth.getCurrentUser());
                                    SplashScreen.mDatabase = FirebaseDatabase.getInstance().getReference();
                                    SplashScreen.mAuth = FirebaseAuth.getInstance();
                                    // Success is recorded only while a user is still signed in
                                    // after the reload; otherwise both flags keep their earlier
                                    // values.
                                    if (SplashScreen.mAuth.getCurrentUser() != null) {
                                        isAuthSuccess = true;
                                        isAuthFailed = false;
                                    }
                                } else {
                                    isAuthSuccess = false;
                                    isAuthFailed = true;
                                }
                                startMainActivity();
                            }
                        });
            }
        } else {
            // an account signed in by an earlier call stays so; with the chat off there is none
            isAuthSuccess =  AppBaseData.IS_CHAT_ENABLED && isAuthSuccess;
            isAuthFailed = !isAuthSuccess;
            startMainActivity();
        }

    }



    /**
     * Gatekeeper called by every loader and sign-in path; it acts only when all three data flags
     * are set. The first block starts a fresh download when loading finished with no station,
     * unless the data came from the package. The second block, with sign-in resolved and isJump
     * true, saves the version and opens the next screen.
     */
    public void startMainActivity() {

        if(isRadioExist && isSpecificDataExist && isDataLanguageExist) {

            // Empty station lists after a server or local load mean the local base is unusable, so
            // Rbase is cleared, dataBaseVersion is nulled and all three downloads start again.
            if (!SplashBaseActivity.isFromApk && (isAuthSuccess || isAuthFailed) && (listRadio==null || listRadio.size() == 0)) {
                isRadioExist = false;
                isSpecificDataExist = false;
                isDataLanguageExist = false;
                dataBaseVersion = null;
                Rbase.deleteRadioData();
                new RadioGetter().execute(SplashScreen.dataUrl);
                new ApplicationGetter().execute(SplashScreen.specificDataUrl);
                new LanguageGetter().execute(SplashScreen.languageUrl);
            }
        }


        if (isRadioExist && isSpecificDataExist && isDataLanguageExist && (isAuthSuccess || isAuthFailed) && isJump) {

            // An authorized user gets one full reload per instance: all lists and Properties are
            // reset and downloaded again, and pass stops this from repeating when the downloads
            // call back here.
            if((AdsSpecificData.IS_USER_AUTHORIZED && !pass)){
                Toast.makeText(getApplicationContext(),"Reload Data Admin",Toast.LENGTH_SHORT).show();
                Rbase.deleteRadioData();
                listRadio = new ArrayList<Radio>();
                listRadioLocal = new ArrayList<Radio>();
                listRadioPartage = new ArrayList<Radio>();
                listRadioPopulaire = new ArrayList<Radio>();
                prop = new Properties();
                languageProp1 = new Properties();
                languageProp2 = new Properties();
                languageProp3 = new Properties();
                languageProp4 = new Properties();
                isRadioExist = false;
                isSpecificDataExist = false;
                isDataLanguageExist = false;
                pass = true;
                new RadioGetter().execute(SplashScreen.dataUrl);
                new ApplicationGetter().execute(SplashScreen.specificDataUrl);
                new LanguageGetter().execute(SplashScreen.languageUrl);
                startProgress(60000);
            }else {

                // Only a real server version is saved; "-1" from the package or local fallback is
                // never stored, so the next launch still checks the server.
                if(newVersion!=null && !newVersion.equals("-1")) { edit.putString("dataBaseVersion", newVersion); edit.commit();}
                if(dataBaseVersion!=null && newVersion!=null && !newVersion.equals("-1")){ edit.putString("dataBaseVersion", newVersion); edit.commit();
                }
                // Plan B replaces the splash with a message and a button that opens
                // AppBaseData.URL_PLAN_B in a browser, and the main screen is not opened.
                if (AppBaseData.IS_PLAN_B_ACTIVATED) {
                    findViewById(R.id.splash_layout).setVisibility(View.GONE);
                    findViewById(R.id.planb_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.planb_layout).setBackgroundColor(Color.parseColor(AppSpecificData.THEME1_FORGROUND_COLOR));
                    ((TextView) findViewById(R.id.text_plan_b)).setText(AppBaseData.TEXT_PLAN_B);
                    ((TextView) findViewById(R.id.text_plan_b)).setTextColor(Color.parseColor(AppSpecificData.THEME1_BACKGROUND_COLOR));
                    FButton btn = findViewById(R.id.btn_plan_b);
                    btn.setText(AppBaseData.TEXT_BTN_PLAN_B);
                    btn.setButtonColor(Color.parseColor(AppSpecificData.THEME1_BACKGROUND_COLOR));
                    btn.setTextColor(Color.parseColor(AppSpecificData.THEME1_FORGROUND_COLOR));
                    Drawable img = getResources().getDrawable(R.drawable.tra_square_validate);
                    img.setColorFilter(new PorterDuffColorFilter(
                            Color.parseColor(AppSpecificData.THEME1_FORGROUND_COLOR),
                            PorterDuff.Mode.SRC_IN
                    ));

                    Drawable[] icons = btn.getCompoundDrawables();
                    // Keeps the button's top, right and bottom drawables and replaces only the
                    // left one with the tinted icon.
                    btn.setCompoundDrawablesWithIntrinsicBounds(img, icons[1], icons[2], icons[3]);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(AppBaseData.URL_PLAN_B));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);

                        }
                    });
                } else {
                    // Consent is asked first when none was saved; otherwise the optional age
                    // screen or the main screen follows.
                    if (!consentInformationSelected) {
                        SplashBaseActivity.initConsentInformation();
                    } else {

                        if(AppBaseData.IS_NEUTRAL_AGE_SCREEN_VISIBLE) {
                            showDate();
                        }else {
                            openMainActivity();
                        }
                    }

                }
            }

        }
    }



    /**
     * Returns "Version " plus the package versionName, or an empty string when the package lookup
     * fails.
     */
    public String getVersionName() {
        String version = null;

        try {
            version = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(version!=null)
            return "Version "+version;
        else
            return "";
    }

    /**
     * True only when there is an active network and it is connected; a network that is still
     * connecting counts as unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Logs an event named extraKey, with a bundle mapping extraKey to extraValue, and only when
     * Firebase Analytics is enabled.
     */
    public void sendInfo(String extraKey, String extraValue, String eventLabel) {
        if (AppBaseData.IS_FIREBASE_ANALYTICS_ENABLED) {
            Bundle bundle = new Bundle();
            bundle.putString(extraKey, extraValue);
            MyApp.firebaseAnalyticstracker().logEvent(extraKey, bundle);
        }

    }

    /**
     * Downloads the language table as JSON, maps it by table name and fills the four language
     * Properties from the "tra_language_pro" list.
     */
    class LanguageGetter extends AsyncTask<String, Void, Map<String, List<Language>>> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, List<Language>> doInBackground(String... urls) {
            InputStream inputStream = null;
            Map<String, List<Language>> map = null;
            try {
                String url = urls[0];
                HttpGet httpget = new HttpGet(url);

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);
                StatusLine statusLine = response.getStatusLine();
                // Any status other than 200 leaves map null, which onPostExecute treats like an
                // empty result.
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    InputStreamReader reader = new InputStreamReader(inputStream);
                    String result = readerToString(reader);
                    map = new Gson().fromJson(result, new TypeToken<Map<String, List<Language>>>() {
                    }.getType());
                }
            } catch (Exception e) {
                // A failed download still runs sign-in, so the auth flags that startMainActivity
                // waits for get set; null is returned.
                connectToChat();
            }
            return map;
        }

        protected void onPostExecute(Map<String, List<Language>> result) {
            super.onPostExecute(result);
            // When offline at completion, nothing is applied and the language flag stays unset, so
            // startMainActivity keeps waiting.
            if (isNetworkAvailable()) {
                if (result != null && result.get("tra_language_pro") != null && ((ArrayList<Language>) result.get("tra_language_pro")).size() >= 1) {
                    for (Language lang : ((ArrayList<Language>) result.get("tra_language_pro"))) {
                        if (lang.getKey() != null && lang.getValue1() != null) {
                            languageProp1.put(lang.getKey(), lang.getValue1());
                        }
                        if (lang.getKey() != null && lang.getValue2() != null) {
                            languageProp2.put(lang.getKey(), lang.getValue2());
                        }
                        if (lang.getKey() != null && lang.getValue3() != null) {
                            languageProp3.put(lang.getKey(), lang.getValue3());
                        }
                        if (lang.getKey() != null && lang.getValue4() != null) {
                            languageProp4.put(lang.getKey(), lang.getValue4());
                        }
                        // Rows are written to Rbase only on a fresh download, when dataBaseVersion
                        // is null, so the next launch can load them locally.
                        if (dataBaseVersion == null) {
                            Rbase.createLanguage(lang);
                        }

                    }
                    isDataLanguageExist = true;
                    Keys.changeLanguageProperties(languageProp1, languageProp2, languageProp3, languageProp4);

                }
                // The flag is set even for an empty or failed result, so loading isn't blocked by
                // missing text.
                isDataLanguageExist = true;
                startMainActivity();
            }
        }
    }

    /**
     * Fetches the server's data version and chooses the load path: a local load when it equals the
     * stored version, or a full download when it is new or nothing is stored. With no answer it
     * uses the local base, marked as coming from the package when no version is stored.
     */
    class ApplicationGetterVersion extends AsyncTask<String, Void, Map<String, List<Application>>> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, List<Application>> doInBackground(String... urls) {
            InputStream inputStream = null;
            Map<String, List<Application>> map = null;
            try {
                String url = urls[0];
                HttpGet httpget = new HttpGet(url);
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    InputStreamReader reader = new InputStreamReader(inputStream);
                    String result = readerToString(reader);
                    map = new Gson().fromJson(result, new TypeToken<Map<String, List<Application>>>() {
                    }.getType());
                }
            } catch (Exception e) {
                connectToChat();
            }
            return map;
        }

        protected void onPostExecute(Map<String, List<Application>> result) {
            super.onPostExecute(result);
            if (isNetworkAvailable()) {
                String tableName = getApplicationContext().getResources().getString(R.string.application_table);
                if (result != null && result.get(tableName) != null && ((ArrayList<Application>) result.get(tableName)).size() >= 1) {
                    for (Application application : ((ArrayList<Application>) result.get(tableName))) {
                        // Only the first row of the version table is read; its value is the
                        // version.
                        newVersion = application.getValue();
                        break;
                    }
                    if(newVersion!=null && dataBaseVersion !=null && newVersion.equals(dataBaseVersion)) {
                        // Same version: the short progress run (6000 selects the fast steps) and a
                        // load from Rbase.
                        startProgress(6000);
                        loadFromLocalBase();
                    }
                    // Reload from the server when the remote version is new or no local version exists
                    if(newVersion!=null && (dataBaseVersion ==null || !newVersion.equals(dataBaseVersion))) {
                        startProgress(60000);
                        dataBaseVersion = null;
                        SplashScreen.loadNewVersion = true;
                        // Old stations are removed before the downloads so RadioGetter writes into
                        // an empty base.
                        Rbase.deleteRadioData();
                        new RadioGetter().execute(SplashScreen.dataUrl);
                        new ApplicationGetter().execute(SplashScreen.specificDataUrl);
                        new LanguageGetter().execute(SplashScreen.languageUrl);

                    }
                } else if(newVersion==null && dataBaseVersion !=null) {
                    startProgress(6000);
                    loadFromLocalBase();
                } else if(newVersion==null && dataBaseVersion ==null) {
                    newVersion= "-1";
                    SplashBaseActivity.isFromApk = true;
                    loadFromLocalBase();
                }

            }
        }
    }

    /**
     * Downloads the app settings table, puts every key and value into prop, writes rows to Rbase
     * on a fresh download and applies them with the stored email.
     */
    class ApplicationGetter extends AsyncTask<String, Void, Map<String, List<Application>>> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, List<Application>> doInBackground(String... urls) {
            InputStream inputStream = null;
            Map<String, List<Application>> map = null;
            try {
                String url = urls[0];
                HttpGet httpget = new HttpGet(url);

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    InputStreamReader reader = new InputStreamReader(inputStream);
                    String result = readerToString(reader);
                    map = new Gson().fromJson(result, new TypeToken<Map<String, List<Application>>>() {
                    }.getType());
                }
            } catch (Exception e) {
                connectToChat();
            }
            return map;
        }

        protected void onPostExecute(Map<String, List<Application>> result) {
            super.onPostExecute(result);
            if (isNetworkAvailable()) {
                String tableName = getApplicationContext().getResources().getString(R.string.application_table);
                if (result != null && result.get(tableName) != null && ((ArrayList<Application>) result.get(tableName)).size() >= 1) {
                    for (Application application : ((ArrayList<Application>) result.get(tableName))) {
                        prop.put(application.getKey(), application.getValue());
                        if (dataBaseVersion == null) {
                            Rbase.createApplication(application);

                        }
                    }
                    AppSpecificData.changeSpecifiqueProperties(prop, pref.getString("email",""));

                }
                // Set even when the result is empty or null, as long as the network is up.
                isSpecificDataExist = true;
                startMainActivity();
            }


        }
    }

    /**
     * Downloads the station table. Hidden stations are dropped unless the user is authorized, and
     * rows are written to Rbase on a fresh download. The lists are then rebuilt from Rbase, and an
     * empty or failed answer falls back to the base shipped with the package.
     */
    class RadioGetter extends AsyncTask<String, Void, Map<String, List<Radio>>> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Map<String, List<Radio>> doInBackground(String... urls) {


            InputStream inputStream = null;

            Map<String, List<Radio>> map = null;
            try {
                String url = urls[0];
                HttpGet httpget = new HttpGet(url);

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);
                StatusLine statusLine = response.getStatusLine();
                // Sign-in is started once the server has answered, whatever the status code.
                connectToChat();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    InputStreamReader reader = new InputStreamReader(inputStream);
                    String result = readerToString(reader);
                    map = new Gson().fromJson(result, new TypeToken<Map<String, List<Radio>>>() {
                    }.getType());

                }

            } catch (Exception e) {
                connectToChat();
            }
            return map;
        }


        protected void onPostExecute(Map<String, List<Radio>> result) {
            super.onPostExecute(result);

            if (isNetworkAvailable()) {
                String tableName = getApplicationContext().getResources().getString(R.string.data_table);
                if (result != null && result.get(tableName) != null && ((ArrayList<Radio>) result.get(tableName)).size() >= 1) {

                    // The lists are filled by loadRadioFromLocal from Rbase, not from the
                    // downloaded list, so only rows in the base appear.
                    listRadio = new ArrayList<Radio>();
                    for (Radio rad : ((ArrayList<Radio>) result.get(tableName))) {
                        if (rad.isVisible() || AdsSpecificData.IS_USER_AUTHORIZED) {
                            if (dataBaseVersion == null) {
                                Rbase.createRadio(rad);
                            }
                        }
                    }
                    loadRadioFromLocal();
                    sendInfo("Source Data : Server", "Source Data : Server", "Source Data : Server");

                } else {
                    sendInfo("Source Data : Apk", "Source Data : Apk", "Source Data : Apk");
                    newVersion= "-1";
                    // Marks the data as coming from the package, which keeps startMainActivity
                    // from starting another download for empty lists.
                    SplashBaseActivity.isFromApk = true;
                    loadFromLocalBase();
                }
                isRadioExist = true;
                startMainActivity();

            }

        }
    }


    /**
     * Returns the first station whose trimmed reference equals the trimmed argument. It searches
     * listRadio, then listRadioLocal, then listRadioPartage, and returns null when none matches.
     */
    public static Radio getRadioByReferenceName(String referenceRadio) {

        for (Radio radio : listRadio) {

            if (referenceRadio.trim().equals(radio.getReference().trim())) {
                return radio;
            }
        }
        for (Radio radio : listRadioLocal) {

            if (referenceRadio.trim().equals(radio.getReference().trim())) {
                return radio;
            }
        }
        for (Radio radio : listRadioPartage) {

            if (referenceRadio.trim().equals(radio.getReference().trim())) {
                return radio;
            }
        }

        return null;
    }

    /**
     * AUTHORIZED_USER holds names separated by ';'. If the name before '@' of the stored email is
     * among them, dataBaseVersion is cleared to force a full download. For example "alice;bob"
     * with an email starting "bob@" matches "bob".
     */
    public void checkUser() {
        String authUser = pref.getString("AUTHORIZED_USER", null);
        String emailUser = pref.getString("email", null);
        String nameUser = null;
        if (emailUser != null) {
            nameUser = usernameFromEmail(emailUser);
        }
        if (authUser != null && nameUser != null) {
            String[] listNameUser = authUser.split(";");
            for (String s : listNameUser) {
                if (s.equals(nameUser)) {
                    dataBaseVersion = null;
                    break;
                }
            }
        }
    }


    private boolean hasPaused;

    /**
     * Shows the wave progress view and runs a timer every 1500 ms. Each tick raises progress by a
     * random step until the end time or 100 %. At 100 % it stops the timer if stations exist;
     * otherwise it starts a new version check and drops back to 50 %.
     */
    public void startProgress(int timeprog) {
          loadingText = findViewById(R.id.center_loading_text);
        mWaveLoadingView = findViewById(R.id.waveLoadingView);
        mWaveLoadingView.setAmplitudeRatio(100);
        mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.RECTANGLE);
        mWaveLoadingView.setBorderWidth(10);
        mWaveLoadingView.setProgressValue(10);
        mWaveLoadingView.setWaveColor(MainActivity.THEME1_BACKGROUND);
        mWaveLoadingView.setBorderColor(MainActivity.THEME1_BACKGROUND);
        findViewById(R.id.progress_start_app_layout).setVisibility(View.VISIBLE);

         // Only exactly 6000 selects the fast steps; 60000 and any other value use the slow ones.
         if (timeprog !=6000) {
                setSlowProgressSteps();
            } else {
                setFastProgressSteps();
            }

            // Cancelling the old timer keeps a single timer running when loading restarts.
            if (timerRadioIndisponible != null)
                timerRadioIndisponible.cancel();

            timerRadioIndisponible = new Timer();
            final Handler handler = new Handler();
            dateDebut = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(dateDebut);
            // The end time is timeprog seconds after now, since Calendar.SECOND is the unit added;
            // the animation duration below is that span in milliseconds.
            c.add(Calendar.SECOND, timeprog);
            dateFin = c.getTime();
            dateSystem = new Date();

            mWaveLoadingView.setAnimDuration((dateFin.getTime() - dateDebut.getTime()) > 0 ? dateFin.getTime() - dateDebut.getTime() : 3000);
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread posts each tick to a Handler made on the calling thread, so
                    // view updates run where that Handler was created.
                    handler.post(new Runnable() {
                        public void run() {
                            double r = Math.random();
                            // r lies in [0,1), so i is 0 to 4. With the fast steps r = 0.55 gives
                            // index 2 and step 20, moving 30 % to 50 %. At 90 % a step of 20 fails
                            // the under-100 check and progress is set to 100.
                            int i = (int) (r * progressSteps.length);
                            i = progressSteps[i];

                            dateSystem = new Date();
                            if (!dateSystem.after(dateFin) && mWaveLoadingView.getProgressValue() + i < 100) {
                                mWaveLoadingView.setProgressValue(mWaveLoadingView.getProgressValue() + i);
                                loadingText.setText(mWaveLoadingView.getProgressValue() + " %");
                            } else {
                                mWaveLoadingView.setProgressValue(100);
                                loadingText.setText("100 %");

                                // After the end time every tick lands here, so while listRadio
                                // stays empty a version check starts on each 1500 ms tick.
                                if (SplashScreen.listRadio == null || SplashScreen.listRadio.size() == 0) {
                                    new ApplicationGetterVersion().execute(dataVersionUrl);
                                    mWaveLoadingView.setProgressValue(50);
                                } else {
                                    timerRadioIndisponible.cancel();
                                }
                            }
                        }
                    });
                }
            };
            timerRadioIndisponible.schedule(doAsynchronousTask, 0, 1500);
        }


     /**
      * Five step sizes picked at random by the timer; a setter below fills them before each run.
      */
     Integer[] progressSteps = new Integer[5];

    public void setSlowProgressSteps() {
        progressSteps[0] = 1;
        progressSteps[1] = 2;
        progressSteps[2] = 3;
        progressSteps[3] = 4;
        progressSteps[4] = 5;
    }

    public void setFastProgressSteps() {
        progressSteps[0] = 5;
        progressSteps[1] = 10;
        progressSteps[2] = 20;
        progressSteps[3] = 40;
        progressSteps[4] = 30;
    }

    /**
     * Only used with the non-AdMob provider. It allows the move on and calls startMainActivity at
     * most once until the next onRestart clears hasPaused.
     */
    public void jump(){
            if (!AdsSpecificData.isAdmob()) {
                isJump = true;
                if (!hasPaused) {
                    hasPaused = true;
                    startMainActivity();
                }
            }
    }

    /**
     * Moves on without the hasPaused guard, so each call retries startMainActivity.
     */
    public void jump2(){
        isJump = true;
        startMainActivity();

        }


    @Override
    protected void onRestart() {
        super.onRestart();
        hasPaused = false;
        // Coming back to this screen retries the move to the main screen.
        jump();

    }

    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String status = NetworkUtil.getConnectivityStatusString(context);

            // Any other status counts as connected. Only after a recorded disconnect does
            // reconnection restart sign-in and the version check, so a first connected broadcast
            // starts no second check.
            if ("Not connected to Internet".equals(status)) {
                checkConnexion();

            } else {
                if (isConnectionDisabled) {
                    connectToChat();
                    new ApplicationGetterVersion().execute(dataVersionUrl);

                }
                isConnectionDisabled = false;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        }

    }


    /**
     * Checks each permission on API 23 and up. The first denied one triggers a request for all
     * six, and startApp then waits for onRequestPermissionsResult.
     */
    public void checkPerms() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (String p : ALL_PERMISSIONS) {
                if (checkSelfPermission(p) == PackageManager.PERMISSION_DENIED) {
                    requestPermissions(ALL_PERMISSIONS, 1234);
                    return;
                }
            }
        }
        // nothing to ask: no answer will come to start the app
        startApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // startApp runs whatever the user answered, and askForPermission is saved so later
        // launches don't ask again.
        if (requestCode == 1234) {
            startApp();
            edit.putBoolean("askForPermission", true);
            edit.commit();
        }

    }


}
