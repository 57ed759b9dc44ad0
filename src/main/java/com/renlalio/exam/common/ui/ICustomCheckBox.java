/*
 * A Checkable that also takes a listener, which is told about check changes with the view and the
 * new state.
 */
package com.renlalio.exam.common.ui;

import android.view.View;
import android.widget.Checkable;

public interface ICustomCheckBox extends Checkable {
    void setOnCheckedChangedListener(OnCheckChangedListener listener);

    interface OnCheckChangedListener {
        void onCheckChanged(View buttonView, boolean isChecked);
    }
}
