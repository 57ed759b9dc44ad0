package com.renlalio.exam;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.renlalio.exam.activity.MainActivity;
import com.renlalio.exam.activity.SplashActivity;
import com.renlalio.exam.base.BaseActivity;
import com.renlalio.exam.common.data.SqliteDbManager;
import com.renlalio.exam.common.ui.CircleBtn;
import com.renlalio.exam.service.AssertService;
import com.renlalio.exam.setting.ConfigManager;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.update.MarketingTask;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.ConfigWrapper;
import com.renlalio.exam.utils.FastClickUtil;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.JSCallbackAction;
import com.renlalio.exam.view.TopicView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helpers. Robolectric keeps static fields between tests while each test gets a new
 * application and data folder, so the app's static state is cleared here before each test, as a
 * new process would have it.
 */
public final class TestApp {
    /**
     * The API server stand-in. Robolectric loads TestApp and AppEnv once per sandbox, shared by
     * the test classes; TestApp is loaded first (by reset()), so the address is set in time.
     */
    public static final com.renlalio.exam.server.ApiServer SERVER;

    static {
        try {
            // Port 0 takes any free port; getAddress tells which one.
            SERVER = com.renlalio.exam.server.ApiServer.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        // Set here so that it is in place before the first test runs.
        System.setProperty("exam.server", SERVER.getAddress());
    }

    private TestApp() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the app's static state and points its paths at this test's data folder. */
    public static void reset() {
        SplashActivity.mSharedPreferences = null;
        AssertService.path_root = app().getFilesDir().toString();
        // These paths are built from path_root, so they must be set after it.
        AssertService.file_db = AssertService.path_root + "/" + AssertService.EXAMDB_NAME;
        AssertService.file_dbzip = AssertService.path_root + "/" + AssertService.EXAM_ZIP_NAME;
        AssertService.file_reszip = AssertService.path_root + "/" + AssertService.RES_ZIP_NAME;
        set(UserDataManager.class, "mInstance", new UserDataManager[4]);
        Object db = get(SqliteDbManager.class, "sInstance");
        if (db != null) {
            ((ExecutorService) get(db, "mWorker")).shutdown();
            if (get(db, "mExamDb") != null) {
                ((SQLiteDatabase) get(db, "mExamDb")).close();
            }
        }
        set(SqliteDbManager.class, "sInstance", null);
        set(ConfigWrapper.class, "sPrefs", null);
        set(ConfigWrapper.class, "sEditor", null);
        set(ConfigManager.class, "sInstance", null);
        set(MainActivity.class, "mExamController", null);
        set(MainActivity.class, "mMyController", null);
        ((Map<?, ?>) get(CircleBtn.class, "mapSelectedBtn")).clear();
        TopicView.mExMode = false;
        set(FastClickUtil.class, "sLastClickTime", 0L);
        JSCallbackAction.clearList();
        BaseActivity.sCurrentActivity = null;
        MarketingTask.path_root = app().getFilesDir().toString();
        set(MarketingTask.class, "mResPath", MarketingTask.path_root + "/mark/");
        set(MarketingTask.class, "mResFile", MarketingTask.path_root + "/mark/mt.zip");
        set(MarketingTask.class, "mTask", null);
        ThreadManager.destroy();
        // On a device public folders lie under the external storage root; Robolectric gives them
        // a folder of their own unless told.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Each test has a new storage root; FileProvider keeps the roots it read first.
        ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
    }

    /**
     * The app as after the user accepted the agreement on an earlier launch: the flag is stored,
     * the application's initData has loaded the question bank, its membership check has answered,
     * and the first queries are answered.
     */
    public static void agreed() {
        reset();
        SplashActivity.mSharedPreferences = app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // commit writes at once, so the flag is stored before initData reads it.
        SplashActivity.mSharedPreferences.edit().putInt("isFirstAgree", 1).commit();
        final boolean[] checked = {false};
        BroadcastReceiver vipCheck = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checked[0] = true;
            }
        };
        // Registered before initData so that the broadcast cannot come before anyone is listening.
        app().registerReceiver(vipCheck, new IntentFilter("com.renlalio.exam.vip_complete"));
        JuziApp.getInstance().initData();
        // The network work initData posted runs first, then the main looper is idled until its
        // broadcast arrives.
        networkIdle();
        await("the membership check at start", () -> checked[0]);
        app().unregisterReceiver(vipCheck);
        settle();
    }

    /** Waits until ThreadManager's network thread has run what was posted to it so far. */
    public static void networkIdle() {
        final CountDownLatch done = new CountDownLatch(1);
        ThreadManager.postTaskToNetworkHandler(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        try {
            // Ten seconds at most; a thread still busy by then fails the test.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("network thread busy");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the database worker has answered every query. */
    public static void settle() {
        ExecutorService worker = (ExecutorService) get(SqliteDbManager.getInstance(), "mWorker");
        // An answer on the main looper may submit a further query, so three rounds of worker then
        // looper cover up to three such steps.
        for (int i = 0; i < 3; i++) {
            try {
                worker.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Delivers on the main thread what the worker just posted back.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The API server stand-in's reply to a login of phone, as login_admin.html receives it. */
    public static String loginReply(String phone) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.getAddress() + "auth/oauth/login/phoneToken").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"phone\":\"" + phone + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The bridge object a page in this view talks to, as its script would. */
    public static JSCallbackAction bridge(BrowserView view) {
        return (JSCallbackAction) shadowOf(view.getWebView()).getJavascriptInterface("androidCallbackAction");
    }

    /** Idles the main looper until done holds, for at most 5 s. */
    public static void await(String what, BooleanSupplier done) {
        // Wall-clock time, since idle() does not move the looper's clock; sleeping 10 ms gives
        // background threads room between idles.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Object get(Object target, String name) {
        try {
            // A Class stands for a static field, read with a null receiver.
            Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            // Static fields only: the receiver is always null.
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
