/*
 * Holds app-wide settings as public static mutable fields, each starting from a built-in default,
 * and overwrites them from a Properties set when changeSpecifiqueProperties runs. That method
 * first passes the same properties to the AdsSpecificData variant. It then reads each key by name
 * and converts it: flags become true only for the exact trimmed text "true", numbers go through
 * Integer.valueOf or Long.valueOf, and text goes through getNewValue. Because the fields are
 * static, every reader in the process sees the values from the latest call, and code that reads
 * them before any call sees the defaults below.
 */
package radio.fm.web.tra.model;

import java.util.Properties;

import radio.fm.web.ads.AdsSpecificData;

public class AppBaseData extends AdsSpecificData {

    public static Boolean IS_GOOGLE_ANALYTICS_ENABLED = true;
    public static Boolean IS_FIREBASE_ANALYTICS_ENABLED = true;

    public static int FREQUENCE_RATE_APP = 3;

    public static Long INDISPONIBILITE_RADIO = 10000l;

    public static Integer CHAT_MAX_MESSAGE = 20;
    public static Integer CHAT_SHOW_INTERTITIAL = 4;
    public static Boolean IS_CHAT_ENABLED = true;
    public static Integer VERSION_CODE = 65;
    public static Integer FREQUENCE_NEW_VERSION = 4;
    public static Integer FREQUENCE_CHAT_ENABLED = 4;
    public static Integer CHAT_HISTORIQUE_JOURS = 5;
    public static Integer COUNT_SIGNALER = 3;

    public static String LIEN_PP = "http://legal.example/";
    /**
     * The default lists codes separated by commas with no spaces; only the outer whitespace of a
     * loaded value is trimmed, so a space after a comma, as in "fr, en", stays inside the string.
     */
    public static String LANGUAGE_AVAILABALE = "fr,en,es,ar";
    public static String PUBLISHER_ID = "pub-0000000000000000";
    public static Boolean IS_FIREBASE_CRASH_ACTIVATED = true;

    public static Boolean IS_PLAN_B_ACTIVATED = false;
    public static String TEXT_PLAN_B = "Message";
    public static String TEXT_BTN_PLAN_B = "Btn Name";
    public static String URL_PLAN_B = "https://play.google.com/store/apps/details?id=radio.direct.fm.web";

    public static Boolean GDPR_SHOW_AGE = false;
    public static Boolean GDPR_GET_TEXT_FROM_SERVER = true;
    public static Integer GDPR_THEME = 1;
    public static int SNACK_BAR_RADIO_INDISPONIBLE_DURATION = 4000;
    public static int SNACK_BAR_FAV_LONG_CLICK_DURATION = 4000;
    public static String MAX_AD_CONTENT_RATING_ADULT = "MA";
    public static String MAX_AD_CONTENT_RATING_CHILD = "G";
    public static Boolean SEND_MAX_AD_CONTENT_RATING_ADULT = false;
    public static Boolean IS_NEUTRAL_AGE_SCREEN_VISIBLE = false;
    public static Boolean IS_CONSENT_AGE_ACTIVATED = false;
    public static Integer CONSENT_DEFAULT_AGE = 16;

    public static Boolean IS_RADIO_POPULAIRE_VISIBLE = true;
    public static Boolean IS_RADIO_USER_VISIBLE = true;
    public static Boolean IS_RADIO_PARTAGE_VISIBLE = true;
    /**
     * The default holds name:number pairs separated by semicolons; a loaded value replaces it as
     * given, without trimming.
     */
    public static String LIST_RADIO_FAVORIS_ORDRE = "POPULAIRE:0;PARTAGE:2;USER:1";
    public static Integer FAB_OPENED_HEIGHT = 500;

    /**
     * The first three default to their own field names as text, and RADIO_LOCAL_ID defaults to
     * "RadioLocalId"; a property with the same key replaces the text, untrimmed.
     */
    public static String RADIO_SERVER = "RADIO_SERVER";
    public static String RADIO_LOCAL = "RADIO_LOCAL";
    public static String RADIO_PARTAGE = "RADIO_PARTAGE";
    public static String RADIO_LOCAL_ID = "RadioLocalId";

    public static Boolean IS_PARTAGE_ENABLED = true;
    public static Integer SENAKER_ERROR_DURATION = 4000;
    public static Boolean SHOW_LOGO_IN_PARTAGE_SCREEN = true;

    public static Integer FREQUENCE_SHOW_DIALOGUE_CONNECT = 3;
    public static Long LOAD_PARTAGE_TIMER = 20000l;
    public static Integer PARTAGE_MAX_RADIIO = 50;
    public static Integer COUNT_SIGNALER_PARTAGE = 3;
    public static Boolean IS_PARTAGE_APPROUVED_AUTOMATICLY = false;
    public static Boolean SHOW_APPROBATION_DIALOG = true;
    public static String MAIL_DE_CONTACT = "support@mail.example";

    public static Integer FREQUENCE_TO_SHOW_SPLASH_AD = 3;
    public static Boolean SHOW_SPLASH_AD_ONLY_ONES = false;
    /**
     * Copied from CHAT_MAX_MESSAGE once at class load, so it starts at 20; a later change to
     * CHAT_MAX_MESSAGE does not move it, and only the LIMIT_SHOWN_SPLASH_AD key can.
     */
    public static Integer LIMIT_SHOWN_SPLASH_AD = CHAT_MAX_MESSAGE;


    /**
     * Must run after the properties are loaded, since every field below is read from them. For a
     * missing key, most fields keep their current value, so a second call with a partial set keeps
     * earlier overrides. A number that Integer.valueOf or Long.valueOf cannot parse, such as
     * "four", throws NumberFormatException and ends the method. The fields above that point keep
     * their new values, and those below it keep their old ones.
     */
    public static void changeSpecifiqueProperties(Properties properties, String username, Boolean isTestingMode) {

        // Runs first, so the base class settings are updated before any field here; isTestingMode
        // is passed for both of its last two parameters.
        AdsSpecificData.changeSpecifiqueProperties(properties, username, isTestingMode, isTestingMode);

        // Falls back to the literal true, not to the current value, so a call whose properties
        // lack this key resets it even if an earlier call set false. Literal fallbacks also apply
        // to IS_FIREBASE_ANALYTICS_ENABLED (true), FREQUENCE_RATE_APP (3),
        // IS_FIREBASE_CRASH_ACTIVATED (true), IS_PLAN_B_ACTIVATED (false), GDPR_SHOW_AGE (false),
        // GDPR_GET_TEXT_FROM_SERVER (true) and SHOW_APPROBATION_DIALOG (true).
        IS_GOOGLE_ANALYTICS_ENABLED = properties.getProperty("IS_GOOGLE_ANALYTICS_ENABLED") != null ? "true".equals(properties.getProperty("IS_GOOGLE_ANALYTICS_ENABLED").trim()) : true;

        IS_FIREBASE_ANALYTICS_ENABLED = properties.getProperty("IS_FIREBASE_ANALYTICS_ENABLED") != null ? "true".equals(properties.getProperty("IS_FIREBASE_ANALYTICS_ENABLED").trim()) : true;

        // The Integer from valueOf is unboxed into the primitive int field; a value like " 5 "
        // becomes 5 after trim.
        FREQUENCE_RATE_APP = properties.getProperty("FREQUENCE_RATE_APP") != null ? Integer.valueOf(properties.getProperty("FREQUENCE_RATE_APP").trim()) : 3;

        // Only a whole number parses: "10000" with surrounding spaces works after trim, but
        // "10000l" or "10 000" throws.
        INDISPONIBILITE_RADIO = properties.getProperty("INDISPONIBILITE_RADIO") != null ? Long.valueOf(properties.getProperty("INDISPONIBILITE_RADIO").trim()) : INDISPONIBILITE_RADIO;

        CHAT_MAX_MESSAGE = properties.getProperty("CHAT_MAX_MESSAGE") != null ? Integer.valueOf(properties.getProperty("CHAT_MAX_MESSAGE").trim()) : CHAT_MAX_MESSAGE;

        CHAT_SHOW_INTERTITIAL = properties.getProperty("CHAT_SHOW_INTERTITIAL") != null ? Integer.valueOf(properties.getProperty("CHAT_SHOW_INTERTITIAL").trim()) : CHAT_SHOW_INTERTITIAL;

        // The match is case-sensitive after trim, so "true" and " true " enable the flag, while
        // "True", "yes" or "1" set it to false instead of keeping the old value.
        IS_CHAT_ENABLED = properties.getProperty("IS_CHAT_ENABLED") != null ? "true".equals(properties.getProperty("IS_CHAT_ENABLED").trim()) : IS_CHAT_ENABLED;

        VERSION_CODE = properties.getProperty("VERSION_CODE") != null ? Integer.valueOf(properties.getProperty("VERSION_CODE").trim()) : VERSION_CODE;

        FREQUENCE_NEW_VERSION = properties.getProperty("FREQUENCE_NEW_VERSION") != null ? Integer.valueOf(properties.getProperty("FREQUENCE_NEW_VERSION").trim()) : FREQUENCE_NEW_VERSION;

        FREQUENCE_CHAT_ENABLED = properties.getProperty("FREQUENCE_CHAT_ENABLED") != null ? Integer.valueOf(properties.getProperty("FREQUENCE_CHAT_ENABLED").trim()) : FREQUENCE_CHAT_ENABLED;

        CHAT_HISTORIQUE_JOURS = properties.getProperty("CHAT_HISTORIQUE_JOURS") != null ? Integer.valueOf(properties.getProperty("CHAT_HISTORIQUE_JOURS").trim()) : CHAT_HISTORIQUE_JOURS;

        COUNT_SIGNALER = properties.getProperty("COUNT_SIGNALER") != null ? Integer.valueOf(properties.getProperty("COUNT_SIGNALER").trim()) : COUNT_SIGNALER;

        // getNewValue receives the current value as its fallback. The result is trimmed here,
        // while PUBLISHER_ID, the two ad rating strings, LIST_RADIO_FAVORIS_ORDRE and the four
        // RADIO_ strings are stored as returned.
        LIEN_PP = getNewValue("LIEN_PP", LIEN_PP, properties).trim();

        LANGUAGE_AVAILABALE = getNewValue("LANGUAGE_AVAILABALE", LANGUAGE_AVAILABALE, properties).trim();

        IS_FIREBASE_CRASH_ACTIVATED = properties.getProperty("IS_FIREBASE_CRASH_ACTIVATED") != null ? "true".equals(properties.getProperty("IS_FIREBASE_CRASH_ACTIVATED").trim()) : true;

        IS_PLAN_B_ACTIVATED = properties.getProperty("IS_PLAN_B_ACTIVATED") != null ? "true".equals(properties.getProperty("IS_PLAN_B_ACTIVATED").trim()) : false;

        TEXT_PLAN_B = getNewValue("TEXT_PLAN_B", TEXT_PLAN_B, properties).trim();

        TEXT_BTN_PLAN_B = getNewValue("TEXT_BTN_PLAN_B", TEXT_BTN_PLAN_B, properties).trim();

        URL_PLAN_B = getNewValue("URL_PLAN_B", URL_PLAN_B, properties).trim();

        PUBLISHER_ID = getNewValue("PUBLISHER_ID", PUBLISHER_ID, properties);


        GDPR_SHOW_AGE = properties.getProperty("GDPR_SHOW_AGE") != null ? "true".equals(properties.getProperty("GDPR_SHOW_AGE").trim()) : false;

        GDPR_GET_TEXT_FROM_SERVER = properties.getProperty("GDPR_GET_TEXT_FROM_SERVER") != null ? "true".equals(properties.getProperty("GDPR_GET_TEXT_FROM_SERVER").trim()) : true;

        GDPR_THEME = properties.getProperty("GDPR_THEME") != null ? Integer.valueOf(properties.getProperty("GDPR_THEME").trim()) : GDPR_THEME;

        SNACK_BAR_RADIO_INDISPONIBLE_DURATION = properties.getProperty("SNACK_BAR_RADIO_INDISPONIBLE_DURATION") != null ? Integer.valueOf(properties.getProperty("SNACK_BAR_RADIO_INDISPONIBLE_DURATION").trim()) : SNACK_BAR_RADIO_INDISPONIBLE_DURATION;

        SNACK_BAR_FAV_LONG_CLICK_DURATION = properties.getProperty("SNACK_BAR_FAV_LONG_CLICK_DURATION") != null ? Integer.valueOf(properties.getProperty("SNACK_BAR_FAV_LONG_CLICK_DURATION").trim()) : SNACK_BAR_FAV_LONG_CLICK_DURATION;

        MAX_AD_CONTENT_RATING_CHILD = getNewValue("MAX_AD_CONTENT_RATING_CHILD", MAX_AD_CONTENT_RATING_CHILD, properties);

        MAX_AD_CONTENT_RATING_ADULT = getNewValue("MAX_AD_CONTENT_RATING_ADULT", MAX_AD_CONTENT_RATING_ADULT, properties);

        SEND_MAX_AD_CONTENT_RATING_ADULT = properties.getProperty("SEND_MAX_AD_CONTENT_RATING_ADULT") != null ? "true".equals(properties.getProperty("SEND_MAX_AD_CONTENT_RATING_ADULT").trim()) : SEND_MAX_AD_CONTENT_RATING_ADULT;

        IS_NEUTRAL_AGE_SCREEN_VISIBLE = properties.getProperty("IS_NEUTRAL_AGE_SCREEN_VISIBLE") != null ? "true".equals(properties.getProperty("IS_NEUTRAL_AGE_SCREEN_VISIBLE").trim()) : IS_NEUTRAL_AGE_SCREEN_VISIBLE;

        IS_CONSENT_AGE_ACTIVATED = properties.getProperty("IS_CONSENT_AGE_ACTIVATED") != null ? "true".equals(properties.getProperty("IS_CONSENT_AGE_ACTIVATED").trim()) : IS_CONSENT_AGE_ACTIVATED;

        CONSENT_DEFAULT_AGE = properties.getProperty("CONSENT_DEFAULT_AGE") != null ? Integer.valueOf(properties.getProperty("CONSENT_DEFAULT_AGE").trim()) : CONSENT_DEFAULT_AGE;


        IS_RADIO_POPULAIRE_VISIBLE = properties.getProperty("IS_RADIO_POPULAIRE_VISIBLE") != null ? "true".equals(properties.getProperty("IS_RADIO_POPULAIRE_VISIBLE").trim()) : IS_RADIO_POPULAIRE_VISIBLE;

        IS_RADIO_USER_VISIBLE = properties.getProperty("IS_RADIO_USER_VISIBLE") != null ? "true".equals(properties.getProperty("IS_RADIO_USER_VISIBLE").trim()) : IS_RADIO_USER_VISIBLE;

        IS_RADIO_PARTAGE_VISIBLE = properties.getProperty("IS_RADIO_PARTAGE_VISIBLE") != null ? "true".equals(properties.getProperty("IS_RADIO_PARTAGE_VISIBLE").trim()) : IS_RADIO_PARTAGE_VISIBLE;

        LIST_RADIO_FAVORIS_ORDRE = getNewValue("LIST_RADIO_FAVORIS_ORDRE", LIST_RADIO_FAVORIS_ORDRE, properties);

        FAB_OPENED_HEIGHT = properties.getProperty("FAB_OPENED_HEIGHT") != null ? Integer.valueOf(properties.getProperty("FAB_OPENED_HEIGHT").trim()) : FAB_OPENED_HEIGHT;

        RADIO_SERVER = getNewValue("RADIO_SERVER", RADIO_SERVER, properties);

        RADIO_LOCAL = getNewValue("RADIO_LOCAL", RADIO_LOCAL, properties);

        RADIO_PARTAGE = getNewValue("RADIO_PARTAGE", RADIO_PARTAGE, properties);

        RADIO_LOCAL_ID = getNewValue("RADIO_LOCAL_ID", RADIO_LOCAL_ID, properties);


        IS_PARTAGE_ENABLED = properties.getProperty("IS_PARTAGE_ENABLED") != null ? "true".equals(properties.getProperty("IS_PARTAGE_ENABLED").trim()) : IS_PARTAGE_ENABLED;

        SENAKER_ERROR_DURATION = properties.getProperty("SENAKER_ERROR_DURATION") != null ? Integer.valueOf(properties.getProperty("SENAKER_ERROR_DURATION").trim()) : SENAKER_ERROR_DURATION;

        SHOW_LOGO_IN_PARTAGE_SCREEN = properties.getProperty("SHOW_LOGO_IN_PARTAGE_SCREEN") != null ? "true".equals(properties.getProperty("SHOW_LOGO_IN_PARTAGE_SCREEN").trim()) : SHOW_LOGO_IN_PARTAGE_SCREEN;


        FREQUENCE_SHOW_DIALOGUE_CONNECT = properties.getProperty("FREQUENCE_SHOW_DIALOGUE_CONNECT") != null ? Integer.valueOf(properties.getProperty("FREQUENCE_SHOW_DIALOGUE_CONNECT").trim()) : FREQUENCE_SHOW_DIALOGUE_CONNECT;

        LOAD_PARTAGE_TIMER = properties.getProperty("LOAD_PARTAGE_TIMER") != null ? Long.valueOf(properties.getProperty("LOAD_PARTAGE_TIMER").trim()) : LOAD_PARTAGE_TIMER;

        COUNT_SIGNALER_PARTAGE = properties.getProperty("COUNT_SIGNALER_PARTAGE") != null ? Integer.valueOf(properties.getProperty("COUNT_SIGNALER_PARTAGE").trim()) : COUNT_SIGNALER_PARTAGE;

        IS_PARTAGE_APPROUVED_AUTOMATICLY = properties.getProperty("IS_PARTAGE_APPROUVED_AUTOMATICLY") != null ? "true".equals(properties.getProperty("IS_PARTAGE_APPROUVED_AUTOMATICLY").trim()) : IS_PARTAGE_APPROUVED_AUTOMATICLY;

        SHOW_APPROBATION_DIALOG = properties.getProperty("SHOW_APPROBATION_DIALOG") != null ? "true".equals(properties.getProperty("SHOW_APPROBATION_DIALOG").trim()) : true;

        MAIL_DE_CONTACT = getNewValue("MAIL_DE_CONTACT", MAIL_DE_CONTACT, properties).trim();

        FREQUENCE_TO_SHOW_SPLASH_AD = properties.getProperty("FREQUENCE_TO_SHOW_SPLASH_AD") != null ? Integer.valueOf(properties.getProperty("FREQUENCE_TO_SHOW_SPLASH_AD").trim()) : FREQUENCE_TO_SHOW_SPLASH_AD;

        SHOW_SPLASH_AD_ONLY_ONES = properties.getProperty("SHOW_SPLASH_AD_ONLY_ONES") != null ? "true".equals(properties.getProperty("SHOW_SPLASH_AD_ONLY_ONES").trim()) : SHOW_SPLASH_AD_ONLY_ONES;

        // A missing key keeps the current limit, which is 20 from class load unless an earlier
        // call changed it; the CHAT_MAX_MESSAGE value read earlier in this call is not copied
        // here.
        LIMIT_SHOWN_SPLASH_AD = properties.getProperty("LIMIT_SHOWN_SPLASH_AD") != null ? Integer.valueOf(properties.getProperty("LIMIT_SHOWN_SPLASH_AD").trim()) : LIMIT_SHOWN_SPLASH_AD;
    }

}
