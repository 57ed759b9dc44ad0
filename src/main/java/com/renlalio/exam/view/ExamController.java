/*
 * Builds the exam screen: one page per subject in a tab pager, a city label and a title bar, and
 * keeps them in step with the subject and city stored in UserDataManager. The constructor wires
 * the views first and then registers a broadcast receiver. Page swipes and tab clicks write the
 * current subject back. Broadcasts update the city, trigger video reloads, re-select the page for
 * the stored subject, or tear the receiver down.
 */
package com.renlalio.exam.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.activity.ChooseCity;
import com.renlalio.exam.common.ui.TabBar;
import com.renlalio.exam.common.ui.TabViewPager;
import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.i.ISqliteDbCallback;
import com.renlalio.exam.statistics.Statistics;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.usercenter.UserDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamController {
	private TextView mLocName;
	private TextView mTitleBar;
	
	private TabViewPager mViewPager;
	private TabBar mTabBar;
	private List<View> mSubjectView = new ArrayList<View>();
	/**
	 * One slot per subject page, indexed like idx_subject; the main_complete broadcast sets the
	 * whole array to null.
	 */
	private ExamTabController[] examTabController = new ExamTabController[]{null,null};

	public ExamController(TabViewPager viewPager, TabBar tabBar){
		mViewPager = viewPager;
		mTabBar = tabBar;
		
		init();
	}
	
	private void init(){
		initView(); 
		initListener();
	}
	
	public View getView(){
		return mViewPager;
	}
	
	private void initView() {
		mTitleBar = (TextView)mViewPager.getRootView().findViewById(R.id.title_bar);
		// The title bar's height is forced to the status bar height taken from AppEnv.
		mTitleBar.getLayoutParams().height = AppEnv.STATUS_BAR_HEIGHT;
		mTitleBar.requestLayout();
		
		Context c = mViewPager.getContext();
		mViewPager.setTabbar(mTabBar);
		List<String> listStr = new ArrayList<String>();
		// For each position i, a page controller, its view and a tab label are built together.
		// Page i, tab i and idx_subject[i] therefore name the same subject.
		for(int i=0;i<UserDataManager.idx_subject.length;i++){
			examTabController[i] = ExamTabController.getInstance(c, UserDataManager.idx_subject[i]);
			mSubjectView.add(examTabController[i].getView());
			// Subject numbers are 1-based, so subject 1 reads num_cn[0].
			listStr.add("科目"+UserDataManager.num_cn[UserDataManager.idx_subject[i]-1]);
		}
		mViewPager.setPageViews(mSubjectView);
		
		mLocName = (TextView)mViewPager.getRootView().findViewById(R.id.rl_city);
		mLocName.setText(UserDataManager.getCity());
		mLocName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Statistics.plusOnceStatistics("a31");
				((Activity) mViewPager.getContext()).startActivity(new Intent(mViewPager.getContext(), ChooseCity.class));
				((Activity) mViewPager.getContext()).overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
			}
		});
		
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping stores the subject shown on the selected page, so later reads of
				// getCurSubject match the visible page.
				UserDataManager.setCurSubject(UserDataManager.idx_subject[position]);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		mTabBar.initView(mViewPager, listStr);
		if(mTabBar.getChildCount()>0){
			ViewGroup lv = (ViewGroup) mTabBar.getChildAt(0);
			for(int i=0;i<lv.getChildCount();i++){
				// Each tab view's id becomes its subject number, so the click listener reads the
				// subject from v.getId(). This relies on the tab children being in idx_subject
				// order.
				lv.getChildAt(i).setId(UserDataManager.idx_subject[i]);
				lv.getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserDataManager.setCurSubject(v.getId());
					}
				});
			}
		}
		ThreadManager.postDelayedTaskToUIHandler(new Runnable(){
			@Override
			public void run() {
			}}, 500);
		// Runs last, after the pager, tabs and listeners exist, to show the page for the subject
		// that was already stored.
		switchItem();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(TextUtils.equals(action, "com.renlalio.exam.action_received_location_ok")){
				setCity(intent.getStringExtra("city"),intent.getStringExtra("district"));
			}else if(TextUtils.equals(action, "com.renlalio.exam.auth_complete")){
				reloadVideo();
			}else if(TextUtils.equals(action, "com.renlalio.exam.switch_subject")){
				switchItem();
			}else if(TextUtils.equals(action, "com.renlalio.exam.vip_complete")){
				reloadVideo();
			}else if(TextUtils.equals(action, "com.renlalio.exam.main_complete")){
				// Once this receiver is unregistered, later location, auth, vip or switch
				// broadcasts no longer reach this controller.
				mViewPager.getContext().unregisterReceiver(mReceiver);
				examTabController = null;
			}
		}
	};
	
	private void initListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renlalio.exam.action_received_location_ok");
		filter.addAction("com.renlalio.exam.auth_complete");
		filter.addAction("com.renlalio.exam.switch_subject");
		filter.addAction("com.renlalio.exam.main_complete");
		filter.addAction("com.renlalio.exam.vip_complete");
		// The receiver is registered on the pager's context and is unregistered only when
		// main_complete arrives.
		mViewPager.getContext().registerReceiver(mReceiver, filter);
	}
	
	public void setCity(String city, String code) {
		mLocName.setText(city);
		// The label always shows the given city, even an empty one, but only a non-empty city is
		// saved.
		if(!TextUtils.isEmpty(city)){
			UserDataManager.setCity(city, code);
		}
	}
	
	public void switchItem() {
		int subject = UserDataManager.getCurSubject();
		// If the stored subject is not found, indexOf gives -1 and the page and title stay
		// unchanged.
		int idx = Arrays.asList(UserDataManager.idx_subject).indexOf(subject);
		if(idx >= 0){
			mViewPager.setCurrentItem(idx);
			String km = "驾照直通车科目"+UserDataManager.num_cn[UserDataManager.idx_subject[idx]-1];
			mTitleBar.setText(km);
		}
	}
	
	/**
	 * Asks each existing page controller to refresh its dynamic data and skips null slots.
	 */
	public void reloadData() {
		for(int i=0;i<UserDataManager.idx_subject.length;i++){
			if(null != examTabController[i]){
				examTabController[i].dynamicData();
			}
		}
	}
	
	public void reloadVideo(){
		for(int i=0;i<UserDataManager.idx_subject.length;i++){
			if(null != examTabController[i]){
				// Passes the VIDEO id with a null result, which prompts each page to refresh its
				// video section.
				examTabController[i].notifyQueryResult(ISqliteDbCallback.UDNID.VIDEO,null);
			}
		}
	}
	
	public void onclick(View v) {
		int idx = Arrays.asList(UserDataManager.idx_subject).indexOf(UserDataManager.getCurSubject());
		// The click goes only to the current subject's page controller, and only when its index is
		// below the pager's child count.
		if(idx>=0 
				&& idx<mViewPager.getChildCount()){
			examTabController[idx].onClick(v);
		}
	}
}
