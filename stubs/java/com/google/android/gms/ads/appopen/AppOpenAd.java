// Stands in for com.google.android.gms.ads.appopen.AppOpenAd (play-services-ads 19.x): loads at
// once and shows a full-screen placeholder over the given activity.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdScreen;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private final AdRequest adRequest;

    private AppOpenAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /**
     * onAdLoaded runs before load returns, with the ad unit and orientation ignored; the real load
     * reports back later.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation, AppOpenAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new AppOpenAd(adRequest));
    }

    public void show(Activity activity, final FullScreenContentCallback callback) {
        AdScreen.show(activity, adRequest, dialog -> callback.onAdDismissedFullScreenContent());
        callback.onAdShowedFullScreenContent();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
