/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * carrier channels packaged with the app. None is packaged here.
 */
package cn.jiguang.verifysdk.channel;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class ChannelManager {

    public static void init(Context context) {
    }

    public static Set<String> getChannels() {
        return Collections.emptySet();
    }
}
