package com.cyvidor.xycgiftool.GifTool;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Reads the frames of a GIF stream through GifDrawable: frame count, composed frames and delays.
 */
public class ToolGifImageDecoder {
    /**
     * Null until read() succeeds; the getters need read() first.
     */
    private GifDrawable mDrawable;

    /** Reads the whole stream (left open) and decodes it. */
    public void read(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // The whole stream is buffered in memory because the GifDrawable here is built from a byte
        // array.
        for (int n; (n = is.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        mDrawable = new GifDrawable(bytes.toByteArray());
    }

    public int getFrameCount() {
        return mDrawable.getNumberOfFrames();
    }

    /** The composed frame as a new bitmap of the GIF's size. */
    public Bitmap getFrame(int index) {
        // index runs from 0 to getFrameCount() - 1.
        return mDrawable.seekToFrameAndGet(index);
    }

    /** The frame's delay in milliseconds. */
    public int getDelay(int index) {
        return mDrawable.getFrameDuration(index);
    }
}
