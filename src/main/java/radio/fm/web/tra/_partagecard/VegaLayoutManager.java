/*
 * Lays out a vertical list in which each item sits directly below the one before it, shifted up by
 * the scroll offset. Every layout pass and every scroll calls fill. fill scraps all attached
 * views, measures each item in order, keeps only the items that reach into the space between the
 * paddings, and sums all item heights so maxScroll can bound the offset.
 */
package radio.fm.web.tra._partagecard;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Cards stacked top to bottom, scrolled vertically; only the visible ones are attached. */
public class VegaLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Pixels scrolled from the top, kept between 0 and maxScroll().
     */
    private int scrollOffset = 0;
    private int totalHeight = 0;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state);
        // Pulls back an offset left over from before if the content got shorter.
        scrollOffset = Math.min(scrollOffset, maxScroll());
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int old = scrollOffset;
        // Returning the distance actually moved tells RecyclerView where the edge is. For example,
        // offset 950, max 1000 and dy 100 move only 50.
        scrollOffset = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        fill(recycler, state);
        return scrollOffset - old;
    }

    private int maxScroll() {
        return Math.max(0, totalHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int top = getPaddingTop() - scrollOffset;
        int bottom = getHeight() - getPaddingBottom();
        totalHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            // An item whose bottom is at or above the top padding, or whose top is at or below the
            // bottom edge, is off screen and goes back to the recycler.
            if (top + height <= getPaddingTop() || top >= bottom) {
                removeAndRecycleView(view, recycler);
            } else {
                layoutDecoratedWithMargins(view, getPaddingLeft(), top,
                        getPaddingLeft() + getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin, top + height);
            }
            // Advances for every item, visible or not, so later items get the right positions and
            // totalHeight covers the whole list.
            top += height;
            totalHeight += height;
        }
    }
}
