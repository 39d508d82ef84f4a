/*
 * Immutable pair of an answer and a location. GDPR stores and reloads both by enum name, so the
 * constant names are the values kept in preferences.
 */
package radio.fm.web.tra.gdpr.dialog;

/**
 * The stored answer and the location it was given in.
 */
public class GDPRConsentState {

    public enum GDPRConsent {
        UNKNOWN, NON_PERSONAL_CONSENT_ONLY, AUTOMATIC_PERSONAL_CONSENT, PERSONAL_CONSENT
    }

    private final GDPRConsent consent;
    private final GDPRLocation location;

    public GDPRConsentState(GDPRConsent consent, GDPRLocation location) {
        this.consent = consent;
        this.location = location;
    }

    public GDPRConsent getConsent() {
        return consent;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
