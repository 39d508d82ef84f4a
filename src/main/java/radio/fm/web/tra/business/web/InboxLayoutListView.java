package radio.fm.web.tra.business.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * The files list of the recordings page. It slides up over the radios list when a radio is opened
 * and slides down when it is closed.
 */
public class InboxLayoutListView extends ListView {

    public InboxLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void openWithAnim() {
        setVisibility(VISIBLE);
        startAnimation(slide(1f, 0f));
    }

    /**
     * The animation still draws while the view is invisible (ViewGroup draws animated children).
     */
    public void closeWithAnim() {
        startAnimation(slide(0f, 1f));
        setVisibility(INVISIBLE);
    }

    private Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }
}
