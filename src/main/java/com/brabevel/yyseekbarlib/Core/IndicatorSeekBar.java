/*
 * Draws a horizontal slider on a Canvas and turns touch drags into progress changes. Each setter
 * stores a field and calls invalidate, so onDraw repaints from the current fields. onDraw and
 * seekTo both map between progress and x through left() and right(), the track ends inset 20dp
 * inside the padding. A drag runs through onTouchEvent: down claims the gesture from the parent,
 * reports the start and seeks, each move seeks, and up or cancel reports the stop.
 */
package com.brabevel.yyseekbarlib.Core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn on a Canvas: a track with a thumb, an optional indicator above the thumb
 * (1 = percent, 2 = value), optional min/max texts under the track and optional tick marks.
 */
public class IndicatorSeekBar extends View {
    private int mMin = 0;
    private int mMax = 100;
    /** Kept as set; clamped to [min, max] when read, so setProgress may come before setMax. */
    private int mProgress = 0;
    /**
     * ARGB colour of the filled part of the track, the thumb and the indicator text.
     */
    private int mColor = 0xFFFF4081;
    private int mMarksColor = 0xFFFF4081;
    private int mIndicatorType = 0;
    private boolean mShowTickText = false;
    private int mTickMarksType = 0;
    /**
     * Number of segments between ticks; 0 or less draws no ticks even when a tick type is set.
     */
    private int mTickCount = 0;
    private OnSeekChangeListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, read once in the constructor and used for every size on screen.
     */
    private final float mDp;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp, so the text follows the user's font scale as well as the screen density.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMin(int min) {
        mMin = min;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public int getProgress() {
        return Math.max(mMin, Math.min(mMax, mProgress));
    }

    public void setIndicatorColor(int color) {
        mColor = color;
        invalidate();
    }

    /** 1 shows the progress as a percent, 2 as the value; anything else shows nothing. */
    public void setShowIndicatorType(int type) {
        mIndicatorType = type;
        invalidate();
    }

    public void setShowTickText(boolean show) {
        mShowTickText = show;
        invalidate();
    }

    /** Any type other than 0 draws tick marks splitting the track into tickCount parts. */
    public void setShowTickMarksType(int type) {
        mTickMarksType = type;
        invalidate();
    }

    public void setTickCount(int count) {
        mTickCount = count;
        invalidate();
    }

    public void setMarksColor(int color) {
        mMarksColor = color;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes what the parent offers, or the suggested minimum when unspecified; height
        // asks for 60dp but resolveSize lets an exact or smaller at-most spec win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (60 * mDp), heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + 20 * mDp;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 20 * mDp;
    }

    private float thumbX() {
        // Math.max(1, ...) keeps an empty or inverted range from dividing by zero; min 0, max 100
        // and progress 25 on a 400px track put x at left + 100.
        float span = Math.max(1, mMax - mMin);
        return left() + (right() - left()) * (getProgress() - mMin) / span;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: grey full track, the coloured part up to the thumb, then ticks, with the
        // thumb circle drawn over them.
        float cy = getHeight() / 2f;
        float x = thumbX();
        mPaint.setStrokeWidth(3 * mDp);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), cy, right(), cy, mPaint);
        mPaint.setColor(mColor);
        canvas.drawLine(left(), cy, x, cy, mPaint);
        if (mTickMarksType != 0 && mTickCount > 0) {
            mPaint.setColor(mMarksColor);
            for (int i = 0; i <= mTickCount; i++) {
                // Draws tickCount + 1 dots so both ends get one; 4 ticks on a 400px track fall
                // every 100px.
                canvas.drawCircle(left() + (right() - left()) * i / mTickCount, cy, 3 * mDp, mPaint);
            }
        }
        // Reset after the tick colour so the thumb and the indicator text use the main colour.
        mPaint.setColor(mColor);
        canvas.drawCircle(x, cy, 8 * mDp, mPaint);
        if (mIndicatorType == 1 || mIndicatorType == 2) {
            int p = getProgress();
            String text = mIndicatorType == 2 ? String.valueOf(p)
                    : Math.round((p - mMin) * 100f / Math.max(1, mMax - mMin)) + "%";
            canvas.drawText(text, x, cy - 14 * mDp, mPaint);
        }
        if (mShowTickText) {
            mPaint.setColor(Color.GRAY);
            // Baseline below the thumb: its 8dp radius, one text height, then a 4dp gap.
            float y = cy + 8 * mDp + mPaint.getTextSize() + 4 * mDp;
            canvas.drawText(String.valueOf(mMin), left(), y, mPaint);
            canvas.drawText(String.valueOf(mMax), right(), y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStartTrackingTouch(this);
                seekTo(event.getX());
                // Returning true on down is what makes this view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) mListener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the thumb to x and reports onSeeking when the progress changes. */
    private void seekTo(float x) {
        float width = Math.max(1, right() - left());
        // Clamped to [0, 1], so dragging past either end pins the progress to min or max.
        float ratio = Math.max(0, Math.min(1, (x - left()) / width));
        // With left at 20px and a 400px track, a touch at x 120 gives ratio 0.25, so min 0 and max
        // 100 yield 25.
        int progress = mMin + Math.round(ratio * (mMax - mMin));
        // Compared with the clamped value, so moves within one step report nothing; mProgress is
        // set directly rather than through setProgress.
        if (progress != getProgress()) {
            mProgress = progress;
            invalidate();
            if (mListener != null) mListener.onSeeking(new SeekParams(this, progress));
        }
    }
}
