/*
 * Carries the fetched providers and the location from GDPR.prepared to
 * onConsentNeedsToBeRequested. After a failed SDK request the list is empty and the location is
 * IN_EAA_OR_UNKNOWN. The list is held as given, not copied.
 */
package radio.fm.web.tra.gdpr.dialog.helper;

import java.util.List;

import radio.fm.web.tra.gdpr.dialog.GDPRLocation;
import radio.fm.web.tra.gdpr.dialog.GDPRSubNetwork;

/**
 * What GDPR.checkIfNeedsToBeShown gathered before the dialog: the AdMob providers and the location.
 */
public class GDPRPreperationData {

    private final List<GDPRSubNetwork> subNetworks;
    private final GDPRLocation location;

    public GDPRPreperationData(List<GDPRSubNetwork> subNetworks, GDPRLocation location) {
        this.subNetworks = subNetworks;
        this.location = location;
    }

    public List<GDPRSubNetwork> getSubNetworks() {
        return subNetworks;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
