/*
 * Runs the consent flow and stores the user's choice where the ad request code reads it.
 * initConsentInformation copies the stored choice from SplashBaseActivity.pref into static fields
 * and asks the consent SDK for an update. When the request comes from the EEA or an unknown place
 * with no stored choice, or in authorized debug, it builds the GDPR setup and hands it to the GDPR
 * library. The IGDPRCallback methods show the dialog with the collected data and save the answer
 * under consentInformationPersonalized, which needs SplashBaseActivity.pref and edit to be set
 * first.
 */
package radio.fm.web.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.util.List;

import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.gdpr.dialog.GDPR;
import radio.fm.web.tra.gdpr.dialog.GDPRConsentState;
import radio.fm.web.tra.gdpr.dialog.GDPRDefinitions;
import radio.fm.web.tra.gdpr.dialog.GDPRNetwork;
import radio.fm.web.tra.gdpr.dialog.GDPRSetup;
import radio.fm.web.tra.gdpr.dialog.GDPRSubNetwork;
import radio.fm.web.tra.gdpr.dialog.helper.GDPRPreperationData;
import radio.fm.web.tra.model.AppBaseData;

public class MainBaseActivity extends AppCompatActivity implements GDPR.IGDPRCallback {

    /**
     * Shared consent SDK instance, set in initConsentInformation, or in onConsentInfoUpdate if it
     * is still null.
     */
    public static ConsentInformation consentInformation;
    /**
     * GDPR setup built by showPredefinedDialog and used by both the check and the dialog.
     */
    private static GDPRSetup mSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the setup without showing anything. The AdMob network copy gets one sub-network per
     * ad provider known to consentInformation, plus the privacy policy link and the publisher id.
     * It needs consentInformation, which initConsentInformation sets before its callback calls
     * this.
     */
    private static void showPredefinedDialog() {
        // you can modify the predefined dialog and
        // use it on initialization of the library.
        mSetup = null;

        GDPRNetwork admob = GDPRDefinitions.ADMOB;
        final List<AdProvider> adProviders = consentInformation.getAdProviders();
        admob = GDPRDefinitions.ADMOB.copy();

        for (AdProvider adProvider : adProviders) {
            admob.addSubNetwork(new GDPRSubNetwork(adProvider.getName(), adProvider.getPrivacyPolicyUrlString()));
        }
        GDPRSetup setup = new GDPRSetup(admob);

        setup.withPrivacyPolicy(AppBaseData.LIEN_PP);
        setup.withLoadAdMobNetworks(AppBaseData.PUBLISHER_ID);
        mSetup = setup;

    }

    /**
     * mSetup must already exist, and it is built before checkIfNeedsToBeShown is called. Extra
     * sub-networks go only to the first network whose name matches AdMob's.
     */
    @Override
    public void onConsentNeedsToBeRequested(GDPRPreperationData data) {
        // Step 2: The library has some data collected. Now we show
        // a dialog to the user to get the consent.

        if (data.getSubNetworks().size() > 0) {
            // if there are any additional advertisers, we add those
            for (int i = 0; i < mSetup.networks().length; i++) {
                if (mSetup.networks()[i].getName().equals(GDPRDefinitions.ADMOB.getName())) {
                    mSetup.networks()[i].addSubNetworks(data.getSubNetworks());
                    break;
                }
            }
        }

        // show the dialog to the user.
        GDPR.getInstance().showDialog(this, mSetup, data.getLocation());
    }
    /**
     * UNKNOWN sets personalized in memory only and stores nothing, so the next start reads the
     * earlier saved values and may ask again. The other answers save both keys and commit them,
     * and AdsSpecificData reads them back on its next request.
     */
    @Override
    public void onConsentInfoUpdate(GDPRConsentState consentStatus, boolean userPrefersAdFree) {
        // save the consent state in order to avoid asking each time,
        // if the user has already answered.
        if(consentInformation == null) {
            consentInformation = ConsentInformation.getInstance(this);
        }

        switch (consentStatus.getConsent()) {

            case UNKNOWN:
                consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
                SplashBaseActivity.consentInformationPersonalized = true;
                break;
            case NON_PERSONAL_CONSENT_ONLY:
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                SplashBaseActivity.consentInformationPersonalized = false;
                SplashBaseActivity.edit.putBoolean("consentInformationPersonalized" , SplashBaseActivity.consentInformationPersonalized);
                SplashBaseActivity.edit.putBoolean("consentInformationSelected" , true);
                SplashBaseActivity.edit.commit();
                break;
            // Automatic and explicit personal consent are stored the same way.
            case AUTOMATIC_PERSONAL_CONSENT:
            case PERSONAL_CONSENT:
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                SplashBaseActivity.consentInformationPersonalized = true;
                SplashBaseActivity.edit.putBoolean("consentInformationPersonalized" , SplashBaseActivity.consentInformationPersonalized);
                SplashBaseActivity.edit.putBoolean("consentInformationSelected" , true);
                SplashBaseActivity.edit.commit();
                break;
        }
    }

    public void initConsentInformation() {

        final String[] publisherIds = {AppBaseData.PUBLISHER_ID};
        // With nothing stored, personalized is true and no choice counts as made.
        SplashBaseActivity.consentInformationPersonalized = SplashBaseActivity.pref.getBoolean("consentInformationPersonalized", true);
        SplashBaseActivity.consentInformationSelected = SplashBaseActivity.pref.getBoolean("consentInformationSelected", false);
        consentInformation = ConsentInformation.getInstance(this);
        // Theme for the GDPR dialog, 1 when none is saved.
        AppBaseData.GDPR_THEME = SplashBaseActivity.pref.getInt("selectedTheme", 1);
        // In authorized debug, DEVICE_ID is registered and EEA geography is forced, so the consent
        // flow runs as it would in the EEA.
        if (AdsSpecificData.IS_AUTHORIZED_DEBUG) {
            consentInformation.addTestDevice(AdsSpecificData.DEVICE_ID);
            consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                SplashBaseActivity.isRequestLocationInEeaOrUnknown = consentInformation.isRequestLocationInEeaOrUnknown();
                // Only where no choice is stored yet (or in authorized debug). Order matters: mSetup
                // is built first, consent is reset, and then the check uses mSetup as if no answer
                // existed.
                if ((SplashBaseActivity.isRequestLocationInEeaOrUnknown && !SplashBaseActivity.consentInformationSelected) || AdsSpecificData.IS_AUTHORIZED_DEBUG) {

                        showPredefinedDialog();
                        GDPR.getInstance().resetConsent();
                        showGDPRIfNecessary();

                }

            }

            // On failure nothing is shown, and the stored choice stays in effect for ad requests.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.

            }
        });

    }

    /**
     * Passes this activity and mSetup to the GDPR library, which decides whether to ask for
     * consent.
     */
    private void showGDPRIfNecessary() {

        // give the dialog information to the library. And show it to the user
        // if requested.

        GDPR.getInstance().checkIfNeedsToBeShown(MainBaseActivity.this, mSetup);

    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
    public void addHwPushReciever(Activity activity) {

    }
    public void enableHwAnalytics(MainActivity activity) {

    }
    public void sendHwDtm(MainActivity activity) {

    }
}
