/*
 * Robolectric tests for the GIF edit screen, run on a four-frame GIF that setUp writes to the
 * app's files folder and opens through the "path" extra. Each test either changes the width and
 * delay seek bars and the frame grid and then presses start, or it only checks the warnings.
 * Saving finishes the activity, so the tests idle the main looper until it does. assertFrames then
 * decodes the file again with ToolGifUtils and checks the frame count, size, delay and centre
 * colour of every frame.
 */
package com.cyvidor.xycgiftool.GifTool;

import static com.cyvidor.xycgiftool.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.cyvidor.xycgiftool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolResultEditGifActivityTest {
    /**
     * Opaque colours, one per frame; the tests name frames by their index here.
     */
    private static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00};
    private File gif;
    private ActivityController<ToolResultEditGifActivity> screen;
    private ToolResultEditGifActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        File dir = startedApp().getFilesDir();
        // Each frame is 40 by 20 and is shown for 100 ms. The 2:1 shape matters because
        // assertFrames expects every saved frame to be half as high as it is wide.
        gif = writeGif(new File(dir, "e.gif"), 40, 20, 100, COLORS);
        Intent intent = new Intent().putExtra("path", gif.getPath());
        // setup() takes the activity through create, start and resume; idle() then runs what that
        // work posted to the main looper before the grid is read.
        screen = Robolectric.buildActivity(ToolResultEditGifActivity.class, intent).setup();
        activity = screen.get();
        idle();
        grid = (RecyclerView) activity.findViewById(R.id.id_swip_recycleview);
    }

    /**
     * Height is checked as width / 2, and the pixel sampled is the frame's centre: for width 40
     * that is (20, 10) of a 40x20 frame. Each channel may differ by up to 15 to allow for palette
     * rounding in the GIF.
     */
    private void assertFrames(int width, int delay, int... colors) {
        List<GifFrameBean> frames = ToolGifUtils.getBitmapArrayByGif(gif.getPath());
        assertEquals(colors.length, frames.size());
        for (int i = 0; i < colors.length; i++) {
            GifFrameBean frame = frames.get(i);
            assertEquals(width, frame.getBitmap().getWidth());
            assertEquals(width / 2, frame.getBitmap().getHeight());
            assertEquals(delay, frame.getDelay());
            int got = frame.getBitmap().getPixel(width / 2, frame.getBitmap().getHeight() / 2);
            // The message is the pixel actually read, in hex, so a failure shows the wrong colour.
            assertTrue(Integer.toHexString(got), Math.abs(Color.red(got) - Color.red(colors[i])) < 16
                    && Math.abs(Color.green(got) - Color.green(colors[i])) < 16
                    && Math.abs(Color.blue(got) - Color.blue(colors[i])) < 16);
        }
    }

    private File[] frameFiles() {
        return activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".sk_png"));
    }

    // A new delay rewrites the same file with the same frames at that delay, then closes and
    // removes the frame files it wrote.
    @Test
    public void savesFramesAtNewDelayOverSameFile() {
        // Four frames plus the add tile that always closes the grid.
        assertEquals(COLORS.length + 1, grid.getAdapter().getItemCount());
        ((SeekBar) activity.findViewById(R.id.id_width_seekbar)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.id_seekbar)).setProgress(3);
        activity.findViewById(R.id.bt_start).performClick();
        // Saving finishes the activity; waitFor keeps running main-thread work until then, for at
        // most 20 s.
        waitFor(activity::isFinishing, 20000);
        assertFrames(40, 300, COLORS);
        // One .sk_png per frame is still on disk while the activity lives.
        assertEquals(COLORS.length, frameFiles().length);
        screen.pause().stop().destroy();
        assertEquals(0, frameFiles().length);
    }

    // A drag down a row, a drag onto the add tile (refused), a delete and an add: the GIF follows
    // the order shown. The screen is tall enough that dragging needs no scrolling.
    @Test
    @Config(qualifiers = "h900dp")
    public void savesFramesInOrderShown() throws Exception {
        // An 80x40 picture has the same 2:1 shape as the GIF, so at width 40 it should come out
        // 40x20 and pass the height check.
        writePng(sharedFile(Environment.DIRECTORY_PICTURES, "w.png"), solid(80, 40, Color.WHITE));
        editFrames(activity, "w.png");
        ((SeekBar) activity.findViewById(R.id.id_width_seekbar)).setProgress(40);
        activity.findViewById(R.id.bt_start).performClick();
        waitFor(activity::isFinishing, 20000);
        // No delay is chosen, yet the test expects 1000 ms rather than the source's 100 ms, so the
        // save is held to use the delay control's starting value.
        assertFrames(40, 1000, COLORS[2], COLORS[3], COLORS[0], Color.WHITE);
    }

    // A save that fails (width 0) is told, closes the loading dialog and leaves the GIF as it was.
    @Test
    public void failedSaveKeepsGif() throws Exception {
        // The bytes are kept so the file can be proven unchanged after the failed save.
        byte[] before = Files.readAllBytes(gif.toPath());
        zeroWidthFails(activity);
        assertArrayEquals(before, Files.readAllBytes(gif.toPath()));
    }

    // With every frame deleted, start only warns and leaves the file alone.
    @Test
    public void noFramesOnlyWarns() throws Exception {
        byte[] before = Files.readAllBytes(gif.toPath());
        for (int i = 0; i < COLORS.length; i++) {
            // Each delete moves the next frame into the first place, so child 0 is always a frame;
            // idle() lets the grid rebuild before the next click.
            grid.getChildAt(0).findViewById(R.id.img_del).performClick();
            idle();
        }
        // Only the add tile is left.
        assertEquals(1, grid.getAdapter().getItemCount());
        activity.findViewById(R.id.bt_start).performClick();
        idle();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        // Not finishing shows that start stopped at the warning and did not go on to save.
        assertFalse(activity.isFinishing());
        assertArrayEquals(before, Files.readAllBytes(gif.toPath()));
    }
}
