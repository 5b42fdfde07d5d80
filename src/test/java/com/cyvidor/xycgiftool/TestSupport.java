package com.cyvidor.xycgiftool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvidor.xycgiftool.AD.MyApp;
import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.GifTool.AnimatedGifEncoder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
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
        // Storage is mounted and permissions granted before startInit, so it sees the device as
        // the user left it.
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
            // Anything that is not a Collection is cast to Map. Another type throws
            // ClassCastException, and a null field throws NullPointerException.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                ((Map<?, ?>) value).clear();
            }
        } catch (ReflectiveOperationException e) {
            // A misnamed field fails the test at once rather than leaving stale state.
            throw new RuntimeException(e);
        }
    }

    /** Runs the app as a debug build, which skips the release-only signature check. */
    public static void debugBuild() {
        // This changes the shared ApplicationInfo, so it holds for the rest of the test.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        // Runs only tasks due at the current looper time; delayed posts wait until that clock
        // moves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds; fails after the given time. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        // Wall-clock time is used because the work runs on real background threads that the looper
        // clock does not drive.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            // The condition is checked after each idle, so results posted to the main thread are
            // seen. It is checked before the timeout, so a condition met at the last moment still
            // passes.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // Gives background threads time between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A file in one of the device's shared-storage folders, such as Environment.DIRECTORY_PICTURES. */
    public static File sharedFile(String folder, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        // The result of mkdirs is not checked; the folder may already exist.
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
        // A repeat count of 0 makes the GIF loop forever.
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
        // contentEquals compares against any CharSequence, such as a Spanned, where equals would
        // fail. The search is depth-first, so the first match in child order wins.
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
        // A missing text fails with its name rather than a NullPointerException.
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
        // The picker's confirm button.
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
        // -y overwrites outputs, and -nostdin stops ffmpeg from reading or waiting on the test's
        // input.
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-y", "-v", "error", "-nostdin"));
        java.util.Collections.addAll(cmd, args);
        // Output is discarded, so a full pipe cannot block the process before waitFor returns.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) {
            fail("ffmpeg failed: " + cmd);
        }
    }

    public static void touch(View v, int action, float x, float y) {
        // Coordinates are in v's own space. The down time is 0 and the event time is now.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** The tile shown at this place of a frame grid. */
    public static View tile(Activity a, int slot) {
        // Gives null for a slot that is not laid out, which is why drags need every tile on
        // screen.
        return ((RecyclerView) a.findViewById(R.id.id_swip_recycleview)).getLayoutManager().findViewByPosition(slot);
    }

    /** Drags the tile at from by its sort handle until it passes the tile at to, as a finger does. */
    public static void drag(Activity a, int from, int to) {
        View grid = a.findViewById(R.id.id_swip_recycleview), src = tile(a, from), dst = tile(a, to);
        View handle = src.findViewById(R.id.img_sort);
        int[] g = new int[2], h = new int[2];
        grid.getLocationInWindow(g);
        handle.getLocationInWindow(h);
        // Converts the handle's centre from window coordinates to the grid's, since touches go to
        // the grid.
        float x = h[0] - g[0] + handle.getWidth() / 2f, y = h[1] - g[1] + handle.getHeight() / 2f;
        // Overshoots by 20% so the dragged tile passes the target. For example, tiles 100 px apart
        // give a 120 px move.
        float dx = (dst.getLeft() - src.getLeft()) * 1.2f, dy = (dst.getTop() - src.getTop()) * 1.2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        // A finger first strays a little downwards; the grid lets a sideways start go to the tile.
        touch(grid, MotionEvent.ACTION_MOVE, x, y + 20);
        for (int i = 1; i <= 10; i++) {
            // Ten steps with an idle after each let the grid react as it would to a real finger.
            touch(grid, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
            idle();
        }
        touch(grid, MotionEvent.ACTION_UP, x + dx, y + dy);
        // Lets the dropped tile settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * On a grid of four frames and the add tile: drags the first frame down a row, then onto the
     * add tile (which stays last), deletes the frame now first and adds the picture add. Frames
     * 0 1 2 3 end as 2 3 0 add.
     */
    public static void editFrames(Activity a, String add) {
        // Moves frame 0 past frame 3: 0 1 2 3 becomes 1 2 3 0.
        drag(a, 0, 3);
        // Dropping onto the add tile is refused, so the order stays 1 2 3 0 with the add tile at
        // slot 4.
        drag(a, 3, 4);
        // Deletes frame 1, leaving 2 3 0 and moving the add tile to slot 3.
        tile(a, 0).findViewById(R.id.img_del).performClick();
        idle();
        tile(a, 3).findViewById(R.id.id_add).performClick();
        idle();
        pick(add);
    }

    /** Starts at width 0, which no GIF can have: the error is told and the loading dialog closes. */
    public static void zeroWidthFails(Activity a) {
        ((SeekBar) a.findViewById(R.id.id_width_seekbar)).setProgress(0);
        a.findViewById(R.id.bt_start).performClick();
        // The toast and the dismiss are posted one after the other from the encoding thread.
        waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing(), 20000);
        assertFalse(a.isFinishing());
    }
}
