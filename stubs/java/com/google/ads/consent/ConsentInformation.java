// Stands in for com.google.ads.consent.ConsentInformation (Consent SDK, consent-library). There
// is no consent server: the status is the one stored in the app's preferences (UNKNOWN at
// first), the location is unknown and the server's list of ad providers is empty.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {

    private static ConsentInformation instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final List<String> testDevices = new ArrayList<>();
    private DebugGeography debugGeography;
    private String[] publisherIds;

    private ConsentInformation(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE);
    }

    /** One instance for each application. */
    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        this.publisherIds = publisherIds;
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name())));
    }

    /** With no server the location is unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /** The providers come with the server's answer: none here. */
    public List<AdProvider> getAdProviders() {
        return new ArrayList<>();
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString("consent_status", consentStatus.name()).commit();
    }
}
