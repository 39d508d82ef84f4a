/*
 * Keeps one task id in a static instance. Each init call replaces that instance, which starts with
 * the id -1, and getInstance returns null before the first init.
 */
package radio.fm.web.tra.hover;

import android.app.ActivityManager;
import android.app.Application;

import de.greenrobot.event.EventBus;

/**
 * Remembers the app task the hover menu belongs to.
 */
public class AppStateTracker {

    private static AppStateTracker sInstance;
    private int mTrackedTaskId = -1;

    public static void init(Application application, EventBus bus) {
        sInstance = new AppStateTracker();
    }

    public static AppStateTracker getInstance() {
        return sInstance;
    }

    public void trackTask(ActivityManager.RecentTaskInfo taskInfo) {
        mTrackedTaskId = taskInfo.persistentId;
    }
}
