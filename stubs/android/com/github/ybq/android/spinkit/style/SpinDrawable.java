// Own helper for the stand-ins of the Android-SpinKit styles (Pulse, FadingCircle): an
// animated Drawable whose phase runs 0..1 in a loop, driven by a repeating ValueAnimator.
package com.github.ybq.android.spinkit.style;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

abstract class SpinDrawable extends Drawable implements Animatable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float phase;
    private int alpha = 255;
    private ValueAnimator animator;
    private final long durationMs;

    SpinDrawable(long durationMs) {
        this.durationMs = durationMs;
        // Always white here, as this class has no setColor, unlike SpinKit's sprites, which take a
        // colour.
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Draws one frame at the current phase (0..1); colour alpha is scaled by the drawable alpha. */
    protected abstract void drawFrame(Canvas canvas, float phase);

    protected void setPaintAlpha(float fraction) {
        paint.setAlpha(Math.round(alpha * Math.max(0f, Math.min(1f, fraction))));
    }

    @Override
    public void draw(Canvas canvas) {
        drawFrame(canvas, phase);
    }

    @Override
    public void start() {
        if (isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (Float) a.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(48 * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
