// Stand-in for the Pulse style of the Android-SpinKit library (not served by the registries).
// Own minimal code: a white circle that grows from the centre and fades out, once a second.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class Pulse extends SpinDrawable {

    public Pulse() {
        super(1000);
    }

    @Override
    protected void drawFrame(Canvas canvas, float phase) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f * phase;
        setPaintAlpha(1f - phase);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
    }
}
