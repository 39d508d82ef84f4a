/*
 * Tests the player notification, id 101, that ForegroundService posts once MainActivity is stopped
 * while a radio plays. Robolectric only records service starts, so notification() replays each
 * recorded ForegroundService start on one ServiceController kept in the service field. It then
 * inflates the posted RemoteViews so the tests can read the radio name and play/pause icon and
 * click the buttons. setUp marks a returning user and clears the static started-service flag
 * before each test.
 */
package radio.tunisie.fm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import radio.fm.web.tra.business.web.ForegroundService;
import radio.fm.web.tra.business.web.KillNotificationsService;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.Utils;

/** The player notification while the app is in the background. */
public class NotificationTest extends AppTest {

    /**
     * Created on the first ForegroundService start in a test and reused for later starts, so every
     * intent reaches the same service instance. It starts null in each test because JUnit builds a
     * new test object per test method.
     */
    private ServiceController<ForegroundService> service;

    @Before
    public void setUp() {
        App.returningUser();
        // The flag is static, so it is cleared here to let each test begin as if the service had
        // not been started.
        MainActivity.isForgroundServiceStarted = false;
    }

    /** Runs the ForegroundService starts the app asked for; the notification's view (null: none). */
    private View notification() {
        // Drains every recorded service start and skips intents for other services. The first
        // ForegroundService intent creates the service and runs startCommand with start id 1.
        // Later intents are delivered with start id 2.
        Application app = (Application) Phone.context();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (ForegroundService.class.getName().equals(next.getComponent().getClassName())) {
                service = service == null ? Robolectric.buildService(ForegroundService.class, next).create().startCommand(0, 1)
                        : service.withIntent(next).startCommand(0, 2);
            }
        }
        // getNotification(101) is null when nothing is posted under that id or the notification
        // was cancelled, and the helper then returns null. Otherwise the RemoteViews are applied
        // into a fresh FrameLayout parent.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        return shown == null ? null : shown.contentView.apply(app, new FrameLayout(app));
    }

    private static String radio(View notification) {
        return ((TextView) notification.findViewById(R.id.radios_text)).getText().toString();
    }

    private static int playPauseIcon(View notification) {
        // Gives the drawable resource id the ImageView's image was created from, so it compares
        // directly with R.drawable constants.
        return shadowOf(((ImageView) notification.findViewById(R.id.play_pause)).getDrawable()).getCreatedFromResId();
    }

    private ActivityController<MainActivity> leaveWhilePlaying() throws Exception {
        ActivityController<MainActivity> main = App.startToMain();
        // Waits for carthage to play before stopping the activity, so the app reaches the
        // background with playback running.
        RadiosTest.waitPlaying("carthage");
        main.pause().stop();
        return main;
    }

    @Test
    public void leavingWhilePlayingShowsTheRadioAndItsButtonsActOnIt() throws Exception {
        leaveWhilePlaying();
        View notification = notification();
        assertEquals("Radio Carthage", radio(notification));
        assertEquals(R.drawable.tra_square_pause, playPauseIcon(notification));

        // Clicks go through the first inflated view. Text and icon are re-read from a newly
        // inflated notification, because the inflated copy does not change after a later post.
        notification.findViewById(R.id.layout_next).performClick();
        RadiosTest.waitPlaying("medina");
        assertEquals("Radio Medina", radio(notification()));
        notification.findViewById(R.id.layout_previous).performClick();
        RadiosTest.waitPlaying("carthage");
        // The first play_pause click pauses and shows the play icon; the second click resumes
        // carthage and brings back the pause icon.
        notification.findViewById(R.id.layout_play_pause).performClick();
        Phone.idle();
        RadiosTest.assertPaused();
        assertEquals(R.drawable.tra_square_play, playPauseIcon(notification()));
        notification.findViewById(R.id.layout_play_pause).performClick();
        RadiosTest.waitPlaying("carthage");
        assertEquals(R.drawable.tra_square_pause, playPauseIcon(notification()));
    }

    @Test
    public void homeKeyIsNotedTaskRemovalClearsTheNotificationAndCloseEndsTheApp() throws Exception {
        ActivityController<MainActivity> main = App.startToMain();
        // Sends the broadcast the system emits when home is pressed, with reason "homekey".
        Phone.context().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Phone.idle();
        // isHomeOrBackClicked is read by reflection.
        Field home = MainActivity.class.getDeclaredField("isHomeOrBackClicked");
        home.setAccessible(true);
        assertEquals(true, home.get(main.get()));
        RadiosTest.waitPlaying("carthage");
        main.pause().stop();
        // This view is kept from before the task removal so its exit button can still be clicked
        // after the notification is cleared.
        View notification = notification();

        // onTaskRemoved must remove notification 101 and stop ForegroundService.
        Robolectric.buildService(KillNotificationsService.class).create().get().onTaskRemoved(new Intent());
        assertNull(notification());
        assertEquals(ForegroundService.class.getName(), shadowOf((Application) Phone.context()).getNextStoppedService().getComponent().getClassName());

        // Exit must set Utils.killApp and release the player. The activity is then expected to
        // finish once it is restarted and resumed.
        notification.findViewById(R.id.layout_exit).performClick();
        Phone.idle();
        assertTrue(Utils.killApp);
        assertNull(RadiosTest.player());
        main.restart().resume();
        assertTrue(main.get().isFinishing());
    }
}
