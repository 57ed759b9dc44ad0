package com.renlalio.exam.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities. It remembers the activity the user sees last, so code without a
 * context of its own (e.g. MarketingTask) can reach its window.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * The activity created or resumed last; null once that activity is destroyed.
     */
    public static BaseActivity sCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is also set on create, so it points at the new activity before onResume.
        sCurrentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sCurrentActivity = this;
    }

    /**
     * Only clears the field when it still points at this activity, so an activity that was already
     * replaced by a newer one does not wipe the newer one out.
     */
    @Override
    protected void onDestroy() {
        if (sCurrentActivity == this) {
            sCurrentActivity = null;
        }
        // The field is cleared before super.onDestroy, so nothing that reads it during teardown
        // gets this activity.
        super.onDestroy();
    }
}
