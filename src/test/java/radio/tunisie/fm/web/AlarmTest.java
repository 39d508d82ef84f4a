/*
 * Drives the alarm page of MainActivity through its own views, then checks the stored Alarm rows,
 * the list rows and what the shadow AlarmManager holds. The first test saves an alarm for the next
 * minute and fires its pending broadcast. It then follows the alarm service, the splash and
 * MainActivity's return until the chosen radio plays, and taps the notification to stop the
 * service. The second test covers a refused then granted overlay permission, an edit discarded by
 * back, an edit saved in place, and a delete. setUp and tearDown run inside AppTest's new-process
 * steps, and plays reads RadiosFragment's private player by reflection.
 */
package radio.tunisie.fm.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

import radio.fm.web.tra.alarm.AlarmAlertBroadcastReciever;
import radio.fm.web.tra.business.web.AlarmStartService;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.MyApp;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.business.web.Rbase;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.model.Alarm;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

/** Alarms made on the alarm page ring and play their radio. */
public class AlarmTest extends AppTest {

    @Before
    public void setUp() {
        // Consent is given and the tour is marked as seen, so startToMain reaches MainActivity
        // without extra screens.
        App.returningUser();
    }

    @After
    public void tearDown() {
        // fromAlarm is a static that App.newProcess does not clear, and statics outlive each test,
        // so it is set back here.
        AlarmStartService.fromAlarm = false;
    }

    @Test
    public void alarmMadeForTheNextMinuteRingsAndPlaysItsRadio() throws Exception {
        ActivityController<MainActivity> main = App.startToMain();
        MainActivity activity = main.get();
        activity.findViewById(R.id.alarm_hover_item_menu).performClick();
        Phone.idle();
        // Clicking the alarm menu item records the alarm page in selectedFragment under this exact
        // name.
        assertEquals("AlarmFragement", activity.selectedFragment);

        // the next minute must be today and not begin while the form is filled
        Phone.waitFor("a minute with time left that is not the day's last", 61000, () -> {
            Calendar c = Calendar.getInstance();
            // Under 40 seconds leaves at least 20 seconds to fill and save the form before the
            // target minute starts. A minute of day under 1439 (not 23:59) keeps the next minute
            // on today, so `today` below stays right. For example, 14:05:50 fails and the wait
            // lasts until 14:06:00; 61 seconds always covers one such wait.
            return c.get(Calendar.SECOND) < 40 && c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) < 1439;
        });
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Calendar numbers Sunday as 1 through Saturday as 7, so (n + 5) % 7 gives Monday (2)
        // index 0 and Sunday (1) index 6.
        Alarm.Day today = Alarm.Day.values()[(at.get(Calendar.DAY_OF_WEEK) + 5) % 7];
        // Three days on is always a different day, for example index 5 gives (5 + 3) % 7 = 1.
        Alarm.Day other = Alarm.Day.values()[(today.ordinal() + 3) % 7];
        // Spinner position 2 is expected to hold listRadio index 2; the saved reference is checked
        // against this radio.
        Radio chosen = SplashScreen.listRadio.get(2);

        activity.findViewById(R.id.alarm_add).performClick();
        ((NumberPicker) activity.findViewById(R.id.alarm_hour)).setValue(at.get(Calendar.HOUR_OF_DAY));
        ((NumberPicker) activity.findViewById(R.id.alarm_minute)).setValue(at.get(Calendar.MINUTE));
        GridLayout days = activity.findViewById(R.id.alarm_days);
        // The later day is ticked first, so the sorted array expected below shows that days are
        // stored in week order, not in tick order.
        days.getChildAt(other.ordinal()).performClick();
        days.getChildAt(today.ordinal()).performClick();
        ((Spinner) activity.findViewById(R.id.alarm_radio)).setSelection(2);
        activity.findViewById(R.id.alarm_save).performClick();
        Phone.idle();

        ((MyApp) Phone.context()).getDaoSession().getAlarmDao().detachAll();   // read back from the database
        List<Alarm> alarms = Rbase.getAlarms();
        assertEquals(1, alarms.size());
        // Whichever day has the lower ordinal comes first.
        Alarm.Day[] expected = today.ordinal() < other.ordinal() ? new Alarm.Day[]{today, other} : new Alarm.Day[]{other, today};
        assertArrayEquals(expected, alarms.get(0).getDays());
        assertEquals(chosen.getReference(), alarms.get(0).getRadioReference());
        LinearLayout list = activity.findViewById(R.id.alarm_list);
        // After a save the list layout is shown again in place of the form.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_list_alarm).getVisibility());
        assertEquals(chosen.getLibelle(), ((TextView) list.getChildAt(0).findViewById(R.id.alarm_item_radio)).getText().toString());

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        // The trigger must be exactly the next minute at second 0, as built in `at`.
        assertEquals(at.getTimeInMillis(), scheduled.getTriggerAtMs());

        // the user leaves the app; at the alarm's time the system sends the alarm's broadcast
        main.pause().stop();
        // The scheduled alarm's PendingIntent is sent here, as the system would send it at the
        // trigger time.
        scheduled.operation.send();
        Phone.idle();
        // The receiver marks the alarm as started in its static flag.
        assertTrue(AlarmAlertBroadcastReciever.startAlarm);
        Intent serviceIntent;
        do {
            // Started services are drained until the alarm service appears; if none does, the null
            // intent fails the test with an exception.
            serviceIntent = shadowOf((android.app.Application) Phone.context()).getNextStartedService();
        } while (!AlarmStartService.class.getName().equals(serviceIntent.getComponent().getClassName()));
        assertEquals("radio.action.startforeground", serviceIntent.getAction());
        // Robolectric does not run a started service by itself, so it is built from the recorded
        // intent and given one start command.
        AlarmStartService service = Robolectric.buildService(AlarmStartService.class, serviceIntent).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The foreground notification must also be posted under id 101.
        assertNotNull(shadowOf((NotificationManager) Phone.context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101));

        // The splash that the alarm opens is followed in the same way as in App.startToMain.
        ActivityController<SplashScreen> splash = Phone.follow(activity, SplashScreen.class);
        Phone.waitFor("the splash to open the main screen", 20000, () -> splash.get().isFinishing());
        // MainActivity is singleTask: its instance comes back to the front with the intent
        Intent toMain = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The intent reaches the existing instance; restart and resume bring it back from stopped.
        main.newIntent(toMain).restart();
        main.resume();
        // plays is polled until the player is ready on the chosen radio's URL.
        Phone.waitFor("the alarm's radio to play", 20000, () -> plays(chosen.getUrl()));
        assertEquals(chosen.getReference(), RadiosFragment.defaultRadio.getReference());
        // Once the alarm's radio plays, the receiver's flag is back to false.
        assertEquals(false, AlarmAlertBroadcastReciever.startAlarm);

        // tapping the alarm's image ends the alarm service, and its notification with it
        notification.contentView.apply(Phone.context(), new FrameLayout(Phone.context())).findViewById(R.id.layout_alarm_image).performClick();
        Phone.idle();
        Intent stopped;
        do {
            stopped = shadowOf((android.app.Application) Phone.context()).getNextStoppedService();
        } while (stopped != null && !AlarmStartService.class.getName().equals(stopped.getComponent().getClassName()));
        assertNotNull(stopped);
    }

    @Test
    public void savingWaitsForTheOverlayPermissionAndEditingOrDeletingChangesTheList() throws Exception {
        ActivityController<MainActivity> main = App.startToMain();
        MainActivity activity = main.get();
        activity.findViewById(R.id.alarm_hover_item_menu).performClick();
        Phone.idle();
        // With overlays reported as refused, saving must first ask for the permission.
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.alarm_add).performClick();
        GridLayout days = activity.findViewById(R.id.alarm_days);
        // Only Monday is ticked, with the default time and radio.
        days.getChildAt(Alarm.Day.MONDAY.ordinal()).performClick();
        activity.findViewById(R.id.alarm_save).performClick();

        // the overlay screen is asked (1235); refused, nothing is saved and the user is told why
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(1235, asked.requestCode);
        // The screen comes back cancelled while overlays are still refused.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        Phone.idle();
        // The refused save wrote nothing.
        assertTrue(Rbase.getAlarms().isEmpty());
        assertEquals(Keys.AUTORISATION_ALERT_WINDOW_MESSAGE, ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // saved again and granted: attach() saves it
        activity.findViewById(R.id.alarm_save).performClick();
        Phone.grantAsked(activity);
        assertEquals(1, Rbase.getAlarms().size());
        Alarm saved = Rbase.getAlarms().get(0);
        LinearLayout list = activity.findViewById(R.id.alarm_list);
        assertEquals(1, list.getChildCount());

        // editing: the form shows the alarm; another radio and day, then back discards, save keeps
        list.getChildAt(0).performClick();
        // Opening a row loads its stored time into the form.
        assertEquals(saved.alarmTime.get(Calendar.MINUTE), ((NumberPicker) activity.findViewById(R.id.alarm_minute)).getValue());
        assertTrue(((CheckBox) days.getChildAt(Alarm.Day.MONDAY.ordinal())).isChecked());
        days.getChildAt(Alarm.Day.FRIDAY.ordinal()).performClick();
        // Only a key-down is sent; it closes the form without saving.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_list_alarm).getVisibility());
        assertEquals("AlarmFragement", activity.selectedFragment);
        // The discarded Friday tick never reached the database.
        assertArrayEquals(new Alarm.Day[]{Alarm.Day.MONDAY}, Rbase.getAlarms().get(0).getDays());
        list.getChildAt(0).performClick();
        // Friday is ticked again from an unticked box, which shows the form was reloaded from the
        // stored alarm and not from the discarded edit.
        days.getChildAt(Alarm.Day.FRIDAY.ordinal()).performClick();
        ((Spinner) activity.findViewById(R.id.alarm_radio)).setSelection(3);
        activity.findViewById(R.id.alarm_save).performClick();
        List<Alarm> alarms = Rbase.getAlarms();
        assertEquals(1, alarms.size());
        // The same id shows that the edit updated the row instead of adding one.
        assertEquals(saved.getId(), alarms.get(0).getId());
        assertArrayEquals(new Alarm.Day[]{Alarm.Day.MONDAY, Alarm.Day.FRIDAY}, alarms.get(0).getDays());
        assertEquals(SplashScreen.listRadio.get(3).getReference(), alarms.get(0).getRadioReference());
        assertEquals(SplashScreen.listRadio.get(3).getLibelle(), ((TextView) list.getChildAt(0).findViewById(R.id.alarm_item_radio)).getText().toString());
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Rescheduling the edited alarm leaves one scheduled alarm, not two.
        assertEquals(1, alarmManager.getScheduledAlarms().size());

        // deleting empties the list and cancels the alarm
        list.getChildAt(0).findViewById(R.id.alarm_item_delete).performClick();
        assertTrue(Rbase.getAlarms().isEmpty());
        assertEquals(0, list.getChildCount());
        // Deleting also removed the scheduled alarm.
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    /** The radios page's player is READY on this stream. */
    private static boolean plays(String url) {
        try {
            // The player field is private, so it is read from the static
            // MainActivity.radiosFragment.
            Field f = RadiosFragment.class.getDeclaredField("player");
            f.setAccessible(true);
            SimpleExoPlayer player = (SimpleExoPlayer) f.get(MainActivity.radiosFragment);
            // A null player or one not yet READY gives false, so waitFor keeps polling.
            return player != null && player.getPlaybackState() == Player.STATE_READY
                    && url.equals(player.getCurrentMediaItem().playbackProperties.uri.toString());
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test with its cause.
            throw new AssertionError(e);
        }
    }
}
