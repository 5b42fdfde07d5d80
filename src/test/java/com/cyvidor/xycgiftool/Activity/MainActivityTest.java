/*
 * Robolectric tests of the main screen: the tool grid and the rules that gate its taps, the camera
 * permission request, the title-bar buttons, and the side drawer for logged-out, logged-in and GDT
 * users. Install age, login state and network are set from outside the activity before or between
 * actions. The screen's reaction is read from started intents, toasts, dialogs and view
 * visibility.
 */
package com.cyvidor.xycgiftool.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidor.xycgiftool.AD.ADSDK;
import com.cyvidor.xycgiftool.GifTool.ToolCameraToGifActivity;
import com.cyvidor.xycgiftool.GifTool.ToolEnum;
import com.cyvidor.xycgiftool.GifTool.ToolPhotoToGifActivity;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.TestSupport;
import com.cyvidor.xycgiftool.wxapi.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private Application app;
    private MainActivity a;

    @Before
    public void setUp() {
        // Tests default to the non-GDT channel, where the one-day trial and the VIP checks apply;
        // gdtChannel turns GDT on itself.
        ADSDK.mIsGDT = false;
        app = TestSupport.startedApp();
        // A fresh install time keeps the trial open unless a test moves it back.
        installedMinutesAgo(0);
    }

    /**
     * Moves the package's first install time back by min minutes, which is how the trial age is
     * controlled; for example, 60 * 24 + 2 is 1442 minutes, two minutes past one day.
     */
    private void installedMinutesAgo(long min) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - min * 60_000;
    }

    private ActivityController<MainActivity> start() {
        // Without this the signature check closes the activity, as releaseBuildExits shows, so
        // start() then confirms the screen stayed open.
        TestSupport.debugBuild();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        assertFalse(a.isFinishing());
        return c;
    }

    /**
     * Writes the session, VIP flag and expiry into the YYPaySDK preferences as a logged-in user
     * would have them; commit() is synchronous, so the next read already sees them.
     */
    private void login(boolean vip, String offTime) {
        app.getSharedPreferences("YYPaySDK", Context.MODE_PRIVATE).edit().putString("sessionID", "s1")
                .putBoolean("vip", vip).putString("offTime", offTime).commit();
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private void assertOpened(Class<?> cls) {
        Intent i = next();
        assertNotNull("nothing opened", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    /**
     * Relies on the grid children following ToolEnum order, which toolGridGatesTaps checks by
     * name.
     */
    private void tapTool(ToolEnum tool) {
        ((GridView) a.findViewById(R.id.id_listview)).getChildAt(tool.ordinal()).performClick();
        TestSupport.idle();
    }

    // The grid lists every tool; a tap is gated by network, then GDT/VIP, then the one-day trial
    @Test
    public void toolGridGatesTaps() {
        start();
        GridView grid = (GridView) a.findViewById(R.id.id_listview);
        // Polls for up to 5000 ms until 8 cells exist and the last one's image is set, before any
        // cell is read or tapped.
        TestSupport.waitFor(() -> grid.getChildCount() == 8
                && ((ImageView) grid.getChildAt(7).findViewById(R.id.id_img)).getDrawable() != null, 5000);
        for (ToolEnum t : ToolEnum.values()) {
            assertEquals(t.getName(), ((TextView) grid.getChildAt(t.ordinal()).findViewById(R.id.id_name)).getText());
        }
        tapTool(ToolEnum.PhotoToGif);
        assertOpened(ToolPhotoToGifActivity.class);

        // The install is now past the trial with no VIP login, so the tap opens nothing and shows
        // the membership dialog instead.
        installedMinutesAgo(60 * 24 + 2);
        tapTool(ToolEnum.PhotoToGif);
        assertNull(next());
        assertNotNull(TestSupport.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "您好，请开通会员后再继续使用哦！"));

        // A VIP login with an expiry still ahead lifts the block.
        login(true, "2030-01-01");
        tapTool(ToolEnum.PhotoToGif);
        assertOpened(ToolPhotoToGifActivity.class);

        // Going offline blocks the tap even for the VIP user, with a toast instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapTool(ToolEnum.PhotoToGif);
        assertEquals("请先打开网络", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    // The camera tool opens only once the camera permission is granted
    @Test
    public void cameraToolNeedsPermission() {
        start();
        tapTool(ToolEnum.CameraToGif);
        // The first tap only requests the permission; the following null check shows the tool was
        // not also opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        assertNull(next());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tapTool(ToolEnum.CameraToGif);
        assertOpened(ToolCameraToGifActivity.class);
    }

    // Title bar: the back label opens the drawer, the menu opens the history
    @Test
    public void titleBarOpensDrawerAndHistory() {
        start();
        TestSupport.findByText(a.findViewById(R.id.id_title_bar), "菜单").performClick();
        DrawerLayout dl = (DrawerLayout) a.findViewById(R.id.id_drawlayout);
        Bitmap bm = Bitmap.createBitmap(dl.getWidth(), dl.getHeight(), Bitmap.Config.ARGB_8888);
        // DrawerLayout moves its drawer while it is being drawn. Each pass draws the whole window
        // into the bitmap and idles the looper for 50 ms. Thirty passes allow up to 1.5 s for the
        // drawer to open.
        for (int k = 0; k < 30 && !dl.isDrawerOpen(Gravity.START); k++) {
            a.getWindow().getDecorView().draw(new Canvas(bm));
            shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(dl.isDrawerOpen(Gravity.START));
        TestSupport.findByText(a.findViewById(R.id.id_title_bar), "历史").performClick();
        assertOpened(BaseHistoryListActivity.class);
    }

    // A release build fails the signature check and closes the app
    @Test
    public void releaseBuildExits() {
        // Built without TestSupport.debugBuild(), unlike start().
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(a.isFinishing());
    }

    // Logged-out drawer: login prompt and the entries that need no account
    @Test
    public void drawerLoggedOut() {
        start();
        assertEquals("登录账号", text(R.id.id_user_name));
        assertEquals("登录账号，畅享专属权益", text(R.id.id_offtime));
        // The log-out entry stays hidden while nobody is logged in.
        assertEquals(View.GONE, a.findViewById(R.id.id_login_out).getVisibility());
        tap(R.id.id_login_layout);
        assertOpened(LoginActivity.class);
        tap(R.id.id_bt_quetion);
        // The feedback entry opens a SENDTO intent with a mailto: URI.
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        tap(R.id.id_bt_update);
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
        assertNotNull(TestSupport.findByText(a.findViewById(R.id.id_bt_update), "当前版本V1.0.2"));
        tap(R.id.id_bt_share);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        tap(R.id.id_server);
        assertEquals("《服务协议》", next().getStringExtra("title"));
        tap(R.id.id_private);
        assertEquals("《隐私政策》", next().getStringExtra("title"));
        tap(R.id.id_about_us);
        assertOpened(AboutUsActivity.class);
        tap(R.id.id_bt_exit);
        assertTrue(a.isFinishing());
    }

    // Logged-in drawer: member state, VIP purchase, copy ID, delete account, refresh on resume, log out
    @Test
    public void drawerLoggedIn() {
        // A logged-in user without VIP and with no expiry.
        login(false, "");
        ActivityController<MainActivity> c = start();
        assertEquals("普通用户", text(R.id.id_offtime));
        tap(R.id.id_vip_layout);
        assertOpened(PayVIPActivity.class);
        tap(R.id.id_user_id_copy);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied ID must equal PhoneUtil.getIMEI for the same context, that is, the ANDROID_ID
        // or the stored UUID.
        assertEquals(PhoneUtil.getIMEI(app), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ID复制成功！", ShadowToast.getTextOfLatestToast());
        tap(R.id.id_del_user);
        assertOpened(DelUserActivity.class);

        login(true, "2199-12-31");
        // Pausing and resuming re-reads the login state. This switches the label to the
        // permanent-member text and hides the VIP purchase row.
        c.pause().resume();
        assertEquals("到期时间：永久会员", text(R.id.id_offtime));
        assertEquals(View.GONE, a.findViewById(R.id.id_vip_layout).getVisibility());

        tap(R.id.id_login_out);
        TestSupport.clickInDialog("确定");
        // Confirming log out clears the stored session to an empty string and resets the drawer to
        // its logged-out name.
        assertEquals("", YYPaySDK.getSessionID(app));
        assertEquals("登录账号", text(R.id.id_user_name));
    }

    // The GDT channel shows its share entries, hides the account area and skips the trial
    @Test
    public void gdtChannel() {
        ADSDK.mIsGDT = true;
        // The install is three days old, far past the trial, yet the GDT channel still opens the
        // tool.
        installedMinutesAgo(60 * 24 * 3);
        start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_gdt_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.id_login_layout).getVisibility());
        tapTool(ToolEnum.PhotoToGif);
        assertOpened(ToolPhotoToGifActivity.class);
    }
}
