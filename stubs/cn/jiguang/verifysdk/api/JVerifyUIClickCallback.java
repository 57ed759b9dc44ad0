/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/**
 * Called when a custom view added to the authorization page is clicked.
 */
public interface JVerifyUIClickCallback {

    void onClicked(Context context, View view);
}
