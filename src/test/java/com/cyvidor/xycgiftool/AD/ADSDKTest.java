/*
 * Robolectric tests of the ADSDK singleton's ad refresh, offline handling and hourly ad prompt.
 * Every callback result is appended to one list, so a test can check both the values and the order
 * in which they arrived.
 */
package com.cyvidor.xycgiftool.AD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvidor.xycgiftool.Activity.xycgiffDevActivity007;
import com.cyvidor.xycgiftool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ADSDKTest {
    /**
     * The same instance lives across tests, so setUp resets its state instead of building a new
     * one.
     */
    private final ADSDK sdk = ADSDK.getInstance();
    private final List<Boolean> results = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() {
        ADSDK.mIsGDT = true;
        // mHasInitAD is private, so reflection clears it; otherwise a test that initialised ads
        // would leave the flag set for the next test.
        ReflectionHelpers.setField(sdk, "mHasInitAD", false);
        app = MyApp.getContext();
    }

    // Without a remote config the refresh allows ads and leaves the GDT channel off
    @Test
    public void freshADWithoutConfigAllowsAds() {
        sdk.freshAD(results::add);
        assertEquals(List.of(true), results);
        assertFalse(ADSDK.mIsGDT);
    }

    // Offline: the refresh reports false; showAD still inits the ad SDK and reports false
    @Test
    public void offlineReportsNoAd() {
        ADSDK.mIsGDT = false;
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sdk.freshAD(results::add);
        sdk.showAD(app, false, results::add);
        assertEquals(List.of(false, false), results);
        assertTrue((Boolean) ReflectionHelpers.getField(sdk, "mHasInitAD"));
    }

    // First use records the time; within the hour no prompt; after it the prompt decides and watching resets the time
    @Test
    public void hourlyAdPrompt() {
        Activity a = Robolectric.buildActivity(xycgiffDevActivity007.class).setup().get();
        long before = System.currentTimeMillis();
        sdk.showADWith24HourCheck(a, results::add);
        assertTrue(ADSDK.getLastAdWatchTime(app) >= before);

        // Sets the last watch to 59 minutes ago, one minute inside the hour, so no dialog may
        // appear and the call reports true at once.
        ADSDK.setLastAdWatchTime(app, System.currentTimeMillis() - 59 * 60_000);
        sdk.showADWith24HourCheck(a, results::add);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of(true, true), results);

        // Sets the last watch to 61 minutes ago, one minute past the hour, so the prompt dialog
        // decides the result.
        long old = System.currentTimeMillis() - 61 * 60_000;
        ADSDK.setLastAdWatchTime(app, old);
        sdk.showADWith24HourCheck(a, results::add);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.tv_later).performClick();
        assertFalse(d.isShowing());
        assertEquals(List.of(true, true, false), results);
        // Choosing later reports false and leaves the stored time unchanged, so the next call
        // prompts again.
        assertEquals(old, ADSDK.getLastAdWatchTime(app));

        sdk.showADWith24HourCheck(a, results::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_watch_ad).performClick();
        assertEquals(List.of(true, true, false, true), results);
        // Watching reports true and stamps the current time again.
        assertTrue(ADSDK.getLastAdWatchTime(app) >= before);
    }
}
