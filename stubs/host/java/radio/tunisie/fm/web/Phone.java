// The phone around the app under Robolectric (the Android host here): a device stand-in, not app
// code. It does what Android and the user do on a real phone and Robolectric leaves out: starts
// the data server stand-in, installs the manifest's providers (lifecycle, Firebase), hands bound
// services their binder, answers the system's permission screens, launches the activity the app
// asks for, lets time pass at real pace while streams play, and photographs screens.
package radio.tunisie.fm.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import radio.fm.web.tra.business.web.KillNotificationsService;

public final class Phone {

    private Phone() {
    }

    /** The phone as the app finds it after install: server reachable, providers and services up. */
    public static Application boot() throws Exception {
        DataServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // the user opted out of crash reports: Firebase then starts without reaching Google
        app.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE).edit()
                .putBoolean("firebase_crashlytics_collection_enabled", false).commit();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        KillNotificationsService service = Robolectric.setupService(KillNotificationsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KillNotificationsService.class),
                service.onBind(new Intent(app, KillNotificationsService.class)));
        return app;
    }

    /** Taps the launcher icon. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> launcher) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), launcher.getName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** The user grants what the system screens ask: the overlay and the runtime permissions. */
    public static void grantAsked(Activity activity) {
        ShadowSettings.setCanDrawOverlays(true);
        Intent asked = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                : shadowOf(activity).getNextStartedActivityForResult().intent;
        if (asked != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.getAction())) {
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        }
        String[] permissions = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (permissions != null) {
            shadowOf(activity).grantPermissions(permissions);
            int[] granted = new int[permissions.length];
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, permissions, granted);
        }
        idle();
    }

    /** Lets the given time pass at real pace (network and audio threads keep up with the clock). */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass until the condition holds; fails after the given time. */
    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pass(20);
        }
    }

    /** Starts the activity of the given class that the app asked for, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        StringBuilder seen = new StringBuilder();
        for (Intent next; (next = nextStarted(from)) != null; seen.append(next).append(' ')) {
            if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(expected, next).setup();
            }
        }
        throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + seen);
    }

    private static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf((Application) from.getApplicationContext()).getNextStartedActivity();
    }

    /** The user taps the view with this id in the dialog on top. */
    public static void tapInDialog(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Writes a PNG of the activity's window under target/screens/. */
    public static File shot(Activity activity, String name) throws Exception {
        return shot(activity.getWindow().getDecorView(), name);
    }

    /** Writes a PNG of the dialog's window under target/screens/. */
    public static File shot(android.app.Dialog dialog, String name) throws Exception {
        return shot(dialog.getWindow().getDecorView(), name);
    }

    private static File shot(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
