/*
 * Keeps one ongoing notification that shows the sleep timer's time left and refreshes it every
 * second. The tick Runnable reads the time left from TimerManager. It then either posts an updated
 * notification and reposts itself on a main-thread Handler, or, at zero, cancels the notification.
 * showNotification and cancelNotification both remove pending ticks first, so at most one update
 * loop runs. The single shared instance, made from the application context, owns that loop.
 */
package radio.fm.web.tra.sleeptimer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

import radio.tunisie.fm.web.R;

/**
 * The sleep timer notification, updated every second with the time left until it runs out.
 */
public class CountdownNotifier {

    private static final int NOTIFICATION_ID = 102;
    private static final String CHANNEL_ID = "sleeptimer";
    private static CountdownNotifier instance;

    private final Context context;
    private final NotificationManager notificationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = TimerManager.getRemainingTime(context);
            if (remaining <= 0) {
                cancelNotification();
                return;
            }
            // The same id each time, so the notification is replaced in place, and
            // setOnlyAlertOnce keeps the updates silent.
            notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                    .setContentTitle(context.getString(R.string.timer_title))
                    .setContentText(format(remaining))
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .build());
            handler.postDelayed(this, 1000);
        }
    };

    private CountdownNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8 on; low importance posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.timer_title), NotificationManager.IMPORTANCE_LOW));
    }

    public static CountdownNotifier get(Context context) {
        if (instance == null)
            instance = new CountdownNotifier(context.getApplicationContext());
        return instance;
    }

    public void showNotification() {
        handler.removeCallbacks(tick);
        // The first tick runs now, so the notification appears without waiting a second.
        tick.run();
    }

    public void cancelNotification() {
        handler.removeCallbacks(tick);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * h:mm:ss, rounded up to the second.
     */
    public static String format(long millis) {
        // Adding 999 rounds up: 1 ms shows 0:00:01 and 3 661 000 ms shows 1:01:01; hours above 24
        // are shown as they are.
        long seconds = (millis + 999) / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
