/*
 * Base for views drawn as a set of named drawables: subclasses register them by key and place them
 * in onDrawItem, and onDraw then paints them in registration order.
 */
package com.welrirel.fxc.sprc.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class WidgetView extends View {

    private LinkedHashMap<String, Drawable> drawableMap = new LinkedHashMap<>();

    public WidgetView(Context context) {
        super(context);
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawable getDrawable(String id) {
        return drawableMap.get(id);
    }

    /**
     * Reusing a key replaces the drawable but keeps its first drawing position, since re-putting a
     * key does not change LinkedHashMap insertion order.
     */
    public void putDrawable(String id, Drawable drawable) {
        drawableMap.put(id, drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout runs on every draw with the current size, so the bounds follow resizes. Each
        // registered drawable is drawn, so none may be null.
        onDrawItem(getWidth(), getHeight());
        super.onDraw(canvas);
        Iterator<Map.Entry<String, Drawable>> iterator = drawableMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Drawable> entry = iterator.next();
            Drawable drawable = entry.getValue();
            drawable.draw(canvas);
        }
    }

    public abstract void onDrawItem(int vWidth, int vHeight);
}
