/*
 * Draws a five-key pad (up, down, left, right and a centre key) from the layers of one
 * LayerDrawable, registered by name with WidgetView, which draws them in registration order once
 * onDrawItem has placed them relative to the view height. A touch down hit-tests the arrow icons
 * and the centre highlight, lights that key, reports it to the touch listener and, for arrows
 * only, starts a repeat thread. A release reports a click plus a key-up, and a cancel reports a
 * cancel; both then clear the state. The touch handler and the repeat thread share clickTime and
 * the press flags: a newer down changes clickTime and a reset clears the flags, and either one
 * ends an older thread.
 */
package com.welrirel.fxc.sprc.client.widget;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrirel.fxc.sprc.client.R;

public class CentralControlPanel extends WidgetView {

    private String bg = "bg";
    private String btn_up = "arrow_up";
    private String btn_down = "arrow_down";
    private String btn_right = "arrow_right";
    private String btn_left = "arrow_left";
    private String btn_up_light = "bg_light_up";
    private String btn_down_light = "bg_light_down";
    private String btn_right_light = "bg_light_right";
    private String btn_left_light = "bg_light_left";
    private String btn_ok_light = "central_ok_light";
    private LayerDrawable mLayerDrawable;
    /**
     * The press flags are written on the UI thread and read by the repeat thread. At most one is
     * set per touch down, and resetButtonStatus clears them all.
     */
    private volatile boolean btnRightIsDown = false;
    private boolean btnOkIsDown = false;
    private volatile boolean btnUpIsDown = false;
    private volatile boolean btnDownIsDown = false;
    private volatile boolean btnLeftIsDown = false;
    /**
     * Timestamp of the latest touch down. Each repeat thread keeps the value it started with and
     * stops once this changes, so only the thread of the newest press keeps repeating.
     */
    private volatile long clickTime = 0;
    private ControlPanelOnClickListener mOnClickListener;
    private ControlPanelOnTouchListener mOnTouchListener;
    private static final String TAG = CentralControlPanel.class.getSimpleName();
    /**
     * Layout sizes in design units: pad side 208, centre key 95 and arrow icon 50. onDrawItem
     * scales them by vHeight / baseSize.
     */
    private double baseSize = 208;
    private double innerSize = 95;
    private double arrowSize = 50;
    public CentralControlPanel(Context context) {
        super(context);
        init();
    }

    public CentralControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CentralControlPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // mutate() gives this view its own drawable state, so the alpha changes made on press do
        // not show in other users of the same resource.
        mLayerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.bg_five_btn).mutate();
        // View 背景
        setBackgroundColor(getResources().getColor(R.color.transparent));

        // Registration order is drawing order: the background first, then the four highlights and
        // the arrows, with the centre highlight on top. Every key must be registered before
        // resetButtonStatus, which calls getDrawable on the highlights.
        saveDrawable(bg, R.id.bg_background);

        saveDrawable(btn_up_light, R.id.bg_light_up);
        saveDrawable(btn_down_light, R.id.bg_light_down);
        saveDrawable(btn_left_light, R.id.bg_light_left);
        saveDrawable(btn_right_light, R.id.bg_light_right);
        saveDrawable(btn_up, R.id.arrow_up);
        saveDrawable(btn_down, R.id.arrow_down);
        saveDrawable(btn_left, R.id.arrow_left);
        saveDrawable(btn_right, R.id.arrow_right);
        saveDrawable(btn_ok_light, R.id.central_ok_light);
        resetButtonStatus();

    }

    private void saveDrawable(String key, int id) {
        putDrawable(key, mLayerDrawable.findDrawableByLayerId(id));
    }


    @Override
    public void onDrawItem(int vWidth, int vHeight) {
        // Every bound here comes from vHeight, so the pad is a square of side vHeight from the
        // top-left corner. Example with vHeight 208: start = (int)(208 * (113/4 - 25) / 208) = 3,
        // size = 50 and pos = 79, so the up arrow is (79, 3, 129, 53) and the left arrow is (3,
        // 79, 53, 129).
        getDrawable(bg).setBounds(0, 0, vHeight, vHeight);
        int start = (int) (vHeight * ((baseSize - innerSize) / 4 - arrowSize / 2) / baseSize); // 箭头开始位置
        int size = (int) (vHeight * (arrowSize) / baseSize); // 箭头大小
        int pos = (vHeight - size) / 2;
        int endPos = pos + size;
        int end = start + size;
        getDrawable(btn_up).setBounds(pos, start, endPos, end);
        getDrawable(btn_left).setBounds(start, pos, end, endPos);

        // start and size are reused as the far edge: start = 208 - 50 - 3 = 155 and size = 205 in
        // the example, giving down (79, 155, 129, 205) and right (155, 79, 205, 129).
        start = vHeight - size - start;
        size = start + size;
        getDrawable(btn_down).setBounds(pos, start, endPos, size);
        getDrawable(btn_right).setBounds(start, pos, size, endPos);

        // Each highlight is half the ring between the outer edge and the centre key: (int)(208 *
        // 113 / 2 / 208) = 56 with pos 76, so the up highlight is (76, 1, 132, 57), inset one
        // pixel.
        size = (int) (vHeight * (baseSize - innerSize) / 2 / baseSize) ;
        pos = (vHeight - size) / 2;
        endPos = pos + size;
        start = size + 1;
        getDrawable(btn_up_light).setBounds(pos, 1, endPos, start);
        getDrawable(btn_left_light).setBounds(1, pos, start, endPos);

        // The down and right highlights end at the far edge: start = 152 and size = 208 in the
        // example.
        start = vHeight - size;
        size = start + size;
        getDrawable(btn_down_light).setBounds(pos, start, endPos, size);
        getDrawable(btn_right_light).setBounds(start, pos, size, endPos);

        // The centre key is the inner size less 6 px, centred: 95 - 6 = 89 at pos 59 gives (59,
        // 59, 148, 148). These bounds are also its touch area.
        size = (int) (vHeight * innerSize / baseSize) - 6;
        pos = (vHeight - size) / 2;
        getDrawable(btn_ok_light).setBounds(pos, pos, pos + size, size + pos);
    }


    /**
     * Clearing the flags also stops a running repeat thread at its next check, since the thread
     * fires only while a flag is set.
     */
    public void resetButtonStatus() {
        btnUpIsDown = false;
        btnDownIsDown = false;
        btnLeftIsDown = false;
        btnRightIsDown = false;
        btnOkIsDown = false;
        getDrawable(btn_up_light).setAlpha(0);
        getDrawable(btn_left_light).setAlpha(0);
        getDrawable(btn_down_light).setAlpha(0);
        getDrawable(btn_right_light).setAlpha(0);
        getDrawable(btn_ok_light).setAlpha(0);
        invalidate();
    }

    /**
     * Only lights the highlight and sets no press flag, so calling it alone does not change what a
     * release reports.
     */
    public void setUpPressed() {
        getDrawable(btn_up_light).setAlpha(255);
        invalidate();
    }

    public void setRightPressed() {
        getDrawable(btn_right_light).setAlpha(255);
        invalidate();
    }

    public void setLeftPressed() {
        getDrawable(btn_left_light).setAlpha(255);
        invalidate();
    }

    public void setDownPressed() {
        getDrawable(btn_down_light).setAlpha(255);
        invalidate();
    }

    public void setOkPressed() {
        getDrawable(btn_ok_light).setAlpha(255);
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getAction() is compared whole, so MOVE and multi-pointer actions match no branch but are
        // still consumed by the final return true.
        int action = event.getAction();
        int x, y;
        if (action == MotionEvent.ACTION_DOWN) {
            // clickTime is renewed on every down, even one that hits no key, which ends any older
            // repeat thread. The thread is built here but started only on an arrow hit.
            clickTime = System.currentTimeMillis();
            LongClickThread mRunnable = new LongClickThread(clickTime);
            Thread mThread = new Thread(mRunnable);
            x = (int) event.getX();
            y = (int) event.getY();
            // The tests run left, right, up, down, then centre, and the first match wins, so only
            // one flag is set. The arrow touch areas are the icon bounds, not the larger
            // highlights.
            if (getDrawable(btn_left).getBounds().contains(x, y)) {
                btnLeftIsDown = true;
                setLeftPressed();
                if (mOnTouchListener != null)
                    mOnTouchListener.onLeftKeyActionDown(this);
                mThread.start();
            } else if (getDrawable(btn_right).getBounds().contains(x, y)) {
                btnRightIsDown = true;
                setRightPressed();
                if (mOnTouchListener != null)
                    mOnTouchListener.onRightKeyActionDown(this);
                mThread.start();
            } else if (getDrawable(btn_up).getBounds().contains(x, y)) {
                btnUpIsDown = true;
                setUpPressed();
                if (mOnTouchListener != null)
                    mOnTouchListener.onUpKeyActionDown(this);
                mThread.start();
            } else if (getDrawable(btn_down).getBounds().contains(x, y)) {
                btnDownIsDown = true;
                setDownPressed();
                if (mOnTouchListener != null)
                    mOnTouchListener.onDownKeyActionDown(this);
                mThread.start();
            } else if (getDrawable(btn_ok_light).getBounds().contains(x, y)) {
                btnOkIsDown = true;
                setOkPressed();
                if (mOnTouchListener != null)
                    mOnTouchListener.onOkKeyActionDown(this);
            }

            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            // Only one flag can be set, so this chain reports just the pressed key, click before
            // key-up. With no flag set, only the reset runs.
            if(btnUpIsDown) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick_Up(this);
                if (mOnTouchListener != null) {
                    mOnTouchListener.onUpKeyActionUp(this);
                }
            } else if(btnDownIsDown) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick_Down(this);
                if (mOnTouchListener != null) {
                    mOnTouchListener.onDownKeyActionUp(this);
                }
            } else if(btnLeftIsDown) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick_Left(this);
                if (mOnTouchListener != null) {
                    mOnTouchListener.onLeftKeyActionUp(this);
                }
            } else if(btnRightIsDown) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick_Right(this);
                if (mOnTouchListener != null) {
                    mOnTouchListener.onRightKeyActionUp(this);
                }
            } else if(btnOkIsDown) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick_Ok(this);
                if (mOnTouchListener != null) {
                    mOnTouchListener.onOkKeyActionUp(this);
                }
            }
            resetButtonStatus();
            invalidate();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // Unlike a release, a cancel names no key and fires no click.
            if (mOnTouchListener != null)
                mOnTouchListener.onKeyCancel(this);
            // As on UP, clearing the flags ends the repeat thread.
            resetButtonStatus();
        }
        return true;
    }

    /**
     * 长按线程
     */
    private class LongClickThread implements Runnable {

        long mTime = 0;

        public LongClickThread(long time) {
            mTime = time;
        }

        @Override
        public void run() {
            int count = 0;

            // Repeats after 700 ms, again at 1400 ms, then every 350 ms: a key held 2 s fires
            // extra down events at 700, 1400 and 1750 ms. The flag and the time are checked again
            // after each sleep, so a release during the wait returns without firing. These
            // callbacks run on this thread, not the UI thread.
            while (mTime == clickTime) {
                // The listener is read again on each pass, so one set or cleared during a hold
                // takes effect on the next pass.
                ControlPanelOnTouchListener listener = CentralControlPanel.this.mOnTouchListener;
                try {
                    if (listener != null) {
                        if (count < 2) {
                            Thread.sleep(700);
                        } else {
                            Thread.sleep(350);
                        }

                        if (btnDownIsDown && mTime == clickTime) {
                            listener.onDownKeyActionDown(CentralControlPanel.this);
                        } else if (btnLeftIsDown && mTime == clickTime) {
                            listener.onLeftKeyActionDown(CentralControlPanel.this);
                        } else if (btnUpIsDown && mTime == clickTime) {
                            listener.onUpKeyActionDown(CentralControlPanel.this);
                        } else if (btnRightIsDown && mTime == clickTime) {
                            listener.onRightKeyActionDown(CentralControlPanel.this);
                        } else {
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
            }
        }
    }

    /**
     * Overloads View.setOnClickListener with another parameter type, so View's own click listener
     * is left as it is.
     */
    public void setOnClickListener(ControlPanelOnClickListener onClickListener) {
        mOnClickListener = onClickListener;

    }

    public void setOnTouchListener(ControlPanelOnTouchListener onTouchListener){
        mOnTouchListener = onTouchListener;
    }

    public interface ControlPanelOnClickListener {
        abstract void onClick_Up(View v);

        abstract void onClick_Down(View v);

        abstract void onClick_Left(View v);

        abstract void onClick_Right(View v);

        abstract void onClick_Ok(View v);

    }

    /**
     * Arrow key-down callbacks fire on the press and again from the repeat thread while the key is
     * held. The centre key-down fires once, key-up fires on release, and onKeyCancel fires on a
     * cancelled gesture.
     */
    public interface ControlPanelOnTouchListener {
        void onUpKeyActionDown(View v);

        void onDownKeyActionDown(View v);

        void onLeftKeyActionDown(View v);

        void onRightKeyActionDown(View v);

        void onOkKeyActionDown(View v);

        void onUpKeyActionUp(View v);

        void onDownKeyActionUp(View v);

        void onLeftKeyActionUp(View v);

        void onRightKeyActionUp(View v);

        void onOkKeyActionUp(View v);

        void onKeyCancel(View v);
    }
}
