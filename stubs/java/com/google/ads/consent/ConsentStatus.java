// Stands in for com.google.ads.consent.ConsentStatus (Consent SDK, consent-library).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
