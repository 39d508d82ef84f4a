package radio.fm.web.tra.gdpr.dialog;

/**
 * An ad provider that works through a network, with its privacy policy link.
 */
public class GDPRSubNetwork {

    private final String name;
    private final String link;

    public GDPRSubNetwork(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
