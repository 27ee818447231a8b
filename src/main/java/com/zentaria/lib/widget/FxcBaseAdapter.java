/*
 * Keeps a list of items for a RecyclerView together with the owning activity, the fragment and the
 * recycler that displays them, and holds the click, key and focus listeners that each holder reads
 * at event time. getData wraps positions around the list when looping is on, while getItem only
 * returns positions inside the list. Keyboard paging is done here: onKeyLeftRight scrolls the
 * owner recycler by one width, and onKeyPageUpDown moves focus two sections in the parent
 * recycler. When the target view is not yet laid out, both scroll first, ask for focus later
 * through the shared static handler, and block key presses for 400 ms in the meantime. Subclasses
 * fill in the empty lifecycle, scroll and key hooks.
 */
package com.zentaria.lib.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zentaria.lib.log.LogUtil;
import com.zentaria.lib.page.FxcFragment;
import com.zentaria.lib.page.FxcFragmentActivity;
import com.zentaria.lib.page.item.TopCategoryItem;
import com.zentaria.lib.widget.divider.LinearLayoutColorDivider;
import com.zentaria.lib.widget.iface.BaseAdapterInterface;
import com.zentaria.lib.widget.iface.OnItemClickedListener;
import com.zentaria.lib.widget.iface.OnItemFocusListener;
import com.zentaria.lib.widget.iface.OnItemKeyListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FxcBaseAdapter<T, VH extends FxcBaseHolder> extends RecyclerView.Adapter<VH> implements BaseAdapterInterface {

    public static final int mDuration = 450;

    protected static final String ANIM_ALPHA_IN = "AlphaIn";
    protected static final String ANIM_ALPHA_OUT = "AlphaOUT";

    /**
     * Static, so every adapter instance posts to the same queue; the
     * removeCallbacksAndMessages(null) call in onKeyLeftRight therefore also drops focus requests
     * and notifications posted by other adapters. The Handler is bound to the looper of the thread
     * that first loads this class.
     */
    protected static Handler sHandler = new Handler();
    protected FxcFragmentActivity mLauncher;
    protected FxcFragment<TopCategoryItem> fxcFragment;

    public FxcFragment getFxcFragment() {
        return fxcFragment;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    protected boolean isLoop = false;
    protected boolean isChildTab = false;

    public boolean isChildTab() {
        return isChildTab;
    }

    public void setChildTab(boolean childTab) {
        isChildTab = childTab;
    }

    protected float scaleSize = 1.0f;

    public Context getmContext() {
        return context;
    }

    protected Context context;

    /**
     * With looping on, the position is taken modulo the list size, so 5 items and position 7 give
     * index 7 % 5 = 2. Without looping, a position outside 0..size-1 gives null. A null or empty
     * list gives null in both modes.
     */
    public T getData(int position) {
        T d = null;
        if (data != null && data.size() > 0) {
            if (isLoop) {
                d = data.get(position % data.size());
            } else {
                if (position >= 0 && position < data.size()) {
                    d = data.get(position);
                }
            }
        }
        return d;
    }

    public List<T> getDataList() {
        return data;
    }

    protected List<T> data;
    protected Intent mIntent;

    /**
     * Returns -1 for a null or empty list; otherwise List.indexOf, which matches by equals.
     */
    public int indexOfData(T section) {
        if (data != null && data.size() > 0) {
            return data.indexOf(section);
        }
        return -1;
    }

    /**
     * Removes the first element equal to section and sends no change notification, so callers must
     * notify the adapter themselves.
     */
    public void reomveItem(T section) {
        if (data != null && data.size() > 0) {
            data.remove(section);
        }
    }

    /**
     * Used for focus position, child scans and holder lookups; while it is null those methods
     * return -1, 0, false or null instead.
     */
    protected FxcRecyclerView mOwnerRecycler;

    public void setOwnerRecycler(FxcRecyclerView mOwnerRecycler) {
        this.mOwnerRecycler = mOwnerRecycler;
    }

    /**
     * Constructor for initializing with a list of detail set data.
     *
     * @param pLauncher         The owning activity.
     * @param pFxcFragment      The owning fragment.
     * @param pLoop             Whether the list loops.
     * @param mOwnerRecycler    The recycler view showing this adapter.
     * @param onItemKeyListener A listener to listen to key events on the items.
     * @param pListener         A listener to listen to the clicks on the items.
     * @param data              The data item to be listed.
     */
    public FxcBaseAdapter(FxcFragmentActivity pLauncher, FxcFragment pFxcFragment, boolean pLoop, FxcRecyclerView mOwnerRecycler, OnItemKeyListener onItemKeyListener, OnItemClickedListener pListener, List<T> data) {
        // Delegates to the full constructor first, so the data, loop flag and recycler are set
        // before the listeners are stored.
        this(pLauncher, pFxcFragment, pLoop, mOwnerRecycler, data);
        mOnItemClickedListener = pListener;
        mOnItemKeyListener = onItemKeyListener;
    }

    /**
     * Constructor for initializing with a list of detail set data.
     *
     * @param pLauncher      The owning activity.
     * @param pFxcFragment   The owning fragment.
     * @param pLoop          Whether the list loops.
     * @param mOwnerRecycler The recycler view showing this adapter.
     * @param pListener      A listener to listen to the clicks on the items.
     * @param data           The data item to be listed.
     */
    public FxcBaseAdapter(FxcFragmentActivity pLauncher, FxcFragment pFxcFragment, boolean pLoop, FxcRecyclerView mOwnerRecycler, OnItemClickedListener pListener, List<T> data) {
        // Same chain as above, but leaves the key listener null, so holders pass key events back
        // to the view system.
        this(pLauncher, pFxcFragment, pLoop, mOwnerRecycler, data);
        mOnItemClickedListener = pListener;
    }

    /**
     * Full constructor for initializing with a list of detail set data.
     */
    public FxcBaseAdapter(FxcFragmentActivity pLauncher, FxcFragment pFxcFragment, boolean pLoop, FxcRecyclerView mOwnerRecycler, List<T> data) {
        // The caller's list is kept by reference, so add, addAll, clear and reomveItem also change
        // that list.
        this.data = data;
        isLoop = pLoop;
        fxcFragment = pFxcFragment;

        mLauncher = pLauncher;
        // pLauncher must be non-null; the application context is kept instead of the activity
        // itself.
        context = mLauncher.getApplicationContext();
        setOwnerRecycler(mOwnerRecycler);
    }

    public void setData(List<T> detailSets) {
        // A null list is replaced by an empty ArrayList so later add, addAll and clear have a list
        // to work on. No notification is sent.
        data = (detailSets == null) ? new ArrayList<>() : detailSets;
    }

    protected OnItemClickedListener mOnItemClickedListener;

    @Override
    public OnItemClickedListener getOnItemClickedListener() {
        return mOnItemClickedListener;
    }

    @Override
    public void setOnItemClickedListener(OnItemClickedListener pOnItemClickedListener) {
        mOnItemClickedListener = pOnItemClickedListener;
    }

    protected OnItemKeyListener mOnItemKeyListener;

    @Override
    public OnItemKeyListener getOnItemKeyListener() {
        return mOnItemKeyListener;
    }

    @Override
    public void setOnItemKeyListener(OnItemKeyListener pOnItemKeyListener) {
        mOnItemKeyListener = pOnItemKeyListener;
    }

    protected OnItemFocusListener mItemFocusListener;

    @Override
    public OnItemFocusListener getOnItemFocusListener() {
        return mItemFocusListener;
    }

    @Override
    public void setOnItemFocusListener(OnItemFocusListener pOnItemFocusListener) {
        mItemFocusListener = pOnItemFocusListener;
    }

    protected static long RecycledCount = 0;

    protected final Object mLock = new Object();

    /**
     * To clear the detail list data.
     */
    public void clear() {
        // Clears the shared list in place; with a null list nothing happens and nothing is
        // notified.
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Depth-first: detaches the background drawable callback of each view, visits the children
     * before calling removeAllViews so the loop still sees them, then empties each group.
     */
    protected void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * To add a list of items into current detail list.
     *
     * @param data The detail set data item to be added.
     */
    public void addAll(List<T> data) {
        addAll(data, false);
    }

    public void addPreAll(List<T> data) {
        addAll(data, true);
    }

    /**
     * 向适配器添加列表
     *
     * @param data    要添加的列表
     * @param addPre true 向前添加 false 向后添加
     */
    public void addAll(List<T> data, boolean addPre) {
        // With no list yet, the incoming list is adopted through setData without any notification,
        // and null becomes an empty list. Exceptions from the insert or notify calls are printed
        // and swallowed.
        if (this.data != null) {
            try {
                if (data != null && data.size() > 0) {
                    if (addPre) {
                        // Example for prepending: 4 existing items and 3 new ones insert rows 0 to
                        // 2. The old rows now at 3 to 6 (start 3, count 7 - 3 = 4) are marked
                        // changed so that they rebind with their new positions.
                        this.data.addAll(0, data);
                        notifyItemRangeInserted(0, data.size());
                        notifyItemRangeChanged(data.size(), this.data.size() - data.size());
                    } else {
                        this.data.addAll(data);
                        // getItemCount already includes the new items, so the start is new size
                        // minus added count: 4 old plus 3 new gives a start of 4 and a count of 3.
                        notifyItemRangeInserted(getItemCount() - data.size(), data.size());
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setData(data);
        }
    }

    /**
     * 向适配器添加一项
     */
    public void add(T item) {
        // Appends without notifying; a null list ignores the item.
        if (data != null) {
            data.add(item);
        }
    }

    @Override
    public int getItemCount() {
        return (data != null)?data.size():0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    public T getItem(int position) {
        return (data != null && position >= 0 && position < data.size()) ? data.get(position) : null;
    }

    /**
     * getChildViewHolder expects v to be a direct child of the owner recycler.
     */
    public RecyclerView.ViewHolder getHolderByView(View v) {
        return (mOwnerRecycler != null && v != null) ? mOwnerRecycler.getChildViewHolder(v) : null;
    }

    public void setItemSelected(int index) {
    }

    public boolean isSelected(int index) {
        // Selection comes from the recycler's recorded focus position, which each holder updates
        // in its focus listener.
        return mOwnerRecycler != null && mOwnerRecycler.getCurrentFocusPosition() == index;
    }

    public boolean hasChildFocus() {
        return getChildFocusIndex() >= 0;
    }

    /**
     * Returns the layout index among the attached children, not the adapter position; the first
     * child whose subtree holds focus wins, and -1 means no child has focus.
     */
    public int getChildFocusIndex() {
        int ret = -1;
        if (mOwnerRecycler != null) {
            for (int i = 0; i < mOwnerRecycler.getChildCount(); i++) {
                final View view = mOwnerRecycler.getChildAt(i);
                if (view != null && view.hasFocus()) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Select position
     *
     * @return The position of the focus view.
     */
    public int getSelectedIndex() {
        return (mOwnerRecycler != null) ? mOwnerRecycler.getCurrentFocusPosition() : -1;
    }

    /**
     * Posts notifyDataSetChanged to the shared handler.
     */
    public void notifyDataSetChangedRunnable() {
        // Runs notifyDataSetChanged later, when the shared handler reaches it, instead of during
        // the current call.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void onDestroyView() {

    }

    /**
     * The KeyCenter hooks by default pass the intent through unchanged or report true; subclasses
     * override them.
     */
    protected Intent KeyCenterAccount(Intent mIntent) {
        return mIntent;
    }

    protected boolean KeyCenterMMP(View v) {
        return (true);
    }

    protected boolean KeyCenterSettings(View v) {
        return (true);
    }

    protected void AnalyticsChildActionListItemClick(String name, String uuid) {
    }

    /**
     * The default onKeyCenter and onKeyUpDown handle nothing and return false.
     */
    protected boolean onKeyCenter(FxcRecyclerView mRecycler, FxcBaseAdapter adapter, View v, int position) {
        return (false);
    }

    protected boolean onKeyUpDown(FxcRecyclerView mRecycler, FxcBaseAdapter adapter, View v, int keyCode, int position) {
        return (false);
    }

    /**
     * Moves focus two sections in the parent recycler and always returns false. Example with 10
     * sections: from section 3, PAGE_DOWN targets 5; from 8 it targets 9, since 10 is not below
     * 10; from 9 it does nothing. PAGE_UP from any of 0 to 2 targets 0, and from 5 it targets 3.
     */
    public boolean onKeyPageUpDown(FxcRecyclerView mRecycler, FxcBaseAdapter adapter, View v, int keyCode, int position) {
        int sectionSize = 0;
        if (mRecycler.getParentRecyclerView() != null) {
            // The parent recycler's adapter must be non-null here.
            sectionSize = mRecycler.getParentRecyclerView().getAdapter().getItemCount();
        }
        // An empty section count, as in a list with no parent list, is only logged, and neither
        // key moves focus.
        if (sectionSize == 0) {
            LogUtil.v("Check Page Down Up sectionSize=0");
            return (false);
        }
        final int sectionPosition = mRecycler.getParentRecyclerView().getCurrentFocusPosition();
        if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            // If the holder for the target is already bound, it gets focus at once. Otherwise the
            // parent scrolls, a focus request is retried after 400 ms, and key presses are blocked
            // for that same time.
            if (mRecycler.getParentRecyclerView().getCurrentFocusPosition() + 2 < sectionSize) {
                if (mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 2) != null &&
                        mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 2).itemView != null) {
                    mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 2).itemView.requestFocusFromTouch();
                } else {
                    mRecycler.getParentRecyclerView().smoothScrollToPosition(sectionPosition + 2);
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 2) != null &&
                                    mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 2).itemView != null) {
                                mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 2).itemView.requestFocusFromTouch();
                            }
                        }
                    }, 400);
                    mLauncher.blockKeyDown(true, 400);
                }
            } else if (sectionPosition + 1 < sectionSize) {
                // In the single-step case the scroll is started first, and then the holder is
                // checked. If it is still missing, focus is retried after the 400 ms delay.
                mRecycler.getParentRecyclerView().smoothScrollToPosition(sectionPosition + 1);
                if (mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 1) == null ||
                        mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 1).itemView == null) {
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 1) != null &&
                                    mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 1).itemView != null) {
                                mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 1).itemView.requestFocusFromTouch();
                            }
                        }
                    }, 400);
                    mLauncher.blockKeyDown(true, 400);
                } else {
                    mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition + 1).itemView.requestFocusFromTouch();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            // Any start at or below section 2 clamps the target to section 0, so PAGE_UP never
            // goes to a negative position.
            if (sectionPosition - 2 <= 0) {
                mRecycler.getParentRecyclerView().smoothScrollToPosition(0);
                if (mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(0) != null &&
                        mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(0).itemView != null) {
                    mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(0).itemView.requestFocusFromTouch();
                } else {
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(0) != null &&
                                    mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(0).itemView != null) {
                                mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(0).itemView.requestFocusFromTouch();
                            }
                        }
                    }, 400);
                    mLauncher.blockKeyDown(true, 400);
                }
            } else {
                // Scrolls toward sectionPosition - 2 before checking for its holder. A missing
                // holder falls back to the same delayed focus request and key block.
                mRecycler.getParentRecyclerView().smoothScrollToPosition(sectionPosition - 2);
                if (mRecycler != null && mRecycler.getParentRecyclerView() != null &&
                        mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition - 2) != null &&
                        mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition - 2).itemView != null) {
                    mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition - 2).itemView.requestFocusFromTouch();
                } else {
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition - 2) != null &&
                                    mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition - 2).itemView != null) {
                                mRecycler.getParentRecyclerView().findViewHolderForAdapterPosition(sectionPosition - 2).itemView.requestFocusFromTouch();
                            }
                        }
                    }, 400);
                    mLauncher.blockKeyDown(true, 400);
                }
            }
        }
        return (false);
    }

    /**
     * Posted after a horizontal page scroll. It focuses the neighbouring view at position + 1 or
     * position - 1 if the layout manager has laid it out by then, and otherwise does nothing.
     */
    protected class PageKeyRunnable implements Runnable {
        private final int position;
        private RecyclerView mRecycler;
        private boolean RightPage = false;

        public PageKeyRunnable(RecyclerView recyclerView, int position, boolean right) {
            mRecycler = recyclerView;
            this.position = position;
            RightPage = right;
        }

        @Override
        public void run() {
            if (RightPage) {
                if (mRecycler.getLayoutManager().findViewByPosition(position + 1) != null) {
                    mRecycler.getLayoutManager().findViewByPosition(position + 1).requestFocus();
                }
            } else {
                if (mRecycler.getLayoutManager().findViewByPosition(position - 1) != null) {
                    mRecycler.getLayoutManager().findViewByPosition(position - 1).requestFocus();
                }
            }
        }
    }

    /**
     * The last page runnable posted; it is kept so the next left or right press can cancel it
     * before it runs.
     */
    protected FxcBaseAdapter<T, VH>.PageKeyRunnable mPageKeyRunnable;

    /**
     * 键盘事件
     */
    protected boolean onKeyLeftRight(FxcRecyclerView mRecycler, FxcBaseAdapter adapter, View v, int keyCode, int position) {
        // Always returns true, so the key is consumed even when focus does not move. At position 0
        // with left overscroll enabled, LEFT does nothing. If the left neighbour is not laid out
        // and overscroll is enabled, the list scrolls one width, keys are blocked for 400 ms, and
        // the neighbour is focused after 200 ms. Otherwise focusSearch picks the next view to the
        // left.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (mPageKeyRunnable != null) {
                sHandler.removeCallbacks(mPageKeyRunnable);
            }
            if (position != 0 || !mRecycler.isEnableLeftOverScroll()) {
                if (position - 1 >= 0 && mRecycler.getLayoutManager().findViewByPosition(position - 1) == null && mRecycler.isEnableLeftOverScroll()) {
                    mRecycler.smoothScrollBy(-mRecycler.getMeasuredWidth(), 0);
                    // Empties the shared handler, which also drops pending posts from other
                    // adapters, so only the new page runnable stays queued.
                    sHandler.removeCallbacksAndMessages(null);
                    mPageKeyRunnable = new PageKeyRunnable(mRecycler, position, false);
                    mLauncher.blockKeyDown(true, 400);
                    sHandler.postDelayed(mPageKeyRunnable, 200);
                } else {
                    View nextV = mRecycler.focusSearch(v, View.FOCUS_LEFT);
                    if (nextV != null) {
                        nextV.requestFocus();
                    }
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (mPageKeyRunnable != null) {
                sHandler.removeCallbacks(mPageKeyRunnable);
            }
            // Mirror of the LEFT case. On the last item, with right overscroll enabled, RIGHT does
            // nothing; otherwise it pages right or uses focusSearch.
            if (position != adapter.getItemCount() - 1 || !mRecycler.isEnableRightOverScroll()) {
                if (position < mRecycler.getAdapter().getItemCount() && mRecycler.getLayoutManager().findViewByPosition(position + 1) == null && mRecycler.isEnableRightOverScroll()) {
                    mRecycler.smoothScrollBy(mRecycler.getMeasuredWidth(), 0);
                    sHandler.removeCallbacksAndMessages(null);
                    mPageKeyRunnable = new PageKeyRunnable(mRecycler, position, true);
                    mLauncher.blockKeyDown(true, 400);
                    sHandler.postDelayed(mPageKeyRunnable, 200);
                } else {
                    View nextV = mRecycler.focusSearch(v, View.FOCUS_RIGHT);
                    if (nextV != null) {
                        nextV.requestFocus();
                    }
                }
            }
        }
        return (true);
    }

    public int getFirstVisibleItemPosition() {
        // Returns 0 when there is no owner recycler, which looks the same as the first item being
        // visible.
        return (mOwnerRecycler != null) ? RecyclerViewPositionHelper.createHelper(mOwnerRecycler).findFirstVisibleItemPosition() : 0;
    }

    public int getLastVisibleItemPosition() {
        return (mOwnerRecycler != null) ? RecyclerViewPositionHelper.createHelper(mOwnerRecycler).findLastVisibleItemPosition() : 0;
    }

    public boolean isFocusCenter() {
        return FocusCenter;
    }

    public void setFocusCenter(boolean focusCenter) {
        FocusCenter = focusCenter;
    }

    protected boolean FocusCenter = false;

    /**
     * Stops the touched view's parent from intercepting the rest of the gesture. Returning false
     * lets the view still handle the event itself. v.getParent() must be non-null.
     */
    protected View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * Empty lifecycle and scroll hooks for subclasses to override.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onScrolling(){

    }

    public void onScrollIdle() {

    }

    protected LinearLayoutColorDivider mLinearLayoutColorDivider;
}
