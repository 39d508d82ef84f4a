package radio.fm.web.tra.showcaseview.targets;

import android.app.Activity;
import android.view.View;

/**
 * The view of the activity that a ShowcaseView step points at.
 */
public class ViewTarget {

    private final View mView;

    public ViewTarget(int viewId, Activity activity) {
        mView = activity.findViewById(viewId);
    }

    public View getView() {
        return mView;
    }
}
