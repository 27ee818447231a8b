package com.zentaria.lib.page;

import android.support.v4.app.Fragment;

/**
 * Base fragment of a page, typed by the item that describes the page.
 */
public class FxcFragment<T> extends Fragment {
}
