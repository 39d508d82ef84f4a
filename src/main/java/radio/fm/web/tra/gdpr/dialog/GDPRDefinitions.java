/*
 * ADMOB is one shared instance, so copy it before adding providers.
 */
package radio.fm.web.tra.gdpr.dialog;

public class GDPRDefinitions {

    public static final GDPRNetwork ADMOB = new GDPRNetwork("AdMob", "https://policies.google.com/technologies/partner-sites");
}
