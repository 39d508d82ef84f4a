// Stands in for com.google.ads.consent.ConsentInfoUpdateListener (Consent SDK, consent-library).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
