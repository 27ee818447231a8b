/*
 * Drives VodListActivity with the extras a category tile passes and checks its grid. The first
 * test covers the first page of titles, a refresh that reloads only page 1, paging on scroll up to
 * the last page and no further, and a click that opens VodInfoActivity. The second test covers a
 * type with no titles: tvEmptyData shows and the grid is gone until a refresh with a different
 * TYPE_LINK brings titles. Refreshes are triggered by calling SwipeRefreshLayout's private
 * listener, which the refresh helper reads by reflection.
 */
package com.welrirel.fxc.sprc.client.activity;

import static com.welrirel.fxc.sprc.client.TvServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VodListActivityTest {

    @Test
    public void gridPagesOnScrollStopsAtTheLastPageRefreshesAndOpensATitle() throws Exception {
        // The extras VodCategoryAdapter puts for the 动作 tile: 8 titles, two pages of 6.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodListActivity.class)
                .putExtra("TOP_ID", "1").putExtra("TYPE_LINK", "m-action").putExtra("TYPE_NAME", "动作");
        VodListActivity activity = Robolectric.buildActivity(VodListActivity.class, intent).setup().get();
        assertEquals("动作", ((TextView) activity.findViewById(R.id.tvBarTitle)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.rvVodSearch);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srVodList);
        // Both conditions are needed: children mean the grid is laid out, and a stopped spinner
        // means the request is done.
        until(() -> grid.getChildCount() > 0 && !refresh.isRefreshing(), "the first page shows");
        assertEquals(6, grid.getAdapter().getItemCount());

        // A refresh before the last page brings back page 1 alone.
        refresh(refresh);
        // A stopped spinner right after the call does not prove the refresh ended, so the wait
        // also runs past a one-second mark.
        long settled = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > settled && !refresh.isRefreshing() && grid.getChildCount() > 0, "the refresh ends");
        // Still 6, because the refresh replaced page 1 rather than appending to it.
        assertEquals(6, grid.getAdapter().getItemCount());

        // Scrolling far past the bottom asks for the next page, giving 8 = 6 + the 2 titles of
        // page 2.
        grid.scrollBy(0, 100000);
        until(() -> grid.getAdapter().getItemCount() == 8 && !refresh.isRefreshing(), "the second page loads");
        // A second scroll once the last page is in must leave the spinner off.
        grid.scrollBy(0, 100000);
        assertFalse("no request past totalPages", refresh.isRefreshing());

        grid.scrollToPosition(0);
        // The scroll to the top happens on a later layout pass, so the test waits until position 0
        // has a holder before clicking it.
        until(() -> grid.findViewHolderForAdapterPosition(0) != null, "the first title is laid out");
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodInfoActivity.class.getName(), next.getComponent().getClassName());
        // mv01 is the first title of the m-action list.
        assertEquals("mv01", next.getStringExtra("UUID"));
        assertEquals("星河守望者", next.getStringExtra("TITLE"));
        assertEquals("http://127.0.0.1:8090/api3.0/pic/mv01.png", next.getStringExtra("IMG"));
    }

    /**
     * Calls the private OnRefreshListener directly, as a pull would, without simulating the
     * gesture.
     */
    private static void refresh(SwipeRefreshLayout refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void anEmptyTypeShowsTheEmptyTextUntilARefreshBringsTitles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodListActivity.class)
                .putExtra("TOP_ID", "1").putExtra("TYPE_LINK", "m-none").putExtra("TYPE_NAME", "其他");
        VodListActivity activity = Robolectric.buildActivity(VodListActivity.class, intent).setup().get();
        View grid = activity.findViewById(R.id.rvVodSearch);
        View empty = activity.findViewById(R.id.tvEmptyData);
        // Polls because the empty state appears only after the load answers.
        until(() -> empty.getVisibility() == View.VISIBLE, "the empty text shows");
        assertEquals(View.GONE, grid.getVisibility());

        // The type has titles by the next refresh.
        activity.getIntent().putExtra("TYPE_LINK", "m-action");
        // The refresh picks up the TYPE_LINK just changed on the intent, so this load asks for
        // m-action.
        refresh(activity.findViewById(R.id.srVodList));
        until(() -> grid.getVisibility() == View.VISIBLE, "the grid shows");
        assertEquals(View.GONE, empty.getVisibility());
    }
}
