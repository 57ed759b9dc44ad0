/*
 * A CustomBtn preset with a text color state list and a background drawable. Unlike style B it has
 * no shadow, and both constructors apply it after the superclass.
 */
package com.renlalio.exam.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.renlalio.exam.R;

public final class CommonBtnD extends CustomBtn {
    public CommonBtnD(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.setTextColor(getResources().getColorStateList(R.color.common_font_color_4));
        this.setBackgroundResource(R.drawable.common_btn_d);
    }

    public CommonBtnD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
