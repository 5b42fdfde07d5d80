/*
 * Robolectric tests of the saved-GIF history screen. Rows written through savedGif fill its grid.
 * The empty view and the title bar's clear menu swap visibility with the row count. A tap hands
 * the chosen GIF to the result screen, and clear all deletes rows and files only after
 * confirmation.
 */
package com.cyvidor.xycgiftool.Activity;

import static com.cyvidor.xycgiftool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.GifTool.ToolGifResultActivity;
import com.cyvidor.xycgiftool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseHistoryListActivityTest {

    @Before
    public void setUp() {
        // Each test gets an app started by TestSupport before it saves GIFs or opens the screen.
        startedApp();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause and resume later;
     * the extra idle lets work queued during setup finish before assertions run.
     */
    private static ActivityController<BaseHistoryListActivity> start() {
        ActivityController<BaseHistoryListActivity> c = Robolectric.buildActivity(BaseHistoryListActivity.class).setup();
        idle();
        return c;
    }

    // Saved GIFs fill the grid in order; a tap opens the result screen showing the tapped GIF.
    @Test
    public void listsSavedGifsAndOpensTappedOne() {
        savedGif("a.gif", "time-a");
        savedGif("b.gif", "time-b");
        BaseHistoryListActivity activity = start().get();
        GridView grid = (GridView) activity.findViewById(R.id.id_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.id_empty).getVisibility());
        assertTrue(findByText(activity.findViewById(R.id.id_title_bar), "清空").isShown());

        // Child 1 is b.gif, the second row saved, so the grid must keep insertion order for the
        // result screen to show time-b.
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToolGifResultActivity.class.getName(), next.getComponent().getClassName());
        // Building the result activity from the captured intent shows that the intent alone is
        // enough to identify the tapped GIF.
        ToolGifResultActivity result = Robolectric.buildActivity(ToolGifResultActivity.class, next).setup().get();
        assertNotNull(findByText(result.getWindow().getDecorView(), "time-b"));
    }

    // No rows: the empty view and no menu; a GIF saved while away shows on return.
    @Test
    public void emptyHistoryThenReloadsOnResume() {
        ActivityController<BaseHistoryListActivity> c = start();
        BaseHistoryListActivity activity = c.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_empty).getVisibility());
        assertFalse(findByText(activity.findViewById(R.id.id_title_bar), "清空").isShown());

        savedGif("a.gif", "t");
        // Pausing and resuming reloads the list, so a row added while the screen was hidden
        // appears without recreating the activity.
        c.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.id_empty).getVisibility());
        assertEquals(1, ((GridView) activity.findViewById(R.id.id_gridview)).getAdapter().getCount());
    }

    // Clear all: cancel keeps everything; confirm removes rows and files and shows the empty view.
    @Test
    public void clearAllRemovesRowsAndFiles() {
        File a = savedGif("a.gif", "t1");
        File b = savedGif("b.gif", "t2");
        BaseHistoryListActivity activity = start().get();
        View menu = findByText(activity.findViewById(R.id.id_title_bar), "清空");

        menu.performClick();
        clickInDialog("取消");
        assertEquals(2, GifBeanSqlUtil.getInstance().searchAll().size());

        menu.performClick();
        clickInDialog("确定");
        assertTrue(GifBeanSqlUtil.getInstance().searchAll().isEmpty());
        assertFalse(a.exists() || b.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_empty).getVisibility());
        assertEquals(0, ((GridView) activity.findViewById(R.id.id_gridview)).getCount());
        // This is the same menu view found before the clear, so its hidden state is checked on the
        // live view.
        assertFalse(menu.isShown());
    }
}
