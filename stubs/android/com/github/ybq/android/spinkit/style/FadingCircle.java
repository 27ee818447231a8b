// Stand-in for the FadingCircle style of the Android-SpinKit library (not served by the
// registries). Own minimal code: a ring of 12 white dots; the lit dot goes round once in 1.2 s
// and each dot fades out behind it.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class FadingCircle extends SpinDrawable {

    private static final int DOTS = 12;

    public FadingCircle() {
        super(1200);
    }

    @Override
    protected void drawFrame(Canvas canvas, float phase) {
        Rect b = getBounds();
        float ring = Math.min(b.width(), b.height()) / 2f;
        float dot = ring * 0.15f;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        for (int i = 0; i < DOTS; i++) {
            float age = phase - (float) i / DOTS;   // how long ago the lit position passed dot i
            age -= (float) Math.floor(age);
            setPaintAlpha(1f - age);
            double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
            canvas.drawCircle(cx + (float) Math.cos(angle) * (ring - dot),
                    cy + (float) Math.sin(angle) * (ring - dot), dot, paint);
        }
    }
}
