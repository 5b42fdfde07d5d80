// Stands in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable), whose decoder is an
// Android-only native library: a GIF decoder in Java that composes all frames when it is built.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * An animated GIF drawable: draws the current frame scaled to its bounds and moves on after each
 * frame's duration while it is drawn.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final List<int[]> mFrames = new ArrayList<>();
    private final List<Integer> mDurations = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap mBitmap;
    private byte[] mData;
    private int mPos;
    private int mWidth;
    private int mHeight;
    private int mIndex;
    private int mLoopCount;
    private int mLoops;
    private long mNextFrameTime;
    private boolean mRunning = true;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            int index = mIndex + 1;
            if (index == mFrames.size()) {
                index = 0;
                if (mLoopCount > 0 && ++mLoops >= mLoopCount) {
                    mRunning = false;
                    return;
                }
            }
            show(index);
        }
    };

    public GifDrawable(String path) throws IOException {
        this(Files.readAllBytes(Paths.get(path)));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        decode(bytes);
        mData = null;
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        show(0);
    }

    public int getNumberOfFrames() {
        return mFrames.size();
    }

    /** Shows the frame and returns a new bitmap of it, the size of the GIF. */
    public Bitmap seekToFrameAndGet(int index) {
        show(index);
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(mFrames.get(index), 0, mWidth, 0, 0, mWidth, mHeight);
        return bitmap;
    }

    /** The frame's duration in milliseconds. */
    public int getFrameDuration(int index) {
        return mDurations.get(index);
    }

    /** How many times the animation plays; 0 is forever. */
    public void setLoopCount(int loopCount) {
        // There is no range check here, and a negative count plays forever because the loop test
        // needs a count above 0. The library rejects values outside 0 to 65535 with an
        // IllegalArgumentException.
        mLoopCount = loopCount;
    }

    @Override
    public void start() {
        mRunning = true;
        mLoops = 0;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mNextFrame);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /** Frees the frames; nothing is drawn afterwards. */
    public void recycle() {
        stop();
        mFrames.clear();
        mBitmap.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        if (mRunning && mFrames.size() > 1) {
            unscheduleSelf(mNextFrame);
            // Frames advance only through scheduleSelf, which needs a Drawable.Callback such as a
            // View, and only after each draw. The library renders frames on its own background
            // executor and then invalidates.
            scheduleSelf(mNextFrame, mNextFrameTime);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private void show(int index) {
        mIndex = index;
        mNextFrameTime = SystemClock.uptimeMillis() + Math.max(20, mDurations.get(index));
        mBitmap.setPixels(mFrames.get(index), 0, mWidth, 0, 0, mWidth, mHeight);
        invalidateSelf();
    }

    /** Parses the GIF and composes each frame on the canvas as disposal and transparency say. */
    private void decode(byte[] data) throws IOException {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("Not a GIF");
        }
        mData = data;
        mPos = 6;
        mWidth = u16();
        mHeight = u16();
        int packed = u8();
        mPos += 2;
        int[] global = (packed & 0x80) != 0 ? colorTable(packed) : new int[256];
        int[] canvas = new int[mWidth * mHeight];
        int dispose = 0, transparent = -1, delay = 0;
        try {
            for (int block = u8(); block != 0x3B; block = u8()) {
                if (block == 0x21) {
                    // Only graphic control extensions are read and every other extension is
                    // skipped, including the application block that carries the file's loop count,
                    // so mLoopCount stays 0 and playback repeats forever until setLoopCount is
                    // called. The library instead takes the loop count from that block, and
                    // defaults to 1 when the block is absent.
                    if (u8() == 0xF9) {
                        mPos++;
                        int flags = u8();
                        dispose = flags >> 2 & 7;
                        delay = u16();
                        int index = u8();
                        transparent = (flags & 1) != 0 ? index : -1;
                    }
                    skipBlocks();
                } else if (block == 0x2C) {
                    int x = u16(), y = u16(), w = u16(), h = u16(), flags = u8();
                    int[] colors = (flags & 0x80) != 0 ? colorTable(flags) : global;
                    boolean interlaced = (flags & 0x40) != 0;
                    int minSize = u8();
                    ByteArrayOutputStream lzw = new ByteArrayOutputStream();
                    for (int n = u8(); n > 0; n = u8()) {
                        lzw.write(mData, mPos, n);
                        mPos += n;
                    }
                    int[] pixels = decodeLzw(lzw.toByteArray(), minSize, w * h);
                    int[] saved = dispose == 3 ? canvas.clone() : null;
                    int[] starts = interlaced ? new int[]{0, 4, 2, 1} : new int[]{0};
                    int[] steps = interlaced ? new int[]{8, 8, 4, 2} : new int[]{1};
                    int row = 0;
                    for (int pass = 0; pass < starts.length; pass++) {
                        for (int r = starts[pass]; r < h; r += steps[pass], row++) {
                            for (int c = 0; c < w && y + r < mHeight && x + c < mWidth; c++) {
                                int index = pixels[row * w + c];
                                if (index != transparent) {
                                    canvas[(y + r) * mWidth + x + c] = colors[index];
                                }
                            }
                        }
                    }
                    mFrames.add(canvas.clone());
                    mDurations.add(delay * 10);
                    if (dispose == 2) {
                        for (int r = y; r < Math.min(y + h, mHeight); r++) {
                            for (int c = x; c < Math.min(x + w, mWidth); c++) {
                                canvas[r * mWidth + c] = 0;
                            }
                        }
                    } else if (saved != null) {
                        canvas = saved;
                    }
                    dispose = 0;
                    transparent = -1;
                    delay = 0;
                } else {
                    break;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // A truncated file keeps the frames read so far.
        }
        if (mFrames.isEmpty()) {
            throw new IOException("No frames in GIF");
        }
    }

    /** LZW-decodes count colour indices; missing data leaves index 0. */
    private static int[] decodeLzw(byte[] in, int minSize, int count) {
        int[] out = new int[count];
        int[] prefix = new int[4096];
        int[] suffix = new int[4096];
        int[] stack = new int[4097];
        int clear = 1 << minSize, size = minSize + 1, avail = clear + 2, old = -1, first = 0;
        for (int i = 0; i < clear; i++) {
            suffix[i] = i;
        }
        int bits = 0, bitCount = 0, pos = 0, op = 0;
        while (op < count) {
            while (bitCount < size && pos < in.length) {
                bits |= (in[pos++] & 0xFF) << bitCount;
                bitCount += 8;
            }
            if (bitCount < size) {
                break;
            }
            int code = bits & (1 << size) - 1;
            bits >>>= size;
            bitCount -= size;
            if (code == clear) {
                size = minSize + 1;
                avail = clear + 2;
                old = -1;
                continue;
            }
            if (code == clear + 1 || code > avail || old == -1 && code >= clear) {
                break;
            }
            if (old == -1) {
                out[op++] = code;
                old = first = code;
                continue;
            }
            int in0 = code, sp = 0;
            if (code == avail) {
                stack[sp++] = first;
                code = old;
            }
            while (code >= clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = code;
            stack[sp++] = code;
            if (avail < 4096) {
                prefix[avail] = old;
                suffix[avail] = first;
                if (++avail == 1 << size && size < 12) {
                    size++;
                }
            }
            old = in0;
            while (sp > 0 && op < count) {
                out[op++] = stack[--sp];
            }
        }
        return out;
    }

    private int[] colorTable(int flags) {
        int[] table = new int[256];
        for (int i = 0; i < 2 << (flags & 7); i++) {
            table[i] = 0xFF000000 | u8() << 16 | u8() << 8 | u8();
        }
        return table;
    }

    private void skipBlocks() {
        for (int n = u8(); n > 0; n = u8()) {
            mPos += n;
        }
    }

    private int u8() {
        return mData[mPos++] & 0xFF;
    }

    private int u16() {
        return u8() | u8() << 8;
    }
}
