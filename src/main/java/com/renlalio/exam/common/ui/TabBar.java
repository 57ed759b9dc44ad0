/*
 * A row of text tabs bound to a ViewPager, with a blue underline bar drawn beneath it. The
 * constructor adds the horizontal tab container at the top and places the line under it through a
 * top margin equal to the tab height. initView fills the tabs from strings, and clicking a tab
 * moves the pager to that page. The bar does not listen to the pager itself, so select and
 * refreshSlider must be called to keep the highlight and the line in step.
 */
package com.renlalio.exam.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.R;
import com.renlalio.exam.utils.DensityUtil;

import java.util.List;

public final class TabBar extends RelativeLayout {
    //tab的高度
    private static final int DEFAULT_TAB_HEIGHT = DensityUtil.dip2px(JuziApp.getInstance(), 36);
    //下画线宽度
    private static final int DEFAULT_SLIDERBAR_WIDTH = DensityUtil.dip2px(JuziApp.getAppContext(), 25);
    //下画线高度
    private static final int DEFAULT_SLIDERBAR_HEIGHT = DensityUtil.dip2px(JuziApp.getAppContext(), 2);
    //导航区
    private LinearLayout mTabContainer;
    //下画线
    private View mSliderLine;

    private ViewPager mPager;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置导航区的位置
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DEFAULT_TAB_HEIGHT);
        lp.alignWithParent = true;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.topMargin = 0;
        lp.leftMargin = 0;
        //放进容器中
        mTabContainer = new LinearLayout(getContext());
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        //垂直居中靠左
        mTabContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(mTabContainer,lp);
        //设置下画线的位置
        LayoutParams lpSliderBar = new LayoutParams(DEFAULT_SLIDERBAR_WIDTH, DEFAULT_SLIDERBAR_HEIGHT);
        lpSliderBar.alignWithParent = true;
        lpSliderBar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpSliderBar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The top margin equals the tab height, so the line sits directly under the tab row.
        lpSliderBar.topMargin = DEFAULT_TAB_HEIGHT;
        //给下画线赋值
        mSliderLine = new View(getContext());
        mSliderLine.setBackgroundColor(0xFF1677FF);
        addView(mSliderLine,lpSliderBar);
    }

    /**
     * 初始化导航区,点击tab切换ViewPager页面
     */
    public void initView(ViewPager viewPager, List<String> tabs){
        // A null list leaves both the existing tabs and the pager unchanged.
        if(tabs != null){
            this.mPager = viewPager;
            //清除所有子View
            mTabContainer.removeAllViews();
            //设置布局
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //变成一个tab
            for(int i = 0; i < tabs.size(); i++){
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColorStateList(R.color.common_font_color_2));
                tv.setText(tabs.get(i));
                tv.setMinWidth(DensityUtil.dip2px(getContext(), 77));
                // A weight of 1 gives every tab an equal share of the row, with a minimum width of
                // 77dp.
                lp.weight = 1f;
                lp.leftMargin = 0;
                lp.topMargin = 0;
                mTabContainer.addView(tv, lp);
                // Only the selected flag is set here. The color and size styling from select() is
                // applied only once select is called.
                tv.setSelected(i == 0);
                //点击tab切换到对应页面
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mPager != null){
                            mPager.setCurrentItem(index);
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置下画线的移动位置
     */
    public void refreshSlider(int pos, float offset){
        // The count is the number of tabs in the tab row.
        int tabCount = mTabContainer.getChildCount();
        // Returning on no tabs also avoids dividing by zero when computing unitWidth.
        if(tabCount<1){
            return;
        }
        final ViewGroup.MarginLayoutParams slp = (ViewGroup.MarginLayoutParams)mSliderLine.getLayoutParams();
        slp.width = DEFAULT_SLIDERBAR_WIDTH;
        //计算距离
        int unitWidth = getWidth()/tabCount;
        slp.leftMargin = (int)(pos*unitWidth + unitWidth*offset + unitWidth/2 - slp.width/2);
        // slp is the line's own params object and is already updated. Setting it again after 30 ms
        // triggers the relayout that moves the line.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                //改变下画线
                mSliderLine.setLayoutParams(slp);
            }
        },30);
    }

    /**
     * 选择改变
     */
    public void select(int pos){
        // Each child is cast to TextView, which holds because initView adds only TextViews.
        for(int i = 0; i < mTabContainer.getChildCount(); i++){
            TextView tv = (TextView)mTabContainer.getChildAt(i);
            //选择指定
            if(i == pos){
                tv.setSelected(true);
                // The chosen tab becomes blue at 17sp and the others gray at 14sp, overriding the
                // color state list set in initView.
                tv.setTextColor(0xFF1677FF);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }else{//其余重制
                tv.setSelected(false);
                tv.setTextColor(0xFF999999);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
        // An offset of 0 centers the line under the tab at pos.
        refreshSlider(pos, 0);
    }
}
