package cn.jiguang.verifysdk.helper;

import android.content.Context;
import android.view.View;

/**
 * Callback that lets the caller set up a given view using a context.
 */
public interface ViewInitializer {
    void initView(Context context, View view);
}
