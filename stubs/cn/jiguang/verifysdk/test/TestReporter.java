/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: its
 * test-mode diagnostics report. Uploading it is not rebuilt, so nothing is reported.
 */
package cn.jiguang.verifysdk.test;

public class TestReporter {

    public static void report(int step, String desc, Object... values) {
    }
}
