/*
 * Opens VodInfoActivity with the extras a list tile passes, while a TvServer catches the play
 * commands. For the series tv01 it checks the detail fields, episode paging of 10 then 16, play
 * commands carrying an episode index, a play area that hides on scroll, and pull-to-refresh. For
 * the film mv03 it checks that the episode row is hidden and that, with no connection, play shows
 * an alert. Each test gets a new TvServer and first clears the static Utils.mAlert, so an alert
 * kept from an earlier test cannot affect the one checked here.
 */
package com.welrirel.fxc.sprc.client.activity;

import static com.welrirel.fxc.sprc.client.TvServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.TvServer;
import com.welrirel.fxc.sprc.client.utils.DM;
import com.welrirel.fxc.sprc.client.utils.Utils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VodInfoActivityTest {
    /**
     * Prefix of every play command. The tests append the uuid and an index: the play button sends
     * "tv01|0#", and the episode at child 2 sends "tv01|3#".
     */
    private static final String PLAY = "SPRC#DIRK#19#1#4#1|252|";
    private TvServer tv;

    @Before
    public void setUp() throws Exception {
        tv = new TvServer();
        // Utils keeps its alert in a static field that outlives any activity. Nulling it by
        // reflection makes every test start without one.
        Field alert = Utils.class.getDeclaredField("mAlert");
        alert.setAccessible(true);
        alert.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Closes the server even when a test fails.
        tv.close();
    }

    /** Opens a title as VodListAdapter does, once its details and first episodes are in. */
    private static VodInfoActivity open(String uuid, String title) {
        // Builds the IMG extra from the uuid, the same way the list screen's extras are built,
        // which VodListActivityTest checks for mv01.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodInfoActivity.class).putExtra("UUID", uuid)
                .putExtra("TITLE", title).putExtra("IMG", "http://127.0.0.1:8090/api3.0/pic/" + uuid + ".png");
        VodInfoActivity activity = Robolectric.buildActivity(VodInfoActivity.class, intent).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srVodInfo);
        // Waits until the spinner has stopped and the content text is non-empty at the same
        // moment, so the caller sees a finished load.
        until(() -> !refresh.isRefreshing() && text(activity, R.id.tvContent).length() > 0, "the details load");
        return activity;
    }

    private static String text(VodInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsPlayEpisodesPagesAndThePlayAreaFollowsTheScroll() throws Exception {
        // Points the app at this test's server before the activity is built, so the play clicks
        // reach it.
        DM.CON_HOST = "127.0.0.1";
        DM.CON_PORT = tv.port();
        VodInfoActivity activity = open("tv01", "长安旧梦");
        assertEquals("长安旧梦", text(activity, R.id.tvTitle));
        assertEquals("古都一家老茶馆里，几代人的悲欢离合。", text(activity, R.id.tvContent));
        assertEquals("8.8", text(activity, R.id.tvMark));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMark).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvVip).getVisibility());
        assertEquals("共16集", text(activity, R.id.tvVol));
        RecyclerView episodes = activity.findViewById(R.id.rvVodVol);
        // Only the first page of episodes is loaded: 10 of the 16 that tvVol counts.
        assertEquals(10, episodes.getAdapter().getItemCount());

        activity.findViewById(R.id.btnPlayVod).performClick();
        // Waits for the server to receive the play button's command, which carries index 0.
        tv.await(PLAY + "tv01|0#");
        // Episode views exist only after layout, so the test waits for child 2 before clicking it.
        until(() -> episodes.getChildCount() > 2, "the episodes are laid out");
        episodes.getChildAt(2).performClick();
        tv.await(PLAY + "tv01|3#");

        View playArea = activity.findViewById(R.id.vodPlayView);
        View scroll = activity.findViewById(R.id.scrollView);
        // Scrolling down 40 px hides the play area, and scrolling back to the top shows it again.
        scroll.scrollTo(0, 40);
        assertEquals(View.GONE, playArea.getVisibility());
        scroll.scrollTo(0, 0);
        assertEquals(View.VISIBLE, playArea.getVisibility());

        // Pull to refresh works again after the load, and after itself.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srVodInfo);
        assertTrue(refresh.isEnabled());
        // SwipeRefreshLayout keeps its refresh listener in a private field, so the test reads it
        // by reflection and calls it directly in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        until(() -> !refresh.isRefreshing(), "the refresh ends");
        // A refresh reloads the first page, so the count is back to 10 rather than growing.
        assertEquals(10, episodes.getAdapter().getItemCount());
        assertTrue(refresh.isEnabled());

        // The second and last page comes at the end of the row; after it the end asks for nothing.
        until(() -> episodes.getChildCount() > 2, "the episodes are laid out again");
        // Scrolling the horizontal row far past its end triggers loading of the next page.
        episodes.scrollBy(100000, 0);
        // 16 means the second page's 6 episodes were appended to the first 10.
        until(() -> episodes.getAdapter().getItemCount() == 16 && !refresh.isRefreshing(), "the second page loads");
        episodes.scrollBy(100000, 0);
        // All 16 are loaded, so reaching the end again starts no request and the spinner stays
        // off.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aFilmHidesEpisodesAndEmptyMarkAndPlayWithoutAConnectionOffersTheReconnect() {
        // With no host and port 0, the app is unconnected when play is clicked.
        DM.CON_HOST = "";
        DM.CON_PORT = 0;
        VodInfoActivity activity = open("mv03", "铁翼突围");
        assertEquals(View.GONE, activity.findViewById(R.id.tvMark).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvVip).getVisibility());
        // The episode row and its count are INVISIBLE rather than GONE, while the empty mark is
        // GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rvVodVol).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvVol).getVisibility());

        activity.findViewById(R.id.btnPlayVod).performClick();
        // The latest dialog that Robolectric recorded must be an AlertDialog, and it must be
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
    }
}
