/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: loads
 * the local carrier channel. No carrier channel exists here, so load fails.
 */
package cn.jiguang.verifysdk.channel;

import android.content.Context;

public class ChannelLoader {

    public static boolean load(Context context) {
        return false;
    }
}
