/*
 * Overrides the scroll callback to compare the new vertical offset with the old one and report the
 * direction to a single listener.
 */
package com.welrirel.fxc.sprc.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener which way the content scrolls: onScrollUp as it moves
 * back up (isTop once the top is reached), onScrollDown as it moves down.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Only one listener; setting another replaces it, and null stops the calls.
     */
    private OnTopReachedListener mListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTopReachedListener(OnTopReachedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        // A smaller t means the content moved back up: going from 40 to 0 calls onScrollUp(true),
        // and from 40 to 10 calls onScrollUp(false). Horizontal-only changes keep t the same, so
        // nothing is reported.
        if (t < oldt) {
            mListener.onScrollUp(t == 0);
        } else if (t > oldt) {
            mListener.onScrollDown();
        }
    }

    public interface OnTopReachedListener {
        void onScrollUp(boolean isTop);

        void onScrollDown();
    }
}
