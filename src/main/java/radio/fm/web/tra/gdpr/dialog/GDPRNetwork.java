package radio.fm.web.tra.gdpr.dialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An ad network listed in the consent dialog, with its privacy policy link and its providers.
 */
public class GDPRNetwork {

    private final String name;
    private final String link;
    private final List<GDPRSubNetwork> subNetworks = new ArrayList<>();

    public GDPRNetwork(String name, String link) {
        this.name = name;
        this.link = link;
    }

    /** A new network with the same providers, so the shared definitions stay unchanged. */
    public GDPRNetwork copy() {
        return new GDPRNetwork(name, link).addSubNetworks(subNetworks);
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public List<GDPRSubNetwork> getSubNetworks() {
        return subNetworks;
    }

    public GDPRNetwork addSubNetwork(GDPRSubNetwork subNetwork) {
        subNetworks.add(subNetwork);
        return this;
    }

    public GDPRNetwork addSubNetworks(Collection<GDPRSubNetwork> subNetworks) {
        this.subNetworks.addAll(subNetworks);
        return this;
    }
}
