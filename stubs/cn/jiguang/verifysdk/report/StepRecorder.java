/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: its
 * step-by-step diagnostics report. Uploading it is not rebuilt, so nothing is recorded.
 */
package cn.jiguang.verifysdk.report;

public class StepRecorder {

    public static void recordInit(int step, String desc, Object... values) {
    }

    public static void recordConfig(int step, String desc, Object... values) {
    }

    public static void recordCheck(int step, String desc, Object... values) {
    }

    public static void recordEnv(int step, String desc, Object... values) {
    }

    public static void recordWifi(int step, String desc, Object... values) {
    }
}
