package com.cyvidor.xycgiftool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidor.xycgiftool.AD.MyApp;
import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.GifTool.AnimatedGifEncoder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app after the user agreed (MyApp.startInit), files in shared storage,
 * granted permissions, waiting for work that ends on the main thread, and finding views by text.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The app as it runs once the user agreed: storage mounted, storage permissions, startInit. */
    public static Application startedApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyApp.getInstance().startInit();
        // FileProvider keeps the first test's files folder in a static cache.
        clearStatic(FileProvider.class, "sCache");
        return app;
    }

    /** Empties a static list or map that would carry state from one test to the next. */
    public static void clearStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                ((Map<?, ?>) value).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the app as a debug build, which skips the release-only signature check. */
    public static void debugBuild() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds; fails after the given time. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A file in one of the device's shared-storage folders, such as Environment.DIRECTORY_PICTURES. */
    public static File sharedFile(String folder, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    /** A one-colour bitmap. */
    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static File writePng(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A GIF of one-colour frames, each shown for delayMs. */
    public static File writeGif(File file, int width, int height, int delayMs, int... colors) {
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(file.getAbsolutePath());
        encoder.setRepeat(0);
        for (int color : colors) {
            encoder.setDelay(delayMs);
            encoder.addFrame(solid(width, height, color));
        }
        encoder.finish();
        return file;
    }

    /** The view under root whose text is exactly text, or null. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with that text in the dialog shown last. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View view = findByText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in the dialog", view);
        view.performClick();
        idle();
    }

    /** In the picker the app shows, ticks the files with these names and confirms. */
    public static void pick(String... names) {
        for (String name : names) {
            clickInDialog(name);
        }
        clickInDialog("确定");
    }

    /** A red-green GIF in the app's files folder, saved in the history with that time. */
    public static File savedGif(String name, String time) {
        File file = writeGif(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), 8, 8, 100,
                0xFFFF0000, 0xFF00FF00);
        GifBeanSqlUtil.getInstance().add(new GifBean(null, file.getAbsolutePath(), "EditGif", "", time));
        return file;
    }

    /** Runs Debian's ffmpeg with these arguments (overwriting, quiet); fails unless it succeeds. */
    public static void ffmpeg(String... args) throws Exception {
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-y", "-v", "error", "-nostdin"));
        java.util.Collections.addAll(cmd, args);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) {
            fail("ffmpeg failed: " + cmd);
        }
    }
}
