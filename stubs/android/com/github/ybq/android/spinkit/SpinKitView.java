// Stand-in for SpinKitView of the Android-SpinKit library (com.github.ybq:Android-SpinKit),
// which the registries do not serve. Own minimal code: an indeterminate ProgressBar usable
// from layouts; callers give it a style drawable with setIndeterminateDrawable.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    /**
     * Unlike SpinKit's view, no style or colour attribute is read; the platform spinner shows
     * until setIndeterminateDrawable.
     */
    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
