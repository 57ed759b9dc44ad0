/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: its
 * local cache of carrier data. No carrier data exists here, so there is nothing to keep.
 */
package cn.jiguang.verifysdk.storage;

import android.content.Context;

public class LocalStorage {

    public static void init(Context context) {
    }

    public static void clear(Context context) {
    }
}
