package com.zentaria.lib.widget.divider;

import android.support.v7.widget.RecyclerView;

/** Divider decoration type of FxcBaseAdapter's mLinearLayoutColorDivider field. */
public class LinearLayoutColorDivider extends RecyclerView.ItemDecoration {
}
