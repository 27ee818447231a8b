/*
 * Holds one deadline in uptime milliseconds and drops key-down events that arrive before it.
 */
package com.zentaria.lib.page;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * Base activity that can drop key-down events for a while, e.g. while a list scrolls to the
 * view that is to take focus.
 */
public class FxcFragmentActivity extends FragmentActivity {
    private long mBlockKeyDownUntil;

    /**
     * With block true, key-down events are dropped for the next time milliseconds; with block
     * false, they pass again at once.
     */
    public void blockKeyDown(boolean block, int time) {
        // For example, at uptime 5000 with time 300, downs are dropped until 5300; 0 is always in
        // the past, so false ends the block.
        mBlockKeyDownUntil = block ? SystemClock.uptimeMillis() + time : 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only downs are dropped; ups still pass, and returning true marks the event as handled.
        if (event.getAction() == KeyEvent.ACTION_DOWN && SystemClock.uptimeMillis() < mBlockKeyDownUntil) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
