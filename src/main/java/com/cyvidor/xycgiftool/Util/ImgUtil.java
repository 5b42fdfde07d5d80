package com.cyvidor.xycgiftool.Util;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling, cropping and saving.
 */
public class ImgUtil {

    /**
     * Scales the bitmap to width w, keeping its aspect ratio.
     */
    public static Bitmap zoomImg(Bitmap bitmap, int w) {
        // Example: 400x300 at w 200 gives 200x150; neither side drops below 1 pixel.
        int h = Math.max(1, Math.round((float) bitmap.getHeight() * w / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, w), h, true);
    }

    /**
     * Crops the bitmap to rect, clamped to the bitmap's bounds.
     */
    public static Bitmap cutRect(Bitmap bitmap, Rect rect) {
        // Works on a copy, so the caller's rect is left unchanged.
        Rect r = new Rect(rect);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /**
     * Scales both sides to percent% (at least 1 pixel each).
     */
    public static Bitmap pressBtimap(Bitmap bitmap, int percent) {
        // Integer maths truncates: 333px at 50% gives 166.
        int w = Math.max(1, bitmap.getWidth() * percent / 100);
        int h = Math.max(1, bitmap.getHeight() * percent / 100);
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Writes the bitmap to file as PNG and returns the file's path.
     */
    public static String saveBitmpToFile(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
