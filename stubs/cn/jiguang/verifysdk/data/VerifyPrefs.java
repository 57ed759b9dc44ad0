/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: its
 * saved preferences, kept in SharedPreferences.
 */
package cn.jiguang.verifysdk.data;

import android.content.Context;
import android.content.SharedPreferences;

public class VerifyPrefs {
    private static final String PREFS_NAME = "jverification_prefs";
    private static final String KEY_APP_KEY = "app_key";
    /** Set once an authorization went through over mobile data, so mobile data is allowed. */
    private static final String KEY_AUTH_SUCCEEDED = "auth_succeeded";

    private static final VerifyPrefs instance = new VerifyPrefs();

    public static VerifyPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isMobileDataAllowed(Context context) {
        return prefs(context).getBoolean(KEY_AUTH_SUCCEEDED, false);
    }

    public void setAuthSucceeded(Context context, boolean succeeded) {
        prefs(context).edit().putBoolean(KEY_AUTH_SUCCEEDED, succeeded).apply();
    }

    public String getSavedAppKey(Context context) {
        return prefs(context).getString(KEY_APP_KEY, null);
    }

    public void saveAppKey(Context context, String appKey) {
        prefs(context).edit().putString(KEY_APP_KEY, appKey).apply();
    }

    public void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
