// Stand-in for io.mattcarroll.hover.HoverMenuAdapter (Hover library, not served): the tabs of the
// menu and the page behind each tab.
package io.mattcarroll.hover;

import android.view.View;

public interface HoverMenuAdapter {

    int getTabCount();

    String getTabId(int position);

    View getTabView(int position);

    NavigatorContent getNavigatorContent(String tabId);
}
