// Stands in for com.google.ads.consent.DebugGeography (Consent SDK, consent-library).
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
