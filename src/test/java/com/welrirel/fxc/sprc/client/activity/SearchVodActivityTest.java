/*
 * Exercises SearchVodActivity's one list, which holds the hot list, the search history and the
 * results, and reads its rows back as titles. The helpers lay the list out on a 1080 by 4000 area
 * so every row exists as a child, then compare titles with expected lists, using until to wait
 * while a search runs. The tests cover searching, tapping and long-pressing history entries, the
 * back key, history that survives a restart newest first, and a failing server. The VOD server
 * comes from Fxc_VOD_API's static url, which one test replaces and then restores.
 */
package com.welrirel.fxc.sprc.client.activity;

import static com.welrirel.fxc.sprc.client.TvServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.utils.Fxc_VOD_API;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchVodActivityTest {
    /**
     * The first entry is the heading row; the rest are titles in the order the rows show them.
     */
    private static final List<String> HOT = Arrays.asList("热门搜索", "星河守望者", "边境风暴", "长安旧梦", "星河少年", "声音的旅程");
    /**
     * A heading with the count 3, then the three matching titles.
     */
    private static final List<String> RESULTS = Arrays.asList("搜索结果（3）", "星河守望者", "星河少年", "星河之下");

    /** The list's rows, all laid out on a tall screen. */
    private static List<View> rows(SearchVodActivity activity) {
        ViewGroup list = activity.findViewById(R.id.rvHistory);
        // A RecyclerView creates children only for rows that fit, so the fixed tall size makes
        // every row a child before it is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> titles(SearchVodActivity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity)) {
            titles.add(((TextView) row.findViewById(R.id.tvSearch)).getText().toString());
        }
        return titles;
    }

    private static View row(SearchVodActivity activity, String title) {
        // indexOf gives -1 for a missing title, so get throws and the test fails at that step.
        return rows(activity).get(titles(activity).indexOf(title));
    }

    private static List<String> with(List<String> head, String... tail) {
        // Copies head so the shared constant lists are never changed.
        List<String> all = new ArrayList<>(head);
        all.addAll(Arrays.asList(tail));
        return all;
    }

    private static void search(SearchVodActivity activity, String key) {
        ((TextView) activity.findViewById(R.id.txtKeyWord)).setText(key);
        activity.findViewById(R.id.btnCommit).performClick();
    }

    private static boolean back(SearchVodActivity activity) {
        return activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static SearchVodActivity start(List<String> shown) {
        SearchVodActivity activity = Robolectric.buildActivity(SearchVodActivity.class).setup().get();
        // setup() returns before the list has loaded, so start waits until exactly the expected
        // titles show.
        until(() -> titles(activity).equals(shown), shown + " shows");
        return activity;
    }

    @Test
    public void hotListSearchKeywordTapLongPressAndBack() {
        SearchVodActivity activity = start(with(HOT, "搜索历史"));
        search(activity, "星河");
        until(() -> titles(activity).equals(RESULTS), "the results show");
        // While results show, the commit button's text changes to the reset label.
        assertEquals("重置", ((TextView) activity.findViewById(R.id.btnCommit)).getText().toString());
        // Back from the results returns true and shows the hot list again, with the searched
        // keyword appended after the history heading.
        assertTrue(back(activity));
        assertEquals(with(HOT, "搜索历史", "星河"), titles(activity));

        row(activity, "星河").performClick();
        until(() -> titles(activity).equals(RESULTS), "the keyword searches again");
        back(activity);
        assertEquals(with(HOT, "搜索历史", "星河"), titles(activity));
        // A long press removes the entry from the history.
        row(activity, "星河").performLongClick();
        assertEquals(with(HOT, "搜索历史"), titles(activity));

        // The keyword goes as one value, '&' and all, so no title matches it.
        search(activity, "星河&");
        // Only the heading, with count 0, shows.
        until(() -> titles(activity).equals(Arrays.asList("搜索结果（0）")), "no title matches 星河&");
    }

    @Test
    public void historySurvivesARestartNewestFirst() {
        ActivityController<SearchVodActivity> controller = Robolectric.buildActivity(SearchVodActivity.class).setup();
        SearchVodActivity activity = controller.get();
        until(() -> titles(activity).equals(with(HOT, "搜索历史")), "the hot list shows");
        search(activity, "长安");
        until(() -> titles(activity).equals(Arrays.asList("搜索结果（1）", "长安旧梦")), "the first results show");
        // From the results the button resets, so the keyboard's Done searches.
        TextView keyWord = activity.findViewById(R.id.txtKeyWord);
        keyWord.setText("星河");
        // Done on the keyboard runs the search directly, since the button would reset instead.
        keyWord.onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(() -> titles(activity).equals(RESULTS), "the second results show");
        // A full destroy, so the next start has to read the history back from storage; the newest
        // keyword comes first.
        controller.pause().stop().destroy();

        start(with(HOT, "搜索历史", "星河", "长安"));
    }

    @Test
    public void aServerThatFailsShowsConnectionErr() throws Exception {
        Field url = Fxc_VOD_API.class.getDeclaredField("url");
        url.setAccessible(true);
        Object saved = url.get(null);
        // Port 1 on loopback has no listener, so the request fails to connect.
        url.set(null, "http://127.0.0.1:1/api3.0/");
        try {
            SearchVodActivity activity = start(Arrays.asList("搜索历史"));
            search(activity, "星河");
            // The toast shows the connection_err text.
            until(() -> "连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), "connection_err shows");
            // After the failure the button is enabled again and the list is still visible.
            assertTrue(activity.findViewById(R.id.btnCommit).isEnabled());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rvHistory).getVisibility());
        } finally {
            // Restored in finally so a failed assertion still puts the real server back.
            url.set(null, saved);
        }
    }
}
