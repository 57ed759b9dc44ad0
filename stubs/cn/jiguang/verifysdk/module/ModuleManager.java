/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: its
 * module registry. No module is registered here.
 */
package cn.jiguang.verifysdk.module;

import android.content.Context;

public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();

    public static ModuleManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
