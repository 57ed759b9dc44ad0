/*
 * Feeds a banner ViewPager with pages that are plain Views showing a background image, and
 * advances it every five seconds. The constructor adds the subject's page from
 * img/<subject>/rl_banner.png, whose click opens a fullscreen BrowserView. A Timer runs the
 * advance, posting each step to the UI handler, and is cancelled when the pager leaves its window.
 * setItem either restyles an existing page or appends a new one and tells the pager the count
 * changed. instantiateItem and destroyItem add and remove the same stored Views, so
 * isViewFromObject compares by identity.
 */
package com.renlalio.exam.view;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.renlalio.exam.service.AssertService;
import com.renlalio.exam.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageFlipAdapter extends PagerAdapter {
    private List<View> mImgs = new ArrayList<>();
    private  List<View> dots = new ArrayList<>();
    private ViewPager viewPager;
    private int lastPosition = 0;
    private int mSubject;

    ImageFlipAdapter(ViewPager v,int subject){
        viewPager = v;
        mSubject = subject;

        String bgfile = "img/"+ mSubject +"/rl_banner.png";
          // Index -1 is out of range, so setItem appends this page as a new one.
          setItem(-1,bgfile).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  new BrowserView(view.getContext(), new JSCallbackAction(mSubject)).show("/html/A_full_refund_before.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);

              }
        });

          // advance the banner every 5 seconds, until the banner leaves the window with its screen
          final Timer timer = new Timer();
          viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
              @Override
              public void onViewAttachedToWindow(View v) {
              }

              @Override
              public void onViewDetachedFromWindow(View v) {
                  // Cancelling stops all future ticks; attaching again does nothing, so the timer
                  // does not resume.
                  timer.cancel();
              }
          });
          // The timer thread may not touch views, so each tick posts to the UI handler. The modulo
          // wraps the page: with 3 pages, page 2 goes to 0; with one page it stays on 0.
          timer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       ThreadManager.postTaskToUIHandler(new Runnable() {
                                           @Override
                                           public void run() {
                                               Log.d("BannerAdapter","time task:"+viewPager.getCurrentItem());
                                               if(mImgs.size()>0)
                                                   viewPager.setCurrentItem((viewPager.getCurrentItem()+1)%mImgs.size());
                                           }
                                       });
                                   }
                               }, 5000, 5000);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                lastPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public int getCount() {
        return mImgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the stored View at this position, which is the same object instantiateItem
        // added.
        container.removeView(mImgs.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) { //这个方法用来实例化页卡
        container.addView(mImgs.get(position));
        return mImgs.get(position);
    }

    /**
     * An index inside the list restyles that page; any other index, including -1, appends a new
     * View and calls notifyDataSetChanged so the pager sees the new count.
     */
    public View setItem(int idx, String bg) {
        View view=null;

        if(idx>=0 && idx<mImgs.size()) {
            if(idx>=mImgs.size())
                return null;
            view = mImgs.get(idx);

        }else{
            view = new View(viewPager.getContext());
            mImgs.add(view);
            notifyDataSetChanged();
        }

        if(view!=null){
            Drawable d = AssertService.getDrawable(bg);
            view.setBackground(d);
        }

        return view;
    }

}
