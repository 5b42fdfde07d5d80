/*
 * Encodes Bitmaps into an animated GIF89a on an output stream. Calls go start, then addFrame per
 * frame, then finish: start writes the signature, the first addFrame writes the screen descriptor
 * and optional loop extension sized from its bitmap, each addFrame writes a control extension,
 * image descriptor, local palette and LZW data, and finish writes the trailer. Delay and repeat
 * live in fields, so a new delay affects only frames added later. mBits and mBitCount carry the
 * bit buffer through one frame's LZW output.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF89a. Each frame is reduced to at most 256 colours by median cut and stored
 * LZW-compressed with its own local colour table. The first frame fixes the image size.
 */
public class AnimatedGifEncoder {
    /** Bits below the sort key of a histogram entry (count << 24 | rgb). */
    private static final long ENTRY_MASK = (1L << 55) - 1;

    private OutputStream mOut;
    /**
     * Set by start(String) so that finish closes the stream that call opened.
     */
    private boolean mCloseStream;
    private boolean mStarted;
    /**
     * The screen descriptor waits for the first addFrame, because the size comes from that bitmap.
     */
    private boolean mFirstFrame;
    private int mWidth;
    private int mHeight;
    /** Delay of the next frames, in hundredths of a second. */
    private int mDelay;
    private int mRepeat = -1;
    /**
     * Pending output bits, lowest first; mBitCount says how many are valid, and both reset at each
     * frame's data.
     */
    private int mBits;
    private int mBitCount;

    /** Delay in milliseconds for the frames added after this call. */
    public void setDelay(int ms) {
        // 95 ms is 9.5 hundredths, rounded to 10; anything under 5 ms rounds to 0.
        mDelay = Math.round(ms / 10f);
    }

    /** 0 loops forever, n > 0 repeats n times, -1 writes no loop extension (plays once). Set before the first frame. */
    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    public boolean start(OutputStream os) {
        mOut = os;
        mFirstFrame = true;
        try {
            writeString("GIF89a");
            mStarted = true;
        } catch (IOException e) {
            // When the signature cannot be written, addFrame and finish both refuse to work.
            mStarted = false;
        }
        return mStarted;
    }

    /** Opens the file and starts; finish() closes it. */
    public boolean start(String file) {
        try {
            mCloseStream = true;
            return start(new FileOutputStream(file));
        } catch (IOException e) {
            // FileNotFoundException is an IOException, so a file that cannot be opened returns
            // false.
            return false;
        }
    }

    public boolean addFrame(Bitmap bitmap) {
        if (!mStarted || bitmap == null) {
            return false;
        }
        try {
            if (mFirstFrame) {
                mFirstFrame = false;
                mWidth = bitmap.getWidth();
                mHeight = bitmap.getHeight();
                // Logical screen descriptor without a global colour table.
                writeShort(mWidth);
                writeShort(mHeight);
                // GIF packed field: no global colour table, 8-bit colour resolution; then
                // background index and aspect ratio, both 0.
                mOut.write(0x70);
                mOut.write(0);
                mOut.write(0);
                // The loop count must come before the first image, so mRepeat is only read here.
                if (mRepeat >= 0) {
                    mOut.write(0x21);
                    mOut.write(0xFF);
                    mOut.write(11);
                    writeString("NETSCAPE2.0");
                    mOut.write(3);
                    mOut.write(1);
                    writeShort(mRepeat);
                    mOut.write(0);
                }
            }
            // Later frames are cut to the first frame's size; a smaller frame is written smaller
            // at offset 0,0.
            int w = Math.min(bitmap.getWidth(), mWidth);
            int h = Math.min(bitmap.getHeight(), mHeight);
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // quantize rewrites pixels in place to palette indices, which writeLzw then
            // compresses.
            int[] palette = quantize(pixels);
            int bits = 1;
            // Smallest power of two that holds the palette, at least 2 entries: 5 colours give 3
            // bits and a table of 8.
            while (1 << bits < palette.length) {
                bits++;
            }
            // Graphic control extension: no disposal, no transparency, the delay.
            mOut.write(0x21);
            mOut.write(0xF9);
            mOut.write(4);
            mOut.write(0);
            writeShort(mDelay);
            mOut.write(0);
            mOut.write(0);
            // Image descriptor with a local colour table.
            mOut.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(w);
            writeShort(h);
            // 0x80 marks a local colour table; its 2^bits size is stored as bits - 1.
            mOut.write(0x80 | (bits - 1));
            for (int i = 0; i < 1 << bits; i++) {
                // Entries past the palette are padded with black to fill the 2^bits table.
                int c = i < palette.length ? palette[i] : 0;
                mOut.write(c >> 16 & 0xFF);
                mOut.write(c >> 8 & 0xFF);
                mOut.write(c & 0xFF);
            }
            // GIF needs a minimum code size of at least 2, so a 2-colour frame still codes with 2.
            writeLzw(pixels, Math.max(2, bits));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the trailer; closes the stream if start(String) opened it. */
    public boolean finish() {
        if (!mStarted) {
            return false;
        }
        // Cleared first, so a second finish returns false instead of writing another trailer.
        mStarted = false;
        try {
            mOut.write(0x3B);
            mOut.flush();
            if (mCloseStream) {
                mOut.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Median cut: replaces each pixel by its palette index and returns the palette (RGB). */
    private static int[] quantize(int[] px) {
        // Alpha is dropped; only RGB takes part in quantizing.
        int[] colors = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            colors[i] = px[i] & 0xFFFFFF;
        }
        // Sorting puts equal colours together so one pass can count them into e.
        Arrays.sort(colors);
        long[] e = new long[colors.length];
        int n = 0;
        for (int c : colors) {
            if (n > 0 && (int) (e[n - 1] & 0xFFFFFF) == c) {
                e[n - 1] += 1L << 24;
            } else {
                e[n++] = 1L << 24 | c;
            }
        }
        // distinct stays sorted by rgb for the binary searches below, while e is reordered by the
        // splits.
        int[] distinct = Arrays.copyOf(colors, n);
        for (int i = 0; i < n; i++) {
            distinct[i] = (int) (e[i] & 0xFFFFFF);
        }
        int[] from = new int[256], to = new int[256], range = new int[256], axis = new int[256];
        // Box 0 starts with all n distinct colours; box b covers e[from[b]] up to but not
        // including e[to[b]].
        to[0] = n;
        measure(e, 0, from, to, range, axis);
        int boxes = 1;
        while (boxes < 256) {
            int b = 0;
            for (int i = 1; i < boxes; i++) {
                if (range[i] > range[b]) {
                    b = i;
                }
            }
            // The widest box has range 0 only when every box holds a single colour, so splitting
            // stops there or at 256 boxes.
            if (range[b] == 0) {
                break;
            }
            // Sort the box along its widest channel and split it at the median pixel.
            int shift = 16 - 8 * axis[b];
            long total = 0;
            for (int i = from[b]; i < to[b]; i++) {
                // Copies the chosen channel into bits 55 to 62 as the sort key; the mask keeps
                // count and rgb and drops a key left by an earlier split.
                e[i] = (e[i] & ENTRY_MASK) | (e[i] >> shift & 0xFF) << 55;
                total += e[i] >> 24 & 0x7FFFFFFF;
            }
            Arrays.sort(e, from[b], to[b]);
            int s = from[b];
            long acc = 0;
            // Takes entries until half the box's pixels lie below s, always leaving one for the
            // new box; counts 1, 1, 6, 2 stop at s = 3, since 8 * 2 >= 10.
            do {
                acc += e[s++] >> 24 & 0x7FFFFFFF;
            } while (acc * 2 < total && s < to[b] - 1);
            // The new box takes the upper part and box b keeps the lower; both are measured again.
            from[boxes] = s;
            to[boxes] = to[b];
            to[b] = s;
            measure(e, b, from, to, range, axis);
            measure(e, boxes, from, to, range, axis);
            boxes++;
        }
        int[] palette = new int[boxes];
        int[] map = new int[n];
        for (int b = 0; b < boxes; b++) {
            long r = 0, g = 0, bl = 0, count = 0;
            for (int i = from[b]; i < to[b]; i++) {
                int c = (int) (e[i] & 0xFFFFFF);
                long k = e[i] >> 24 & 0x7FFFFFFF;
                r += (c >> 16 & 0xFF) * k;
                g += (c >> 8 & 0xFF) * k;
                bl += (c & 0xFF) * k;
                count += k;
                // Records which box each distinct colour ended up in, looked up later by its
                // position in distinct.
                map[Arrays.binarySearch(distinct, c)] = b;
            }
            // Pixel-weighted mean of the box: 3 pixels of red 0 and 1 of red 200 give red 50.
            palette[b] = (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (bl / count);
        }
        for (int i = 0; i < px.length; i++) {
            // Each pixel becomes the box index of its colour, which is also its palette index.
            px[i] = map[Arrays.binarySearch(distinct, px[i] & 0xFFFFFF)];
        }
        return palette;
    }

    /** Stores the widest channel range of box b and that channel (0 red, 1 green, 2 blue). */
    private static void measure(long[] e, int b, int[] from, int[] to, int[] range, int[] axis) {
        range[b] = 0;
        for (int ch = 0; ch < 3; ch++) {
            // min starts at 255 and max at 0 so the first value sets both.
            int shift = 16 - 8 * ch, min = 255, max = 0;
            for (int i = from[b]; i < to[b]; i++) {
                int v = (int) (e[i] >> shift & 0xFF);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            // Strict comparison, so on a tie the earlier channel wins: red before green before
            // blue.
            if (max - min > range[b]) {
                range[b] = max - min;
                axis[b] = ch;
            }
        }
    }

    /** LZW image data: code size growth up to 12 bits, a clear code when the table is full. */
    private void writeLzw(int[] px, int minSize) throws IOException {
        // The minimum code size byte leads; clear is 2^minSize, end is clear + 1, new codes start
        // at clear + 2 and codes start one bit wider.
        mOut.write(minSize);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int clear = 1 << minSize, next = clear + 2, size = minSize + 1;
        // Direct table indexed by prefix code << 8 | pixel index; 0 means empty, and no added code
        // is that low.
        int[] table = new int[4096 << 8];
        mBits = 0;
        mBitCount = 0;
        emit(data, clear, size);
        int prefix = px[0];
        for (int i = 1; i < px.length; i++) {
            int key = prefix << 8 | px[i];
            // Known string: extend the prefix and read on without output.
            if (table[key] != 0) {
                prefix = table[key];
                continue;
            }
            emit(data, prefix, size);
            if (next < 4096) {
                table[key] = next;
                // The width grows when next reaches 2^size: with minSize 2, size goes from 3 to 4
                // bits as code 8 is assigned.
                if (next == 1 << size) {
                    size++;
                }
                next++;
            } else {
                // All 4096 codes used: send clear and restart the table, next code and width.
                emit(data, clear, size);
                Arrays.fill(table, 0);
                next = clear + 2;
                size = minSize + 1;
            }
            prefix = px[i];
        }
        emit(data, prefix, size);
        emit(data, clear + 1, size);
        // Flushes the last partial byte; its unused high bits are zero.
        if (mBitCount > 0) {
            data.write(mBits);
        }
        byte[] bytes = data.toByteArray();
        // Data goes out in sub-blocks of at most 255 bytes, each led by its length: 600 bytes give
        // 255, 255 and 90, then the 0 terminator.
        for (int off = 0; off < bytes.length; off += 255) {
            int len = Math.min(255, bytes.length - off);
            mOut.write(len);
            mOut.write(bytes, off, len);
        }
        mOut.write(0);
    }

    private void emit(ByteArrayOutputStream out, int code, int size) {
        // Packs from the least significant bit: code 5 in 3 bits after 2 pending bits lands in
        // bits 2 to 4.
        mBits |= code << mBitCount;
        mBitCount += size;
        while (mBitCount >= 8) {
            out.write(mBits & 0xFF);
            mBits >>>= 8;
            mBitCount -= 8;
        }
    }

    private void writeShort(int value) throws IOException {
        mOut.write(value & 0xFF);
        // Little-endian, as GIF requires: 300 is written as 0x2C, then 0x01.
        mOut.write(value >> 8 & 0xFF);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Each char is written as one byte, which fits the ASCII strings used here.
            mOut.write(s.charAt(i));
        }
    }
}
