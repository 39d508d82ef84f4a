package radio.fm.web.tra.hover;

import de.greenrobot.event.EventBus;

/**
 * The app's one event bus: the hover menu pages, the theme manager and the app state tracker share it.
 */
public class Bus {

    private static EventBus sBus;

    public static synchronized EventBus getInstance() {
        if (sBus == null)
            sBus = new EventBus();
        return sBus;
    }
}
