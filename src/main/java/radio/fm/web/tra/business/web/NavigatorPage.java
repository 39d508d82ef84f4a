package radio.fm.web.tra.business.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.FrameLayout;

import io.mattcarroll.hover.Navigator;
import io.mattcarroll.hover.NavigatorContent;

/**
 * A page of the main screen's tab menu, built like ChatFragement: the view itself is the content,
 * and its context leads to MainActivity.
 */
public abstract class NavigatorPage extends FrameLayout implements NavigatorContent {

    public NavigatorPage(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onShown(Navigator navigator) {
    }

    @Override
    public void onHidden() {
    }

    public MainActivity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (MainActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
