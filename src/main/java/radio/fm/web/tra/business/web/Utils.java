package radio.fm.web.tra.business.web;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public class Utils {

    /**
     * Set when the user chose to quit: MainActivity.onResume then finishes at once. Reset in
     * MainActivity.onDestroy.
     */
    public static Boolean killApp = false;

    /**
     * Ends the app from a notification button: stops the radio and the recording player, the two
     * services and their notifications, and finishes the app's task.
     */
    public static void closeApp(Context context) {
        killApp = true;
        if (MainActivity.radiosFragment != null)
            MainActivity.radiosFragment.releasePlayer();
        if (EnregistrementFragement.mediaPlayerEnregistrement != null && EnregistrementFragement.mediaPlayerEnregistrement.isPlaying())
            EnregistrementFragement.mediaPlayerEnregistrement.pause();
        context.stopService(new Intent(context, ForegroundService.class));
        context.stopService(new Intent(context, AlarmStartService.class));
        MainActivity.isForgroundServiceStarted = false;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        for (ActivityManager.AppTask task : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks())
            task.finishAndRemoveTask();
    }
}
