package radio.fm.web.model;

import java.util.Properties;

import radio.fm.web.tra.model.AppBaseData;

/**
 * This app's own constants (name, prefs file, ad unit ids, store link, theme colours) and the
 * current language. changeSpecifiqueProperties applies the server settings.
 */
public class AppSpecificData extends AppBaseData {

    public static String APP_NAME = "Radio Tunisie";
    public static String RADIO_PREFS = "radio_tunisie_prefs";
    /** Chat post used by radios that have no postkey of their own. */
    public static String DEFAULT_POST = "default_post";
    public static String LIEN_APPLICATION = "https://play.google.com/store/apps/details?id=radio.tunisie.fm.web";

    public static String BANNER1 = "ca-app-pub-0000000000000000/1000000001";
    public static String INTER1 = "ca-app-pub-0000000000000000/1000000002";
    public static String SPLASHID = "ca-app-pub-0000000000000000/1000000003";

    /** 1 ar (right to left), 2 fr, 3 en, 4 es. */
    public static Integer LANGUAGE = 2;

    // theme 1: blue on white
    public static String THEME1_BACKGROUND_COLOR = "#1565C0";
    public static String THEME1_FORGROUND_COLOR = "#FFFFFF";
    public static String THEME1_COLOR_3 = "#FF8F00";
    // theme 2: green on light green
    public static String THEME2_BACKGROUND_COLOR = "#2E7D32";
    public static String THEME2_FORGROUND_COLOR = "#F1F8E9";
    public static String THEME2_COLOR_3 = "#6A1B9A";
    // theme 3: red on dark grey
    public static String THEME3_BACKGROUND_COLOR = "#C62828";
    public static String THEME3_FORGROUND_COLOR = "#212121";
    public static String THEME3_COLOR_3 = "#FFD600";

    /**
     * email is the signed-in chat login: AdsSpecificData matches its name part against
     * AUTHORIZED_USER / AUTHORIZED_DEBUG. "LANGUAGE" may be put as an Integer (MainActivity),
     * so it is read with get(), not getProperty().
     */
    public static void changeSpecifiqueProperties(Properties properties, String email) {
        AppBaseData.changeSpecifiqueProperties(properties, email, false);
        LANGUAGE = properties.get("LANGUAGE") != null ? Integer.valueOf(properties.get("LANGUAGE").toString().trim()) : LANGUAGE;
    }
}
