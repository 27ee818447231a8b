/*
 * Exercises FxcBaseAdapter and FxcRecyclerView in a nested list. An outer vertical FxcRecyclerView
 * holds the sections, and each section is bound to a horizontal FxcRecyclerView row with its own
 * Adapter over that section's strings. The test Adapter builds a row view when its data are lists
 * and a plain focusable view otherwise. Rows route keys through ROUTER, which sends page keys to
 * onKeyPageUpDown and all other keys to onKeyLeftRight. Keys go in through
 * activity.dispatchKeyEvent, and ShadowLooper runs pending layout and advances the delayed focus
 * moves.
 */
package com.zentaria.lib.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zentaria.lib.page.FxcFragmentActivity;
import com.zentaria.lib.widget.iface.OnItemKeyListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * A 400x600 list of six 150px high sections, each a row of six 100px wide items, so sections
 * 0-3 and items 0-3 of a row are laid out at first.
 */
@RunWith(RobolectricTestRunner.class)
public class FxcBaseAdapterTest {
    /** Routes keys the way a page's adapter does. */
    private static final OnItemKeyListener ROUTER = (rv, adapter, v, keyCode, event, position, holder) -> {
        // Page keys are always consumed here, even when onKeyPageUpDown moves nothing, as in a
        // list with no parent list.
        if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            adapter.onKeyPageUpDown(rv, adapter, v, keyCode, position);
            return true;
        }
        // Every other key gets the adapter's left/right handling, and its result decides whether
        // the key is consumed.
        return adapter.onKeyLeftRight(rv, adapter, v, keyCode, position);
    };

    private FxcFragmentActivity activity;
    private FxcRecyclerView sections;

    /** Items are focusable views, or rows of them when the data are lists. */
    static class Adapter extends FxcBaseAdapter<Object, FxcBaseHolder> {
        /**
         * owner is the FxcRecyclerView that shows this adapter. It is null in the getData checks,
         * which never create holders.
         */
        Adapter(FxcFragmentActivity activity, boolean loop, FxcRecyclerView owner, List<Object> data) {
            super(activity, null, loop, owner, data);
        }

        @Override
        public FxcBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The kind of view depends on item 0, so all items of one adapter must be of one kind:
            // lists give rows, and strings give plain views.
            boolean section = getData(0) instanceof List;
            View view = new View(parent.getContext());
            if (section) {
                // Rows scroll horizontally, so DPAD_RIGHT and DPAD_LEFT move along a row.
                view = new FxcRecyclerView(parent.getContext());
                ((FxcRecyclerView) view).setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
            // Makes the view focusable in touch mode, so requestFocus succeeds even while the
            // window is in touch mode.
            view.setFocusableInTouchMode(true);
            // Rows are 400x150 and items 100x100. In the 400x600 window that lays out 4 of 6
            // sections (600/150) and 4 of 6 items per row (400/100).
            view.setLayoutParams(new RecyclerView.LayoutParams(section ? 400 : 100, section ? 150 : 100));
            // An empty anonymous subclass is enough, since all behaviour comes from FxcBaseHolder.
            return new FxcBaseHolder<Object>(view, mOwnerRecycler, this) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(FxcBaseHolder holder, int position) {
            // setItem stores the data object, which getItem returns in the assertions.
            holder.setItem(getData(position));
            if (holder.itemView instanceof FxcRecyclerView) {
                FxcRecyclerView row = (FxcRecyclerView) holder.itemView;
                // Each bind builds a new row adapter over the section's list, with no looping and
                // the row as owner.
                Adapter items = new Adapter(mLauncher, false, row, (List<Object>) getData(position));
                // Rows get ROUTER, so page keys pressed on an item reach onKeyPageUpDown through
                // the row's adapter.
                items.setOnItemKeyListener(ROUTER);
                row.setAdapter(items);
            }
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FxcFragmentActivity.class).setup().get();
        sections = new FxcRecyclerView(activity);
        sections.setLayoutManager(new LinearLayoutManager(activity));
        List<Object> data = new ArrayList<>();
        for (int s = 0; s < 6; s++) {
            data.add(new ArrayList<Object>(Arrays.asList(s + "-0", s + "-1", s + "-2", s + "-3", s + "-4", s + "-5")));
        }
        sections.setAdapter(new Adapter(activity, false, sections, data));
        activity.setContentView(sections, new ViewGroup.LayoutParams(400, 600));
        // Runs pending layout, so the rows and their items exist before a test looks them up.
        ShadowLooper.idleMainLooper();
    }

    private FxcRecyclerView row(int section) {
        // findViewHolderForAdapterPosition gives null for a section that is not laid out, so only
        // sections 0-3 are reachable at first.
        return (FxcRecyclerView) sections.findViewHolderForAdapterPosition(section).itemView;
    }

    private View item(int section, int position) {
        return row(section).findViewHolderForAdapterPosition(position).itemView;
    }

    private View focused() {
        // Reads focus from the decor view, which covers the nested lists and any list later set as
        // content.
        return activity.getWindow().getDecorView().findFocus();
    }

    private void press(int keyCode) {
        // Sends a key press with no matching release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void loopingGetDataAddPreAllAndAddAll() {
        List<Object> abc = Arrays.<Object>asList("a", "b", "c");
        // With looping on, index 4 wraps to 4 % 3 = 1 and gives "b". Without looping, the index is
        // out of range and getData returns null.
        assertEquals("b", new Adapter(activity, true, null, abc).getData(4));
        assertNull(new Adapter(activity, false, null, abc).getData(4));
        FxcBaseAdapter items = (FxcBaseAdapter) row(0).getAdapter();
        // addPreAll puts x and y ahead of the six items, which shifts 0-0 from position 0 to
        // position 2.
        items.addPreAll(Arrays.asList("x", "y"));
        ShadowLooper.idleMainLooper();
        // The row keeps showing its first item, now at position 2, with the new ones before it.
        assertEquals(8, items.getItemCount());
        assertEquals("0-0", ((FxcBaseHolder) row(0).findViewHolderForAdapterPosition(2)).getItem());
        // The visible range shifted by 2 along with the items, from 0-3 to 2-5, so the row did not
        // jump.
        assertEquals(2, items.getFirstVisibleItemPosition());
        assertEquals(5, items.getLastVisibleItemPosition());
        row(0).scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        assertEquals("x", ((FxcBaseHolder) row(0).findViewHolderForAdapterPosition(0)).getItem());
        // Rows appended to a fixed-size list show.
        FxcRecyclerView list = new FxcRecyclerView(activity);
        // setHasFixedSize makes this a check of appending on a list whose size stays fixed as
        // items change.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FxcBaseAdapter appended = new Adapter(activity, false, list, new ArrayList<Object>(Arrays.asList("a")));
        list.setAdapter(appended);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 600));
        ShadowLooper.idleMainLooper();
        // b and c land at positions 1 and 2, after a.
        appended.addAll(Arrays.asList("b", "c"));
        ShadowLooper.idleMainLooper();
        assertEquals("c", ((FxcBaseHolder) list.findViewHolderForAdapterPosition(2)).getItem());
    }

    @Test
    public void holderEventsReachAdapterListeners() {
        FxcBaseAdapter items = (FxcBaseAdapter) row(1).getAdapter();
        final List<Object> events = new ArrayList<>();
        items.setOnItemClickedListener((rv, adapter, v, position, holder) -> events.add("click " + position));
        items.setOnItemFocusListener((rv, adapter, v, position, hasFocus, holder) -> events.add("focus " + position + " " + hasFocus));
        items.setOnItemKeyListener((rv, adapter, v, keyCode, event, position, holder) -> {
            // The key listener receives the row's own RecyclerView, not the sections list.
            assertSame(row(1), rv);
            events.add("key " + keyCode + " " + position);
            return true;
        });
        item(1, 2).performClick();
        item(1, 2).requestFocus();
        // DPAD_CENTER is dispatched to the focused item 2, so the key event names position 2.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("click 2", "focus 2 true", "key " + KeyEvent.KEYCODE_DPAD_CENTER + " 2"), events);
        assertEquals(2, row(1).getCurrentFocusPosition());
        // The outer list records which section holds focus, just as the row records which item
        // does.
        assertEquals(1, sections.getCurrentFocusPosition());
    }

    @Test
    public void pageDownMovesTwoSectionsAndBlocksKeysWhileScrolling() {
        item(0, 0).requestFocus();
        // Page down from section 0 moves focus two sections, to section 2, which is already laid
        // out.
        press(KeyEvent.KEYCODE_PAGE_DOWN);
        assertTrue(row(2).hasFocus());
        // Section 4 is not laid out yet: the list scrolls, and focus follows after 400 ms.
        press(KeyEvent.KEYCODE_PAGE_DOWN);
        // Remembers where focus sits while the list scrolls toward section 4.
        View focused = focused();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // DPAD_RIGHT is dropped during the scroll, so focus stays put.
        assertSame(focused, focused());
        // After 400 ms the delayed move gives focus to section 4.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(400));
        assertTrue(row(4).hasFocus());
        assertEquals(4, sections.getCurrentFocusPosition());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Keys work again: right moves from item 0 to item 1 of section 4.
        assertSame(item(4, 1), focused());

        // In a list with no parent list the page keys move nothing.
        FxcRecyclerView list = new FxcRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Adapter items = new Adapter(activity, false, list, Arrays.<Object>asList("a", "b", "c"));
        items.setOnItemKeyListener(ROUTER);
        list.setAdapter(items);
        // Replacing the content view leaves this list, whose owner has no parent list, as the only
        // one on screen.
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 600));
        ShadowLooper.idleMainLooper();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        first.requestFocus();
        press(KeyEvent.KEYCODE_PAGE_DOWN);
        press(KeyEvent.KEYCODE_PAGE_UP);
        // Neither page key moves focus, and ROUTER consumed both, so nothing else moved it.
        assertSame(first, focused());
    }

    @Test
    public void leftRightMovesFocusAndPagesWhenNeighbourIsNotLaidOut() {
        item(0, 0).requestFocus();
        // Item 1 is already laid out, so right moves focus there directly.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(item(0, 1), focused());
        // enableRightOverScroll is set on row 0 before the right press on item 3, the case where
        // the next item is not laid out.
        row(0).enableRightOverScroll = true;
        View lastLaidOut = item(0, 3);
        lastLaidOut.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Item 4 is not laid out: the row pages by its width, keys are dropped meanwhile, and
        // item 4 takes focus 200 ms later.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        // The left press during the paging is dropped, so focus stays on item 3.
        assertSame(lastLaidOut, focused());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200));
        // A row waits 200 ms here, against 400 ms for the section scroll in the page-down test.
        assertSame(item(0, 4), focused());
    }
}
