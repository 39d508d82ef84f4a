package radio.fm.web.tra.hover;

import de.greenrobot.event.EventBus;

public class HoverThemeManager {

    /**
     * Posts the theme sticky, so a page registering later (registerSticky) still receives it.
     */
    public static void init(EventBus bus, HoverTheme theme) {
        bus.postSticky(theme);
    }
}
