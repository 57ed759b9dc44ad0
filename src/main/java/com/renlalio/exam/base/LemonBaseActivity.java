package com.renlalio.exam.base;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renlalio.exam.env.AppEnv;

/**
 * Base of the app's content screens (main, exam, city choice): keyboard and screen size helpers.
 */
public class LemonBaseActivity extends BaseActivity {

    /**
     * 隐藏输入法
     */
    protected void hideIM() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Nothing is hidden when no view has focus, because there is no window token to pass.
        if (imm != null && focus != null) {
            // Flag 0 hides the keyboard even when it was shown explicitly.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Reads the screen size again from this activity's display metrics and stores it in portrait
     * order: the shorter side as AppEnv.SCREEN_WIDTH, the longer one as AppEnv.SCREEN_HEIGHT.
     * Example: metrics of 1920x1080 give SCREEN_WIDTH 1080 and SCREEN_HEIGHT 1920.
     */
    protected void resetScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Min and max, unlike width and height, give the same values whether this runs in portrait
        // or landscape.
        AppEnv.SCREEN_WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
        AppEnv.SCREEN_HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
    }
}
