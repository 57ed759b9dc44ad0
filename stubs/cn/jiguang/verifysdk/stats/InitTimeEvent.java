/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * timing statistics of one init. Reporting it is network work that is not rebuilt, so nothing
 * is measured.
 */
package cn.jiguang.verifysdk.stats;

import android.content.Context;

public class InitTimeEvent {

    public InitTimeEvent(long time) {
    }

    public void start() {
    }

    public void end() {
    }

    public void setCode(int code) {
    }

    public void report(Context context) {
    }
}
