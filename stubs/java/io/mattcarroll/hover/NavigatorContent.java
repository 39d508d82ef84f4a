// Stand-in for io.mattcarroll.hover.NavigatorContent (Hover library, not served): one page of the
// hover menu.
package io.mattcarroll.hover;

import android.view.View;

public interface NavigatorContent {

    View getView();

    void onShown(Navigator navigator);

    void onHidden();
}
