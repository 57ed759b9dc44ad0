/*
 * Tests the app-update flow against the test server. It covers the version check at launch, its
 * update dialog and what each button does, the UpdateService download and its completion
 * broadcasts, and the manual CheckVersionDialog. The helpers drive Robolectric's main looper
 * clock, so delays such as the check's 1.5 s and the dialog's 3 s are passed by idling instead of
 * real waiting. await polls a condition while moving that clock. tearDown puts back the server's
 * same-version record, so a newer version appears only in tests that ask for it.
 */
package com.renlalio.exam.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.R;
import com.renlalio.exam.TestApp;
import com.renlalio.exam.activity.MainActivity;
import com.renlalio.exam.common.ui.CommonDialog;
import com.renlalio.exam.setting.CheckVersionDialog;
import com.renlalio.exam.setting.ConfigManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The version served as newer than the app's; APK_NAME is built from it as exam_1.0.4.apk.
     */
    private static final String NEWER = "1.0.4";
    private static final String DESCRIPTION = "新版本：修正若干问题";
    private static final byte[] APK = "exam 1.0.4 apk".getBytes(StandardCharsets.UTF_8);
    private static final String APK_NAME = "exam_" + NEWER + ".apk";

    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.agreed();
    }

    @After
    public void tearDown() {
        TestApp.SERVER.setAppVersion("1.0.3", 33, "驾照直通车 1.0.3", null);
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        // Drops what the start itself opened (the permission request).
        while (TestApp.nextStarted() != null) {
        }
    }

    /** The app launched again: static state cleared, settings kept. */
    private void restart() {
        TestApp.agreed();
        start();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper, moving the clock by step ms each round, until done holds (5 s at most). */
    private static void await(String what, long step, BooleanSupplier done) {
        // Real time limits the wait to 5 s, while idle moves only the looper's clock. Because of
        // the 10 ms real sleep, even a step of 0 gives background replies time to arrive.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle(step);
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the clock past the auto check's 1.5 s delay, waits for its reply and for what that shows 3 s later. */
    private static void awaitAutoCheck() {
        idle(1600);
        // The network wait sits between the two idles because the reply must arrive before the 3 s
        // dialog delay can start counting.
        TestApp.networkIdle();
        idle(3100);
    }

    /** The update dialog on screen, or null. */
    private static CommonDialog updateDialog() {
        // Keeps the last CommonDialog that is still showing, so dialogs dismissed earlier in the
        // test are ignored.
        CommonDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CommonDialog && d.isShowing()) {
                found = (CommonDialog) d;
            }
        }
        return found;
    }

    /**
     * Counts every CommonDialog ever shown, dismissed or not, which is how the tests count checks
     * that produced a dialog.
     */
    private static int updateDialogsShown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CommonDialog) {
                n++;
            }
        }
        return n;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        assertTrue(d.findViewById(id).performClick());
        // idle(0) runs whatever the click posted to the main looper without moving its clock.
        idle(0);
    }

    private static void serveNewer() {
        TestApp.SERVER.setAppVersion(NEWER, 34, DESCRIPTION, APK);
    }

    /** i asks to install the downloaded file, shared through the FileProvider. */
    private static void assertInstallIntent(Intent i) {
        assertNotNull("no install asked", i);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals(Uri.parse("content://com.renlalio.exam.fileProvider/download/Download/" + APK_NAME), i.getData());
        // Each flag is tested with a bit mask, so other flags may also be set.
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void autoCheckAtStartShowsANewerVersionAfterItsDelayAndNothingForTheSameVersion() {
        // The same version as the app's: nothing.
        start();
        awaitAutoCheck();
        assertEquals(0, updateDialogsShown());

        serveNewer();
        restart();
        // Measured on the looper clock, which only idle moves, so the 4500 ms bound checks the
        // configured delays and not real time.
        long started = SystemClock.uptimeMillis();
        // At 1.4 s the 1.5 s check delay has not yet passed, so no dialog may be showing.
        idle(1400);
        assertNull(updateDialog());
        await("the update dialog", 100, () -> updateDialog() != null);
        // The check waits 1.5 s, the dialog 3 s after the reply.
        assertTrue(SystemClock.uptimeMillis() - started >= 4500);
        CommonDialog d = updateDialog();
        assertEquals("发现新版本", text(d, R.id.common_txt_title));
        assertEquals(DESCRIPTION, text(d, R.id.common_txt_content));
        assertEquals("以后再说", text(d, R.id.common_btn_left));
        assertEquals("立即更新", text(d, R.id.common_btn_middle));
    }

    @Test
    public void cancelOnAnAutoCheckCountsTheVersionAndTheThirdAutoCheckStaysSilent() {
        serveNewer();
        start();
        // Two launches each show the dialog, and each is cancelled. Each cancel raises the stored
        // count for NEWER by one, first to 1 and then to 2, and restart keeps that setting.
        for (int launch = 1; launch <= 2; launch++) {
            awaitAutoCheck();
            CommonDialog d = updateDialog();
            assertNotNull("launch " + launch, d);
            click(d, R.id.common_btn_left);
            assertFalse(d.isShowing());
            assertEquals(launch, ConfigManager.getInstance().getVersionCheckCount(NEWER));
            restart();
        }
        awaitAutoCheck();
        // There are still only 2 dialogs after the third check: with the count at 2, the auto
        // check shows nothing.
        assertEquals(2, updateDialogsShown());
        assertEquals(2, ConfigManager.getInstance().getVersionCheckCount(NEWER));
    }

    @Test
    public void okStartsUpdateServiceWhoseCompletedDownloadIsInstalledOnlyWhenItsMd5Matches() throws Exception {
        serveNewer();
        start();
        awaitAutoCheck();
        click(updateDialog(), R.id.common_btn_middle);
        assertNull(updateDialog());
        // Choosing to update leaves the cancel count for NEWER at 0.
        assertEquals(0, ConfigManager.getInstance().getVersionCheckCount(NEWER));
        Intent started = shadowOf(JuziApp.getInstance()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        UpdateInfo info = (UpdateInfo) started.getSerializableExtra("UpdateInfo");
        assertEquals(NEWER, info.version);
        assertEquals(TestApp.SERVER.getAddress() + "questions/open/resource/download/" + APK_NAME, info.url);
        assertEquals(DESCRIPTION, info.description);
        assertTrue(info.isAutoCheck);

        // Another download queued first: the service's id is not the first (0, a long's default).
        DownloadManager dm = (DownloadManager) JuziApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        // This download is queued before the service runs, so the service's own download gets an
        // id other than 0 and matching completions by id is actually tested.
        long other = dm.enqueue(new DownloadManager.Request(Uri.parse(TestApp.SERVER.getAddress() + "other.zip")));
        UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
        // Waits until the service has stopped itself, which the test treats as the point where its
        // download is queued.
        await("the download request", 0, () -> shadowOf(service).isStoppedBySelf());
        assertEquals(2, shadowOf(dm).getRequestCount());
        long id = -1;
        try (Cursor c = dm.query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                // Finds the service's download among the two by its URI, because the download
                // manager assigns the ids.
                if (info.url.equals(c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)))) {
                    id = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                }
            }
        }
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        File apk = new File(shadowOf(request).getDestination().getPath());
        assertEquals(new File(JuziApp.getInstance().getUpdatePath(), APK_NAME), apk);
        // Both downloads are marked successful, so the three completions below differ only in
        // their id and in the file's bytes.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(shadowOf(dm).getRequest(other)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // Registered after the service's receiver, so it hears each broadcast once that one has.
        final int[] heard = {0};
        JuziApp.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0]++;
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The other download done, then this one with other bytes than the server's md5 names, then
        // with the server's: only the last asks to install.
        Object[][] completions = {{other, APK}, {id, "broken".getBytes(StandardCharsets.UTF_8)}, {id, APK}};
        for (int i = 0; i < completions.length; i++) {
            // The same destination file is rewritten before each broadcast, so each completion
            // sees its own bytes.
            Files.write(apk.toPath(), (byte[]) completions[i][1]);
            JuziApp.getInstance().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (Long) completions[i][0]));
            final int n = i + 1;
            await("the broadcast", 0, () -> heard[0] == n);
            // No install may be requested after the first two completions; the install for the
            // last one is checked after the loop.
            if (n < completions.length) {
                assertNull(TestApp.nextStarted());
            }
        }
        assertInstallIntent(TestApp.nextStarted());
    }

    @Test
    public void aDownloadedFileAlreadyPresentShowsTheInstallDialog() throws Exception {
        serveNewer();
        // The file is placed where the service would save it, with the served bytes, before
        // launch, so the update button can install it without downloading.
        File apk = new File(JuziApp.getInstance().getUpdatePath(), APK_NAME);
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), APK);
        start();
        awaitAutoCheck();
        CommonDialog d = updateDialog();
        assertEquals(DESCRIPTION, text(d, R.id.common_txt_content));
        click(d, R.id.common_btn_middle);
        // No service is started: the file already present is installed directly.
        assertNull(shadowOf(JuziApp.getInstance()).getNextStartedService());
        assertInstallIntent(TestApp.nextStarted());
    }

    @Test
    public void checkVersionDialogShowsTheNewestResultOrTheError() {
        start();
        CheckVersionDialog dialog = new CheckVersionDialog(main);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("正在检查新版本…", text(dialog, R.id.description));
        // With the same-version record, the dialog ends on the up-to-date text and then closes by
        // itself within 4 s.
        await("the newest result", 100, () -> "已是最新版本".equals(text(dialog, R.id.description)));
        idle(4000);
        assertFalse(dialog.isShowing());

        // A newer version whose record lacks its description ("des") cannot be read: an error.
        TestApp.SERVER.setAppVersion(NEWER, 34, null, APK);
        CheckVersionDialog failing = new CheckVersionDialog(main);
        failing.show();
        assertEquals("正在检查新版本…", text(failing, R.id.description));
        await("the error", 100, () -> "检查失败，请稍后再试".equals(text(failing, R.id.description)));
        idle(4000);
        assertFalse(failing.isShowing());
        // A failed manual check must not open the update dialog.
        assertNull(updateDialog());

        // Made with the theme constructor, the dialog is set up the same way.
        CheckVersionDialog themed = new CheckVersionDialog(main, R.style.common_dialog);
        themed.show();
        assertTrue(themed.isShowing());
        assertEquals("正在检查新版本…", text(themed, R.id.description));
    }

    @Test
    public void aVersionWithATwoDigitPartIsOfferedAsNewer() {
        // 1.0.10 must count as newer than the app's 1.0.3: its last part, 10, is above 3, although
        // as text 1.0.10 sorts before 1.0.3.
        TestApp.SERVER.setAppVersion("1.0.10", 35, DESCRIPTION, APK);
        start();
        awaitAutoCheck();
        assertNotNull(updateDialog());
    }
}
