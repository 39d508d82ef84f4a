/*
 * Tests how the app starts and loads its data. On the first start the radios come from the local
 * test server and the database version is stored; a later start with the same version reads the
 * local database instead. Other tests cover a database upgrade with the app's crash handler
 * passing errors on, an offline start with its retry dialog, the plan B panel, settings and texts
 * picked by language number, and how long radio icons are stored. tearDown clears the plan B
 * setting and sets the language back to 2.
 */
package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.MyApp;
import radio.fm.web.tra.business.web.NetworkUtil;
import radio.fm.web.tra.business.web.Rbase;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.DaoMaster;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

/** The start and the data load. */
public class StartTest extends AppTest {

    @Before
    public void setUp() {
        App.returningUser();
    }

    @After
    public void tearDown() {
        DataServer.setSetting("IS_PLAN_B_ACTIVATED", null);
        AppSpecificData.LANGUAGE = 2;
    }

    @Test
    public void firstStartStoresServerDataThenSameVersionLoadsLocalDatabase() throws Exception {
        ActivityController<MainActivity> main = App.startToMain();
        // The five radios are held both in SplashScreen's list and in Rbase, and database version
        // "1" is stored.
        assertEquals(5, SplashScreen.listRadio.size());
        assertEquals(5, Rbase.getListRadio().size());
        assertEquals("1", SplashBaseActivity.pref.getString("dataBaseVersion", null));
        assertEquals("No connection", SplashScreen.languageProp3.getProperty("PAS_CONNEXION"));
        assertEquals("RadiosFragment", main.get().selectedFragment);
        main.pause().stop().destroy();

        // a name only the local database has proves that the second start reads it, not the server
        Radio first = Rbase.getListRadio().get(0);
        first.setLibelle2("Local name");
        Rbase.getRadioDao().update(first);
        App.startToMain();
        assertEquals("Local name", SplashScreen.getRadioByReferenceName(first.getReference()).getLibelle2());
    }

    @Test
    public void updateKeepsTheStoredRadiosAndACrashStillReachesTheSystem() throws Exception {
        App.startToMain();
        MyApp app = (MyApp) Phone.context();
        // Sets SQLite's user_version one below the schema version, so the next open sees an older
        // database and runs its upgrade.
        app.getDaoSession().getDatabase().execSQL("PRAGMA user_version = " + (DaoMaster.SCHEMA_VERSION - 1));
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handed = new Throwable[1];
        // The capturing handler is installed before app.onCreate, so the handler the app installs
        // finds it as the previous one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed[0] = e);
        try {
            App.endProcess();
            app.onCreate();
            // Clearing the Rbase instance makes getListRadio reopen the upgraded database; five
            // radios must survive the upgrade.
            App.set(Rbase.class, "instance", null);
            assertEquals(5, Rbase.getListRadio().size());
            RuntimeException crash = new RuntimeException("crash");
            // Calls the handler the app installed and checks that it passed the same exception on
            // to the captured one.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handed[0]);
        } finally {
            // Restores the JVM's handler even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
    }

    @Test
    public void offlineStartShowsNoConnectionDialogAndRetryLoads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) Phone.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Not connected to Internet", NetworkUtil.getConnectivityStatusString(Phone.context()));
        ActivityController<SplashScreen> splash = Phone.launch(SplashScreen.class);
        // Grants the permissions the splash asked for so it goes on to check the network.
        Phone.grantAsked(splash.get());
        assertTrue(splash.get().alertDialog.isShowing());
        assertEquals(Keys.PAS_CONNEXION, ((TextView) splash.get().alertDialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());

        // The network is restored only in the shadow, so the splash learns of it only from the
        // retry button, which then loads all five radios and changes the title.
        shadowOf(cm).setActiveNetworkInfo(online);
        splash.get().alertDialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Phone.waitFor("the data to load", 20000, () -> SplashScreen.listRadio.size() == 5);
        assertEquals(Keys.CONNEXION_ETABLIE, ((TextView) splash.get().alertDialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
    }

    @Test
    public void planBShowsItsPanelInsteadOfTheMainScreen() throws Exception {
        DataServer.setSetting("IS_PLAN_B_ACTIVATED", "true");
        ActivityController<SplashScreen> splash = Phone.launch(SplashScreen.class);
        Phone.grantAsked(splash.get());
        // With plan B on, the splash shows its panel, with AppBaseData.TEXT_PLAN_B as its text.
        Phone.waitFor("the plan B panel", 20000, () -> splash.get().findViewById(R.id.planb_layout).getVisibility() == View.VISIBLE);
        assertEquals(AppBaseData.TEXT_PLAN_B, ((TextView) splash.get().findViewById(R.id.text_plan_b)).getText().toString());
        splash.get().findViewById(R.id.btn_plan_b).performClick();
        // The panel's button starts an activity through the application context whose data is
        // AppBaseData.URL_PLAN_B.
        Intent store = shadowOf((android.app.Application) Phone.context()).getNextStartedActivity();
        assertEquals(AppBaseData.URL_PLAN_B, store.getDataString());
        // Drains every activity the splash started; none names a component, so the splash never
        // opened a screen of the app.
        for (Intent next; (next = shadowOf(splash.get()).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    @Test
    public void settingsAndTextsFollowTheLanguage() {
        Properties settings = new Properties();
        // CHAT_MAX_MESSAGE arrives as the string "7" and becomes the Integer 7, while LANGUAGE is
        // put as an Integer.
        settings.put("CHAT_MAX_MESSAGE", "7");
        settings.put("LANGUAGE", 3);
        AppBaseData.IS_PARTAGE_APPROUVED_AUTOMATICLY = false;
        AppSpecificData.changeSpecifiqueProperties(settings, "someone@radio.com");
        assertEquals(Integer.valueOf(7), AppBaseData.CHAT_MAX_MESSAGE);
        // The properties have no key for this flag, and it stays false.
        assertFalse(AppBaseData.IS_PARTAGE_APPROUVED_AUTOMATICLY);
        assertEquals(Integer.valueOf(3), AppSpecificData.LANGUAGE);

        Properties[] p = new Properties[4];
        // Four property sets whose QUITER values are quit1 to quit4, one per language number.
        for (int i = 0; i < 4; i++) {
            p[i] = new Properties();
            p[i].put("QUITER", "quit" + (i + 1));
        }
        // Keys takes its texts from the set matching AppSpecificData.LANGUAGE: 3 gives quit3, then
        // 1 gives quit1.
        Keys.changeLanguageProperties(p[0], p[1], p[2], p[3]);
        assertEquals("quit3", Keys.QUITER);
        AppSpecificData.LANGUAGE = 1;
        Keys.changeLanguageProperties(p[0], p[1], p[2], p[3]);
        assertEquals("quit1", Keys.QUITER);
        String kept = Keys.REESSAYER;
        // A language set without REESSAYER leaves the text it had.
        Keys.changeLanguageProperties(new Properties(), p[1], p[2], p[3]);
        assertEquals(kept, Keys.REESSAYER);
    }

    @Test
    public void longIconGoesToPreferencesAndLocalRadiosSurviveAServerReload() throws Exception {
        App.startToMain();
        // A 75-character icon string: 11 characters, 60 'A's and "END=".
        String icon = "iVBORw0KGgo" + "A".repeat(60) + "END=";
        Radio own = new Gson().fromJson("{\"reference\":\"own\",\"typeRadio\":\"RADIO_LOCAL\",\"posRad\":9,\"iconBitMap\":\"" + icon + "\"}", Radio.class);
        Rbase.createRadio(own);
        // A long icon is taken off the radio and stored in preferences under "<reference>_bitmap".
        assertNull(own.getIconBitMap());
        assertEquals(icon, SplashBaseActivity.pref.getString("own_bitmap", null));
        // The key stored with it is substring(length - 30, length - 1); for 75 characters that is
        // characters 45 to 73.
        assertEquals(icon.substring(icon.length() - 30, icon.length() - 1), SplashBaseActivity.pref.getString("own_bitmap_key", null));
        // A short icon ("tiny") stays on the radio.
        Radio small = new Gson().fromJson("{\"reference\":\"small\",\"typeRadio\":\"RADIO_LOCAL\",\"iconBitMap\":\"tiny\"}", Radio.class);
        Rbase.createRadio(small);
        // Deleting the radio data leaves only the two RADIO_LOCAL radios, and own keeps no icon on
        // the radio while small keeps "tiny".
        Rbase.deleteRadioData();
        assertEquals(2, Rbase.getListRadio().size());
        for (Radio r : Rbase.getListRadio()) {
            assertEquals("own".equals(r.getReference()) ? null : "tiny", r.getIconBitMap());
        }
    }
}
