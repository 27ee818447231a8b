/*
 * Turns touches into either one tap or a series of swipe steps. Each time the finger gets 70 px
 * from the last anchor along either axis, one scroll callback fires for the dominant axis and the
 * anchor jumps to the finger, so one long drag can fire several steps. A release with no step
 * fires a single tap.
 */
package com.welrirel.fxc.sprc.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchPanelView extends View {

    private static final String TAG = TouchPanelView.class.getSimpleName();

    // 滑动的距离
    private static final float TOUCH_DISTANCE = 70;
    /**
     * The anchor point: the down position at first, then the position of the last fired step.
     */
    private float mX, mY;

    private boolean isMoved = false;

    public TouchPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchPanelView(Context context) {
        super(context);
    }

    /**
     * mTouchEvent is called without a null check, so this must be set before the first touch.
     */
    public void setTouchEvent(touchEvent event) {
        mTouchEvent = event;
    }

    private touchEvent mTouchEvent;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void touchDown(float x, float y) {
        mX = x;
        mY = y;
        // A gesture cancelled after a scroll never reached touchUp, so the flag starts clear here.
        isMoved = false;
    }

    private void touchMove(float x, float y) {
        float dx = x - mX;
        float dy = y - mY;

        // Example: anchor (100, 100) and finger (180, 130) give dx 80, which passes 70 and
        // dominates, so scrollRight fires and the anchor moves to (180, 130). When |dx| equals
        // |dy|, the vertical branch runs.
        if (Math.abs(dx) >= TOUCH_DISTANCE || Math.abs(dy) >= TOUCH_DISTANCE) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (dx > 0) {
                    mTouchEvent.scrollRight();
                }
                if (dx < 0) {
                    mTouchEvent.scrollLeft();
                }
            } else {
                if (dy > 0) {
                    mTouchEvent.scrollDown();
                }

                if (dy < 0) {
                    mTouchEvent.scrollUp();
                }
            }
            mX = x;
            mY = y;
            isMoved = true;
        }
    }


    private void touchUp() {
        if(!isMoved) {
            mTouchEvent.onSingleTap();
        }
        isMoved = false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // CANCEL and other actions have no case; they are consumed and ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 定义触摸事件
     */
    public interface touchEvent {
        void onSingleTap();

        void scrollUp();
        void scrollDown();
        void scrollLeft();
        void scrollRight();
    }


}
