package com.renlalio.exam.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps.
 */
public class FastClickUtil {
    /**
     * The interval is shared by every caller, so a tap on one button blocks a tap on another
     * within 500 ms.
     */
    private static final long MIN_CLICK_INTERVAL_MS = 500;

    /** Time of the last accepted click; 0 before the first one. */
    private static long sLastClickTime = 0;

    /**
     * True when called again less than 500 ms after the last accepted click. Only an accepted
     * (not fast) click restarts the interval.
     */
    public static synchronized boolean isFastDoubleClick() {
        // elapsedRealtime never goes backwards, so a wall-clock change cannot block or release
        // clicks.
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
