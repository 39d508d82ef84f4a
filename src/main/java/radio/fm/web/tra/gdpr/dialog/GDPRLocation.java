package radio.fm.web.tra.gdpr.dialog;

/**
 * Where the consent SDK places the user.
 */
public enum GDPRLocation {
    IN_EAA_OR_UNKNOWN, NOT_IN_EAA
}
