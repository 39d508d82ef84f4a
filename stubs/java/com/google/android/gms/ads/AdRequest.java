// Stands in for com.google.android.gms.ads.AdRequest (play-services-ads): a request that keeps
// the network extras it was built with, so they can be read back.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    /** An AdMob request with npa=1 asks for an ad that uses no data about the user. */
    boolean isNonPersonalized() {
        Bundle admob = networkExtras.get(com.google.ads.mediation.admob.AdMobAdapter.class);
        return admob != null && "1".equals(admob.getString("npa"));
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
