/*
 * Tests that the theme and language chosen on the settings page change the static colours in
 * MainActivity, the texts in Keys, the layout direction and the radio's name, and that both
 * choices are stored in preferences and applied on the next start. These values are statics that
 * outlive a test, so tearDown sets theme 1, rebuilds the colours, sets language 2 and clears the
 * served-language setting.
 */
package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.utils.Keys;

/** The theme and the language chosen on the settings page. */
public class SettingsTest extends AppTest {

    @Before
    public void setUp() {
        App.returningUser();
    }

    @After
    public void tearDown() {
        DataServer.setSetting("LANGUAGE_AVAILABALE", null);
        MainActivity.selectedTheme = 1;
        MainActivity.initColors();
        AppSpecificData.LANGUAGE = 2;
    }

    @Test
    public void themeAndLanguageChosenOnTheSettingsPageColourAndWordTheScreens() throws Exception {
        MainActivity activity = App.startToMain().get();
        activity.findViewById(R.id.settings_hover_item_menu).performClick();
        Phone.idle();
        assertEquals("SettingsFragement", activity.selectedFragment);

        ((LinearLayout) activity.findViewById(R.id.settings_themes)).getChildAt(1).performClick();
        assertEquals(2, SplashBaseActivity.pref.getInt("selectedTheme", 0));
        assertEquals(MainActivity.THEME2_BACKGROUND, MainActivity.SELECTED_THEME_BACKGROUND);
        assertEquals(MainActivity.THEME2_FORGROUND, MainActivity.SELECTED_THEME_FORGROUND);
        assertEquals(MainActivity.THEME2_COLOR3, MainActivity.SELECTED_THEME_COLOR3);
        // Compared with a new PorterDuffColorFilter of the same colour and mode, so the filter in
        // use must equal that one.
        assertEquals(new PorterDuffColorFilter(MainActivity.THEME2_FORGROUND, PorterDuff.Mode.SRC_ATOP), MainActivity.PORTER_FORGROUND);
        assertEquals(MainActivity.THEME2_FORGROUND, ((ColorDrawable) activity.findViewById(R.id.main_layout).getBackground()).getColor());

        RadioGroup languages = activity.findViewById(R.id.settings_languages);
        // The language buttons use the language number as their view id; choosing 3 stores 3 and
        // switches Keys to the texts where ANNULER is "Cancel".
        languages.findViewById(3).performClick();
        assertEquals(3, SplashBaseActivity.pref.getInt("language", 0));
        assertEquals("Cancel", Keys.ANNULER);

        // the alarm page shows the new colour and words
        activity.findViewById(R.id.alarm_hover_item_menu).performClick();
        Phone.idle();
        // The alarm page is built after the change, so its add button already has the THEME2
        // background colour as its text colour.
        assertEquals(MainActivity.THEME2_BACKGROUND, ((Button) activity.findViewById(R.id.alarm_add)).getCurrentTextColor());
        activity.findViewById(R.id.alarm_add).performClick();
        assertEquals("Cancel", ((Button) activity.findViewById(R.id.alarm_cancel)).getText().toString());

        // Arabic: laid out right to left, and the radios page names the radio in Arabic
        activity.findViewById(R.id.settings_hover_item_menu).performClick();
        Phone.idle();
        // Language 1 lays the screens out right to left and names the radio by getLibelle1.
        languages.findViewById(1).performClick();
        assertEquals(1, SplashBaseActivity.pref.getInt("language", 0));
        assertEquals(View.LAYOUT_DIRECTION_RTL, languages.getLayoutDirection());
        activity.findViewById(R.id.radio_hover_item_menu).performClick();
        Phone.idle();
        assertEquals(RadiosFragment.defaultRadio.getLibelle1(), ((TextView) activity.findViewById(R.id.radio_name)).getText().toString());
        assertEquals(MainActivity.THEME2_BACKGROUND, ((ColorDrawable) activity.findViewById(R.id.racine).getBackground()).getColor());
    }

    @Test
    public void pageOffersTheServedLanguagesAndTheNextStartAppliesTheStoredChoice() throws Exception {
        // The server offers only fr and ar, so the page shows two buttons: id 2 first, then id 1,
        // with 2 checked as the current language.
        DataServer.setSetting("LANGUAGE_AVAILABALE", "fr,ar");
        ActivityController<MainActivity> main = App.startToMain();
        MainActivity activity = main.get();
        activity.findViewById(R.id.settings_hover_item_menu).performClick();
        Phone.idle();
        RadioGroup languages = activity.findViewById(R.id.settings_languages);
        assertEquals(2, languages.getChildCount());
        assertEquals(2, languages.getChildAt(0).getId());
        assertEquals(1, languages.getChildAt(1).getId());
        assertEquals(2, languages.getCheckedRadioButtonId());
        ((LinearLayout) activity.findViewById(R.id.settings_themes)).getChildAt(2).performClick();
        languages.getChildAt(1).performClick();
        assertEquals(1, languages.getCheckedRadioButtonId());
        main.pause().stop().destroy();

        // a new process starts with the defaults; MainActivity reads the stored choice
        MainActivity.selectedTheme = 1;
        MainActivity.initColors();
        AppSpecificData.LANGUAGE = 2;
        activity = App.startToMain().get();
        assertEquals(3, MainActivity.selectedTheme);
        assertEquals(MainActivity.THEME3_BACKGROUND, MainActivity.SELECTED_THEME_BACKGROUND);
        assertEquals(MainActivity.THEME3_FORGROUND, ((ColorDrawable) activity.findViewById(R.id.main_layout).getBackground()).getColor());
        assertEquals(Integer.valueOf(1), AppSpecificData.LANGUAGE);
        // Language 1 takes its texts from languageProp1.
        assertEquals(SplashScreen.languageProp1.getProperty("ANNULER"), Keys.ANNULER);
        assertEquals(RadiosFragment.defaultRadio.getLibelle1(), ((TextView) activity.findViewById(R.id.radio_name)).getText().toString());
    }
}
