package com.renlalio.exam.crashhandler;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.PrintWriter;

/**
 * The app's handler for uncaught exceptions: it writes the stack trace to {@link #FILE_NAME} in
 * the app's files dir, opens {@link CrashUploadActivity} with that file's name and ends the
 * process, as Android does after a crash.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String FILE_NAME = "crash.log";

    private final Context mContext;

    private CrashHandler(Context context) {
        // The application context, so the handler does not keep an activity alive for the life of
        // the process.
        mContext = context.getApplicationContext();
    }

    /** Makes the handler the default one for every thread of the process. */
    public static void install(Context context) {
        // This replaces any earlier default handler, and that handler is never called.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The file is truncated, so it only holds the last crash.
            PrintWriter out = new PrintWriter(new File(mContext.getFilesDir(), FILE_NAME), "UTF-8");
            ex.printStackTrace(out);
            out.close();
        } catch (Exception e) {
            // The screen is still shown without the file.
        }
        CrashUploadActivity.start(mContext, FILE_NAME);
        // The process ends here, so the system's own crash dialog does not appear.
        Process.killProcess(Process.myPid());
    }
}
