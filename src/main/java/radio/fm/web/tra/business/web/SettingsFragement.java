/*
 * Builds a settings page with one swatch per theme 1 to 4 and one radio button per language in
 * AppBaseData.LANGUAGE_AVAILABALE that LANGUAGE_CODES knows. A swatch tap or a language change
 * writes the choice to shared static state (MainActivity.selectedTheme or
 * AppSpecificData.LANGUAGE) and to SplashBaseActivity.edit. applySettings then recomputes colours
 * and texts, and initSettings rebuilds the page. initSettings runs from the constructor, on every
 * attach and after every change, so it must stay repeatable: it clears the swatches and detaches
 * the language listener before marking the current choices again.
 */
package radio.fm.web.tra.business.web;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;


import java.util.Arrays;
import java.util.Locale;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * Settings page: the theme (1-4, shown as swatches of its colours) and the language (the codes of
 * LANGUAGE_AVAILABALE; LANGUAGE 1..4 = ar, fr, en, es). Both are stored and applied at once.
 */
public class SettingsFragement extends NavigatorPage {

    /**
     * Position + 1 is the language number, used both as the RadioButton id and as the stored
     * value: ar=1, fr=2, en=3, es=4.
     */
    private static final String[] LANGUAGE_CODES = {"ar", "fr", "en", "es"};
    private LinearLayout settings_themes;
    private RadioGroup settings_languages;
    private final EventBus mBus;

    public SettingsFragement(Context context, final EventBus bus) {
        super(context);
        mBus = bus;
        inflate(getContext(), R.layout.settings_fragement, this);
        settings_themes = findViewById(R.id.settings_themes);
        settings_languages = findViewById(R.id.settings_languages);
        for (String code : AppBaseData.LANGUAGE_AVAILABALE.split(",")) {
            // A code such as " en" is trimmed and found at index 2, giving language 3; a code
            // missing from LANGUAGE_CODES gives -1 + 1 = 0 and is skipped.
            int language = Arrays.asList(LANGUAGE_CODES).indexOf(code.trim()) + 1;
            if (language == 0)
                continue;
            Locale locale = new Locale(LANGUAGE_CODES[language - 1]);
            // The name is given in the language itself, so each choice reads in its own language
            // whatever the current one is.
            String name = locale.getDisplayLanguage(locale);
            RadioButton button = new RadioButton(getContext());
            // Using the language number as the view id lets initSettings check
            // AppSpecificData.LANGUAGE directly and lets the listener store checkedId unchanged.
            button.setId(language);
            // Capitalises only the first letter, using the language's own case rules.
            button.setText(name.substring(0, 1).toUpperCase(locale) + name.substring(1));
            settings_languages.addView(button);
        }
        initSettings();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getActivity().selectedFragment = "SettingsFragement";
        getActivity().showBanner();
        // Runs again on each attach so that a theme or language changed elsewhere is shown.
        initSettings();
    }

    /**
     * Builds the theme swatches and colours the language choices, the current ones marked.
     */
    public void initSettings() {
        // Read once before the swatch loop, because themeColors changes this static while it works
        // and then restores it.
        int color = MainActivity.SELECTED_THEME_BACKGROUND;
        // Language 1 is Arabic, which is written right to left; every other language lays out left
        // to right.
        setLayoutDirection(AppSpecificData.LANGUAGE == 1 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        ((TextView) findViewById(R.id.settings_theme_label)).setTextColor(color);
        ((TextView) findViewById(R.id.settings_language_label)).setTextColor(color);

        // Clearing first keeps repeated calls from stacking a second row of four swatches.
        settings_themes.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int theme = 1; theme <= 4; theme++) {
            int[] colors = themeColors(theme);
            // theme 4 swaps the two colours' roles, as its pages do
            if (theme == 4)
                colors = new int[]{colors[1], colors[0]};
            boolean selected = theme == MainActivity.selectedTheme;
            TextView swatch = new TextView(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(colors[1]);
            // The chosen theme gets a thicker border, 6 dp against 2 dp; at density 2 that is 12
            // px against 4 px.
            shape.setStroke((int) ((selected ? 6 : 2) * density), colors[0]);
            swatch.setBackground(shape);
            // The chosen theme shows a check mark and the others show their number.
            swatch.setText(selected ? "\u2713" : String.valueOf(theme));
            swatch.setTextColor(colors[0]);
            swatch.setTextSize(20);
            swatch.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (56 * density), (int) (56 * density));
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            // The loop variable keeps changing, so the listener captures this final copy.
            final int chosen = theme;
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.selectedTheme = chosen;
                    SplashBaseActivity.edit.putInt("selectedTheme", chosen);
                    // commit writes the preference at once, before the page is rebuilt.
                    SplashBaseActivity.edit.commit();
                    applySettings();
                }
            });
            settings_themes.addView(swatch, params);
        }

        // Detaching the listener first keeps check() below from firing it. Firing would store the
        // language again and call applySettings, which calls initSettings again.
        settings_languages.setOnCheckedChangeListener(null);
        for (int i = 0; i < settings_languages.getChildCount(); i++) {
            RadioButton button = (RadioButton) settings_languages.getChildAt(i);
            button.setTextColor(color);
            button.setButtonTintList(ColorStateList.valueOf(color));
        }
        // Checks the button whose id equals the current language number.
        settings_languages.check(AppSpecificData.LANGUAGE);
        settings_languages.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the language number because the buttons' ids were set to it.
                AppSpecificData.LANGUAGE = checkedId;
                SplashBaseActivity.edit.putInt("language", checkedId);
                SplashBaseActivity.edit.commit();
                applySettings();
            }
        });
    }

    /**
     * Applies the stored choice: theme colours, texts of the language, then redraws the main
     * screen background and this page. The other pages read them again when shown.
     */
    private void applySettings() {
        // Recomputes the SELECTED_THEME_* colours from selectedTheme; this must come before
        // initThemeColor and initSettings, which read them.
        MainActivity.initColors();
        Keys.changeLanguageProperties(SplashScreen.languageProp1, SplashScreen.languageProp2, SplashScreen.languageProp3, SplashScreen.languageProp4);
        getActivity().initThemeColor();
        initSettings();
    }

    /**
     * {background, foreground} of a theme, as MainActivity.initColors picks them.
     */
    private static int[] themeColors(int theme) {
        // Switches the shared selected theme only long enough to read that theme's colours. It
        // then restores the theme and recomputes, so the globals end as they were for the current
        // theme.
        int current = MainActivity.selectedTheme;
        MainActivity.selectedTheme = theme;
        MainActivity.initColors();
        int[] colors = {MainActivity.SELECTED_THEME_BACKGROUND, MainActivity.SELECTED_THEME_FORGROUND};
        MainActivity.selectedTheme = current;
        MainActivity.initColors();
        return colors;
    }

}
