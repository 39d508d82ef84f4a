// Stand-in for io.mattcarroll.hover.defaulthovermenu.view.ViewHoverMenu (Hover library, not
// served; the app also calls getmHoverMenuView().setActiveTab, which the public one lacks): a bar
// of tabs over a content area that holds only the selected page, so only that page is attached
// to the window.
package io.mattcarroll.hover.defaulthovermenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.mattcarroll.hover.HoverMenuAdapter;
import io.mattcarroll.hover.Navigator;
import io.mattcarroll.hover.NavigatorContent;

public class ViewHoverMenu extends LinearLayout implements Navigator {

    private final LinearLayout mTabBar;
    private final FrameLayout mContent;
    private HoverMenuAdapter mAdapter;
    private String mActiveTabId;

    public ViewHoverMenu(Context context) {
        this(context, null);
    }

    public ViewHoverMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabBar = new LinearLayout(context);
        mTabBar.setBackgroundColor(0x33000000);
        addView(mTabBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * getResources().getDisplayMetrics().density)));
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Puts the adapter's tabs in the bar and shows the first tab's page. */
    public void setAdapter(HoverMenuAdapter adapter) {
        mAdapter = adapter;
        mTabBar.removeAllViews();
        mContent.removeAllViews();
        mActiveTabId = null;
        for (int i = 0; i < adapter.getTabCount(); i++) {
            final String tabId = adapter.getTabId(i);
            View tab = adapter.getTabView(i);
            tab.setOnClickListener(v -> setActiveTab(tabId));
            mTabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (adapter.getTabCount() > 0)
            setActiveTab(adapter.getTabId(0));
    }

    /** The menu view (the tab bar and its pages) is this view itself. */
    public ViewHoverMenu getmHoverMenuView() {
        return this;
    }

    /** Hides the current page (detached from the window) and shows the page of tabId. */
    public void setActiveTab(String tabId) {
        if (mAdapter == null || tabId.equals(mActiveTabId))
            return;
        if (mActiveTabId != null) {
            NavigatorContent old = mAdapter.getNavigatorContent(mActiveTabId);
            mContent.removeView(old.getView());
            old.onHidden();
        }
        mActiveTabId = tabId;
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            boolean selected = tabId.equals(mAdapter.getTabId(i));
            mTabBar.getChildAt(i).setSelected(selected);
            mTabBar.getChildAt(i).setAlpha(selected ? 1f : 0.45f);
        }
        NavigatorContent page = mAdapter.getNavigatorContent(tabId);
        mContent.addView(page.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        page.onShown(this);
    }
}
