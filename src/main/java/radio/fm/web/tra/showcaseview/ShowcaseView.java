/*
 * Covers the activity with one tour step. The constructor builds a title-and-text block and an end
 * button, then adds itself full-screen to the activity's content view, so creating the view
 * already shows it. setShowcase stores the target and asks for layout and drawing. onLayout and
 * onDraw both call updateTargetRect to get the target's bounds in this view's coordinates;
 * onLayout then places the text block above or below a circle around the target, and onDraw dims
 * everything outside that circle and rings it in white. The listener given to the constructor
 * receives the end button's clicks, and hide takes the overlay off the screen.
 */
package radio.fm.web.tra.showcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import radio.fm.web.tra.showcaseview.targets.ViewTarget;

/**
 * One step of a guided tour, laid over the activity's content: the screen is dimmed except a
 * ring around the target view, a title and a text explain it, and the end button's click goes to
 * the listener, which moves on to the next step (or hides the view).
 */
public class ShowcaseView extends RelativeLayout {

    public static final int ABOVE_SHOWCASE = 1;
    public static final int BELOW_SHOWCASE = 3;

    private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Empty when there is no target or its view was not found; onLayout and onDraw check that
     * before using it.
     */
    private final RectF mTargetRect = new RectF();
    private final LinearLayout mTextBlock;
    private final TextView mTitle;
    private final TextView mText;
    private final Button mEndButton;
    private ViewTarget mTarget;
    private int mTextPosition = BELOW_SHOWCASE;

    public ShowcaseView(Activity activity, View.OnClickListener listener) {
        super(activity);
        // ViewGroups skip onDraw by default; without this the dim layer and the ring would never
        // be painted.
        setWillNotDraw(false);
        // Touches outside the end button stop here, so the tour is followed step by step.
        setClickable(true);
        float dp = getResources().getDisplayMetrics().density;
        mDimPaint.setColor(0xCC000000);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * dp);
        mRingPaint.setColor(Color.WHITE);

        mTextBlock = new LinearLayout(activity);
        mTextBlock.setOrientation(LinearLayout.VERTICAL);
        mTextBlock.setPadding((int) (24 * dp), (int) (16 * dp), (int) (24 * dp), (int) (16 * dp));
        mTitle = new TextView(activity);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(22);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mText = new TextView(activity);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(16);
        mTextBlock.addView(mTitle);
        mTextBlock.addView(mText);
        addView(mTextBlock, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEndButton = new Button(activity);
        mEndButton.setOnClickListener(listener);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom-right corner with 16 dp margins, wherever the target is.
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.setMargins(0, 0, (int) (16 * dp), (int) (16 * dp));
        addView(mEndButton, buttonParams);

        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Button getmEndButton() {
        return mEndButton;
    }

    /**
     * Layout is requested because the text block's position follows the target, and invalidate
     * repaints the hole; with animate, the whole overlay fades in from transparent over 300 ms.
     */
    public void setShowcase(ViewTarget target, boolean animate) {
        mTarget = target;
        requestLayout();
        invalidate();
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300);
        }
    }

    public void setContentTitle(String title) {
        mTitle.setText(title);
    }

    public void setContentText(String text) {
        mText.setText(text);
    }

    /** ABOVE_SHOWCASE puts the texts above the target; any other value below it. */
    public void forceTextPosition(int position) {
        mTextPosition = position;
        requestLayout();
    }

    /**
     * GONE hides it at once; removing it from the parent lets touches reach the activity again. A
     * second call finds no parent and only sets GONE.
     */
    public void hide() {
        setVisibility(GONE);
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }

    /** The target's bounds in this view's coordinates (empty without a target). */
    private void updateTargetRect() {
        View view = mTarget == null ? null : mTarget.getView();
        if (view == null) {
            mTargetRect.setEmpty();
            return;
        }
        // Both positions are in window coordinates, and their difference gives the target's place
        // inside this overlay even if the overlay does not start at the window's top: a target at
        // (100, 300) with the overlay at (0, 80) gives left 100, top 220.
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationInWindow(own);
        view.getLocationInWindow(target);
        float left = target[0] - own[0];
        float top = target[1] - own[1];
        mTargetRect.set(left, top, left + view.getWidth(), top + view.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateTargetRect();
        // Above: the block's bottom meets the top of the circle, so its height, known after
        // super.onLayout, is subtracted; below: its top meets the circle's bottom. Without a
        // target the block keeps its current place.
        if (!mTargetRect.isEmpty())
            mTextBlock.setY(mTextPosition == ABOVE_SHOWCASE ? mTargetRect.centerY() - radius() - mTextBlock.getHeight()
                    : mTargetRect.centerY() + radius());
    }

    /**
     * Half the target's longer side plus an 8 dp gap: a 100 × 40 px target at density 2.0 gives 50
     * + 16 = 66 px.
     */
    private float radius() {
        return Math.max(mTargetRect.width(), mTargetRect.height()) / 2 + 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Computed again here, so each draw puts the hole at the target's current place.
        updateTargetRect();
        if (mTargetRect.isEmpty()) {
            canvas.drawPaint(mDimPaint);
            return;
        }
        mPath.reset();
        mPath.addCircle(mTargetRect.centerX(), mTargetRect.centerY(), radius(), Path.Direction.CW);
        // The inverse fill paints everything outside the circle, leaving the target visible
        // through a round hole.
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mPath, mDimPaint);
        canvas.drawCircle(mTargetRect.centerX(), mTargetRect.centerY(), radius(), mRingPaint);
    }
}
