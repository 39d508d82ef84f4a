/*
 * Keeps one consent answer and its location in the private preferences file "gdpr", and drives the
 * ad-consent dialog around that answer. init must run before any consent call, because every read
 * and write goes through prefs. The stored state decides the path: a known answer goes straight
 * back to the activity. Otherwise the consent SDK is asked for providers and location, then either
 * consent is granted automatically or the activity is told to ask. showDialog then stores the
 * chosen answer through choose.
 */
package radio.fm.web.tra.gdpr.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.ArrayList;
import java.util.List;

import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.gdpr.dialog.GDPRConsentState.GDPRConsent;
import radio.fm.web.tra.gdpr.dialog.helper.GDPRPreperationData;
import radio.fm.web.tra.model.AppBaseData;
import radio.tunisie.fm.web.R;

/**
 * The consent flow: checkIfNeedsToBeShown calls back onConsentInfoUpdate with the stored answer,
 * or gathers the providers and the location and calls back onConsentNeedsToBeRequested; showDialog
 * then asks the user (personalised or non-personalised ads), stores the answer and calls back
 * onConsentInfoUpdate.
 */
public class GDPR {

    /**
     * Implemented by the activity itself: every public flow method takes an activity that is both
     * an AppCompatActivity and this callback.
     */
    public interface IGDPRCallback {
        void onConsentNeedsToBeRequested(GDPRPreperationData data);

        /** isNewState is true when the state was just chosen. */
        void onConsentInfoUpdate(GDPRConsentState consentState, boolean isNewState);
    }

    public interface ILogger {
        void debug(String tag, String message);

        void error(String tag, String message, Throwable throwable);
    }

    private static final String TAG = "GDPR";
    /**
     * Created lazily by getInstance. prefs and logger live on this one object, so init and
     * initLogger apply to every later caller.
     */
    private static GDPR instance;
    /**
     * Null until init runs, so any consent read or write before that fails.
     */
    private SharedPreferences prefs;
    private ILogger logger;

    public static synchronized GDPR getInstance() {
        if (instance == null) {
            instance = new GDPR();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
    }

    public void initLogger(ILogger logger) {
        this.logger = logger;
    }

    private GDPRConsentState getConsentState() {
        // The defaults give UNKNOWN with IN_EAA_OR_UNKNOWN when nothing is stored, as on first
        // start or after resetConsent. valueOf throws IllegalArgumentException for a stored name
        // that matches no constant, so renaming a constant breaks answers that are already stored.
        return new GDPRConsentState(GDPRConsent.valueOf(prefs.getString("consent", GDPRConsent.UNKNOWN.name())),
                GDPRLocation.valueOf(prefs.getString("location", GDPRLocation.IN_EAA_OR_UNKNOWN.name())));
    }

    private void setConsentState(GDPRConsentState state) {
        // Both keys go in one edit, so consent and location stay paired. commit writes before
        // returning, so the answer is stored before any callback runs.
        prefs.edit().putString("consent", state.getConsent().name()).putString("location", state.getLocation().name()).commit();
        if (logger != null) logger.debug(TAG, "consent stored: " + state.getConsent());
    }

    public void resetConsent() {
        // Removes both keys, so the next checkIfNeedsToBeShown sees UNKNOWN and starts the flow
        // again.
        prefs.edit().clear().commit();
        if (logger != null) logger.debug(TAG, "consent reset");
    }

    public <T extends AppCompatActivity & IGDPRCallback> void checkIfNeedsToBeShown(final T activity, final GDPRSetup setup) {
        GDPRConsentState state = getConsentState();
        // Any stored answer, automatic consent included, skips the SDK request and is reported as
        // not new.
        if (state.getConsent() != GDPRConsent.UNKNOWN) {
            activity.onConsentInfoUpdate(state, false);
            return;
        }
        final ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        // The SDK answers asynchronously through this listener. The consentStatus it reports is
        // not read; only the provider list and the location are used.
        consentInformation.requestConsentInfoUpdate(setup.publisherIds(), new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                List<GDPRSubNetwork> subNetworks = new ArrayList<>();
                // Each AdProvider becomes a sub-network with its privacy policy link. They travel
                // in the preparation data, not into setup.
                for (AdProvider provider : consentInformation.getAdProviders()) {
                    subNetworks.add(new GDPRSubNetwork(provider.getName(), provider.getPrivacyPolicyUrlString()));
                }
                prepared(activity, setup, subNetworks, consentInformation.isRequestLocationInEeaOrUnknown()
                        ? GDPRLocation.IN_EAA_OR_UNKNOWN : GDPRLocation.NOT_IN_EAA);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                if (logger != null) logger.error(TAG, "consent info not updated: " + reason, null);
                // A failed request is handled as inside the EEA with no providers, so the flow
                // goes on to ask instead of granting automatic consent.
                prepared(activity, setup, new ArrayList<GDPRSubNetwork>(), GDPRLocation.IN_EAA_OR_UNKNOWN);
            }
        });
    }

    /** Outside the EEA no choice is needed unless the setup forces one. */
    private <T extends AppCompatActivity & IGDPRCallback> void prepared(T activity, GDPRSetup setup, List<GDPRSubNetwork> subNetworks, GDPRLocation location) {
        // Example: NOT_IN_EAA with forceSelection false stores AUTOMATIC_PERSONAL_CONSENT and
        // reports it as new. NOT_IN_EAA with forceSelection true, or IN_EAA_OR_UNKNOWN, goes to
        // onConsentNeedsToBeRequested instead.
        if (location == GDPRLocation.NOT_IN_EAA && !setup.forceSelection()) {
            GDPRConsentState state = new GDPRConsentState(GDPRConsent.AUTOMATIC_PERSONAL_CONSENT, location);
            setConsentState(state);
            activity.onConsentInfoUpdate(state, true);
        } else {
            activity.onConsentNeedsToBeRequested(new GDPRPreperationData(subNetworks, location));
        }
    }

    /**
     * Lists only the networks in setup, so fetched providers appear only if the caller has added
     * them to one of those networks. The location given here is stored with whichever answer is
     * chosen.
     */
    public <T extends AppCompatActivity & IGDPRCallback> void showDialog(final T activity, GDPRSetup setup, final GDPRLocation location) {
        View view = activity.getLayoutInflater().inflate(R.layout.gdpr_dialog, null);

        // Each network and provider name links to its privacy policy.
        StringBuilder html = new StringBuilder();
        // Example: a network with two providers A and B gives one line reading "name, A, B", each
        // part linked, followed by a line break.
        for (GDPRNetwork network : setup.networks()) {
            html.append(link(network.getName(), network.getLink()));
            for (GDPRSubNetwork subNetwork : network.getSubNetworks()) {
                html.append(", ").append(link(subNetwork.getName(), subNetwork.getLink()));
            }
            html.append("<br>");
        }
        TextView networks = view.findViewById(R.id.gdpr_networks);
        networks.setText(Html.fromHtml(html.toString()));
        // Without LinkMovementMethod the anchors would render but not respond to taps.
        networks.setMovementMethod(LinkMovementMethod.getInstance());
        TextView privacyPolicy = view.findViewById(R.id.gdpr_privacy_policy);
        // withPrivacyPolicy must have been called, since link encodes the url.
        privacyPolicy.setText(Html.fromHtml(link(activity.getString(R.string.gdpr_privacy_policy), setup.privacyPolicy())));
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // Leaving without a choice keeps the stored state.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.gdpr_title)
                .setView(view)
                .setCancelable(!setup.forceSelection())
                .setOnCancelListener(d -> activity.onConsentInfoUpdate(getConsentState(), false))
                .create();

        Button personal = view.findViewById(R.id.gdpr_personal);
        // A GDPR_THEME of 2 or 3 picks that theme's colours; any other value falls back to theme
        // 1.
        personal.setBackgroundColor(AppBaseData.GDPR_THEME == 2 ? MainActivity.THEME2_BACKGROUND
                : AppBaseData.GDPR_THEME == 3 ? MainActivity.THEME3_BACKGROUND : MainActivity.THEME1_BACKGROUND);
        personal.setTextColor(AppBaseData.GDPR_THEME == 2 ? MainActivity.THEME2_FORGROUND
                : AppBaseData.GDPR_THEME == 3 ? MainActivity.THEME3_FORGROUND : MainActivity.THEME1_FORGROUND);
        personal.setOnClickListener(v -> choose(activity, dialog, new GDPRConsentState(GDPRConsent.PERSONAL_CONSENT, location)));
        // Only the personal button is recoloured; this one keeps its layout styling.
        view.findViewById(R.id.gdpr_non_personal).setOnClickListener(v ->
                choose(activity, dialog, new GDPRConsentState(GDPRConsent.NON_PERSONAL_CONSENT_ONLY, location)));
        dialog.show();
    }

    /**
     * Stores first, then dismisses, then notifies, so a callback that reads the state already sees
     * the answer. dismiss does not run the cancel listener, so onConsentInfoUpdate fires only
     * once.
     */
    private <T extends AppCompatActivity & IGDPRCallback> void choose(T activity, AlertDialog dialog, GDPRConsentState state) {
        setConsentState(state);
        dialog.dismiss();
        activity.onConsentInfoUpdate(state, true);
    }

    private static String link(String name, String url) {
        // Name and url are HTML-escaped, so quotes or angle brackets in them cannot break the
        // anchor markup.
        return "<a href=\"" + TextUtils.htmlEncode(url) + "\">" + TextUtils.htmlEncode(name) + "</a>";
    }
}
