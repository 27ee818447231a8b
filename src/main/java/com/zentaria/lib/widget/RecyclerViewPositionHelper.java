/*
 * Both lookups share one scan, which a flag turns into a search for the smallest or the largest
 * position. The helper keeps only the recycler and reads its current layout on every call.
 */
package com.zentaria.lib.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * First and last visible item positions for any layout manager: the smallest and largest
 * positions of the laid-out children that show at least partly inside the recycler's padding box.
 */
public class RecyclerViewPositionHelper {
    private final RecyclerView mRecyclerView;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * @return the position, or RecyclerView.NO_POSITION when no item is visible.
     */
    public int findFirstVisibleItemPosition() {
        return findVisibleItemPosition(true);
    }

    public int findLastVisibleItemPosition() {
        return findVisibleItemPosition(false);
    }

    private int findVisibleItemPosition(boolean first) {
        int result = RecyclerView.NO_POSITION;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return result;
        }
        // The box is the view's size minus its padding, in the recycler's own coordinates, which
        // is the same frame as the children's edges.
        int left = mRecyclerView.getPaddingLeft();
        int top = mRecyclerView.getPaddingTop();
        int right = mRecyclerView.getWidth() - mRecyclerView.getPaddingRight();
        int bottom = mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // The comparisons are strict, so a child that only touches an edge is not counted. For
            // example, with top padding 10, a child spanning 0 to 10 is out and one spanning 0 to
            // 11 is in.
            if (child.getRight() > left && child.getLeft() < right
                    && child.getBottom() > top && child.getTop() < bottom) {
                int position = layoutManager.getPosition(child);
                // Child order need not match adapter order, so every overlapping child is
                // compared; the first match always becomes the result.
                if (result == RecyclerView.NO_POSITION || (first ? position < result : position > result)) {
                    result = position;
                }
            }
        }
        return result;
    }
}
