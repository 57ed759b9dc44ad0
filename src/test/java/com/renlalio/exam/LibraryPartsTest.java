/*
 * Checks library classes under Robolectric, one test per part: the image cache, a fragment base
 * class, sharing, string helpers, the stored clock check, intervals, two sign-in SDKs, a toolbar
 * animation and a rotating view. Each test clears the app's static state first through
 * TestApp.reset, so nothing an earlier test left in the sandbox leaks in. Tests that need a window
 * build a plain BaseActivity and drive it. Timed behaviour is advanced by idling the main looper
 * for a set span instead of sleeping, so the results do not depend on real time.
 */
package com.renlalio.exam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renlalio.exam.base.BaseActivity;
import com.renlalio.exam.base.BaseFragment;
import com.renlalio.exam.common.data.ConfigDefine;
import com.renlalio.exam.impl.BigScreenAnimation;
import com.renlalio.exam.imgloader.ImageCacheImpl;
import com.renlalio.exam.setting.ConfigManager;
import com.renlalio.exam.utils.ConfigWrapper;
import com.renlalio.exam.utils.DensityUtil;
import com.renlalio.exam.utils.SecurityUtil;
import com.renlalio.exam.utils.ShareUtils;
import com.renlalio.exam.utils.StrUtils;
import com.renlalio.exam.utils.ahocorasick.Interval;
import com.renlalio.exam.view.RotateView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.jiguang.verifysdk.callback.CodeListener;
import cn.jiguang.verifysdk.helper.SdkHelper;

import com.ct.auth.GetAccessCodeListener;
import com.ct.auth.login.AccessCodeManager;
import com.ct.auth.login.RsaKeyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The library parts of the app that its screens do not reach yet, each through its own job. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Before
    public void setUp() {
        // Every test relies on this: the singletons and stored paths cleared here would otherwise
        // still point at the previous test's data folder.
        TestApp.reset();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every message due in that span, so
     * animations and delayed posts finish without real waiting; idle(0) runs only what is already
     * due.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The first cache must return from memory the very object it was given. A second instance has
     * to decode the file that putBitmap wrote, which gives an equal but distinct bitmap. A URL
     * that was never stored gives null.
     */
    @Test
    public void imageCacheAnswersFromMemoryThenFromDisk() {
        Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // One pixel differs from the rest, so a flipped or shifted decode would fail sameAs even
        // though the colours are right.
        image.setPixel(0, 0, Color.BLUE);
        String url = "http://img.example/topic/12.png";
        ImageCacheImpl cache = new ImageCacheImpl();
        cache.putBitmap(url, image);

        assertSame(image, cache.getBitmap(url));
        // A new cache has an empty memory, as after the app restarts.
        Bitmap fromDisk = new ImageCacheImpl().getBitmap(url);
        assertNotSame(image, fromDisk);
        assertTrue(image.sameAs(fromDisk));
        // No file exists for this URL, so the lookup must yield null rather than an empty bitmap.
        assertNull(new ImageCacheImpl().getBitmap("http://img.example/topic/13.png"));
    }

    @Test
    public void imageCacheClosesTheFileItWrites() throws Exception {
        String url = "http://img.example/topic/14.png";
        new ImageCacheImpl().putBitmap(url, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        // The expected file name is the URL's MD5 with its first ten characters dropped.
        // toRealPath resolves links so the path can be compared with the targets of the /proc
        // entries, and it throws if the file was never written.
        Path written = new File(TestApp.app().getCacheDir(), SecurityUtil.getMD5(url).substring(10)).toPath().toRealPath();
        // The files this process holds open, as Linux lists them.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Each descriptor link must not name the cache file; a descriptor that closes
                // between listing and reading throws IOException, and it is skipped.
                assertNotEquals(written, Files.readSymbolicLink(fd.toPath()));
            } catch (IOException closedMeanwhile) {
            }
        }
    }

    /** A page with a text field, recording the lifecycle calls that reach it. */
    public static class Page extends BaseFragment {
        /**
         * Holds the order in which lifecycle callbacks reached the page; the test compares it with
         * the whole expected sequence.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The page's only view; the test focuses it and shows the keyboard for it.
         */
        EditText field;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The base class's onCreateView still runs, but its result is dropped; the EditText is
            // returned as the page's view.
            super.onCreateView(inflater, container, savedInstanceState);
            calls.add("onCreateView");
            field = new EditText(getActivity());
            return field;
        }

        @Override
        public void onResume() {
            super.onResume();
            calls.add("onResume");
        }

        @Override
        public void onPause() {
            super.onPause();
            calls.add("onPause");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            calls.add("onDestroy");
        }
    }

    @Test
    public void fragmentRunsItsLifecycleAndHidesTheKeyboardOnPause() {
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        Page page = new Page();
        // commitNow attaches the fragment synchronously, so it is already resumed on the next line
        // without idling the looper.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(page.isResumed());

        // Under Robolectric the activity reports as focused the view the test names.
        shadowOf(host.get()).setCurrentFocus(page.field);
        InputMethodManager imm = (InputMethodManager) host.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(page.field, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Pausing the host drives the fragment's onPause, where the keyboard shown above is
        // expected to be hidden.
        host.pause();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Page does not record onStop, so the expected list goes straight from onPause to
        // onDestroy.
        host.stop().destroy();
        assertEquals(Arrays.asList("onCreateView", "onResume", "onPause", "onDestroy"), page.calls);
    }

    @Test
    public void shareOffersTheTitleAndLinkThroughTheChooser() {
        // handleShare is expected to start a chooser that wraps a plain-text ACTION_SEND intent,
        // which is read back from the started-activity queue.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ShareUtils.handleShare(activity, "科目一顺序练习", "http://m.example/s/1");

        // nextStarted removes the intent from Robolectric's queue, so the chooser can be read only
        // once.
        Intent chooser = TestApp.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text joins the title, " : ", the link and a fixed trailing tag.
        assertEquals("科目一顺序练习 : http://m.example/s/1 @驾校考试通", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageShareThatNoAppTakesShowsItsFailure() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // checkActivities(true) makes starting an intent with no matching activity throw, as a
        // device does. With no app to take the image, shareToWechat is expected to show its
        // failure toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareUtils.shareToWechat(activity, Uri.parse("content://com.renlalio.exam.fileProvider/" + ShareUtils.SHARE_SHOT_IMG));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void strUtilsReadsAndTidiesNames() {
        // A Latin first letter comes back in upper case.
        assertEquals("B", StrUtils.getFirstChineseChar("beijing"));
        assertEquals("北", StrUtils.getFirstChineseChar("北京"));
        // 手机 at the start and 小/大/电/新 anywhere are passed over.
        assertEquals("营", StrUtils.getFirstChineseChar("手机营业厅"));
        assertEquals("众", StrUtils.getFirstChineseChar("大众驾校"));
        assertTrue(StrUtils.isStartWithChinese("驾校"));
        assertTrue(StrUtils.isStartWithLetterOrNum("3号考场"));
        assertTrue(StrUtils.isStartWithSpecChar("【注】"));
        assertFalse(StrUtils.isStartWithSpecChar("注"));
        assertTrue(StrUtils.isContainChinese("C1驾照"));
        assertFalse(StrUtils.isContainChinese("C1"));
        // Full-width punctuation is removed, while letters, digits and Chinese characters are
        // kept.
        assertEquals("驾照C1", StrUtils.removeSpecChar("驾照，C1！"));
        // addZero pads a single digit to two and leaves two digits unchanged; deleteZero strips
        // the leading zero.
        assertEquals("05", StrUtils.addZero("5"));
        assertEquals("12", StrUtils.addZero("12"));
        assertEquals("5", StrUtils.deleteZero("05"));
        assertTrue(StrUtils.isContainNumOrLetters("驾照C1"));
        assertFalse(StrUtils.isContainNumOrLetters("驾照"));
    }

    @Test
    public void clockCheckFailsAndKeepsTheStoredDateWhenItIsLater() {
        // The clock is set to mid-2030 so the stored date below is in the future.
        SystemClock.setCurrentTimeMillis(Instant.parse("2030-06-15T04:00:00Z").toEpochMilli());
        // The stored date is three strings, year first; 2031 is later than the clock's 2030
        // whatever the other two fields hold.
        ArrayList<String> stored = new ArrayList<>(Arrays.asList("2031", "0", "1"));
        ConfigWrapper.putArrayString(ConfigDefine.CLOCK_TIME, stored);
        ConfigWrapper.commit();
        // The check must fail and must leave the stored triple exactly as it was.
        assertFalse(ConfigManager.getInstance().checkClockTime());
        ArrayList<String> kept = new ArrayList<>();
        ConfigWrapper.getArrayString(ConfigDefine.CLOCK_TIME, kept);
        assertEquals(stored, kept);
    }

    @Test
    public void intervalsIncludeBothEndsAndSortByStartThenEnd() {
        // Both ends are included, so 2..5 holds 2, 3, 4 and 5 and its size is 4.
        assertEquals(4, new Interval(2, 5).size());
        assertEquals(new Interval(2, 5), new Interval(2, 5));
        // Equality compares both ends, so a different end alone makes two intervals unequal.
        assertFalse(new Interval(2, 5).equals(new Interval(2, 6)));
        List<Interval> found = new ArrayList<>(Arrays.asList(new Interval(5, 6), new Interval(1, 9), new Interval(1, 3)));
        Collections.sort(found);
        // The list is sorted by start, and by end where the starts are equal: 1:3 comes before
        // 1:9.
        assertEquals("[1:3, 1:9, 5:6]", found.toString());
    }

    @Test
    public void signInSdkReportsReadyOnceLoaded() throws Exception {
        // ready is static, so it is cleared to send the first init down the loading path even if
        // an earlier test loaded the SDK.
        SdkHelper.ready = false;
        // A blocking queue lets the test wait for a code delivered on another thread and record
        // which thread delivered it.
        final BlockingQueue<String> codes = new LinkedBlockingQueue<>();
        CodeListener listener = new CodeListener() {
            @Override
            public void onCode(int code) {
                codes.add(code + " on " + Thread.currentThread().getName());
            }
        };

        SdkHelper.init(TestApp.app(), listener);
        // The first code, 1, must arrive within five seconds on the thread named JvHHandler; on
        // timeout poll returns null and the comparison fails.
        assertEquals("1 on JvHHandler", codes.poll(5, TimeUnit.SECONDS));
        assertTrue(SdkHelper.ready);
        // Once loaded, later calls are answered at once on the caller's thread.
        SdkHelper.init(TestApp.app(), listener);
        // poll without a timeout requires the code to be queued before init returns, which shows
        // it was delivered synchronously.
        assertEquals("1 on " + Thread.currentThread().getName(), codes.poll());
    }

    @Test
    public void telecomSignInHoldsAUsablePublicKey() throws Exception {
        // The test passes as long as checkPublicKey returns without throwing for the embedded key.
        RsaKeyUtils.checkPublicKey(RsaKeyUtils.publicKey);
    }

    @Test
    public void telecomSignInGivesUpTheMobileNetworkOnceItHasIt() {
        Context app = TestApp.app();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM with mobile data enabled lets forceDataNetwork ask for the mobile network.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setDataEnabled(true);
        // The same shadowed manager is registered for the default data subscription, so lookups by
        // that id reach the SIM state set above.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        AccessCodeManager manager = new AccessCodeManager(app);
        // Both results are ignored; the test checks only the network callback, not the sign-in
        // outcome.
        manager.setListener(new GetAccessCodeListener() {
            @Override
            public void onGetAccessCodeSucc(String accessCode, String number) {
            }

            @Override
            public void onGetAccessCodeFail() {
            }
        }, false);

        manager.forceDataNetwork(app, TestApp.SERVER.getAddress() + "ct/authUrl");
        // Exactly one network request must be pending before the network arrives.
        assertEquals(1, shadowOf(network).getNetworkCallbacks().size());
        // A mobile network that connects as this machine does.
        shadowOf(network).getNetworkCallbacks().iterator().next().onAvailable(new Network(1) {
            @Override
            public URLConnection openConnection(URL url) throws IOException {
                return url.openConnection();
            }
        });
        // An empty list after onAvailable shows that the manager released its request once it had
        // the network.
        assertTrue(shadowOf(network).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void bigScreenAnimationStretchesTheViewsForEachToolbarPosition() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        View left = new View(activity);
        View middle = new View(activity);
        View right = new View(activity);
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // Left and right start at zero width and middle spans the whole screen, which is the
        // arrangement before any move.
        row.addView(left, new LinearLayout.LayoutParams(0, 10));
        row.addView(middle, new LinearLayout.LayoutParams(screen, 10));
        row.addView(right, new LinearLayout.LayoutParams(0, 10));
        activity.setContentView(row);
        // Runs the messages already due, such as the first layout, before init reads the views.
        idle(0);
        BigScreenAnimation animation = new BigScreenAnimation();
        animation.init(activity, left, middle, right);
        // What is left of the screen after 280 dp, converted to pixels by DensityUtil; with the
        // toolbar on the left, the right view is expected to fill exactly this.
        int blank = screen - DensityUtil.dip2px(activity, 280);

        animation.setPos(ConfigDefine.TOOLBAR_POS_LEFT);
        // 400 ms lets the move to the left finish; the later move back to the middle gets 300 ms.
        idle(400);
        assertEquals(ConfigDefine.TOOLBAR_POS_LEFT, animation.getState());
        assertEquals(blank, right.getLayoutParams().width);
        assertEquals(0, left.getLayoutParams().width);

        animation.setPos(ConfigDefine.TOOLBAR_POS_MIDDLE);
        idle(300);
        assertEquals(ConfigDefine.TOOLBAR_POS_MIDDLE, animation.getState());
        // Back in the middle, the middle view again spans the full screen width.
        assertEquals(screen, middle.getLayoutParams().width);
    }

    /** Keeps the matrix each bitmap is drawn with. */
    private static class RecordingCanvas extends Canvas {
        final List<Matrix> drawn = new ArrayList<>();

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            // Each matrix is copied because the caller may change its own matrix between draws.
            drawn.add(new Matrix(matrix));
        }
    }

    @Test
    public void rotateViewDrawsItsBitmapAcrossTheScreenBelowTheOffset() {
        RotateView view = new RotateView(TestApp.app());
        // The test takes these values as an x offset of 0, a y offset of 50 and a width of 300.
        // The 100×40 bitmap is therefore scaled by 3, covering x 0 to 300 and y 50 to 170 (40 × 3
        // = 120, plus 50).
        view.init(0, 50, 300, Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        view.setRotateAngle(90);
        // The second draw, after a 90° turn, records a second matrix.
        view.draw(canvas);

        float[] corners = {0, 0, 100, 40};
        // mapPoints transforms the corners (0,0) and (100,40) in place.
        canvas.drawn.get(0).mapPoints(corners);
        assertArrayEquals(new float[] {0, 50, 300, 170}, corners, 0.01f);
        // Turned a quarter: the bitmap's width now runs down the screen, at the same scale.
        float[] width = {100, 0};
        // mapVectors ignores translation, so only rotation and scale show: the 100-pixel width
        // becomes 300 pixels pointing straight down.
        canvas.drawn.get(1).mapVectors(width);
        assertArrayEquals(new float[] {0, 300}, width, 0.01f);
    }
}
