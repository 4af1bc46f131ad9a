/* Stand-in for the ChipsLayoutManager library (com.beloo.widget:ChipsLayoutManager, not served by any
 * registry), written from this app's callers: a flow layout that fills rows in the layout direction and
 * wraps to a new row when the next item does not fit. */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out every item (chip lists are short), so scrolling only shifts the attached views.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    private boolean scrollingEnabled = true;
    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        int used = 0;
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View chip = recycler.getViewForPosition(i);
            addView(chip);
            measureChildWithMargins(chip, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) chip.getLayoutParams();
            int w = getDecoratedMeasuredWidth(chip) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(chip) + lp.topMargin + lp.bottomMargin;
            if (used > 0 && start + used + w > end) {
                top += rowHeight;
                used = 0;
                rowHeight = 0;
            }
            int left = rtl ? end - used - w : start + used;
            int y = top - scrollOffset;
            layoutDecoratedWithMargins(chip, left, y, left + w, y + h);
            used += w;
            rowHeight = Math.max(rowHeight, h);
        }
        contentHeight = top + rowHeight + getPaddingBottom();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(max, scrollOffset + dy));
        int delta = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-delta);
        return delta;
    }

    /**
     * Only the scrolling switch can be set here, while the library's builder also sets child
     * gravity, orientation, row strategy and a row limit.
     */
    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }
}
