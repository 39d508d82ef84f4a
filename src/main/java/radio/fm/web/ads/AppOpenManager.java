/*
 * Shows an AdMob app-open ad when the process comes to the foreground on the splash screen or on
 * the main screen's radio list, then hands control back to the splash screen when the ad ends or
 * fails. The constructor registers the instance for the lifecycle of the application's activities
 * and for process start, so it tracks the current activity and any live SplashScreen. onStart arms
 * the splash timeout and calls showAdIfAvailable, which either shows a cached ad or starts
 * fetchAd. A loaded ad is kept for up to four hours, and jump() lets the splash screen continue at
 * most once per SplashScreen reference.
 */
package radio.fm.web.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;

public class AppOpenManager
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String LOG_TAG = "AppOpenManager";

    /**
     * Cached ad, where null means none. The dismiss callback and SplashScreen.reloadAds clear it,
     * so the next show starts a fresh load.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyAppAds myApplication;
    /**
     * Static, so it is shared by every instance; it is set when an ad appears and cleared on
     * dismissal.
     */
    private static boolean isShowingAd = false;
    private SplashScreen splashScreen;

    /**
     * Time in milliseconds of the last successful load, used by the four-hour freshness check.
     */
    private long loadTime = 0;
    private Activity currentActivity;


    public AppOpenManager(MyAppAds myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                           jump();
                            if(AdsSpecificData.dateDernierImpression == null || !(AdsSpecificData.dateDernierImpression instanceof Date) ){
                                AdsSpecificData.isPubAllowed();
                            }else{
                                // Restarts the interstitial gap, so isPubAllowed stays false for
                                // SHOW_INTERTITIAL_AFTER milliseconds after the app-open ad closes
                                // (60000 by default).
                                AdsSpecificData.dateDemarrage = new Date();
                                AdsSpecificData.dateDernierImpression = new Date();
                            }
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            // appOpenAd is null at this point, so fetchAd does not return early
                            // and a new load begins.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                           // A failed show also lets the splash screen continue; isShowingAd was
                           // never set in this case.
                           jump();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Counts the shown ad and cancels the pending splash timeout, so the
                            // splash screen cannot move on while the ad is on screen.
                            SplashScreen.countShownOpenAds++;
                            if(splashScreen != null){
                                SplashScreen.isJump = false;
                                splashScreen.timeoutHandler.removeMessages(AdsSpecificData.MSG_AD_TIMEOUT);
                            }
                            isShowingAd = true;

                        }
                    };
            // Shown over currentActivity, the activity most recently started or resumed.
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // Loads a new ad only when none is cached and fresh; otherwise fetchAd returns at
            // once.
            fetchAd();
        }
    }

    /** Request an ad. */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = (new Date()).getTime();

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        jump();
                    }
                };
        AdRequest request = getAdRequest();
        // Loads a portrait ad with the application as context. In debug mode a fixed unit id
        // replaces AppSpecificData.SPLASHID.
        AppOpenAd.load(
                myApplication, AdsSpecificData.IS_DEBUG ? "ca-app-pub-3940256099942544/3419835294" : AppSpecificData.SPLASHID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Creates and returns ad request, with the stored consent choice as banners have it. */
    private AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // read from the application: the first request comes before any activity
        if (!myApplication.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE).getBoolean("consentInformationPersonalized", true)) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, AdsSpecificData.getNonPersonalizedAdsBundle());
        }
        return builder.build();
    }

    /** Checks if an ad is loaded and was loaded less than 4 hours ago. */
    public boolean isAdAvailable() {
        // E.g. an ad loaded 3 h ago gives about 10,800,000 ms, which is under 4 × 3,600,000 =
        // 14,400,000, so the ad is still available.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** Check if ad was loaded less than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // splashScreen is only replaced by another SplashScreen; other activities leave it set, so
        // the ad callbacks can still reach it.
        currentActivity = activity;
        if(activity instanceof SplashScreen){
            splashScreen = (SplashScreen) activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears currentActivity until the next start or resume sets it
        // again. onStart reads currentActivity, so it depends on a started activity.
        currentActivity = null;
        if (activity == splashScreen) splashScreen = null;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Shows only when the splash ad is authorized, no new version is loading, the foreground
        // is the splash screen or MainActivity with RadiosFragment selected, and no interstitial
        // is on screen.
        if(SplashScreen.isSplashAdAuthorized(currentActivity.getApplicationContext()) && !SplashScreen.loadNewVersion &&
                ((currentActivity instanceof MainActivity
                        && "RadiosFragment".equals(((MainActivity)currentActivity).selectedFragment)) || currentActivity instanceof SplashScreen) && !AdsSpecificData.INTERTITIEL_SHOWN) {
                // Show the ad (if available) when the app moves to foreground.
                if(currentActivity instanceof SplashScreen) {
                    // Dropping the cached ad makes showAdIfAvailable start a fresh load instead of
                    // showing the old ad.
                    if (SplashScreen.reloadAds){
                        appOpenAd = null;
                        SplashScreen.reloadAds = false;
                    }
                    ((SplashScreen) currentActivity).timeoutHandler.removeMessages(AdsSpecificData.MSG_AD_TIMEOUT);
                    ((SplashScreen) currentActivity).timeoutHandler.sendEmptyMessageDelayed(AdsSpecificData.MSG_AD_TIMEOUT, AdsSpecificData.AD_TIMEOUT);
                }
                showAdIfAvailable();

        }
        Log.d(LOG_TAG, "onStart");
    }

    /**
     * Clearing splashScreen after jump2 makes repeated calls do nothing until a new SplashScreen
     * starts, e.g. a load failure that follows a dismissal.
     */
    public void jump(){

        if(splashScreen != null){
            splashScreen.jump2();
            splashScreen = null;
        }
    }

}
