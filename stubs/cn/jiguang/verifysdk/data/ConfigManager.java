/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * server configuration. Fetching it is network work that is not rebuilt, so no configuration
 * is ever cached or loaded.
 */
package cn.jiguang.verifysdk.data;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ConfigManager {

    public interface ConfigCallback {
    }

    private static final ConfigManager instance = new ConfigManager();
    private static ConfigCallback configCallback;

    public static ConfigManager getInstance() {
        return instance;
    }

    public static void setConfigCallback(ConfigCallback callback) {
        configCallback = callback;
    }

    /** No configuration is held here. */
    public VerifyConfig getConfig() {
        return null;
    }

    public boolean hasCache() {
        return false;
    }

    /** A task that loads nothing and answers false. */
    public FutureTask<Boolean> preloadTask(Context context) {
        return new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
    }

    public void refreshConfig(Context context, Object listener) {
    }

    /**
     * Without a configuration the check fails and reports 2006 (fetch config failed) to the call.
     */
    public boolean checkConfig(boolean report, String type, VerifyCall verifyCall) {
        if (verifyCall != null) {
            verifyCall.sendCode(2006);
        }
        return false;
    }
}
