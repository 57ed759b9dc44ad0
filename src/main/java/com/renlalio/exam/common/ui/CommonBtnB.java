/*
 * A CustomBtn preset with a text color state list, a soft drop shadow and its own background
 * drawable, all applied by both constructors after the superclass has finished.
 */
package com.renlalio.exam.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.renlalio.exam.R;

public class CommonBtnB extends CustomBtn {
    public CommonBtnB(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.setTextColor(getResources().getColorStateList(R.color.common_font_color_7));
        // A radius of 3 and a downward offset of 2 in black at alpha 0x26, which is about 15%
        // opacity.
        this.setShadowLayer(3.0f, 0.0f, 2.0f, 0x26000000);
        this.setBackgroundResource(R.drawable.common_btn_b);
    }

    public CommonBtnB(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
