/*
 * Converts between GIF files and lists of GifFrameBean frames (a bitmap plus a delay), and saves
 * single bitmaps as PNG. makeGif and makeGif01 encode a frame list on BackgroundExecutor, resizing
 * each frame to a given width. They report to an OnBasicListener from that background thread, with
 * the file path on success or an error text on failure. getBitmapArrayByGif and
 * getBitmapArrayByGif00 decode a file into frames, through GifDrawable and ToolGifImageDecoder
 * respectively. On an error they return the frames gathered so far.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.cyvidor.xycgiftool.AD.OnBasicListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class ToolGifUtils {
    /**
     * Singleton created eagerly; the class keeps no other state.
     */
    private static final ToolGifUtils ourInstance = new ToolGifUtils();

    public static ToolGifUtils getInstance() {
        return ourInstance;
    }

    private ToolGifUtils() {
    }

    /**
     * 通过Bitmap的集合生成Gif图片
     *
     * @param gifFileSoureList 需要生成Gif图 原本的Bitmap文件
     * @param filterScale      压缩的尺寸
     */
    public void makeGif(final File gifFile, final int filterScale, final List<GifFrameBean> gifFileSoureList, final OnBasicListener onBasicListener) {
        // Encoding runs off the caller's thread. makeGif returns at once, and the listener is the
        // only signal that it has finished.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AnimatedGifEncoder localGifHelper = new AnimatedGifEncoder();
                    localGifHelper.setRepeat(-1);
                    // The boolean results of start and finish are only logged. The listener
                    // reports success whenever no exception is thrown.
                    boolean bool = localGifHelper.start(gifFile.getAbsolutePath());
                    Log.d("kaka", "bitmapsToGif: 图片开始生成" + bool);
                    for (int i = 0; i < gifFileSoureList.size(); i++) {
                        // Each frame is resized to width filterScale before its delay is set and
                        // it is added.
                        Bitmap bitmap = zoomImg(gifFileSoureList.get(i).getBitmap(), filterScale);
                        Log.d("ToolGifUtils", "gifFrameBeanList" + "getDelay():" + gifFileSoureList.get(i).getDelay());
                        localGifHelper.setDelay(gifFileSoureList.get(i).getDelay());
                        localGifHelper.addFrame(bitmap);
                    }
                    bool = localGifHelper.finish();
                    Log.d("kaka", "bitmapsToGif: 图片生成完毕" + bool);

                    // After writing, the caller's source bitmaps are recycled, so the list passed
                    // in cannot be drawn or encoded again.
                    for (GifFrameBean bean : gifFileSoureList) {
                        Bitmap bitmap = bean.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                    if (onBasicListener != null) {
                        // On success msg carries the output path rather than a message.
                        onBasicListener.result(true, gifFile.getAbsolutePath());
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // If the success callback itself throws, the exception lands here and the
                    // listener is called a second time, with false.
                    if (onBasicListener != null) {
                        onBasicListener.result(false, "操作失败");
                    }
                }
            }
        });
    }

    /**
     * 通过Bitmap的集合生成Gif图片
     *
     * @param gifFileSoureList 需要生成Gif图 原本的Bitmap文件
     * @param filterScale      压缩的尺寸
     */
    public void makeGif01(final File gifFile, final int filterScale, final List<GifFrameBean> gifFileSoureList, final OnBasicListener onBasicListener) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AnimatedGifEncoder localGifEncoder = new AnimatedGifEncoder();

                // The file is created if it is absent. A failure here is only logged; opening the
                // stream below raises any real error.
                if (!gifFile.exists()) {
                    try {
                        gifFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Unlike makeGif, this variant leaves the source bitmaps unrecycled.
                    localGifEncoder.start(new FileOutputStream(gifFile));
                    // 0 makes the output loop forever; it must be set before the first frame.
                    localGifEncoder.setRepeat(0);

                    for (GifFrameBean bean : gifFileSoureList) {
                        Bitmap bitmap = zoomImg(bean.getBitmap(), filterScale);

                        // The delay is set before addFrame, so each frame keeps its own delay.
                        localGifEncoder.setDelay(bean.getDelay());
                        localGifEncoder.addFrame(bitmap);
                    }

                    localGifEncoder.finish();


                } catch (Exception e) {
                    e.printStackTrace();

                    if (onBasicListener != null) {
                        onBasicListener.result(false, "操作失败");
                    }
                    return;
                }

                // Success is reported outside the try, so an exception thrown by the listener does
                // not become a failure report.
                if (onBasicListener != null) {
                    onBasicListener.result(true, gifFile.getAbsolutePath());
                }
            }
        });
    }


    /**
     * @param bitmap Bitmap对象
     * @param w      新的Bitmap宽
     * @return 新的Bitmap
     * @desc 按给定宽度等比缩放Bitmap
     */
    public static Bitmap zoomImg(Bitmap bitmap, int w) {
        // Height follows the same factor: a 400x300 bitmap with w = 200 gives a scale of 0.5 and a
        // 200x150 result.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scale = (float) w / width;

        Matrix matrix = new Matrix();
        // 设置图片放大的比例
        matrix.postScale(scale, scale);

        // Returns the bitmap from createBitmap, with filtering on for smoother scaling. The input
        // bitmap is not recycled here.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * 将bitmap以PNG格式保存到指定文件，失败时返回空字符串
     */
    public static String saveBitmapToAPP(Bitmap bitmap, File imgFile) {
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            InputStream isBm = new ByteArrayInputStream(baos.toByteArray());

            FileOutputStream fos = new FileOutputStream(imgFile);

            // Transfer bytes from in to out

            int len1 = 0;

            // The encoded bytes are copied 10 at a time into a second buffer before writing. What
            // reaches the file equals the contents of baos.
            byte[] buf = new byte[10];

            ByteArrayOutputStream outs = new ByteArrayOutputStream();

            while ((len1 = isBm.read(buf)) != -1) {

                outs.write(buf, 0, len1);

            }

            byte[] pictureData = outs.toByteArray();

            // The file is closed even when writing fails.
            try {
                fos.write(pictureData);
                outs.close();
                isBm.close();

                fos.flush();
            } finally {
                fos.close();
            }

            // Returns the absolute path on success; any exception returns an empty string instead.
            return imgFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 通过Gif获取到Gif图片
     *
     * @param gifName 本地或者SDCardGif图库的Gif名字
     */
    public static List<GifFrameBean> getBitmapArrayByGif(String gifName) {
        List<GifFrameBean> list = new ArrayList<>();
        try {
            try {
                GifDrawable gifFromFile = new GifDrawable(gifName);

                int numberOfFrames = gifFromFile.getNumberOfFrames();


                for (int i = 0; i < numberOfFrames; i++) {
                    // seekToFrameAndGet decodes frame i, and getFrameDuration gives its delay in
                    // milliseconds.
                    Bitmap bitmap = gifFromFile.seekToFrameAndGet(i);
                    int frameDuration = gifFromFile.getFrameDuration(i);

                    Log.d("ToolGifUtils", "delay00:" + frameDuration);
                    // Null frames are skipped, so positions in the result need not match frame
                    // numbers in the file.
                    if (bitmap != null) {
                        list.add(new GifFrameBean(bitmap, frameDuration));
                    }
                }
                // The returned bitmaps are copies, so the drawable is freed here.
                gifFromFile.recycle();
            } catch (Exception e) {

                Log.d("ToolGifUtils", e.getMessage());
            }
        } catch (Throwable e) {
            // 出错时返回已取得的帧
        }
        return list;
    }


    /**
     * 通过Gif获取到Gif图片
     *
     * @param gifName 本地Gif文件路径
     */
    public static List<GifFrameBean> getBitmapArrayByGif00(String gifName) {
        List<GifFrameBean> bitmapList = new ArrayList<>();

        try {
            try {
                ToolGifImageDecoder gifHelper = new ToolGifImageDecoder();
                // The decoder reads from a FileInputStream and then supplies the frame count, the
                // frames and the delays by index.
                gifHelper.read(new FileInputStream(gifName));
                int gifCount = gifHelper.getFrameCount(); // 图片帧数
                int delay = 0;

                for (int i = 0; i < gifCount; i++) {
                    Bitmap bitmap = gifHelper.getFrame(i); // 得到每一帧图片
                    delay = gifHelper.getDelay(i);
                    // The same rules as in getBitmapArrayByGif apply: null frames are skipped and
                    // a partial list is returned on error.
                    if (bitmap != null) {
                        bitmapList.add(new GifFrameBean(bitmap, delay));
                    }
                }
            } catch (Exception e) {

                Log.d("ToolGifUtils", e.getMessage());
            }
        } catch (Throwable e) {
            // 出错时返回已取得的帧
        }

        return bitmapList;
    }
}
