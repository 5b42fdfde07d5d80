/*
 * Covers the video-to-GIF, crop and compress screens end to end. Each test writes a source file to
 * shared storage, opens the screen, picks the file, and triggers the action through a button or
 * through a menu entry found by its text. result then waits up to 60 seconds for the screen to
 * finish and checks that it launched the result screen. It takes the last row from searchAll as
 * the new history row, checks the row's type string, and decodes the GIF at that row's path for
 * size, colour and delay checks.
 */
package com.cyvidor.xycgiftool.GifTool;

import static com.cyvidor.xycgiftool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.View.MyMarkView;
import com.cyvidor.xycgiftool.AD.MyApp;
import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolGifScreensTest {
    /**
     * Fully opaque colours, so getPixel results can be compared exactly.
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    @Before
    public void setUp() {
        startedApp();
    }

    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    private static void menu(Activity activity, String text) {
        // Menu entries are found by their visible text anywhere in the window and clicked.
        findByText(activity.getWindow().getDecorView(), text).performClick();
    }

    /** Waits for the screen to finish; checks the result screen and the history row; decodes the GIF. */
    private static List<GifFrameBean> result(Activity activity, String type) {
        waitFor(activity::isFinishing, 60000);
        assertEquals(ToolGifResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<GifBean> rows = GifBeanSqlUtil.getInstance().searchAll();
        // The newest history row is expected at the end of the list that searchAll returns.
        GifBean row = rows.get(rows.size() - 1);
        assertEquals(type, row.getGifType());
        return ToolGifUtils.getBitmapArrayByGif(row.getGifPath());
    }

    @Test // video to GIF: the picked clip becomes a 280x606 GIF at 5 fps, recorded, result shown
    public void videoToGif() throws Exception {
        String clip = sharedFile(Environment.DIRECTORY_MOVIES, "clip.mp4").getPath();
        // The source is a 2-second 160x120 test pattern at 10 fps.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10", "-pix_fmt", "yuv420p", clip);
        // Registers a 2000 ms duration for the clip path with Robolectric's media player shadow,
        // so the screen can prepare the clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity activity = open(ToolVideoToGifActivity.class);
        pick("clip.mp4");
        activity.findViewById(R.id.bt_start).performClick();
        List<GifFrameBean> frames = result(activity, "VideoToGif");
        // Two seconds at 5 fps gives 10 frames; the delta of 1 allows one frame more or fewer.
        assertEquals(10, frames.size(), 1);
        assertEquals(280, frames.get(0).getBitmap().getWidth());
        assertEquals(606, frames.get(0).getBitmap().getHeight());
        // At 5 fps each frame lasts 200 ms.
        assertEquals(200, frames.get(1).getDelay());
    }

    @Test // cancelling the video picker closes the screen
    public void videoPickerCancelCloses() {
        Activity activity = open(ToolVideoToGifActivity.class);
        clickInDialog("取消");
        assertTrue(activity.isFinishing());
    }

    @Test // crop: the middle-quarter mark on the screen-wide GIF is cut from every frame, delays kept
    public void cropGif() {
        writeGif(sharedFile(Environment.DIRECTORY_PICTURES, "a.gif"), 80, 60, 300, RED, GREEN, BLUE);
        Activity activity = open(ToolCutGifActivity.class);
        pick("a.gif");
        // The 80x60 GIF is shown at screen width, so its shown height is w*3/4. With w = 320, h =
        // 240, and the expected mark is (80, 60, 240, 180).
        int w = MyApp.mWidth, h = w * 3 / 4;
        Rect[] mark = new Rect[1];
        ((MyMarkView) activity.findViewById(R.id.id_markview)).getRect(r -> mark[0] = r);
        assertEquals(new Rect(w / 4, h / 4, w * 3 / 4, h * 3 / 4), mark[0]);
        menu(activity, "裁剪");
        List<GifFrameBean> frames = result(activity, "CutGif");
        int[] colors = {RED, GREEN, BLUE};
        assertEquals(3, frames.size());
        for (int i = 0; i < 3; i++) {
            Bitmap frame = frames.get(i).getBitmap();
            assertEquals(mark[0].width() + "x" + mark[0].height(), frame.getWidth() + "x" + frame.getHeight());
            // Each cropped frame keeps its source colour exactly at its centre.
            assertEquals(colors[i], frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
            assertEquals(300, frames.get(i).getDelay());
        }
    }

    @Test // cropping before a GIF is picked (no selection) only warns
    public void cropWithoutSelectionWarns() {
        Activity activity = open(ToolCutGifActivity.class);
        menu(activity, "裁剪");
        idle();
        assertEquals("请先拖动选择！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test // compress: dragging the slider to 50 shows and writes half-size frames
    public void pressGif() {
        writeGif(sharedFile(Environment.DIRECTORY_PICTURES, "p.gif"), 80, 60, 100, RED, BLUE);
        Activity activity = open(ToolGifPressActivity.class);
        pick("p.gif");
        TextView size = activity.findViewById(R.id.tv_size);
        assertEquals("尺寸：80x60", size.getText().toString());
        View bar = activity.findViewById(R.id.id_yy_seekbbview);
        // The bar's track is taken as inset 20 dp at each end. Positions from 1 to 100 sit at (v -
        // 1) / 99 of the remaining width, so 50 lies at 49/99.
        float edge = 20 * bar.getResources().getDisplayMetrics().density;
        float x = edge + (bar.getWidth() - 2 * edge) * 49 / 99f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        // 50 percent of 80x60 is 40x30.
        assertEquals("尺寸：40x30", size.getText().toString());
        menu(activity, "压缩");
        List<GifFrameBean> frames = result(activity, "PressGif");
        assertEquals(2, frames.size());
        assertEquals(40, frames.get(1).getBitmap().getWidth());
        assertEquals(30, frames.get(1).getBitmap().getHeight());
    }

    @Test // after a file that is not a GIF, compress only warns; a compress that fails is told and closes the dialog
    public void pressFailuresAreTold() throws Exception {
        // Three arbitrary bytes give a file that does not decode as a GIF.
        Files.write(sharedFile(Environment.DIRECTORY_PICTURES, "bad.gif").toPath(), new byte[]{1, 2, 3});
        Activity activity = open(ToolGifPressActivity.class);
        pick("bad.gif");
        menu(activity, "压缩");
        idle();
        assertEquals("请先选择Gif图片", ShadowToast.getTextOfLatestToast());
        writeGif(sharedFile(Environment.DIRECTORY_PICTURES, "p.gif"), 80, 60, 100, RED, BLUE);
        // A fresh screen is opened for the failure half, so the rejected file does not affect it.
        activity = open(ToolGifPressActivity.class);
        pick("p.gif");
        // 1% of 80 pixels is a width of 0, which no GIF can have.
        View bar = activity.findViewById(R.id.id_yy_seekbbview);
        // x = 0 is the far left end of the bar, its lowest setting.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));
        assertEquals("尺寸：0x0", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
        menu(activity, "压缩");
        // The failure toast arrives after background work, so it is polled for up to 20 seconds
        // instead of being checked once.
        waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The loading dialog must be dismissed after the failure, and the screen must stay open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
