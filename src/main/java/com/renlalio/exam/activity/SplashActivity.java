/*
 * Runs the launch screen and chooses between two paths using the stored int "isFirstAgree". When
 * the value is 0, `firstOpen` shows a full-screen in-app page and waits for its script callbacks.
 * When `goback` is called, the value is stored as 1, app data is set up and the main screen opens.
 * Otherwise the activity pre-logs in and opens `MainActivity` after 2 seconds. The static
 * preferences handle is created once in `onCreate` and later read by the page callbacks.
 */
package com.renlalio.exam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.base.BaseActivity;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.usercenter.LoginTask;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.JSCallbackAction;

public class SplashActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and survives the activity; `goback` relies on
     * `onCreate` having set it first.
     */
    public static SharedPreferences mSharedPreferences;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (mSharedPreferences == null)
            mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);

        if (mSharedPreferences.getInt("isFirstAgree", 0) == 0) {
            // 第一次打开客户端
            firstOpen();
        } else {
            // When the activity is not the task root, it was started on top of an existing task,
            // so it finishes without opening a second main screen.
            if (isTaskRoot()) {

                // Posted on `mHandler` so that `onDestroy` can cancel it if the splash goes away
                // within the 2 seconds.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
                LoginTask.preLogin();
            } else {
                this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving within the delay (e.g. back) opens no main screen afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void firstOpen() {
        JSCallbackAction mAction = new JSCallbackAction(1) {
            @JavascriptInterface
            @Override
            public void goback() {
                super.goback();
                LoginTask.preLogin();
                // Storing 1 sends later launches down the delayed-start path in `onCreate` instead
                // of showing the page again.
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                mEditor.putInt("isFirstAgree", 1);
                mEditor.apply();
                JuziApp.getInstance().initData();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Posted on the `ThreadManager` UI handler rather than `mHandler`, so the
                // `removeCallbacksAndMessages` call in `onDestroy` does not cancel this delayed
                // finish.
                ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivity.this.finish();
                    }
                }, 200);
            }

            @JavascriptInterface
            @Override
            public void close() {
                super.close();
                SplashActivity.this.finish();
            }
        };

        // The empty override ignores the back key, so the page can only be left through its
        // `goback` or `close` callbacks.
        BrowserView view = new BrowserView(this, mAction) {
            @Override
            public void onBackPressed() {
            }
        };
        view.show("/html/startPage.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
    }
}
