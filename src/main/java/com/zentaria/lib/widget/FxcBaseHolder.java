/*
 * Base view holder that stores one data item together with the activity, fragment, recycler and
 * adapter it belongs to. Its constructor connects the item view's key, focus and click events to
 * onKey, onFocus and onClick. These pass the holder's adapter position to the adapter's listeners,
 * looked up fresh on each event so listeners set later still apply. Each focus change also records
 * that position in the recycler, which the adapter's isSelected and getSelectedIndex read. The
 * other methods are empty hooks for subclasses.
 */
package com.zentaria.lib.widget;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.zentaria.lib.page.FxcFragment;
import com.zentaria.lib.page.FxcFragmentActivity;

public abstract class FxcBaseHolder<E> extends RecyclerView.ViewHolder {

    /**
     * getItem and getItemData return the same field, and setItem and setItemData both write it.
     */
    public E getItem() {
        return itemData;
    }

    public E getItemData() {
        return itemData;
    }

    public E itemData;

    public void setItem(E pItem) {
        itemData = pItem;
    }

    public void setItemData(E pItemData) {
        itemData = pItemData;
    }

    public FxcBaseHolder(View itemView, FxcFragmentActivity pActivity, FxcFragment fxcFragment, FxcRecyclerView mOwnerRecycler, FxcBaseAdapter mFxcBaseAdapter) {
        super(itemView);
        fxcFragmentActivity = pActivity;
        this.fxcFragment = fxcFragment;
        this.mOwnerRecycler = mOwnerRecycler;
        fxcBaseAdapter = mFxcBaseAdapter;
        // thisHolder is a reference to this same holder.
        thisHolder = this;
        itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Routing through the overridable onKey lets subclasses take over key handling
                // without replacing the listener.
                return FxcBaseHolder.this.onKey(v, keyCode, event);
            }
        });
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, so the recorded position is also written
                // on loss. It can be RecyclerView.NO_POSITION (-1) while the holder is unbound or
                // an update is pending.
                mOwnerRecycler.setCurrentFocusPosition(FxcBaseHolder.this.getAdapterPosition());
                FxcBaseHolder.this.onFocus(v, hasFocus);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FxcBaseHolder.this.onClick(v);
            }
        });
    }

    public FxcBaseHolder(View itemView, FxcFragmentActivity pActivity, FxcRecyclerView mOwnerRecycler, FxcBaseAdapter mFxcBaseAdapter) {
        // The shorter constructors pass null for the fragment, and in the shortest one for the
        // activity as well.
        this(itemView, pActivity, null, mOwnerRecycler, mFxcBaseAdapter);
    }

    public FxcBaseHolder(View itemView, FxcRecyclerView mOwnerRecycler, FxcBaseAdapter mFxcBaseAdapter) {
        this(itemView, null, null, mOwnerRecycler, mFxcBaseAdapter);
    }

    protected FxcBaseHolder<E> thisHolder;

    public void onClick(View v) {
        // Does nothing when the adapter has no click listener.
        if (fxcBaseAdapter.getOnItemClickedListener() != null) {
            fxcBaseAdapter.getOnItemClickedListener().onItemClicked(mOwnerRecycler, fxcBaseAdapter, v, getAdapterPosition(), this);
        }
    }

    protected boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns false when no key listener is set, so the view system handles the key as usual.
        return (fxcBaseAdapter.getOnItemKeyListener() != null) ? fxcBaseAdapter.getOnItemKeyListener().onKey(mOwnerRecycler, fxcBaseAdapter, v, keyCode, event, getAdapterPosition(), this) : false;
    }

    protected void onFocus(View v, boolean hasFocus) {
        if (fxcBaseAdapter.getOnItemFocusListener() != null) {
            fxcBaseAdapter.getOnItemFocusListener().onFocus(mOwnerRecycler, fxcBaseAdapter, v, getAdapterPosition(), hasFocus, this);
        }
    }

    public void setSelected(boolean selected) {

    }

    public void setMargin(int left, int top, int right, int bottom) {
        // The cast requires the item view's layout params to be RecyclerView.LayoutParams. Setting
        // them again requests a new layout with the new margins.
        RecyclerView.LayoutParams VLP = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        VLP.setMargins(left, top, right, bottom);
        itemView.setLayoutParams(VLP);
    }

    public void setFocus(boolean focus) {

    }

    public void setChecked(boolean checked) {

    }

    public void initHolder() {

    }

    protected void updateMargin() {

    }

    protected void updateLayoutParams() {

    }

    protected FxcRecyclerView mOwnerRecycler;
    protected FxcFragmentActivity fxcFragmentActivity;
    protected FxcFragment fxcFragment;
    protected FxcBaseAdapter fxcBaseAdapter;

    public void multiFrameStart() {

    }

    public void multiFrameStop() {

    }

    /**
     * The default reports frame index 0.
     */
    public int getMultiFrameCurrentIndex() {
        return 0;
    }

    public void initMultiFrame() {

    }

    public void updateHolder() {

    }

    public void unfocusSelect() {

    }

    public void viewRecycled() {

    }

    public void onScrolling(){

    }

    public void onScrollIdle() {

    }
}
