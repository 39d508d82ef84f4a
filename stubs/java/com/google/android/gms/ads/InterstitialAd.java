// Stands in for the legacy com.google.android.gms.ads.InterstitialAd (play-services-ads < 20):
// loads at once and shows a full-screen placeholder; closing it calls AdListener.onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = adRequest;
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    /** An ad is shown once: it must be loaded again afterwards. */
    public void show() {
        if (loaded == null) {
            return;
        }
        AdRequest request = loaded;
        loaded = null;
        AdScreen.show(context, request, dialog -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
