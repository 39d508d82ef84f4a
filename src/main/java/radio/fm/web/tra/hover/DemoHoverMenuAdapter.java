/*
 * Adapts a map of pages to the hover menu. The map's values are copied once into a list, in
 * iteration order. A tab's position, its id string and its list index are the same number. Each
 * getTabView call builds a new view whose id and icon come from two fixed six-entry arrays. The
 * page for a tab id is found by parsing the id back to an index.
 */
package radio.fm.web.tra.hover;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import io.mattcarroll.hover.HoverMenuAdapter;
import io.mattcarroll.hover.NavigatorContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import radio.tunisie.fm.web.R;

/**
 * Tab i (id "i") shows the i-th page of mData: 0 radios, 1 recordings, 2 timer, 3 alarms, 4 chat,
 * 5 settings. The tab views carry the ids the guided tour points at.
 */
public class DemoHoverMenuAdapter implements HoverMenuAdapter {

    private static final int[] TAB_VIEW_IDS = {R.id.radio_hover_item_menu, R.id.record_hover_item_menu,
            R.id.timer_hover_item_menu, R.id.alarm_hover_item_menu, R.id.chat_hover_item_menu, R.id.settings_hover_item_menu};
    private static final int[] TAB_ICONS = {R.drawable.hover_tab_radio, R.drawable.hover_tab_record,
            R.drawable.hover_tab_timer, R.drawable.hover_tab_alarm, R.drawable.hover_tab_chat, R.drawable.hover_tab_settings};

    private final Context mContext;
    /**
     * Kept as passed in; later changes to this map do not reach mPages, which was copied at
     * construction.
     */
    public Map<String, NavigatorContent> mData;
    private final List<NavigatorContent> mPages;

    public DemoHoverMenuAdapter(Context context, Map<String, NavigatorContent> data) {
        mContext = context;
        mData = data;
        mPages = new ArrayList<>(data.values());
    }

    @Override
    public int getTabCount() {
        return mPages.size();
    }

    @Override
    public String getTabId(int position) {
        return String.valueOf(position);
    }

    @Override
    public View getTabView(int position) {
        ImageView tab = new ImageView(mContext);
        // With more than six pages these array lookups throw ArrayIndexOutOfBoundsException from
        // position 6 on.
        tab.setId(TAB_VIEW_IDS[position]);
        tab.setImageResource(TAB_ICONS[position]);
        tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return tab;
    }

    @Override
    public NavigatorContent getNavigatorContent(String tabId) {
        // Example: id "4" parses to 4 and returns the fifth page; a non-numeric id throws
        // NumberFormatException.
        return mPages.get(Integer.parseInt(tabId));
    }
}
