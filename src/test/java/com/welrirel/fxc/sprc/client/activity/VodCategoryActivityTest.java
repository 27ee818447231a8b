/*
 * Checks that VodCategoryActivity builds six tabs whose pages fill with category tiles, and that
 * clicking a tile starts VodListActivity with the tile's top id, type link and type name. The
 * helpers tiles and names lay a page out at a fixed size so its RecyclerView creates child views,
 * then read tvTopName from each tile. The test reaches the pages through the private pageList
 * field by reflection. It waits for the last page before checking all six, because the pages fill
 * in after setup.
 */
package com.welrirel.fxc.sprc.client.activity;

import static com.welrirel.fxc.sprc.client.TvServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.adapter.VodCategoryAdapter;
import com.welrirel.fxc.sprc.client.holder.VodViewHolder;
import com.welrirel.fxc.sprc.client.item.VodInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodCategoryActivityTest {

    /** The tiles a page shows, once laid out on a large screen. */
    private static List<View> tiles(View page) {
        // Measures and lays the page out by hand at 1080x2000, so the grid creates its tile views.
        // A page that is never laid out would report no children.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 2000);
        RecyclerView grid = page.findViewById(R.id.rvVodSearch);
        List<View> tiles = new ArrayList<>();
        // A grid that is not VISIBLE counts as having no tiles, so such a page yields an empty
        // list.
        for (int i = 0; grid.getVisibility() == View.VISIBLE && i < grid.getChildCount(); i++) {
            tiles.add(grid.getChildAt(i));
        }
        return tiles;
    }

    private static List<String> names(View page) {
        List<String> names = new ArrayList<>();
        for (View tile : tiles(page)) {
            names.add(((TextView) tile.findViewById(R.id.tvTopName)).getText().toString());
        }
        return names;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sixTabsFillFromTheServerAndATileOpensItsList() throws Exception {
        VodCategoryActivity activity = Robolectric.buildActivity(VodCategoryActivity.class).setup().get();
        Field field = VodCategoryActivity.class.getDeclaredField("pageList");
        field.setAccessible(true);
        List<View> pages = (List<View>) field.get(activity);
        // Polls the last page only; the loop below assumes the other pages are filled by then.
        until(() -> names(pages.get(5)).equals(Arrays.asList("不限")), "the 少儿 page gets its fixed tile");

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        String[] tabNames = {"电影", "电视剧", "动漫", "综艺", "纪录片", "少儿"};
        // types[i] lists, in order, the tile names expected on page i.
        String[][] types = {{"动作", "喜剧", "爱情"}, {"古装", "都市", "悬疑"}, {"冒险", "亲子"}, {"真人秀", "音乐"},
                {"自然", "历史"}, {"不限"}};
        assertEquals(6, tabs.getTabCount());
        assertEquals(6, pages.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(tabNames[i], tabs.getTabAt(i).getText().toString());
            assertEquals(Arrays.asList(types[i]), names(pages.get(i)));
        }

        // Clicks the second tile of the second page, 都市 under 电视剧, so the extras below carry
        // TOP_ID "2" and TYPE_LINK "tv-urban".
        tiles(pages.get(1)).get(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("TOP_ID"));
        assertEquals("tv-urban", next.getStringExtra("TYPE_LINK"));
        assertEquals("都市", next.getStringExtra("TYPE_NAME"));

        // A tile of a category without a palette keeps the layout's card colour.
        VodInfo other = new VodInfo();
        other.setTopID("9");
        // A fresh adapter over a single VodInfo with top id 9, built outside any page, so the
        // colour check sees exactly one bound tile.
        VodCategoryAdapter adapter = new VodCategoryAdapter(activity, new ArrayList<>(Arrays.asList(other)));
        VodViewHolder tile = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(tile, 0);
        // getDefaultColor reads the card's colour state list, which must still equal
        // card_background.
        assertEquals(ContextCompat.getColor(activity, R.color.card_background), tile.cardView.getCardBackgroundColor().getDefaultColor());
    }
}
