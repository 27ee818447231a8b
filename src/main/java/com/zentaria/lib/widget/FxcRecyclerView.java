/*
 * Adds focus tracking and nesting lookups to RecyclerView: requestChildFocus keeps
 * mCurrentFocusPosition up to date, and getParentRecyclerView finds the enclosing list.
 */
package com.zentaria.lib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * RecyclerView that knows the position of its item holding focus and the FxcRecyclerView it is
 * nested in.
 */
public class FxcRecyclerView extends RecyclerView {
    /**
     * NO_POSITION until an item gets focus or a caller sets it. It keeps the last focused item
     * after focus leaves the list.
     */
    private int mCurrentFocusPosition = NO_POSITION;
    /**
     * When on, left/right keys at an item whose neighbour is not laid out page the list by its
     * width, and the first/last item keeps focus. Off, focus moves by focusSearch as usual.
     */
    protected boolean enableLeftOverScroll = false;
    /**
     * Both flags start off and have no setter here; because they are protected, subclasses can
     * turn them on.
     */
    protected boolean enableRightOverScroll = false;

    public FxcRecyclerView(Context context) {
        super(context);
    }

    public FxcRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxcRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getCurrentFocusPosition() {
        return mCurrentFocusPosition;
    }

    public void setCurrentFocusPosition(int position) {
        mCurrentFocusPosition = position;
    }

    /**
     * Also tracks focus that lands inside an item (e.g. in a nested list), which the item's own
     * focus listener does not see.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // child is the direct child that holds focused. When it has no adapter position, for
        // example while it is being removed, the last position is kept.
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            mCurrentFocusPosition = position;
        }
    }

    /**
     * The nearest FxcRecyclerView above this one, or null.
     */
    public FxcRecyclerView getParentRecyclerView() {
        ViewParent parent = getParent();
        // Walks past any layouts in between that are not recyclers; reaching the root gives null,
        // and the cast then returns null.
        while (parent != null && !(parent instanceof FxcRecyclerView)) {
            parent = parent.getParent();
        }
        return (FxcRecyclerView) parent;
    }

    public boolean isEnableLeftOverScroll() {
        return enableLeftOverScroll;
    }

    public boolean isEnableRightOverScroll() {
        return enableRightOverScroll;
    }
}
