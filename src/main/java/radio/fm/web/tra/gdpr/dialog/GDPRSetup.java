package radio.fm.web.tra.gdpr.dialog;

/**
 * What the consent dialog shows and how it behaves.
 */
public class GDPRSetup {

    private final GDPRNetwork[] networks;
    private String privacyPolicy;
    private boolean forceSelection = false;
    private String[] publisherIds = new String[0];

    public GDPRSetup(GDPRNetwork... networks) {
        this.networks = networks;
    }

    public GDPRSetup withPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
        return this;
    }

    /** The dialog can then only be left by choosing. */
    public GDPRSetup withForceSelection(boolean forceSelection) {
        this.forceSelection = forceSelection;
        return this;
    }

    /** The AdMob providers of these publishers are asked from the consent SDK. */
    public GDPRSetup withLoadAdMobNetworks(String... publisherIds) {
        this.publisherIds = publisherIds;
        return this;
    }

    public GDPRNetwork[] networks() {
        return networks;
    }

    String privacyPolicy() {
        return privacyPolicy;
    }

    boolean forceSelection() {
        return forceSelection;
    }

    String[] publisherIds() {
        return publisherIds;
    }
}
