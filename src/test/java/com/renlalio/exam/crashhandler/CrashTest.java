/*
 * Robolectric tests for the crash path. An exception left uncaught on a worker thread writes its
 * stack trace to a file under the app's files dir, starts CrashUploadActivity with that file's
 * name and kills the process. The crash screen then shows a prompt: its middle button closes only
 * the prompt, while cancel closes it, finishes the screen and exits with status 0. Exit is trapped
 * with a SecurityManager so the test JVM keeps running.
 */
package com.renlalio.exam.crashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.TestApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    /**
     * Set by prompt() so tests can check whether the crash screen finishes.
     */
    private CrashUploadActivity screen;

    @Before
    public void setUp() {
        TestApp.reset();
    }

    /** A thread of the app dies of an exception nobody catches; returns the screen it opens. */
    private static Intent crash() throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("worker failed");
            }
        }, "worker");
        worker.start();
        // The uncaught-exception handler runs on the dying thread before it ends, so after join
        // the trace file and the start request already exist.
        worker.join();
        return TestApp.nextStarted();
    }

    /** Builds the crash screen; returns the prompt it shows. */
    private Dialog prompt(Intent crashScreen) {
        screen = Robolectric.buildActivity(CrashUploadActivity.class, crashScreen).setup().get();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void uncaughtExceptionOpensTheCrashScreenWhoseOkClosesThePrompt() throws Exception {
        Intent started = crash();

        assertEquals(CrashUploadActivity.class.getName(), started.getComponent().getClassName());
        // FILE_NAME names the trace file relative to the app's files dir.
        File trace = new File(TestApp.app().getFilesDir(), started.getStringExtra(CrashUploadActivity.FILE_NAME));
        String text = new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("java.lang.IllegalStateException: worker failed"));
        // The thread's Runnable is an inner class of CrashTest, so its frame name starts with the
        // CrashTest class name.
        assertTrue(text, text.contains("at " + CrashTest.class.getName()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        Dialog dialog = prompt(started);
        assertTrue(dialog.isShowing());
        assertEquals(TestApp.app().getString(R.string.app_crash_upload_tip),
                ((TextView) dialog.findViewById(R.id.common_txt_content)).getText().toString());
        // The middle button closes the prompt but leaves the screen open.
        dialog.findViewById(R.id.common_btn_middle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    /** Stands in for the JVM's exit while cancel runs: records the status and stops the call. */
    private static class ExitGuard extends SecurityManager {
        Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Throwing here makes System.exit fail with a SecurityException after the status is
            // recorded, so the JVM does not stop.
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void cancelOnThePromptEndsTheApp() throws Exception {
        Dialog dialog = prompt(crash());

        ExitGuard guard = new ExitGuard();
        System.setSecurityManager(guard);
        try {
            // The exit call throws out of the click handler, so any step the handler puts after it
            // does not run.
            dialog.findViewById(R.id.common_btn_left).performClick();
            fail("cancel did not exit");
        } catch (SecurityException expected) {
        } finally {
            // The guard is removed in finally even if the click did not exit, so later tests run
            // without it.
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), guard.status);
        // The prompt is closed and the screen is finishing even though exit threw, so both happen
        // before the exit call.
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }
}
