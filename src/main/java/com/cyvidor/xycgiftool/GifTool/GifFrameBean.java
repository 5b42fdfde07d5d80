package com.cyvidor.xycgiftool.GifTool;

import android.graphics.Bitmap;

/**
 * One GIF frame: its picture and how long it shows, in milliseconds.
 */
public class GifFrameBean {
    private Bitmap mBitmap;
    /**
     * Milliseconds, the unit AnimatedGifEncoder.setDelay takes.
     */
    private int mDelay;

    public GifFrameBean(Bitmap bitmap, int delay) {
        mBitmap = bitmap;
        mDelay = delay;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getDelay() {
        return mDelay;
    }
}
