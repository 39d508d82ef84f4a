package radio.fm.web.tra.chat;

import android.content.Context;

/**
 * Loads the chat's native libraries once, at application start. This app ships none, so there is
 * nothing to load: it only notes that the loading was done.
 */
public class NativeLoader {

    private static boolean nativeLoaded = false;

    public static synchronized void initNativeLibs(Context context) {
        if (nativeLoaded) {
            return;
        }
        nativeLoaded = true;
    }
}
