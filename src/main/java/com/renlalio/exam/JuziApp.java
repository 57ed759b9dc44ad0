package com.renlalio.exam;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.renlalio.exam.crashhandler.CrashHandler;
import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.service.AssertService;
import com.renlalio.exam.setting.ConfigManager;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.update.CheckVipTask;
import com.renlalio.exam.update.MarketingTask;
import com.renlalio.exam.update.UpdateService;
import com.renlalio.exam.usercenter.LoginTask;
import com.renlalio.exam.usercenter.UserDataManager;

import java.io.File;

/**
 * The application. It loads the question bank, the settings and the saved login, checks the
 * login's token and the memberships with the server, and fetches the marketing plans, once the
 * user has accepted the agreement: here at start when SplashActivity has stored the flag before,
 * otherwise from SplashActivity when the user agrees. An uncaught exception opens the crash
 * screen.
 */
public class JuziApp extends Application {
    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    private static JuziApp sInstance;

    public static JuziApp getInstance() {
        return sInstance;
    }

    /**
     * This is the application itself, so the context lives as long as the process and holds no
     * activity.
     */
    public static Context getAppContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // It is installed before the agreement check, so a crash in initData also reaches the
        // crash screen.
        CrashHandler.install(this);
        // A missing key reads as 0 and counts as not agreed; SplashActivity then calls initData
        // itself.
        if (getSharedPreferences("userInfo", MODE_PRIVATE).getInt("isFirstAgree", 0) != 0) {
            initData();
        }
    }

    public void initData() {
        // The size is stored as the device reports it now, not in portrait order;
        // LemonBaseActivity.resetScreenSize stores it ordered later.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppEnv.SCREEN_WIDTH = dm.widthPixels;
        AppEnv.SCREEN_HEIGHT = dm.heightPixels;
        // This comes before the user data and tasks, because SqliteDbManager opens the file that
        // AssertService.reset unpacks.
        AssertService.reset(false);
        getConfig().init();
        UserDataManager.initData();
        LoginTask.checkToken();
        // Both tasks share the one network thread, so CheckVipTask runs before MarketingTask.
        ThreadManager.postTaskToNetworkHandler(new CheckVipTask());
        ThreadManager.postTaskToNetworkHandler(new MarketingTask());
    }

    public ConfigManager getConfig() {
        return ConfigManager.getInstance();
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True when the version that ran last differs from this one. */
    public boolean isApkUpdate() {
        // A version name that cannot be read counts as "" and is compared like any other value.
        return !getVersionName().equals(getLastRunVersion());
    }

    public String getLastRunVersion() {
        return getConfig().getLastRunVersion();
    }

    /** Folder that update downloads are written to: UpdateService's download folder. */
    public String getUpdatePath() {
        // The folder is on shared external storage, not in the app's private files dir.
        return Environment.getExternalStorageDirectory() + File.separator + UpdateService.DOWNLOAD_DIR;
    }
}
