/*
 * Builds the hover menu's pages, each constructed with the same context and bus, and wraps them in
 * the adapter. The page constructors may throw IOException, which is passed on to the caller. The
 * order of the put calls decides which tab id and icon each page gets.
 */
package radio.fm.web.tra.hover;

import android.content.Context;

import de.greenrobot.event.EventBus;

import io.mattcarroll.hover.NavigatorContent;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import radio.fm.web.tra.business.web.AlarmFragement;
import radio.fm.web.tra.business.web.ChatFragement;
import radio.fm.web.tra.business.web.EnregistrementFragement;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.business.web.SettingsFragement;
import radio.fm.web.tra.business.web.TimerFragement;

public class DemoHoverMenuFactory {

    /**
     * Builds the six pages, in tab order "0".."5", under the keys MainActivity reads them back with.
     */
    public DemoHoverMenuAdapter createDemoMenuFromCode(Context context, EventBus bus) throws IOException {
        // A LinkedHashMap keeps insertion order. A plain HashMap would reorder the pages and pair
        // them with the wrong icons and tab view ids.
        Map<String, NavigatorContent> pages = new LinkedHashMap<>();
        pages.put("radioFragement", new RadiosFragment(context, bus));
        pages.put("enregistrementFragement", new EnregistrementFragement(context, bus));
        pages.put("TimerFrgement", new TimerFragement(context, bus));
        pages.put("AlarmeFragement", new AlarmFragement(context, bus));
        pages.put("ChatFragement", new ChatFragement(context, bus));
        pages.put("SettingsFragement", new SettingsFragement(context, bus));
        return new DemoHoverMenuAdapter(context, pages);
    }
}
