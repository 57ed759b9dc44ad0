/*
 * Reads the device's build model and fingerprint once, when the class loads, and lowercases them
 * so that isXiaoMi can match them against lowercase tokens.
 */
package com.renlalio.exam.download_refactor.util;

import android.os.Build;

public class DeviceHelper {

    public static final int ANDROID_LOW_MEMORY_DEVICE_GPU_THRESHOLD_MB = 33;

    private static final String TAG = "DeviceHelper";

    public static String Model = Build.MODEL.toLowerCase();
    public static String FingerPrint = Build.FINGERPRINT.toLowerCase();

    private static final String CPU_ARCH_STR = "x86";
    private static final int CPU_ARCH_LENGTH = 3;

    public static boolean isXiaoMi() {
        // Both tests must pass, so a model of "MI 9" becomes "mi 9" and matches the prefix, but
        // only when the fingerprint also contains "xiaomi".
        return Model.startsWith("mi") && FingerPrint.contains("xiaomi");
    }

    public static boolean isX86Arch() {
        return false;
    }

    private static boolean checkX86Arch(String cpuArch) {
        // Only an exact "x86" returns true, so "x86_64" gives false.
        if (cpuArch.length() < CPU_ARCH_LENGTH)
            return false;
        if (cpuArch.equals(CPU_ARCH_STR))
            return true;
        return false;
    }
}
