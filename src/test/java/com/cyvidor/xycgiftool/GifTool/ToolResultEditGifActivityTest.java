package com.cyvidor.xycgiftool.GifTool;

import static com.cyvidor.xycgiftool.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.cyvidor.xycgiftool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolResultEditGifActivityTest {
    private static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
    private File gif;
    private ToolResultEditGifActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        File dir = startedApp().getFilesDir();
        gif = writeGif(new File(dir, "e.gif"), 40, 20, 100, COLORS);
        Intent intent = new Intent().putExtra("path", gif.getPath());
        activity = Robolectric.buildActivity(ToolResultEditGifActivity.class, intent).setup().get();
        idle();
        grid = (RecyclerView) activity.findViewById(R.id.id_swip_recycleview);
    }

    // A new delay rewrites the same file with the same frames at that delay, then closes.
    @Test
    public void savesFramesAtNewDelayOverSameFile() {
        assertEquals(COLORS.length + 1, grid.getAdapter().getItemCount());
        ((SeekBar) activity.findViewById(R.id.id_width_seekbar)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.id_seekbar)).setProgress(3);
        activity.findViewById(R.id.bt_start).performClick();
        waitFor(activity::isFinishing, 20000);

        List<GifFrameBean> frames = ToolGifUtils.getBitmapArrayByGif(gif.getPath());
        assertEquals(COLORS.length, frames.size());
        for (int i = 0; i < COLORS.length; i++) {
            GifFrameBean frame = frames.get(i);
            assertEquals(40, frame.getBitmap().getWidth());
            assertEquals(20, frame.getBitmap().getHeight());
            assertEquals(300, frame.getDelay());
            int got = frame.getBitmap().getPixel(20, 10);
            assertTrue(Integer.toHexString(got), Math.abs(Color.red(got) - Color.red(COLORS[i])) < 16
                    && Math.abs(Color.green(got) - Color.green(COLORS[i])) < 16
                    && Math.abs(Color.blue(got) - Color.blue(COLORS[i])) < 16);
        }
    }

    // With every frame deleted, start only warns and leaves the file alone.
    @Test
    public void noFramesOnlyWarns() throws Exception {
        byte[] before = Files.readAllBytes(gif.toPath());
        for (int i = 0; i < COLORS.length; i++) {
            grid.getChildAt(0).findViewById(R.id.img_del).performClick();
            idle();
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        activity.findViewById(R.id.bt_start).performClick();
        idle();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertArrayEquals(before, Files.readAllBytes(gif.toPath()));
    }
}
