/*
 * A Dialog whose show and dismiss do nothing while the owning Activity is finishing. Each call
 * only acts when the showing state allows it, and any Throwable is caught and its message logged.
 */
package com.renlalio.exam.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.renlalio.exam.utils.SimpleLog;

public class CommonBaseDialog extends Dialog {
    public CommonBaseDialog(Context context) {
        super(context);
    }

    public CommonBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        try {
            Context ctx = getContext();
            // The instanceof test already fails for null, so non-Activity contexts skip the
            // finishing check.
            if (ctx != null && ctx instanceof Activity) {
                Activity act = (Activity) ctx;
                if (act.isFinishing()) {
                    return;
                }
            }
            // Calling show on a dialog that is already showing is skipped.
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            SimpleLog.e("dialog show error", e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            Context ctx = getContext();
            if (ctx != null && ctx instanceof Activity) {
                Activity act = (Activity) ctx;
                // While the Activity finishes, the dialog is left as it is rather than dismissed.
                if (act.isFinishing()) {
                    return;
                }
            }
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            SimpleLog.e("dialog dismiss error", e.getMessage());
        }
    }
}
