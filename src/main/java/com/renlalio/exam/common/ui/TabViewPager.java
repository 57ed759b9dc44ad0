package com.renlalio.exam.common.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager over a fixed list of page views, linked to a TabBar: scrolling moves the bar's
 * underline and a page change selects its tab. Tab clicks reach the pager through
 * TabBar.initView, which is given this pager.
 */
public class TabViewPager extends ViewPager {
    private TabBar mTabBar;
    private List<View> mPageViews = new ArrayList<View>();

    /**
     * Only the XML constructor exists, so the pager can only be made from a layout.
     */
    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is added once here, and it reads mTabBar at each event, so setTabbar may
        // come later or change the bar.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mTabBar != null) {
                    // positionOffset runs from 0 to 1 between position and position + 1; halfway
                    // from page 0 to page 1 gives (0, 0.5).
                    mTabBar.refreshSlider(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mTabBar != null) {
                    mTabBar.select(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The tab bar that follows this pager; null unlinks it.
     */
    public void setTabbar(TabBar tabBar) {
        mTabBar = tabBar;
    }

    /**
     * Shows the given views as the pages, in list order. The list is copied.
     */
    public void setPageViews(List<View> views) {
        mPageViews = views == null ? new ArrayList<View>() : new ArrayList<View>(views);
        // Each call sets a new adapter, so the pager drops the views of the old list.
        setAdapter(new PageViewAdapter());
    }

    private class PageViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mPageViews.get(position);
            // addView throws if the view already has a parent, so a view must not appear twice in
            // the list or sit in another layout.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
