package radio.fm.web.tra.business.web;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Started by MainActivity and left running: when the app's task is removed it clears the app's
 * notifications, the player notification included. (Not in onDestroy: from Android 8 the system
 * stops a started service soon after the app goes to the background, while the radio still plays.)
 */
public class KillNotificationsService extends Service {

    public static class KillBinder extends Binder {
        public final Service service;

        public KillBinder(Service service) {
            this.service = service;
        }
    }

    private final IBinder mBinder = new KillBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        clearNotifications();
        stopSelf();
    }

    private void clearNotifications() {
        // The player notification belongs to the foreground service: it goes away with the service.
        stopService(new Intent(this, ForegroundService.class));
        MainActivity.isForgroundServiceStarted = false;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }
}
