/*
 * Sets up process-wide services when the application process starts. These include multidex,
 * Firebase Analytics, a main-thread Handler, native libraries, the hover theme, a GDPR helper, an
 * encrypted greenDAO session, Crashlytics-aware uncaught-exception handling and app-state
 * tracking. The results are exposed through static accessors (getInstance, applicationHandler,
 * firebaseAnalyticstracker) and the instance getter getDaoSession. These all return null until
 * onCreate has reached the assigning line. ExoPlayer data source factories are built on demand
 * using the user agent set in onCreate. Foreground versus background is a single 0/1 value written
 * by activityStarted and activityStopped.
 */
package radio.fm.web.tra.business.web;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.greendao.database.Database;

import radio.fm.web.ads.MyAppAds;
import radio.fm.web.tra.chat.NativeLoader;
import radio.fm.web.tra.gdpr.dialog.GDPR;
import radio.fm.web.tra.hover.AppStateTracker;
import radio.fm.web.tra.hover.Bus;
import radio.fm.web.tra.hover.HoverTheme;
import radio.fm.web.tra.hover.HoverThemeManager;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.DaoMaster;
import radio.fm.web.tra.model.DaoSession;
import radio.tunisie.fm.web.R;

public class MyApp extends MyAppAds {

    /**
     * Assigned in onCreate, so it is null when read before then.
     */
    private static MyApp instance;
    /**
     * Volatile so a Handler assigned on the main thread is seen by other threads that read this
     * field.
     */
    public static volatile Handler applicationHandler = null;
    protected String userAgent;
    /**
     * Holds only 0 or 1, whichever was written by the last call, not a count of started
     * activities. For example, the call sequence activityStarted, activityStarted, activityStopped
     * leaves 0.
     */
    private static int stateCounter;

    private static FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseAnalytics firebaseAnalyticstracker() {
        return mFirebaseAnalytics;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can be loaded during startup
        // on pre-Lollipop devices.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts at 0, so isApplicationOnBackground reports true until activityStarted is called.
        stateCounter = 0;
        // buildHttpDataSourceFactory reads this value, so factories built before onCreate get a
        // null user agent.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        instance = this;
        // instance must be assigned first, or getInstance() would return null here.
        applicationHandler = new Handler(getInstance().getMainLooper());

        NativeLoader.initNativeLibs(MyApp.this);

        setupTheme();

        GDPR gdpr = GDPR.getInstance();
        gdpr.init(this);
        gdpr.initLogger(new GDPR.ILogger() {
            @Override
            public void debug(String tag, String message) {
                // Example: tag "Init" logs under "GDPRDemo [Init]".
                Log.d(String.format("%s [%s]", "GDPRDemo", tag), message);
            }

            @Override
            public void error(String tag, String message, Throwable throwable) {
                Log.e(String.format("%s [%s]", "GDPRDemo", tag), message, throwable);
            }
        });

        // When the schema version rises, the stored rows are kept and only missing tables are made.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, "tra-radio-db-encrypted") {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // Passing true creates only tables that do not already exist, so existing tables
                // and their rows are left as they are.
                DaoMaster.createAllTables(db, true);
            }
        };
        Database db = helper.getEncryptedWritableDb("tra-radio-db-encrypted");
        DaoMaster daoMaster = new DaoMaster(db);
        // getDaoSession returns null until this assignment has run.
        daoSession = daoMaster.newSession();

        // Exceptions are reported only when the Crashlytics flag is on, then handed on to the
        // earlier handler, which ends the process.
        final Thread.UncaughtExceptionHandler earlierHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                // Crashlytics receives the exception only while IS_FIREBASE_CRASH_ACTIVATED is
                // true. In either case the earlier handler still gets it.
                if(AppBaseData.IS_FIREBASE_CRASH_ACTIVATED)FirebaseCrashlytics.getInstance().recordException(ex);
                if (earlierHandler != null) earlierHandler.uncaughtException(thread, ex);
            }
        });

        // Runs last, after the Bus has already been used by setupTheme.
        setupAppStateTracking();
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * The HTTP factory is wrapped so that non-HTTP URIs, such as local files, assets and content
     * URIs, can also be opened. One bandwidth meter is shared by both factories.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter defaultBandwidthMeter) {
        return new DefaultDataSourceFactory(this, defaultBandwidthMeter, buildHttpDataSourceFactory(defaultBandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter defaultBandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, defaultBandwidthMeter);
    }

    public static boolean isApplicationOnBackground() {
        return stateCounter == 0;
    }

    public static void activityStarted() {
        stateCounter = 1;
    }

    public static void activityStopped() {
        stateCounter = 0;
    }

    //================== HOVER-START ===========================
    private void setupTheme() {
        HoverTheme theme = new HoverTheme(ContextCompat.getColor(this, R.color.hover_accent),
                ContextCompat.getColor(this, R.color.hover_base));
        HoverThemeManager.init(Bus.getInstance(), theme);
    }

    /**
     * On API 21 and above, the first entry of getAppTasks is tracked when the app has any task. On
     * older versions, or with no tasks, only AppStateTracker.init runs.
     */
    private void setupAppStateTracking() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        AppStateTracker.init(this, Bus.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activityManager.getAppTasks().size() > 0) {
                AppStateTracker.getInstance().trackTask(activityManager.getAppTasks().get(0).getTaskInfo());
            }
        }
    }
    //================== HOVER-STOP ===========================

    //================ Database Start =============================
    private DaoSession daoSession;

    public DaoSession getDaoSession() {
        return daoSession;
    }
    //================ Database ENd =============================
}
