/*
 * Holds the app's ad settings and ad objects as static state shared with the app-open and consent
 * code, and wraps AdMob banner and interstitial loading. changeSpecifiqueProperties overwrites the
 * defaults from a Properties set and a user name, so it has to run before the load methods for its
 * flags and unit choices to apply. Both request builders read the stored consent choice written by
 * MainBaseActivity and attach a non-personalized extras bundle when that choice is false.
 * isPubAllowed and INTERTITIEL_SHOWN track interstitial timing and display, and AppOpenManager
 * both reads and resets them.
 */
package radio.fm.web.ads;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import radio.fm.web.tra.business.web.SplashScreen;

public class AdsSpecificData {

    public static String DEVICE_ID = "3E828DD77EB8AB4174A35607DC0FA930";

    /**
     * Banner, interstitial and general ad switches. changeSpecifiqueProperties sets all three back
     * to true when their key is absent and turns them off for an authorized user.
     */
    public static Boolean IS_BANNER_ENABLED = true;
    public static Boolean IS_INTERTITIAL_ENABLED = true;
    public static Boolean IS_PUB_ENABLED = true;
    /**
     * When true, the loads use fixed unit ids in place of the ones passed in, and addTestDevice
     * registers DEVICE_ID. An absent key keeps the current value, and IS_AUTHORIZED_DEBUG forces
     * it on.
     */
    public static Boolean IS_DEBUG = false;

    public static AdView adView;
    public static InterstitialAd mInterstitialAd;
    /**
     * Minimum gap in milliseconds between dateDemarrage and the latest call before isPubAllowed
     * returns true; 60000 means more than one minute.
     */
    public static Long SHOW_INTERTITIAL_AFTER = 60000l;
    public static String AUTHORIZED_USER = "";
    public static Boolean IS_USER_AUTHORIZED = false;
    /**
     * Start of the current interstitial gap; AppOpenManager resets it to now when an app-open ad
     * is dismissed.
     */
    public static Date dateDemarrage = new Date();
    public static Date dateDernierImpression = new Date();

    public static String AUTHORIZED_DEBUG = "";
    public static Boolean IS_AUTHORIZED_DEBUG = false;

    public static Boolean SHOW_SPLASH_AD = true;
    /**
     * Delay in milliseconds before AppOpenManager's MSG_AD_TIMEOUT message reaches the splash
     * screen's handler, unless a shown ad removes the message first.
     */
    public static int AD_TIMEOUT = 10000;
    public static int MSG_AD_TIMEOUT = 1001;
    public static int MAX_TIMEOUT = 20;

    /**
     * True between showIntertitial and the ad's close; AppOpenManager skips its app-open ad while
     * it is set.
     */
    public static Boolean INTERTITIEL_SHOWN = false;

    /**
     * Creates and loads a new interstitial on each call. The close listener clears
     * INTERTITIEL_SHOWN and loads the next ad, so one is ready for the following showIntertitial.
     * When interstitials are disabled nothing happens and mInterstitialAd keeps its previous
     * value.
     */
    public static void loadInterstitial(AppCompatActivity activity, String interstitialUnitId){
            if(IS_INTERTITIAL_ENABLED){
                mInterstitialAd = new InterstitialAd(activity);
                mInterstitialAd.setAdUnitId(IS_DEBUG ? "ca-app-pub-3940256099942544/1033173712" : interstitialUnitId);
                requestNewInterstitial();
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        INTERTITIEL_SHOWN = false;
                        requestNewInterstitial();
                    }
                });


            }
    }

    /**
     * Replaces any previous banner, so only one AdView is held and later pause, resume and destroy
     * calls act on the newest. The AdView is created and loaded in both branches; when banners are
     * disabled it is not attached and the container is hidden instead.
     */
    public static void loadBanner(AppCompatActivity activity, LinearLayout adContainerView, String bannerUnitId){
        if(adView != null) {
            adView.destroy();
        }
        adView = new AdView(activity);
        if(IS_BANNER_ENABLED){
            adView.setAdUnitId(IS_DEBUG ? "ca-app-pub-3940256099942544/6300978111" : bannerUnitId);
            adContainerView.removeAllViews();
            if(adContainerView != null) {
                adContainerView.addView(adView);
            }
        }else{
            adContainerView.setVisibility(View.GONE);
        }

        loadBanner(activity);
    }

    /**
     * The size must be set before loadAd, and the request carries the stored consent choice.
     */
    private static void loadBanner(AppCompatActivity activity) {
        AdRequest adRequest = requestNewBanner();
        AdSize adSize = getAdSize(activity);
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    private static AdSize getAdSize(AppCompatActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to density-independent units, e.g. 1080 px at
        // density 3.0 gives 360, the width the anchored adaptive size is computed for.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Extras with npa set to 1 mark a request as non-personalized. The banner and interstitial
     * requests, and AppOpenManager's request, attach them when consent is not personalized.
     */
    static Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }



    /**
     * Requires mInterstitialAd, so it can only run after loadInterstitial has created one. A
     * missing preferences object counts as personalized consent, and so does a missing key.
     */
    public static void requestNewInterstitial(){
        SplashBaseActivity.initSharedPreference();
        Boolean consentInformationPersonalized = SplashBaseActivity.pref == null || SplashBaseActivity.pref.getBoolean("consentInformationPersonalized", true);
        AdRequest adRequest = null;
        if(consentInformationPersonalized){
            adRequest = new AdRequest.Builder().build();
        }else{
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle());
            adRequest = builder.build();
        }
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Uses the same consent rule as requestNewInterstitial but returns the request for the caller
     * to load.
     */
    public static AdRequest requestNewBanner(){
        SplashBaseActivity.initSharedPreference();
        Boolean consentInformationPersonalized = SplashBaseActivity.pref == null || SplashBaseActivity.pref.getBoolean("consentInformationPersonalized", true);
        AdRequest adRequest = null;
        if(consentInformationPersonalized){
            adRequest = new AdRequest.Builder().build();
        }else{
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle());
            adRequest = builder.build();
        }

        return adRequest;
    }

    /**
     * Acts only in debug mode, and the configuration applies to the requests made after this call.
     */
    public static void addTestDevice(){
        if(IS_DEBUG) {

            List<String> testDeviceIds = Arrays.asList(DEVICE_ID);
            RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
            configurationBuilder.setTestDeviceIds(testDeviceIds);
            MobileAds.setRequestConfiguration(configurationBuilder.build());
        }
    }

    public static void loadSplashAd(View loadingCircle, String appOpenAdId, SplashScreen splashScreen, int MSG_TIMEOUT, Handler splashScreenHandler){

    }

    /**
     * Each call moves dateDernierImpression to now and compares it with dateDemarrage. E.g. a
     * start at 0 and a call at 61000 ms give 61000 > 60000, so the result is true. With no start
     * date, the gap starts now and the result is false.
     */
    public static Boolean isPubAllowed(){
        if(dateDemarrage == null){
            dateDemarrage = new Date();
            dateDernierImpression = new Date();
            return false;
        }else {
            dateDernierImpression = new Date();
            return (dateDernierImpression.getTime() - dateDemarrage.getTime()) > SHOW_INTERTITIAL_AFTER;
        }

    }

    public static void destroyBanner(){
        if(adView != null) {
            adView.destroy();
        }
    }

    public static void resumeBanner(){
        if(adView != null) {
            adView.resume();
        }
    }

    public static void pauseBanner(){
        if(adView != null) {
            adView.pause();
        }
    }

    public static Boolean isIntertitialLoaded(){
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }
    /**
     * Marks the interstitial as shown, so AppOpenManager holds back its own ad until onAdClosed
     * clears the flag.
     */
    public static void showIntertitial(){
        mInterstitialAd.show();
        INTERTITIEL_SHOWN = true;
    }

    /**
     * Values are trimmed, and a boolean is true only for the exact text true. A non-numeric gap or
     * timeout makes Long.valueOf or Integer.valueOf throw NumberFormatException. DEVICE_ID,
     * IS_DEBUG, SHOW_SPLASH_AD and the timeouts keep their current values when their key is
     * absent, while the three enable flags fall back to true.
     */
    public static void changeSpecifiqueProperties(Properties props, String username, Boolean isAdmob9, Boolean isHms){
        DEVICE_ID = getNewValue("DEVICE_ID", DEVICE_ID, props).trim();
        SHOW_INTERTITIAL_AFTER = props.getProperty("SHOW_INTERTITIAL_AFTER") != null ?  Long.valueOf(props.getProperty("SHOW_INTERTITIAL_AFTER").trim()) : SHOW_INTERTITIAL_AFTER;
        IS_PUB_ENABLED = props.getProperty("IS_PUB_ENABLED") != null ? "true".equals(props.getProperty("IS_PUB_ENABLED").trim()) : true;
        IS_DEBUG = props.getProperty("IS_DEBUG") != null ? "true".equals(props.getProperty("IS_DEBUG").trim()) : IS_DEBUG;
        IS_BANNER_ENABLED = props.getProperty("IS_BANNER_ENABLED") != null ? "true".equals(props.getProperty("IS_BANNER_ENABLED").trim()) : true;
        IS_INTERTITIAL_ENABLED = props.getProperty("IS_INTERTITIAL_ENABLED") != null ? "true".equals(props.getProperty("IS_INTERTITIAL_ENABLED").trim()) : true;
        AUTHORIZED_USER = getNewValue("AUTHORIZED_USER", AUTHORIZED_USER, props).trim();
        AUTHORIZED_DEBUG = getNewValue("AUTHORIZED_DEBUG", AUTHORIZED_DEBUG, props).trim();
        SHOW_SPLASH_AD = props.getProperty("SHOW_SPLASH_AD") != null ? "true".equals(props.getProperty("SHOW_SPLASH_AD").trim()) : SHOW_SPLASH_AD;
        AD_TIMEOUT = props.getProperty("AD_TIMEOUT") != null ? Integer.valueOf(props.getProperty("AD_TIMEOUT").trim()) : AD_TIMEOUT;
        MSG_AD_TIMEOUT = props.getProperty("MSG_AD_TIMEOUT") != null ? Integer.valueOf(props.getProperty("MSG_AD_TIMEOUT").trim()) : MSG_AD_TIMEOUT;
        MAX_TIMEOUT = props.getProperty("MAX_TIMEOUT") != null ? Integer.valueOf(props.getProperty("MAX_TIMEOUT").trim()) : MAX_TIMEOUT;

        // Matching runs only when the list holds a semicolon. The part of username before @ is
        // compared with each entry, so a single entry needs a trailing semicolon, e.g. abc;
        // matches a username starting abc@. A match only ever sets the flag to true and nothing
        // here clears it.
        if(AUTHORIZED_USER != null && !AUTHORIZED_USER.equals("") && username != null && !username.equals("") && AUTHORIZED_USER.contains(";")){
            String userName = usernameFromEmail(username);
            for(String authorizedUser : AUTHORIZED_USER.split(";")){
                if(authorizedUser != null  && authorizedUser.equals(userName)){
                    IS_USER_AUTHORIZED = true;
                    break;
                }
            }
        }

        // Same matching rule, applied to the debug list.
        if(AUTHORIZED_DEBUG != null && !AUTHORIZED_DEBUG.equals("") && username != null && !username.equals("") && AUTHORIZED_DEBUG.contains(";")){
            String userName = usernameFromEmail(username);
            for(String authorizedUser : AUTHORIZED_DEBUG.split(";")){
                if(authorizedUser != null  && authorizedUser.equals(userName)){
                    IS_AUTHORIZED_DEBUG = true;
                    break;
                }
            }
        }

        // Applied after the properties, so an authorized debug user gets debug mode even when
        // IS_DEBUG is set to false.
        if(IS_AUTHORIZED_DEBUG){
            IS_DEBUG = true;
        }
        // Runs last, so an authorized user has every ad switch off whatever the properties say.
        if(IS_USER_AUTHORIZED) {
            IS_PUB_ENABLED = false;
            IS_BANNER_ENABLED = false;
            IS_INTERTITIAL_ENABLED = false;
            SHOW_SPLASH_AD = false;
        }
    }

    /**
     * Returns the raw property untrimmed; the callers trim it.
     */
    public static String getNewValue(String key, String defaultValue, Properties props){
        return props.getProperty(key) != null ?  props.getProperty(key) : defaultValue;
    }

    /**
     * Keeps the text before the first @, e.g. abc@host gives abc; a name without @ comes back
     * unchanged.
     */
    private static String usernameFromEmail(String username){
        if(username.contains("@")){
            return username.split("@")[0];
        }
        return username;
    }

    public static Boolean isAdmob(){
        return true;
    }







}
