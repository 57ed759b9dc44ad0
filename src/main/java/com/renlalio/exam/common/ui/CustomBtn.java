package com.renlalio.exam.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Common base of the app's styled buttons (CommonBtnB, CommonBtnD, ...), which set their own text
 * color, shadow and background on top of it.
 */
public class CustomBtn extends Button {
    public CustomBtn(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, so buttons declared in XML need it.
     */
    public CustomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
