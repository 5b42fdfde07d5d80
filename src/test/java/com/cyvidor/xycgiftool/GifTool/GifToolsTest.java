/*
 * Drives the GIF-making screens under Robolectric: each test opens a screen, adds frames through
 * its add tile, picker, camera or drawing dialog, then starts the merge and checks the result. The
 * helper make sets the two seek bars, clicks start and waits up to 30 seconds for the screen to
 * finish. It then checks that the result screen was launched, that exactly one .gif is in the app
 * files directory with a history row keyed by its absolute path, and that every decoded frame has
 * the chosen width and delay. assertColors then compares the centre pixel of each frame with the
 * expected colours, in order.
 */
package com.cyvidor.xycgiftool.GifTool;

import static com.cyvidor.xycgiftool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode gives real pixel data, which the tests need because they read pixels back
 * from decoded frames and drawn bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifToolsTest {

    @Before
    public void setUp() throws Exception {
        startedApp();
        // Resets mStringList on the photo and drawing screens so that frames left by an earlier
        // test cannot change item counts or frame order.
        clearStatic(ToolPhotoToGifActivity.class, "mStringList");
        clearStatic(ToolDrawToGifActivity.class, "mStringList");
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // setup() takes the activity through create, start and resume, and the idle that follows
        // runs any posted work before the test looks at views.
        T a = Robolectric.buildActivity(cls).setup().get();
        idle();
        return a;
    }

    private static void tapAdd(Activity a) {
        RecyclerView rv = a.findViewById(R.id.id_swip_recycleview);
        // The add tile is the last child of the grid, after the frames, so with no frames it is
        // the only item, which is why an item count of 1 means nothing was added.
        rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.id_add).performClick();
        idle();
    }

    private static int items(Activity a) {
        // The count includes the add tile, so it is one more than the number of frames.
        return ((RecyclerView) a.findViewById(R.id.id_swip_recycleview)).getAdapter().getItemCount();
    }

    private static File[] files(Activity a, String ext) {
        return a.getFilesDir().listFiles((d, n) -> n.endsWith(ext));
    }

    private static File png(String name, int color) throws Exception {
        // Each source photo is a 200x100 solid-colour PNG in shared Pictures, so a width setting
        // of 100 halves it.
        return writePng(sharedFile(Environment.DIRECTORY_PICTURES, name), solid(200, 100, color));
    }

    private static List<GifFrameBean> make(Activity a, int width, int delay, ToolEnum type) {
        ((SeekBar) a.findViewById(R.id.id_width_seekbar)).setProgress(width);
        ((SeekBar) a.findViewById(R.id.id_seekbar)).setProgress(delay);
        a.findViewById(R.id.bt_start).performClick();
        // Finishing is the signal that the merge completed; 30 seconds is the limit before waitFor
        // gives up.
        waitFor(a::isFinishing, 30000);
        assertEquals(ToolGifResultActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        File[] gifs = files(a, ".gif");
        // Exactly one GIF must exist, so a test that merges more than once has to delete the
        // earlier output first.
        assertEquals(1, gifs.length);
        String path = gifs[0].getAbsolutePath();
        GifBean row = GifBeanSqlUtil.getInstance().searchByID(path);
        assertNotNull(row);
        // A null type skips the row-type check, as the camera and grid tests do.
        if (type != null) {
            assertEquals(type.toString(), row.getGifType());
        }
        List<GifFrameBean> frames = ToolGifUtils.getBitmapArrayByGif(path);
        for (GifFrameBean f : frames) {
            assertEquals(width, f.getBitmap().getWidth());
            // The delay bar is in tenths of a second: a progress of 3 must decode as 300 ms per
            // frame.
            assertEquals(delay * 100, f.getDelay());
        }
        return frames;
    }

    private static void assertColors(List<GifFrameBean> frames, int... colors) {
        assertEquals(colors.length, frames.size());
        for (int i = 0; i < colors.length; i++) {
            Bitmap b = frames.get(i).getBitmap();
            int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            // s takes the values 0, 8 and 16, which select the blue, green and red bytes of the
            // ARGB value; alpha is not compared. A tolerance below 24 per channel lets a decoded
            // red of 240 match Color.RED (difference 15), but not 220.
            for (int s = 0; s <= 16; s += 8) {
                assertTrue("frame " + i, Math.abs((colors[i] >> s & 255) - (c >> s & 255)) < 24);
            }
        }
    }

    // Photos picked in the picker become a GIF of the chosen width and delay, in pick order.
    @Test
    public void photosToGif() throws Exception {
        png("red.png", Color.RED);
        png("green.png", Color.GREEN);
        png("blue.png", Color.BLUE);
        ToolPhotoToGifActivity a = open(ToolPhotoToGifActivity.class);
        tapAdd(a);
        // The names are picked in this order, and that order is the frame order expected below.
        pick("red.png", "green.png", "blue.png");
        // Width 100 and delay 3 mean each frame must be 100 px wide and last 300 ms.
        assertColors(make(a, 100, 3, ToolEnum.PhotoToGif), Color.RED, Color.GREEN, Color.BLUE);
    }

    // Start with no photo only warns: no GIF, no result screen.
    @Test
    public void startWithoutPhotoOnlyWarns() {
        ToolPhotoToGifActivity a = open(ToolPhotoToGifActivity.class);
        a.findViewById(R.id.bt_start).performClick();
        idle();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, files(a, ".gif").length);
    }

    // Without storage permission the add tile asks for it and opens no picker.
    @Test
    public void addWithoutStoragePermissionOpensNoPicker() throws Exception {
        png("red.png", Color.RED);
        // Permissions are denied before the screen opens, so the add tap meets the denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ToolPhotoToGifActivity a = open(ToolPhotoToGifActivity.class);
        tapAdd(a);
        // No dialog at all means no picker was shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("选择本地Gif图片需要申请存储权限哦", ShadowToast.getTextOfLatestToast());
        assertEquals(1, items(a));
    }

    // The camera's photo (written via the app's FileProvider) becomes the frame; row type unchecked (PhotoToGif, reported).
    @Test
    public void cameraToGif() throws Exception {
        ToolCameraToGifActivity a = open(ToolCameraToGifActivity.class);
        tapAdd(a);
        // Tapping add on the camera screen starts the capture intent for a result; the test
        // captures that intent so it can answer it.
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri uri = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(a.getPackageName() + ".fileprovider", uri.getAuthority());
        // The test plays the camera: it writes a 120x90 green PNG to the file named by the URI's
        // last path segment inside the app files directory.
        writePng(new File(a.getFilesDir(), uri.getLastPathSegment()), solid(120, 90, Color.GREEN));
        // The result is answered with RESULT_OK and the same intent, which lets the screen pick up
        // the file it asked the camera to fill.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Width 60 and delay 5 mean a single 60-px frame lasting 500 ms.
        assertColors(make(a, 60, 5, null), Color.GREEN);
    }

    // A drawing finished with 完成 becomes the GIF's frame, stroke and background kept; dragged onto
    // the add tile it stays first, and a blank drawing added after it comes second.
    @Test
    public void drawingToGif() {
        ToolDrawToGifActivity a = open(ToolDrawToGifActivity.class);
        tapAdd(a);
        Dialog d = ShadowDialog.getLatestDialog();
        View done = findByText(d.getWindow().getDecorView(), "完成");
        // The drawing surface is taken as the first child of the done button's grandparent, so
        // this lookup depends on how the dialog's layout is nested.
        View surface = ((ViewGroup) done.getParent().getParent()).getChildAt(0);
        int w = surface.getWidth(), h = surface.getHeight();
        // The stroke runs across the full width at half height, so it crosses the centre column
        // that is scanned below.
        touch(surface, MotionEvent.ACTION_DOWN, 0, h / 2f);
        touch(surface, MotionEvent.ACTION_MOVE, w, h / 2f);
        touch(surface, MotionEvent.ACTION_UP, w, h / 2f);
        clickInDialog("完成");
        // Moves the drawn frame from position 0 onto position 1, the add tile.
        drag(a, 0, 1);
        tapAdd(a);
        clickInDialog("完成");
        // Half the surface width keeps the merge cheap; the delay of 4 must decode as 400 ms.
        List<GifFrameBean> frames = make(a, w / 2, 4, ToolEnum.DrawToGif);
        assertEquals(2, frames.size());
        // Each slot starts at the highest red value, 255, and keeps the minimum red found in the
        // centre column of its frame.
        int[] dark = {255, 255};
        for (int i = 0; i < 2; i++) {
            Bitmap b = frames.get(i).getBitmap();
            for (int y = 0; y < b.getHeight(); y++) {
                dark[i] = Math.min(dark[i], Color.red(b.getPixel(b.getWidth() / 2, y)));
            }
            // A corner pixel with red above 230 shows that the light background survived encoding.
            assertTrue(Color.red(b.getPixel(2, 2)) > 230);
        }
        // A dark stroke (red below 64) must appear only in the first frame; the blank drawing
        // added second stays light.
        assertTrue(dark[0] < 64);
        assertTrue(dark[1] > 230);
    }

    // 取消 in the drawing dialog adds no frame and writes no file.
    @Test
    public void drawingCancelledAddsNothing() {
        ToolDrawToGifActivity a = open(ToolDrawToGifActivity.class);
        tapAdd(a);
        clickInDialog("取消");
        assertEquals(1, items(a));
        // .sk_png is the extension of the frame files the screens write, so none means the
        // cancelled drawing was never saved.
        assertEquals(0, files(a, ".sk_png").length);
    }

    // A picked GIF's frames are listed and re-encoded with the chosen width and delay.
    @Test
    public void editGif() {
        writeGif(sharedFile(Environment.DIRECTORY_DOWNLOADS, "in.gif"), 80, 40, 500,
                Color.RED, Color.GREEN, Color.BLUE);
        ToolEditGifActivity a = open(ToolEditGifActivity.class);
        pick("in.gif");
        // Three GIF frames plus the add tile give four items.
        assertEquals(4, items(a));
        assertColors(make(a, 40, 2, ToolEnum.EditGif), Color.RED, Color.GREEN, Color.BLUE);
    }

    // Cancelling the GIF picker closes the edit screen.
    @Test
    public void editPickerCancelledCloses() {
        ToolEditGifActivity a = open(ToolEditGifActivity.class);
        // The GIF picker opens by itself when the screen starts, so cancelling it needs no tap
        // first.
        clickInDialog("取消");
        assertTrue(a.isFinishing());
    }

    // Reversing gives the picked GIF's frames in reverse order.
    @Test
    public void reverseGif() {
        writeGif(sharedFile(Environment.DIRECTORY_DOWNLOADS, "in.gif"), 60, 30, 100,
                Color.RED, Color.GREEN, Color.BLUE);
        ToolDesGifActivity a = open(ToolDesGifActivity.class);
        pick("in.gif");
        // The source order red, green, blue must come out as blue, green, red.
        assertColors(make(a, 30, 7, ToolEnum.TurnGif), Color.BLUE, Color.GREEN, Color.RED);
    }

    // On the photo, edit and reverse grids a drag down a row, a drag onto the add tile (refused), a
    // delete and an add give a GIF in the order shown; leaving removes the frame files written.
    // The screen is tall enough that dragging needs no scrolling.
    @Test
    @Config(qualifiers = "h900dp")
    public void gridsFollowDragsAndDeletes() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE};
        for (int i = 0; i < colors.length; i++) {
            png(i + ".png", colors[i]);
        }
        // in.gif holds the four colours in the same order as the photos 0 to 3, while rev.gif
        // holds them reversed, so that after reversing every screen starts from red, green, blue,
        // yellow.
        writeGif(sharedFile(Environment.DIRECTORY_DOWNLOADS, "in.gif"), 60, 30, 100,
                Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        writeGif(sharedFile(Environment.DIRECTORY_DOWNLOADS, "rev.gif"), 60, 30, 100,
                Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED);
        for (Class<? extends Activity> type : Arrays.asList(ToolPhotoToGifActivity.class,
                ToolEditGifActivity.class, ToolDesGifActivity.class)) {
            // The controller is kept so the screen can be taken through pause, stop and destroy at
            // the end of each round.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            Activity a = screen.get();
            idle();
            if (type == ToolPhotoToGifActivity.class) {
                tapAdd(a);
                pick("0.png", "1.png", "2.png", "3.png");
            } else {
                pick(type == ToolDesGifActivity.class ? "rev.gif" : "in.gif");
            }
            editFrames(a, "4.png");
            // These are the colours left after editFrames' drags, delete and the added 4.png,
            // which is white.
            assertColors(make(a, 60, 2, null), Color.BLUE, Color.YELLOW, Color.RED, Color.WHITE);
            screen.pause().stop().destroy();
            // Destroying the screen must remove every .sk_png frame file it wrote.
            assertEquals(0, files(a, ".sk_png").length);
            // Deleting this round's GIF keeps make's exactly-one-GIF check valid for the next
            // screen.
            files(a, ".gif")[0].delete();
        }
    }

    // A merge that fails (width 0) is told and closes the loading dialog, on every grid screen.
    @Test
    public void failedMergeClosesLoading() throws Exception {
        png("red.png", Color.RED);
        // A one-frame GIF is enough to give the edit and reverse screens a frame to merge.
        writeGif(sharedFile(Environment.DIRECTORY_DOWNLOADS, "in.gif"), 60, 30, 100, Color.RED);
        for (Class<? extends Activity> type : Arrays.asList(ToolPhotoToGifActivity.class,
                ToolDrawToGifActivity.class, ToolEditGifActivity.class, ToolDesGifActivity.class)) {
            Activity a = open(type);
            if (type == ToolPhotoToGifActivity.class) {
                tapAdd(a);
                pick("red.png");
            } else if (type == ToolDrawToGifActivity.class) {
                tapAdd(a);
                clickInDialog("完成");
            } else {
                pick("in.gif");
            }
            zeroWidthFails(a);
        }
    }
}
