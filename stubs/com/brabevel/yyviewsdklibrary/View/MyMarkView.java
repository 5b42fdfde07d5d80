// Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary), which is not available.
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Draws a selection rectangle over its area. Dragging inside it moves it; dragging near a corner
 * resizes it. It always stays inside the view.
 */
public class MyMarkView extends android.view.View {

    /** Receives the current selection. */
    public interface OnRectListener {
        void result(Rect rect);
    }

    private static final int TOUCH = 40;
    private static final int MIN = 20;

    private final Paint mFill = new Paint();
    private final Paint mBorder = new Paint();
    private Rect mRect;
    /** Corner being dragged (bit 0: right, bit 1: bottom), or -1. */
    private int mCorner = -1;
    private boolean mMoving;
    private int mLastX, mLastY;

    public MyMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFill.setColor(0x40FF4081);
        mBorder.setColor(0xFFFF4081);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(4);
    }

    public void setRect(Rect rect) {
        mRect = new Rect(rect);
        invalidate();
    }

    /** Calls back at once with a copy of the selection, or null when none was set. */
    public void getRect(OnRectListener listener) {
        listener.result(mRect == null ? null : new Rect(mRect));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRect != null) {
            canvas.drawRect(mRect, mFill);
            canvas.drawRect(mRect, mBorder);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRect == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCorner = -1;
                for (int i = 0; i < 4 && mCorner < 0; i++) {
                    int cx = (i & 1) == 0 ? mRect.left : mRect.right;
                    int cy = (i & 2) == 0 ? mRect.top : mRect.bottom;
                    if (Math.abs(x - cx) < TOUCH && Math.abs(y - cy) < TOUCH) {
                        mCorner = i;
                    }
                }
                mMoving = mCorner < 0 && mRect.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                int nx = clamp(x, 0, getWidth());
                int ny = clamp(y, 0, getHeight());
                if (mCorner >= 0) {
                    if ((mCorner & 1) == 0) mRect.left = Math.min(nx, mRect.right - MIN);
                    else mRect.right = Math.max(nx, mRect.left + MIN);
                    if ((mCorner & 2) == 0) mRect.top = Math.min(ny, mRect.bottom - MIN);
                    else mRect.bottom = Math.max(ny, mRect.top + MIN);
                } else if (mMoving) {
                    mRect.offset(clamp(x - mLastX, -mRect.left, getWidth() - mRect.right),
                            clamp(y - mLastY, -mRect.top, getHeight() - mRect.bottom));
                }
                invalidate();
                break;
            default:
                mCorner = -1;
                mMoving = false;
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
