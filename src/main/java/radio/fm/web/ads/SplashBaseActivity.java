/*
 * Runs the startup consent and age flow, then hands off to the main screen. initConsentInformation
 * asks the consent SDK for the user's status. For an EEA or unknown location with no stored
 * choice, or in debug, it either builds a GDPR setup or reuses the SDK status; otherwise it goes
 * straight on. Dialog results come back through onConsentNeedsToBeRequested and
 * onConsentInfoUpdate. Every path ends in showDate, which reads or asks for a birth date and
 * applies setConfiguration, and then openMainActivity. State lives in static fields shared with
 * the callbacks, so onCreate must set activity before any static method runs.
 */
package radio.fm.web.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;

import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.dialog.DatePickerDialog;
import radio.fm.web.tra.dialog.SpinnerDatePickerDialogBuilder;
import radio.fm.web.tra.gdpr.dialog.GDPR;
import radio.fm.web.tra.gdpr.dialog.GDPRConsentState;
import radio.fm.web.tra.gdpr.dialog.GDPRDefinitions;
import radio.fm.web.tra.gdpr.dialog.GDPRNetwork;
import radio.fm.web.tra.gdpr.dialog.GDPRSetup;
import radio.fm.web.tra.gdpr.dialog.GDPRSubNetwork;
import radio.fm.web.tra.gdpr.dialog.helper.GDPRPreperationData;
import radio.fm.web.tra.model.AppBaseData;
import radio.tunisie.fm.web.R;

/**
 * Serves as the GDPR helper's callback host, so the two overrides below carry on the flow after
 * the consent dialog.
 */
public class SplashBaseActivity extends AppCompatActivity implements
        GDPR.IGDPRCallback
{

    /**
     * Set lazily by initSharedPreference; the preferences file holds the consent flags and the
     * stored birth date.
     */
    public static SharedPreferences pref;
    /**
     * One editor is reused for every write; values reach storage only where commit is called.
     */
    public static SharedPreferences.Editor edit;
    /**
     * True means personalized ads; it is loaded from preferences and then overwritten by the
     * consent callbacks.
     */
    public static Boolean consentInformationPersonalized = true;
    /**
     * Once stored as true, later starts skip the consent branch in onConsentInfoUpdated unless
     * debug is on.
     */
    public static Boolean consentInformationSelected = false;
    public static ConsentInformation consentInformation;
    /**
     * Copied from the SDK result; setConfiguration reads it to decide on the under-age-of-consent
     * tag.
     */
    public static Boolean isRequestLocationInEeaOrUnknown = false;

    /**
     * The last created instance; the static methods use it as context and as the activity to
     * finish.
     */
    public static SplashBaseActivity activity;
    /**
     * Filled by showPredefinedDialog and read by showGDPRIfNecessary and
     * onConsentNeedsToBeRequested.
     */
    private static GDPRSetup mSetup;
    /**
     * Cancelled in openMainActivity when it is set.
     */
    protected static Timer timerRadioIndisponible;
    /**
     * Held in a static field so the validate click listener can read the picker's selected date.
     */
    static DatePickerDialog datePickerDialog = null;
    public static Boolean isFromApk = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Clears the shared interstitial-shown flag each time the splash screen is created.
        AdsSpecificData.INTERTITIEL_SHOWN = false;
    }

    /**
     * Needs activity to be set by onCreate first. The result arrives asynchronously. On failure
     * the app goes on to the date screen or MainActivity, with no choice stored.
     */
    public static void initConsentInformation(){
        // pref and edit must exist before the reads below and before the listener writes to edit.
        initSharedPreference();

        String[] publisherIds = {AppBaseData.PUBLISHER_ID};
        consentInformationPersonalized = pref.getBoolean("consentInformationPersonalized", true);
        consentInformationSelected = pref.getBoolean("consentInformationSelected", false);

        consentInformation = ConsentInformation.getInstance(activity);
        // In debug the device is registered for testing and the geography is forced to EEA, so the
        // consent branch runs anywhere.
        if (AdsSpecificData.IS_AUTHORIZED_DEBUG) {
            consentInformation.addTestDevice(AdsSpecificData.DEVICE_ID);
            consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                isRequestLocationInEeaOrUnknown = consentInformation.isRequestLocationInEeaOrUnknown();

                // The consent branch runs only for an EEA or unknown location with no stored
                // choice; the debug flag forces it regardless.
                if ((isRequestLocationInEeaOrUnknown && !consentInformationSelected) || AdsSpecificData.IS_AUTHORIZED_DEBUG) {
                    edit.putBoolean("isRequestLocationInEeaOrUnknown", isRequestLocationInEeaOrUnknown);

                    switch (consentStatus) {
                        case UNKNOWN:
                            // showPredefinedDialog must come first because it fills mSetup, which
                            // showGDPRIfNecessary passes on; the flow continues later in the
                            // callbacks, not here.
                            showPredefinedDialog();
                            GDPR.getInstance().resetConsent();
                            showGDPRIfNecessary();
                            consentInformationPersonalized = true;

                            break;
                        // A status the SDK already knows is reused: only the in-memory flag
                        // changes, and the flow moves to the date or main screen.
                        case NON_PERSONALIZED:
                            consentInformationPersonalized = false;
                            if(AppBaseData.IS_NEUTRAL_AGE_SCREEN_VISIBLE)
                                showDate();
                            else
                                openMainActivity();

                            break;
                        case PERSONALIZED:
                            consentInformationPersonalized = true;
                            if(AppBaseData.IS_NEUTRAL_AGE_SCREEN_VISIBLE)
                                showDate();
                            else
                                openMainActivity();

                            break;
                    }
                } else {
                    // Outside the consent branch the selection is marked as made, so later starts
                    // take this path straight away.
                    edit.putBoolean("isRequestLocationInEeaOrUnknown", isRequestLocationInEeaOrUnknown);
                    edit.putBoolean("consentInformationSelected",true);
                    if(AppBaseData.IS_NEUTRAL_AGE_SCREEN_VISIBLE)
                        showDate();
                    else
                        openMainActivity();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // nothing is stored: the next start asks again
                if(AppBaseData.IS_NEUTRAL_AGE_SCREEN_VISIBLE)
                    showDate();
                else
                    openMainActivity();
            }
        });
    }

    private static void showPredefinedDialog() {
        mSetup = null;
        GDPRNetwork admob = GDPRDefinitions.ADMOB;
        // Each ad provider reported by the consent SDK becomes a sub-network, with its name and
        // privacy policy URL, of the network built from the ADMOB definition.
        List<AdProvider> adProviders = consentInformation.getAdProviders();
        admob = GDPRDefinitions.ADMOB.copy();
        for (AdProvider aP : adProviders) {
            admob.addSubNetwork(new GDPRSubNetwork(aP.getName(), aP.getPrivacyPolicyUrlString()));
        }
        GDPRSetup setup = new GDPRSetup(admob);

        setup.withPrivacyPolicy(AppBaseData.LIEN_PP);
        setup.withForceSelection(true);
        setup.withLoadAdMobNetworks(AppBaseData.PUBLISHER_ID);

        mSetup = setup;
    }

    private static void showGDPRIfNecessary() {
        // Passes activity, which implements GDPR.IGDPRCallback; its overrides in this class
        // receive the outcome.
        GDPR.getInstance().checkIfNeedsToBeShown(activity, mSetup);
    }

    public static void showDate() {
        // -1 marks a part that was never stored, and all three must be present to skip the picker.
        int userAgeYear = pref.getInt("userAgeYear", -1);
        int userAgeMonth = pref.getInt("userAgeMonth", -1);
        int userAgeDay = pref.getInt("userAgeDay", -1);

        if (userAgeYear != -1 && userAgeMonth != -1 && userAgeDay != -1) {
            // With a saved date the ad configuration is applied and the main screen opens without
            // any UI.
            setConfiguration(userAgeYear, userAgeMonth, userAgeDay);
            openMainActivity();
        } else {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());

            // Display date picker
            SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder();
            builder.context(activity);
            builder.spinnerTheme(R.style.DatePickerSpinner);
            // The picker opens on today's date; Calendar.MONTH is zero-based.
            builder.defaultDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            datePickerDialog = builder.build();
            datePickerDialog.show();

            View negativeButtonParent = ((View) datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getParent());
            // Hiding the negative button's parent removes the way to cancel by button.
            negativeButtonParent.setVisibility(View.GONE);

            datePickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) {
                    // Consuming every key, Back included, keeps the dialog open until a date is
                    // validated.
                    return true;
                }
            });

            datePickerDialog.getmDatePicker().getCoppaValidate().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until a birth date has been chosen.
                    if (datePickerDialog.getmDatePicker().isDateNaissanceSelected()) {
                        datePickerDialog.dismiss();
                        edit.putInt("userAgeYear", datePickerDialog.getmDatePicker().getYear());
                        edit.putInt("userAgeMonth", datePickerDialog.getmDatePicker().getMonth());
                        edit.putInt("userAgeDay", datePickerDialog.getmDatePicker().getDay());
                        // The date is committed before the configuration is applied, so the next
                        // start skips the picker.
                        edit.commit();
                        setConfiguration(datePickerDialog.getmDatePicker().getYear(), datePickerDialog.getmDatePicker().getMonth(), datePickerDialog.getmDatePicker().getDay());
                        openMainActivity();
                    }
                }
            });
        }
    }

    /**
     * Turns a birth date into the global Mobile Ads request configuration. Each branch starts from
     * the current configuration through toBuilder, so settings it does not touch are kept. Ages
     * above 18 are tagged not child-directed, with the adult maximum rating when that is enabled.
     * Ages of 18 or younger are tagged child-directed with the child maximum rating. The
     * under-age-of-consent tag is added only in an EEA or unknown location, with consent age
     * active and the age below CONSENT_DEFAULT_AGE.
     */
    public static void setConfiguration(int userAgeYear, int userAgeMonth, int userDay) {
        Integer age = getAge(userAgeYear, userAgeMonth, userDay);

        // The test is strict: an age of exactly 18 takes the child branch below.
        if (age > 18) {
            if(AppBaseData.SEND_MAX_AD_CONTENT_RATING_ADULT && AppBaseData.MAX_AD_CONTENT_RATING_ADULT != null) {

                RequestConfiguration.Builder configurationBuilder = MobileAds.getRequestConfiguration().toBuilder();
                configurationBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
                configurationBuilder.setMaxAdContentRating(AppBaseData.MAX_AD_CONTENT_RATING_ADULT);

                RequestConfiguration configuration = configurationBuilder.build();
                MobileAds.setRequestConfiguration(configuration);
            } else {

                RequestConfiguration.Builder configurationBuilder = MobileAds.getRequestConfiguration().toBuilder();
                configurationBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);

                RequestConfiguration configuration = configurationBuilder.build();
                MobileAds.setRequestConfiguration(configuration);
            }
        } else {
            if(isRequestLocationInEeaOrUnknown && AppBaseData.IS_CONSENT_AGE_ACTIVATED
                    && age < AppBaseData.CONSENT_DEFAULT_AGE) {
                RequestConfiguration.Builder configurationBuilder = MobileAds.getRequestConfiguration().toBuilder();
                configurationBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
                configurationBuilder.setMaxAdContentRating(AppBaseData.MAX_AD_CONTENT_RATING_CHILD);
                configurationBuilder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);

                RequestConfiguration configuration = configurationBuilder.build();
                MobileAds.setRequestConfiguration(configuration);
            }
            else {
                RequestConfiguration.Builder configurationBuilder = MobileAds.getRequestConfiguration().toBuilder();
                configurationBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
                configurationBuilder.setMaxAdContentRating(AppBaseData.MAX_AD_CONTENT_RATING_CHILD);

                RequestConfiguration configuration = configurationBuilder.build();
                MobileAds.setRequestConfiguration(configuration);
            }
        }
    }

    @Override
    public void onConsentNeedsToBeRequested(GDPRPreperationData preparedData) {
        // Incoming sub-networks are appended to the first setup network whose name matches ADMOB;
        // the loop stops at that match.
        if (preparedData.getSubNetworks().size() > 0) {
            for (int i = 0; i < mSetup.networks().length; i++) {
                if (mSetup.networks()[i].getName().equals(GDPRDefinitions.ADMOB.getName())) {
                    mSetup.networks()[i].addSubNetworks(preparedData.getSubNetworks());
                    break;
                }
            }
        }
        // preparedData's location is passed along with the setup that has just been extended.
        GDPR.getInstance().showDialog(SplashBaseActivity.this, mSetup,
                preparedData.getLocation());
    }

    @Override
    public void onConsentInfoUpdate(GDPRConsentState gdprConsentState, boolean isConsentNeedsToBeRequested) {
        // Covers a callback arriving when initConsentInformation has not set the field.
        if (consentInformation == null) {
            consentInformation = ConsentInformation.getInstance(this);
        }
        // The helper's state is mapped to an SDK status and stored with consentInformationSelected
        // true and committed, so the choice survives restarts. UNKNOWN is treated as personalized.
        // Any other state stores nothing.
        switch (gdprConsentState.getConsent()) {
            case UNKNOWN://ads should be shown
                consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
                consentInformationPersonalized = true;
                edit.putBoolean("consentInformationPersonalized", consentInformationPersonalized);
                edit.putBoolean("consentInformationSelected",true);
                edit.commit();
                break;
            case NON_PERSONAL_CONSENT_ONLY: //non personalized ads should be shown
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                consentInformationPersonalized = false;
                edit.putBoolean("consentInformationPersonalized", consentInformationPersonalized);
                edit.putBoolean("consentInformationSelected",true);
                edit.commit();
                break;
            case AUTOMATIC_PERSONAL_CONSENT://personalized ads should be shown
            case PERSONAL_CONSENT:
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                consentInformationPersonalized = true;
                edit.putBoolean("consentInformationPersonalized", consentInformationPersonalized);
                edit.putBoolean("consentInformationSelected",true);
                edit.commit();
                break;
        }

        // The flow continues whatever the consent state was.
        if(AppBaseData.IS_NEUTRAL_AGE_SCREEN_VISIBLE)
            showDate();
        else
            openMainActivity();
    }


    /**
     * Subtracts the birth year from the current year, then takes one off if this year's birthday
     * has not come yet. For example, with the birth month equal to today's month, the birth day
     * one after today's day, and the year 20 years back, a starts at 20, and d < day lowers it to
     * 19. A future birth date gives a negative result and throws.
     */
    public static int getAge(int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // cal is reused, so every get after this line reads the birth date instead of today.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        if(a < 0)
            throw new IllegalArgumentException("age < 0");
        return a;
    }

    public static void initSharedPreference() {
        // Both are rebuilt if either is null; otherwise the existing editor is kept.
        if (pref == null || edit == null) {
            pref = activity.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
            edit = pref.edit();
        }
    }

    public static void openMainActivity() {

        if(isFromApk)
            AppBaseData.IS_RADIO_POPULAIRE_VISIBLE = false;

        if(timerRadioIndisponible != null)
            timerRadioIndisponible.cancel();

        // Theme 1 is the default when no theme has been stored.
        AppBaseData.GDPR_THEME = pref.getInt("selectedTheme", 1);

        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Finishing removes the splash screen from the back stack, so Back from MainActivity does
        // not return to it.
        activity.finish();
    }
}
