package radio.fm.web.tra._fabbuttom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Container of the bottom-sheet form (coloured and mirrored by the fab fragments). */
public class FilterView extends FrameLayout {

    public FilterView(Context context) {
        super(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
