/*
 * Checks the screen that shows a saved GIF. Each test opens it the way another screen would: it
 * calls ToolGifResultActivity.jump from a plain host activity, then builds the activity from the
 * intent that jump started. setUp gives each test a started app and a GIF saved under a fixed time
 * string, which the screen must show as its title and in its details dialog.
 */
package com.cyvidor.xycgiftool.GifTool;

import static com.cyvidor.xycgiftool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolGifResultActivityTest {
    /**
     * The application is kept so the share test can read the shared URI back through its content
     * resolver.
     */
    private Application app;
    private File gif;

    @Before
    public void setUp() {
        app = startedApp();
        // The saved GIF has two frames, as showsGifAndDetails asserts, and is recorded with this
        // time string.
        gif = savedGif("r.gif", "2024-01-02 03:04:05");
    }

    private ToolGifResultActivity open(String path) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolGifResultActivity.jump(host, path, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Building the activity from the captured intent gives it exactly the extras that jump
        // set.
        ToolGifResultActivity activity = Robolectric.buildActivity(ToolGifResultActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    // The saved GIF is shown with its time as title; details list size, time and path.
    @Test
    public void showsGifAndDetails() {
        ToolGifResultActivity activity = open(gif.getPath());
        GifDrawable drawable = (GifDrawable) ((ImageView) activity.findViewById(R.id.gif_view)).getDrawable();
        assertEquals(2, drawable.getNumberOfFrames());
        assertNotNull(findByText(activity.getWindow().getDecorView(), "2024-01-02 03:04:05"));

        activity.findViewById(R.id.bt_detail).performClick();
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        // The size is shown in bytes with two decimals: a 1234-byte file must read 大小：1234.00B.
        assertTrue(text, text.contains("大小：" + gif.length() + ".00B"));
        assertTrue(text, text.contains("修改：2024-01-02 03:04:05"));
        assertTrue(text, text.contains("路径：" + gif.getPath()));
    }

    // Share sends the file through a chooser as a content URI of the app's FileProvider.
    @Test
    public void shareSendsFileProviderUri() throws Exception {
        ToolGifResultActivity activity = open(gif.getPath());
        activity.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.cyvidor.xycgiftool.fileprovider", uri.getAuthority());
        // Reading the URI back and matching the bytes proves the provider serves the same file.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(gif.toPath()), in.readAllBytes());
        }
    }

    // Edit opens the in-place editor with the GIF's path.
    @Test
    public void editOpensEditorWithPath() {
        ToolGifResultActivity activity = open(gif.getPath());
        activity.findViewById(R.id.bt_edit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToolResultEditGifActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(gif.getPath(), next.getStringExtra("path"));
    }

    // Delete: cancel keeps the GIF; confirm removes row and file and closes the screen.
    @Test
    public void deleteRemovesRowAndFile() {
        ToolGifResultActivity activity = open(gif.getPath());
        activity.findViewById(R.id.bt_del).performClick();
        // Cancelling first must leave both the file and the screen in place; the same button then
        // gets the confirming answer.
        clickInDialog("取消");
        assertTrue(gif.exists());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.bt_del).performClick();
        clickInDialog("确定");
        // After confirming, neither the history row nor the file may remain.
        assertNull(GifBeanSqlUtil.getInstance().searchByID(gif.getPath()));
        assertFalse(gif.exists());
        assertTrue(activity.isFinishing());
    }

    // A path without a history record closes the screen.
    @Test
    public void unknownPathFinishes() {
        // none.gif sits next to the saved GIF but was never recorded, so the screen must close
        // right away.
        assertTrue(open(new File(gif.getParent(), "none.gif").getPath()).isFinishing());
    }
}
