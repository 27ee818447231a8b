/*
 * Draws a two-key vertical button, up at the top and down at the bottom, from one LayerDrawable
 * whose variant comes from the arrow_style attribute, and paints an optional title over the
 * centre. A down on a key icon lights it, reports it and starts a repeat thread. A release reports
 * a click and a key-up, and a cancel reports a cancel for the held key. clickTime and the volatile
 * flags are shared with the thread, and a newer down or a reset ends it.
 */
package com.welrirel.fxc.sprc.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrirel.fxc.sprc.client.R;

public class LongControlButton extends WidgetView {

    private String bg = "bg";
    private String btn_up = "up";
    private String btn_down = "down";
    private String btn_up_light = "bg_up_light";
    private String btn_down_light = "bg_down_light";
    private LayerDrawable mLayerDrawable;
    /**
     * Starts true, so the one-argument constructor uses the arrow variant. The attribute
     * constructor overwrites it and falls back to false when arrow_style is absent.
     */
    private Boolean isArrowStyle = true;
    private Rect mRect;
    private Paint mPaint;
    private String strTitle = "";
    private volatile boolean btnUpIsDown = false;
    private volatile boolean btnDownIsDown = false;
    /**
     * Index 0 in the TypedArray read from this list is arrow_style.
     */
    private int[] LongControlButtonAttr = {
            R.attr.arrow_style
    };
    private volatile long clickTime = 0;
    private LongButtonOnClickListener mOnClickListener;
    private LongButtonOnTouchListener mOnTouchListener;
    private float sizeRatio = 0.5f;
    private int margin = 1;

    public LongControlButton(Context context) {
        super(context, null);
        mRect = new Rect();
        init();

    }

    public LongControlButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mRect = new Rect();
        TypedArray a = context.obtainStyledAttributes(attrs, LongControlButtonAttr);
        isArrowStyle = a.getBoolean(0, false);
        a.recycle();
        init();
    }

    private void init() {
        if (isArrowStyle) {
            // newDrawable().mutate() gives each button its own copy, so lighting a key here does
            // not light other buttons built from the same resource.
            mLayerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.bg_long_button_arrow).getConstantState().newDrawable().mutate();
        } else {
            mLayerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.bg_long_button).getConstantState().newDrawable().mutate();
        }

        // View 背景
        setBackgroundColor(getResources().getColor(R.color.transparent));

        // Registration order sets drawing order: the background, then the highlights, with the
        // icons on top. All must be registered before resetButtonStatus reads the highlights.
        saveDrawable(bg, R.id.long_bg);
        saveDrawable(btn_up_light, R.id.up_light_bg);
        saveDrawable(btn_down_light, R.id.down_light_bg);
        saveDrawable(btn_down, R.id.down);
        saveDrawable(btn_up, R.id.up);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(2);
        mPaint.setTypeface(Typeface.SANS_SERIF);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.long_control_button_text_size));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(75);

        resetButtonStatus();

    }

    private void saveDrawable(String key, int id) {
        putDrawable(key, mLayerDrawable.findDrawableByLayerId(id));
    }


    @Override
    public void onDrawItem(int vWidth, int vHeight) {
        getDrawable(bg).setBounds(0, 0, vWidth, vHeight);
        // The highlights are squares of side vWidth - 2 inset by margin. For a 100 x 250 view, up
        // is (1, 1, 99, 99) and down is (1, 151, 99, 249).
        int inner = vWidth - margin * 2;
        getDrawable(btn_up_light).setBounds(margin, margin, inner + margin, inner + margin);
        getDrawable(btn_down_light).setBounds(margin, vHeight - inner - margin, inner + margin, vHeight - margin);

        // The icons take sizeRatio of the width and are centred in the top and bottom squares.
        // Width 100 gives btnSize 50 and btnStart 25, so up is (25, 25, 75, 75) and down is (25,
        // 175, 75, 225). btnEnd is measured from the far side, so width 101 gives 25 to 76.
        int btnSize = (int) (vWidth * sizeRatio);
        int btnStart = (vWidth - btnSize) / 2;
        int btnEnd = vWidth - (vWidth - btnSize) / 2;
        getDrawable(btn_up).setBounds(btnStart, btnStart, btnEnd, btnEnd);
        getDrawable(btn_down).setBounds(btnStart, vHeight - btnStart - btnSize, btnEnd, vHeight - btnStart);
    }


    public void resetButtonStatus() {
        btnUpIsDown = false;
        btnDownIsDown = false;
        getDrawable(btn_up_light).setAlpha(0);
        getDrawable(btn_down_light).setAlpha(0);
        invalidate();
    }

    public void setUpPressed() {
        getDrawable(btn_up_light).setAlpha(255);
        invalidate();
    }

    public void setDownPressed() {
        getDrawable(btn_down_light).setAlpha(255);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw places and paints the layers first, so the title lands on top of them.
        super.onDraw(canvas);
        mPaint.getTextBounds(strTitle, 0, strTitle.length(), mRect);
        // setColor replaces the whole colour, alpha included, so the text takes colorPressed's own
        // alpha instead of the 75 set in init.
        mPaint.setColor(getResources().getColor(R.color.colorPressed));
        // The measured text bounds are centred: x = (width - textWidth) / 2 and baseline y =
        // (textHeight + height) / 2. For a 100 x 250 view and 40 x 20 text, drawing starts at (30,
        // 135).
        canvas.drawText(strTitle,
                (getWidth() - mRect.width()) / 2f,
                (mRect.height() + getHeight()) / 2f,
                mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x, y;
        if (action == MotionEvent.ACTION_DOWN) {
            // Renewed on every down, even one outside both icons, which ends any older repeat
            // thread. The new thread starts only on an icon hit.
            clickTime = System.currentTimeMillis();
            LongClickThread mRunnable = new LongClickThread(clickTime);
            Thread mThread = new Thread(mRunnable);
            x = (int) event.getX();
            y = (int) event.getY();
            // Only the icon bounds respond, not the larger highlight squares, and up is tested
            // first.
            if (getDrawable(btn_up).getBounds().contains(x, y)) {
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
            }

            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            // Only one flag can be set, so only that key is reported, click before key-up.
            if (btnUpIsDown) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick_Up(this);
                if (mOnTouchListener != null) {
                    mOnTouchListener.onUpKeyActionUp(this);
                }
            } else if (btnDownIsDown) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick_Down(this);
                if (mOnTouchListener != null) {
                    mOnTouchListener.onDownKeyActionUp(this);
                }
            }
            resetButtonStatus();
            invalidate();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // Cancel is reported only for the key being held. Clearing the flags then ends the
            // repeat thread, as on UP.
            if(btnUpIsDown && mOnTouchListener != null)
                mOnTouchListener.onUpKeyCancel(this);
            else if(btnDownIsDown && mOnTouchListener != null)
                mOnTouchListener.onDownKeyCancel(this);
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

            // Repeats at 500 ms and 1000 ms, then every 250 ms: a key held 1.5 s fires extra down
            // events at 500, 1000, 1250 and 1500 ms. The flags and the time are checked again
            // after each sleep. The callbacks run on this thread rather than the UI thread.
            while (mTime == clickTime) {
                LongButtonOnTouchListener listener = LongControlButton.this.mOnTouchListener;
                try {
                    if (listener != null) {
                        if (count < 2) {
                            Thread.sleep(500);
                        } else {
                            Thread.sleep(250);
                        }

                        if (btnDownIsDown && mTime == clickTime) {
                            listener.onDownKeyActionDown(LongControlButton.this);
                        } else if (btnUpIsDown && mTime == clickTime) {
                            listener.onUpKeyActionDown(LongControlButton.this);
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

    public void setLongButtonOnClickListener(LongButtonOnClickListener onClickListener) {
        mOnClickListener = onClickListener;

    }

    public void setLongButtonOnTouchListener(LongButtonOnTouchListener onTouchListener){
        mOnTouchListener = onTouchListener;
    }

    public interface LongButtonOnClickListener {
        void onClick_Up(View v);
        void onClick_Down(View v);

    }

    /**
     * Key-down callbacks fire on the press and again while the key is held. Key-up fires on
     * release, and the cancel for the held key fires on a cancelled gesture.
     */
    public interface LongButtonOnTouchListener {
        void onUpKeyActionDown(View v);
        void onUpKeyActionUp(View v);
        void onUpKeyCancel(View v);
        void onDownKeyActionDown(View v);
        void onDownKeyActionUp(View v);
        void onDownKeyCancel(View v);

    }

    /**
     * A null title is stored as empty. No invalidate happens here, so the text changes at the next
     * redraw.
     */
    public void setMiniTitle(String title) {
        if (title != null) {
            strTitle = title;
        } else {
            strTitle = "";
        }
    }
}
