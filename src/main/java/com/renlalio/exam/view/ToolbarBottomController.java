/*
 * Drives the two bottom toolbar buttons, exam and my, turning a click or an accepted touch gesture
 * into switchTab on the delegate. The host forwards touch events in order through
 * handleActionDown, handleActionMove and handleActionUp. These share the reference point, the
 * pressed button and the click flag. The controller also observes configuration and passes
 * TOOLBAR_POS changes to the big-screen animation. destroy ends those notifications.
 */
package com.renlalio.exam.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.renlalio.exam.R;
import com.renlalio.exam.common.data.ConfigData;
import com.renlalio.exam.common.ui.CircleBtn;
import com.renlalio.exam.i.IBigScreenAnimation;
import com.renlalio.exam.i.IConfigObserver;
import com.renlalio.exam.i.IToolbarBottom;
import com.renlalio.exam.impl.BigScreenAnimation;
import com.renlalio.exam.setting.ConfigManager;
import com.renlalio.exam.utils.DensityUtil;
import com.renlalio.exam.utils.SimpleLog;

/**
 * @function 主界面底部按钮
 */
public class ToolbarBottomController implements View.OnClickListener, IConfigObserver {
	private static final String TAG = "ToolbarBottomController";

	/**
	 * Slot numbers from getBottomBtnAt count from 1, so 0 or 3 match no button.
	 */
	private static final int INDEX_HOME = 1;
	private static final int INDEX_MY = 2;
	private static final int TOOLBAR_HEIGHT_DP = 40;

	private Activity mActivity;
	private IToolbarBottom mToolbarBottomDelegate;
	private CircleBtn mExamBtn;
	private CircleBtn mMyBtn;
	private ConfigData mConfig;

	private View mToolbarBottom;

	private float mTouchX;
	private float mTouchY;
	private float mActionDownX;
	private boolean mIsOnceSliding;
	private View mPressedBtn;

	private static final int MOVE_RANGE = 100;
	/**
	 * Allowed drift on each axis, converted to pixels on every move event.
	 */
	private static final int CLICK_MOVE_RANGE_DP = 20;

	/**
	 * Set on touch down. It is cleared once a move exceeds the range, or when handleActionUp uses
	 * it.
	 */
	private boolean mToolbarBottomClick = false;
	private boolean mToolbarBottomIsShown = true; // 底部按钮条是否显示

	private IBigScreenAnimation mBigScreenAnimation = new BigScreenAnimation();

	public void destroy() {
		ConfigManager.getInstance().unregisterObserver(this);
	}

	public ToolbarBottomController(Activity a, IToolbarBottom delegate) {
		mActivity = a;
		mToolbarBottomDelegate = delegate;
		init();
	}

	public void initconfig(ConfigData config) {
		mConfig = config;
		init();
	}

	/**
	 * Finds the views in the activity's layout, so its content view must already be set. Both
	 * buttons must be CircleBtn instances.
	 */
	private void init() {
		mToolbarBottom = mActivity.findViewById(R.id.toolbar_bottom);
		mExamBtn = (CircleBtn) mActivity.findViewById(R.id.btn_tb_exam);
		mMyBtn = (CircleBtn) mActivity.findViewById(R.id.btn_tb_my);
        
		mExamBtn.setOnClickListener(this);
		mMyBtn.setOnClickListener(this);

		ConfigManager.getInstance().registerObserver(this);

		// Applies the current privacy mode right away, not only on later changes.
		setPrivacyMode(ConfigManager.getInstance().isPrivacyMode());
	}

	@Override
	public void onClick(View v) {
		final int vId = v.getId();
		// The clicked button's own id is what switchTab receives.
		switch (v.getId()) {
		case R.id.btn_tb_exam:
			mExamBtn.active();
			mToolbarBottomDelegate.switchTab(vId);
			break;
		case R.id.btn_tb_my:
			mMyBtn.active();
			mToolbarBottomDelegate.switchTab(vId);
			break;
		}
	}

	/**
	 * Compares x with window positions from getLocationInWindow, splitting the span from exam's
	 * left edge to my's right edge into two equal slots.
	 */
	private View getBottomBtnAt(float x) {
		View btn = null;
		
		// The same array serves both lookups, and each call overwrites it.
		int[] location = new int[2];
		mExamBtn.getLocationInWindow(location);
		float examBtnLeft = location[0];
		
		mMyBtn.getLocationInWindow(location);
		float myBtnRight = location[0] + mMyBtn.getWidth();
		
		// Half the distance from the exam button's left edge to the my button's right edge. E.g.
		// exam at 100 and my ending at 500 give a width of 200.
		float btnWidth = ( myBtnRight - examBtnLeft ) / 2; // 均分后，每个按钮分得的宽度
		
		// Slots count from 1: with those numbers x=150 gives 1 (exam) and x=450 gives 2 (my). Any
		// other index, such as x right of my, returns null.
		int i = (int) ((x - examBtnLeft) / btnWidth) + 1;
		switch (i) {
		case INDEX_HOME:
			btn = mExamBtn;
			break;
		case INDEX_MY:
			btn = mMyBtn;
			break;
		}
		
		return btn;
	}
	
	/**
	 * 底部按钮按下判定：仅对启用的按钮设置按下状态
	 * 
	 * @param ev
	 */
	public void handleActionDown(MotionEvent ev) {
		mTouchX = ev.getX();
		mTouchY = ev.getY();
		mIsOnceSliding = true;
		mActionDownX = mTouchX;
		mToolbarBottomClick = true;

		// 记住当前位置的按钮，以便之后还原按下状态.
		mPressedBtn = getBottomBtnAt(mTouchX);
		// Disabled buttons never show a pressed state.
		if( mPressedBtn != null && mPressedBtn.isEnabled() )
			mPressedBtn.setPressed(true);
		// Created only once, on the first touch down, and kept for later gestures.
		if (mLongPressAction == null) {
			// set long press action.
			mLongPressAction = new LongPressAction();
		}
	}

	/**
	 * 底部按钮长按判定
	 */
	public void onLongPressed() {
	}

	/**
	 * 底部按钮移动判定
	 * 
	 * @param ev
	 * @return true 仍视为点击，false 已移动
	 */
	public boolean handleActionMove(MotionEvent ev) {
		boolean ret = true;
		final float curX = ev.getX();
		final float curY = ev.getY();

		// Both axes must stay under the range. At a density of 2, the range is 40 px, so a 45 px
		// horizontal move cancels the click. Once cancelled, the click stays cancelled until the
		// next down, even if the finger returns.
		if (mToolbarBottomClick
				&& Math.abs(mTouchX - curX) < DensityUtil.dip2px(
						mActivity.getApplicationContext(), CLICK_MOVE_RANGE_DP)
				&& Math.abs(mTouchY - curY) < DensityUtil.dip2px(
						mActivity.getApplicationContext(), CLICK_MOVE_RANGE_DP)) {
			mToolbarBottomClick = true;
			SimpleLog.i(TAG, "mToolbarBottomClick=true");
		} else {
			SimpleLog.i(TAG, "mToolbarBottomClick=false");
			mToolbarBottomClick = false;
			if( mPressedBtn != null && mPressedBtn.isEnabled() )
				mPressedBtn.setPressed(false);
			// After a cancel, the reference point follows the finger.
			mTouchX = curX;
			mTouchY = curY;
			ret = false;
		}
		return ret;
	}

	/**
	 * 底部按钮点击生效
	 * 
	 * @param ev
	 * @return true 有效点击
	 */
	public boolean handleActionUp(MotionEvent ev) {
		boolean ret = false;
		// The button under the lift point gets the click, which need not be the button pressed at
		// down.
		if (mToolbarBottomClick) {
			SimpleLog.i(TAG, "performClick");
			final float x = ev.getX();
			View v = getBottomBtnAt( x );
			if (v != null && v.isEnabled()) {
				onClick(v);
			}
			mToolbarBottomClick = false;
			// Clears the pressed state that handleActionDown set.
			if( mPressedBtn != null && mPressedBtn.isEnabled() )
				mPressedBtn.setPressed(false);
			ret = true;
		}
		return ret;
	}

	/**
	 * Runs onLongPressed on the outer controller.
	 */
	private class LongPressAction implements Runnable {
		@Override
		public void run() {
			ToolbarBottomController.this.onLongPressed();
		}
	}
	private LongPressAction mLongPressAction;

	@Override
	public void notifyChanged(String key, boolean value) {
	}

	@Override
	public void notifyChanged(String key, int value) {
		// Only this key has an effect; all others are ignored.
		if (key.equals("TOOLBAR_POS")) {
			mBigScreenAnimation.setPos(value);
		}
	}

	@Override
	public void notifyChanged(String key, String value) {
	}

	public void onOrientationChanged() {
		mBigScreenAnimation.onOrientationChanged();
	}

	/**
	 * 40 dp in pixels, for example 120 px at a density of 3.
	 */
	public int getHeight() {
		return DensityUtil.dip2px(mActivity, TOOLBAR_HEIGHT_DP);
	}
    
	public void setPrivacyMode(boolean mode) {
		
	}
}
