/*
 * Robolectric tests of the first-launch agreement dialog. They click its two links, its confirm
 * button with and without the checkbox ticked, and its cancel button. They then check the started
 * intents, toasts and finishing state, and whether a second launch shows the dialog again.
 */
package com.cyvidor.xycgiftool.AD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.cyvidor.xycgiftool.Activity.MainActivity;
import com.cyvidor.xycgiftool.Activity.WebViewActivity;
import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifFirstActivityTest {

    @Before
    public void reset() {
        // GifBeanSqlUtil is a shared singleton; clearing its mGifBeanDao field keeps a DAO left by
        // an earlier test from being reused.
        ReflectionHelpers.setField(GifBeanSqlUtil.getInstance(), "mGifBeanDao", null);
        ADSDK.mIsGDT = true;
    }

    private GifFirstActivity launch() {
        return Robolectric.buildActivity(GifFirstActivity.class).setup().get();
    }

    /**
     * Checks the target class of the next started intent. When a title is given, it also checks
     * the title extra and the end of the url extra, so link checks can ignore the host.
     */
    private void assertOpened(GifFirstActivity a, Class<?> cls, String title, String urlEnd) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        if (title != null) {
            assertEquals(title, i.getStringExtra("title"));
            assertTrue(i.getStringExtra("url").endsWith(urlEnd));
        }
    }

    // First launch: agreement links, the unticked refusal, then consent inits the app, refreshes ads, opens main and is remembered
    @Test
    public void agreementGatesFirstLaunch() {
        GifFirstActivity a = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.tv_server).performClick();
        assertOpened(a, WebViewActivity.class, "《服务协议》", "/server.html");
        d.findViewById(R.id.tv_private).performClick();
        assertOpened(a, WebViewActivity.class, "《隐私政策》", "/private.html");

        d.findViewById(R.id.tv_sure).performClick();
        TestSupport.idle();
        assertEquals("请先勾选同意按钮才可继续！", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        ((CheckBox) d.findViewById(R.id.id_checkbox)).setChecked(true);
        d.findViewById(R.id.tv_sure).performClick();
        TestSupport.idle();
        assertFalse(d.isShowing());
        assertFalse(ADSDK.mIsGDT);
        assertOpened(a, MainActivity.class, null, null);
        assertTrue(a.isFinishing());
        // Adding a row and reading it back shows the database is usable once consent is given.
        GifBeanSqlUtil.getInstance().add(new GifBean(null, "/x.gif", "PhotoToGif", "1KB", "t"));
        assertEquals(1, GifBeanSqlUtil.getInstance().searchAll().size());

        // Clears the record of the first dialog, so the null check below sees only what the second
        // launch shows.
        ShadowDialog.reset();
        GifFirstActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertOpened(again, MainActivity.class, null, null);
    }

    // Cancelling closes the screen and stores no consent, so the dialog returns next launch
    @Test
    public void cancelClosesWithoutConsent() {
        GifFirstActivity a = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Resets first, so the dialog checked below must belong to the second launch.
        ShadowDialog.reset();
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
