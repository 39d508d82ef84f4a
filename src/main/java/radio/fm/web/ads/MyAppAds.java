package radio.fm.web.ads;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

/**
 * Application base of MyApp: starts the ads and the app open manager. The first app open ad is
 * requested here, so it can be ready when the splash starts.
 */
public class MyAppAds extends Application {

    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);
        appOpenManager = new AppOpenManager(this);
        appOpenManager.fetchAd();
    }
}
