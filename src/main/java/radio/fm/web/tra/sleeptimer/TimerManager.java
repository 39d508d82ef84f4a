/*
 * Keeps three things in step for the sleep timer: an exact wake-up alarm that fires
 * PauseMusicReceiver, the end time in the default preferences, and the countdown notification.
 * setTimer sets all three and cancelTimer clears all three. getRemainingTime derives the time left
 * from the stored end time, and that is what the notification reads.
 */
package radio.fm.web.tra.sleeptimer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Schedules PauseMusicReceiver and keeps the scheduled time (ms since epoch) in the default
 * preferences. MainActivity.onDestroy cancels both the same way.
 */
public class TimerManager {

    private static final String SCHEDULED_TIME_KEY = TimerManager.class.getName() + ".scheduledTime";

    public static void setTimer(Context context, long duration) {
        Context appContext = context.getApplicationContext();
        long scheduledTime = System.currentTimeMillis() + duration;
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // Setting a timer again replaces the earlier alarm, since pauseIntent yields an equal
        // PendingIntent; cancelTimer relies on the same match.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, pauseIntent(appContext));
        // Stored before showNotification, whose first tick reads it and would otherwise find 0 and
        // cancel at once.
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putLong(SCHEDULED_TIME_KEY, scheduledTime).commit();
        CountdownNotifier.get(appContext).showNotification();
    }

    public static void cancelTimer(Context context) {
        Context appContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pauseIntent(appContext));
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().remove(SCHEDULED_TIME_KEY).commit();
        CountdownNotifier.get(appContext).cancelNotification();
    }

    /**
     * Milliseconds left, 0 when no timer runs.
     */
    public static long getRemainingTime(Context context) {
        long scheduledTime = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong(SCHEDULED_TIME_KEY, 0);
        // No stored time gives 0 minus now, which is clamped to 0, as is a time already past.
        return Math.max(0, scheduledTime - System.currentTimeMillis());
    }

    private static PendingIntent pauseIntent(Context appContext) {
        return PendingIntent.getBroadcast(appContext, 0, new Intent(appContext, PauseMusicReceiver.class), 0);
    }
}
