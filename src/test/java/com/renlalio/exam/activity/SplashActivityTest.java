/*
 * Robolectric tests for the splash screen's two paths. On a first launch it shows the agreement
 * page in a full-screen BrowserView; agreeing through the bridge's goback stores isFirstAgree = 1
 * in the userInfo preferences, starts MainActivity and finishes, while close finishes with nothing
 * started. Once the flag is stored, launch shows no dialog and starts MainActivity only after a
 * delay.
 */
package com.renlalio.exam.activity;

import static com.renlalio.exam.TestApp.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.renlalio.exam.TestApp;
import com.renlalio.exam.view.BrowserView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Each test starts with no stored agreement, so the first-launch path runs unless a test
        // writes the flag itself.
        TestApp.reset();
    }

    private BrowserView launchFirstTime(ActivityController<SplashActivity> controller) {
        controller.setup();
        // Idling runs the work the screen posts in setup, which shows the agreement dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (BrowserView) ShadowDialog.getLatestDialog();
    }


    @Test
    public void firstLaunchShowsAgreementFullScreen() {
        BrowserView view = launchFirstTime(Robolectric.buildActivity(SplashActivity.class));
        assertTrue(view.isShowing());
        assertEquals("file:///android_asset/html/startPage.html", shadowOf(view.getWebView()).getLastLoadedUrl());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getWindow().getAttributes().height);
    }

    @Test
    public void agreeStoresFlagAndStartsMain() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        BrowserView view = launchFirstTime(controller);
        bridge(view).goback();
        // Agreeing starts MainActivity after posted work; 300 ms of idle time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1, app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getInt("isFirstAgree", 0));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen finishes itself once MainActivity is started.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void declineFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        BrowserView view = launchFirstTime(controller);
        bridge(view).close();
        assertTrue(controller.get().isFinishing());
        // Declining closes the agreement dialog as well as finishing the screen.
        assertTrue(!view.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laterLaunchStartsMainAfterDelay() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                .edit().putInt("isFirstAgree", 1).commit();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing is started after 1900 ms but MainActivity is started by 2100 ms, so the delay
        // lies between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
