package com.renlalio.exam.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the question pages in ExamActivity (R.id.view_exam).
 */
public class ReadViewPager extends ViewPager {
    /**
     * This two-argument constructor is the one the layout inflater calls for XML.
     */
    public ReadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
