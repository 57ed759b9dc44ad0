package com.renlalio.exam.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.download_refactor.util.DeviceHelper;
import com.renlalio.exam.setting.ConfigManager;

import java.util.List;

/**
 * Facts about the app, the device and the system, mostly for statistics.
 */
public class SysUtils {
    private static final String TAG = "SysUtils";

    /**
     * Binary GB, 2^30 bytes.
     */
    private static final long GB = 1024L * 1024L * 1024L;

    /** Security and privacy apps looked for by getSafeAppInstalledValue, one bit each. */
    private static final String[] SAFE_APPS = {
            "com.qihoo360.mobilesafe",
            "com.tencent.qqpimsecure",
            "com.lbe.security"
    };

    /**
     * Height of the system status bar in pixels, or 0 when the system does not say.
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimen.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }

    /** The app's version name, or "" when it cannot be read. */
    public static String getAppVer() {
        Context context = JuziApp.getAppContext();
        try {
            String ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null when none is declared.
            return ver == null ? "" : ver;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The channel id saved in the config, "" when none was saved. */
    public static String getChannel() {
        return ConfigManager.getInstance().getChannelId();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** Machine id: the system's ANDROID_ID, or "" when there is none. */
    public static String getMid(Context context) {
        // ANDROID_ID can be null on some devices, so it is mapped to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total RAM in whole GB, rounded up, e.g. "2" for 1.5 GB. */
    public static String getTotalMemoryType(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(toWholeGb(info.totalMem));
    }

    /** Total external storage in whole GB, rounded up; "0" when it is not mounted. */
    public static String getSDSizeType() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "0";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Long getters and a long product keep sizes above 2 GB from overflowing int.
        return String.valueOf(toWholeGb(stat.getBlockCountLong() * stat.getBlockSizeLong()));
    }

    /**
     * Screen class by its shorter side in pixels: 1 below 480, 2 below 720, 3 below 1080,
     * 4 from 1080 up.
     */
    public static int getScreenResolutionType() {
        DisplayMetrics dm = JuziApp.getAppContext().getResources().getDisplayMetrics();
        // Uses the shorter side, so rotating the screen does not change the class.
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        if (shortSide < 480) {
            return 1;
        } else if (shortSide < 720) {
            return 2;
        } else if (shortSide < 1080) {
            return 3;
        }
        return 4;
    }

    /** Number of other apps that can open web pages. */
    public static int getBrowserInstalledValue(Context context) {
        // Without MATCH_DEFAULT_ONLY, every app that can open web pages is listed, not only
        // defaults.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(createWebIntent(), 0);
        int count = 0;
        if (list != null) {
            for (ResolveInfo info : list) {
                // This app itself is not counted.
                if (!context.getPackageName().equals(info.activityInfo.packageName)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Bit i is set when the i-th app of SAFE_APPS is installed. */
    public static int getSafeAppInstalledValue(Context context) {
        PackageManager pm = context.getPackageManager();
        int value = 0;
        for (int i = 0; i < SAFE_APPS.length; i++) {
            try {
                pm.getPackageInfo(SAFE_APPS[i], 0);
                // For example, only the second app installed gives 2, and the first and third give
                // 5.
                value |= 1 << i;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return value;
    }

    /** 1 when this app is the default handler for web pages, otherwise 0. */
    public static int getDefaultBrowserValue(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(createWebIntent(),
                PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName)) {
            return 1;
        }
        return 0;
    }

    /**
     * True on a device the system marks as low-RAM, or whose per-app memory class is below
     * {@link DeviceHelper#ANDROID_LOW_MEMORY_DEVICE_GPU_THRESHOLD_MB}.
     */
    public static boolean isLowLevelDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass() is in MB.
        return am.isLowRamDevice()
                || am.getMemoryClass() < DeviceHelper.ANDROID_LOW_MEMORY_DEVICE_GPU_THRESHOLD_MB;
    }

    /** Ends the app's process at once. */
    public static void forceExit() {
        SimpleLog.d(TAG, "forceExit");
        // The process ends without onPause, onStop or onDestroy running.
        Process.killProcess(Process.myPid());
    }

    private static Intent createWebIntent() {
        // An http Uri with no host, so it matches any app that handles the http scheme.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
    }

    private static long toWholeGb(long bytes) {
        // Ceiling division. For example, 0 bytes gives 0, exactly 1 GB gives 1, and 1 GB plus 1
        // byte gives 2.
        return (bytes + GB - 1) / GB;
    }
}
