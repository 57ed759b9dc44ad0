/*
 * Reuses CommonBtnB's text color and shadow and replaces only the background. Its initView runs
 * after B's, so this background wins.
 */
package com.renlalio.exam.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.renlalio.exam.R;

public final class CommonBtnE extends CommonBtnB {
    public CommonBtnE(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.setBackgroundResource(R.drawable.common_btn_e);
    }

    public CommonBtnE(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
