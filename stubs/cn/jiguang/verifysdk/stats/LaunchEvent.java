/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * launch statistics. Reporting it is network work that is not rebuilt.
 */
package cn.jiguang.verifysdk.stats;

import android.content.Context;

public class LaunchEvent {

    public LaunchEvent(long time, int type, int count) {
    }

    public void report(Context context) {
    }
}
