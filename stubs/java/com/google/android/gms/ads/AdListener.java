// Stands in for com.google.android.gms.ads.AdListener (play-services-ads): ad events.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
