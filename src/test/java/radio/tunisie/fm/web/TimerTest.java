/*
 * Tests the sleep timer page. Starting a timer must schedule exactly one AlarmManager broadcast to
 * PauseMusicReceiver, store its trigger time in the default preferences under KEY and post
 * notification 102. Firing the alarm pauses the radio, and firing it, cancelling on the page or
 * destroying MainActivity removes the alarm, the stored time and the notification. setUp clears
 * the CountdownNotifier instance so each test starts with none.
 */
package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.sleeptimer.CountdownNotifier;
import radio.fm.web.tra.sleeptimer.PauseMusicReceiver;
import radio.fm.web.tra.sleeptimer.TimerManager;

/** The sleep timer page. */
public class TimerTest extends AppTest {

    /**
     * The preference key is TimerManager's full class name followed by ".scheduledTime".
     */
    private static final String KEY = TimerManager.class.getName() + ".scheduledTime";
    private MainActivity main;
    private ShadowAlarmManager alarms;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        App.returningUser();
        // Clearing the singleton keeps a notifier from an earlier test from carrying over.
        App.set(CountdownNotifier.class, "instance", null);
        alarms = shadowOf((AlarmManager) Phone.context().getSystemService(Context.ALARM_SERVICE));
        prefs = PreferenceManager.getDefaultSharedPreferences(Phone.context());
    }

    @Test
    public void timerPausesThePlayingRadioAndItsNotificationGoes() throws Exception {
        main = App.startToMain().get();
        Phone.waitFor("the radio to play", 20000, () -> RadiosFragment.rippleBackground.getVisibility() == View.VISIBLE);
        long before = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = startTimer(1);
        // A 1-minute timer must trigger 60000 after a moment between before and now, so the
        // trigger time is bounded on both sides.
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        assertEquals(alarm.triggerAtTime, prefs.getLong(KEY, 0));
        // The remaining time shows as H:MM:SS, so one minute is "0:01:00", and the text must have
        // changed after 2000 have passed.
        assertEquals("0:01:00", ((TextView) main.findViewById(R.id.timer_remaining)).getText().toString());
        Phone.pass(2000);
        assertNotEquals("0:01:00", ((TextView) main.findViewById(R.id.timer_remaining)).getText().toString());

        // Fires the alarm directly, then idles so the receiver's pause is done before the checks.
        alarms.fireAlarm(alarm);
        Phone.idle();
        assertTrue(RadiosFragment.isPauseClicked);
        assertEquals(View.INVISIBLE, RadiosFragment.rippleBackground.getVisibility());
        assertTimerGone();
    }

    @Test
    public void cancelOnThePageOrClosingTheAppRemovesAlarmAndTime() throws Exception {
        ActivityController<MainActivity> controller = App.startToMain();
        main = controller.get();
        startTimer(30);
        main.findViewById(R.id.timer_cancel).performClick();
        assertTimerGone();
        assertEquals("0:00:00", ((TextView) main.findViewById(R.id.timer_remaining)).getText().toString());

        startTimer(30);
        // Destroying the activity while a 30-minute timer runs must also remove the alarm and the
        // stored time.
        controller.pause().stop().destroy();
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(prefs.contains(KEY));
    }

    /** The user opens the timer page, picks the minutes and starts: one alarm for PauseMusicReceiver. */
    private ShadowAlarmManager.ScheduledAlarm startTimer(int minutes) {
        main.findViewById(R.id.timer_hover_item_menu).performClick();
        assertEquals("TimerFragement", main.selectedFragment);
        ((NumberPicker) main.findViewById(R.id.timer_minutes)).setValue(minutes);
        main.findViewById(R.id.timer_start).performClick();
        // Exactly one alarm: a broadcast with request code 0 to PauseMusicReceiver, and
        // notification 102 is posted.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        assertTrue(pending.isBroadcastIntent());
        assertEquals(0, pending.getRequestCode());
        assertEquals(PauseMusicReceiver.class.getName(), pending.getSavedIntent().getComponent().getClassName());
        assertNotNull(notifications().getNotification(102));
        return alarm;
    }

    private void assertTimerGone() {
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.contains(KEY));
        assertNull(notifications().getNotification(102));
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) Phone.context().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
