package radio.tunisie.fm.web;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.reflect.Field;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import radio.fm.web.ads.MyAppAds;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.alarm.AlarmAlertBroadcastReciever;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.business.web.Rbase;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.business.web.StopActivity;
import radio.fm.web.tra.business.web.Utils;
import radio.fm.web.tra.utils.Keys;

/** Test helper: a new app process on the phone, and the way from the launcher to MainActivity. */
final class App {

    private App() {
    }

    /**
     * Robolectric gives each test a new Application but keeps the classes' statics: clear the
     * caches that a new process would not have.
     */
    static void newProcess() throws Exception {
        set(Rbase.class, "instance", null);
        SplashBaseActivity.pref = null;
        SplashBaseActivity.edit = null;
        RadiosFragment.defaultRadio = null;
        RadiosFragment.isPauseClicked = false;
        AlarmAlertBroadcastReciever.startAlarm = null;
        Utils.killApp = false;
        StopActivity.killapp = false;
        SplashScreen.killapp = false;
        MainActivity.isRadioStarted = false;
        MainActivity.isRecordStarted = false;
        Phone.boot();
    }

    /**
     * The process ends after each test: ProcessLifecycleOwner is a process singleton, so it goes
     * back to the state a new process finds, and the ended app's ad observer leaves it.
     */
    static void endProcess() throws Exception {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        owner.getLifecycle().removeObserver(MyAppAds.appOpenManager);
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter"}) {
            Field f = ProcessLifecycleOwner.class.getDeclaredField(counter);
            f.setAccessible(true);
            f.setInt(owner, 0);
        }
        for (String sent : new String[]{"mPauseSent", "mStopSent"}) {
            Field f = ProcessLifecycleOwner.class.getDeclaredField(sent);
            f.setAccessible(true);
            f.setBoolean(owner, true);
        }
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
    }

    /** The app's own preferences, as a returning user left them: consent given, tour seen. */
    static SharedPreferences returningUser() {
        SharedPreferences prefs = Phone.context().getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("consentInformationSelected", true)
                .putString(Keys.is_STEP_VIEWER_ALREADY_SHOWN, "true").commit();
        return prefs;
    }

    /** Launcher → SplashScreen (permissions granted, consent answered if asked) → MainActivity. */
    static ActivityController<MainActivity> startToMain() throws Exception {
        ActivityController<SplashScreen> splash = Phone.launch(SplashScreen.class);
        Phone.grantAsked(splash.get());
        Phone.waitFor("the splash to open the main screen", 20000, () -> {
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.gdpr_non_personal) != null) {
                Phone.tapInDialog(R.id.gdpr_non_personal);
            }
            return splash.get().isFinishing();
        });
        return Phone.follow(splash.get(), MainActivity.class);
    }

    static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
