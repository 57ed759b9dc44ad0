/*
 * Lays out three side-by-side views of a horizontal LinearLayout in one of three states and
 * animates between them. init stores the views and measures the screen, and must run before any
 * other call. setPos posts a task to the UI handler that compares the target with mState, resets
 * the layout params for that transition, then either stretches one view with StretchAnimation or
 * sets its final width at once. onOrientationChanged re-measures and applies the current state's
 * final layout without animation.
 */
package com.renlalio.exam.impl;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.renlalio.exam.i.IBigScreenAnimation;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.utils.DensityUtil;
import com.renlalio.exam.utils.SimpleLog;
import com.renlalio.exam.view.StretchAnimation;

public class BigScreenAnimation implements IBigScreenAnimation{


	private View mLeftView;
	private View mMiddleView;
	private View mRightView;
	private Activity mActivity;
	private static final String TAG = "BigScreenAnimation";
	// 0 = middle, 1 = left, 2 = right
	private int mState = STATE_MIDDLE;

	private StretchAnimation mStretchanimation;
	private int mScreenWidth = 0;
	/**
	 * Width left for a side pane once the middle view keeps 280dp; for example, if 280dp converts
	 * to 840px on a 1080px-wide screen, this is 240.
	 */
	private int mBlankSize = 0;
	private static final int MIN_MIDDLE_VIEW_DP = 280;

	@Override
	public void init(Activity activity, View leftView, View middleView,
			View rightView) {
		mActivity = activity;
		mLeftView = leftView;
		mMiddleView = middleView;
		mRightView = rightView;
		initScreenWidth();
	}

	private void initScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		int minMiddleWidth = DensityUtil.dip2px(mActivity,
				MIN_MIDDLE_VIEW_DP);
		mBlankSize = mScreenWidth - minMiddleWidth;
	}

	/**
	 * The cast requires each view to sit in a LinearLayout; with hasWidth false only the weight
	 * changes and the current width is kept.
	 */
	private void setLayoutParam(View v, boolean hasWidth, int width,
			float weight) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		if (hasWidth) {
			params.width = width;
		}
		params.weight = weight;
		v.setLayoutParams(params);
	}

	@Override
	public void setLimitMiddleWidth(boolean isLimited) {
	}

	@Override
	public void onOrientationChanged() {
		// All sizes derive from the screen width, so they are recomputed before the current
		// state's final layout is reapplied.
		initScreenWidth();
		if (mState == STATE_RIGHT) {
			setLayoutParam(mLeftView, true, mBlankSize, 0);
			setLayoutParam(mMiddleView, false, 0, 1);
			setLayoutParam(mRightView, true, 0, 0);
		} else if (mState == STATE_LEFT) {
			setLayoutParam(mLeftView, true, 0, 0);
			setLayoutParam(mMiddleView, false, 0, 1);
			setLayoutParam(mRightView, true, mBlankSize, 0);
		} else if (mState == STATE_MIDDLE) {
			setLayoutParam(mLeftView, true, 0, 0);
			setLayoutParam(mMiddleView, true, mScreenWidth, 0);
			setLayoutParam(mRightView, true, 0, 0);
		}
	}

	/**
	 * Freezes the middle view at its current pixel width and gives the left view weight 1, so the
	 * left view absorbs whatever the middle view's stretch leaves over.
	 */
	private void prepareAnimationFromRightToMiddle() {
		setLayoutParam(mLeftView, false, 0, 1);
		setLayoutParam(mRightView, true, 0, 0);
		setLayoutParam(mMiddleView, true, mMiddleView.getWidth(), 0);
	}

	private void prepareAnimationFromLeftToMiddle() {
		setLayoutParam(mLeftView, true, 0, 0);
		setLayoutParam(mRightView, true, 0, 1);
		setLayoutParam(mMiddleView, true, mMiddleView.getWidth(), 0);

	}

	/**
	 * Both side views start at zero width and the middle view fills by weight, so the side view
	 * sized next takes its space from the middle view.
	 */
	private void prepareAnimationFromMiddleToRight() {
		setLayoutParam(mLeftView, true, 0, 0);
		setLayoutParam(mRightView, true, 0, 0);
		setLayoutParam(mMiddleView, false, 0, 1);

	}

	private void prepareAnimationFromMiddleToLeft() {

		setLayoutParam(mLeftView, true, 0, 0);
		setLayoutParam(mRightView, true, 0, 0);
		setLayoutParam(mMiddleView, false, 0, 1);
	}

	/**
	 * Without animation, or when the view is not shown, the view jumps straight to maxSize with
	 * weight 0.
	 */
	private void beginAnimation(View v, int maxSize, int minSize,boolean isAnimation) {
		if (v.isShown() && isAnimation) {
			startStretchAnimation(v);
		} else {
			adjustLayout(v, maxSize, 0);
		}
	}

	@Override
	public void setPos(final int pos) {
        setPos(pos, true);
	}

    @Override
    public void setPos(final int pos, final boolean isAnimation) {
        // Runs on the UI handler because it changes layout params; mState is read and written only
        // here, so getState returns the old value until the task runs, and a request for the
        // current state does nothing.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                switch (pos) {
                    case STATE_MIDDLE:
                        if (mState != STATE_MIDDLE) {
                            if (mState == STATE_RIGHT) {
                                prepareAnimationFromRightToMiddle();
                            } else {
                                prepareAnimationFromLeftToMiddle();
                            }
                            mState = STATE_MIDDLE;
                            initAnimation(mScreenWidth, 0,false);
                            beginAnimation(mMiddleView, mScreenWidth, 0, isAnimation);
                            SimpleLog.i(TAG, "STATE_MIDDLE");
                        }

                        break;
                    case STATE_LEFT:
                        if (mState != STATE_LEFT) {
                            mState = STATE_LEFT;
                            initAnimation(mBlankSize, 0,true);
                            prepareAnimationFromMiddleToLeft();
                            beginAnimation(mRightView, mBlankSize, 0, isAnimation);
                            SimpleLog.i(TAG, "STATE_LEFT");
                        }
                        break;
                    case STATE_RIGHT:
                        if (mState != STATE_RIGHT) {
                            mState = STATE_RIGHT;
                            initAnimation(mBlankSize, 0,true);
                            prepareAnimationFromMiddleToRight();
                            beginAnimation(mLeftView, mBlankSize, 0, isAnimation);
                            SimpleLog.i(TAG, "STATE_RIGHT");
                        }
                        break;
                }
            }
        };
        ThreadManager.postTaskToUIHandler(r);
    }

	/**
	 * Opening a side pane uses an overshoot interpolator and OVERSHOOT_ANIMATION_DURATION,
	 * returning to the middle uses ANIMATION_DURATION; if construction throws, the exception is
	 * logged and mStretchanimation keeps its previous value.
	 */
	private void initAnimation(int maxSize, int minSize,boolean isOverShoot) {
		try {
            if(isOverShoot){
                mStretchanimation = new StretchAnimation(maxSize, minSize,
                        StretchAnimation.TYPE.horizontal, OVERSHOOT_ANIMATION_DURATION);
                // 拉伸恢复时的动画，使用OvershootInterpolator
                mStretchanimation.setInterpolator(new OvershootInterpolator(1.0f));
            }else {
                mStretchanimation = new StretchAnimation(maxSize, minSize,
                        StretchAnimation.TYPE.horizontal, ANIMATION_DURATION);
            }
		} catch (Exception e) {
			SimpleLog.e(e);
		}
	}

	private void startStretchAnimation(View v) {
		try {
			mStretchanimation.startAnimation(v);
		} catch (Exception e) {
			SimpleLog.e(e);
		}
	}

	@Override
	public int getState() {
		return mState;
	}

	/**
	 * Unlike setLayoutParam, sets both width and weight every time.
	 */
	private void adjustLayout(View v, int width, int weight) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		params.weight = weight;
		params.width = width;
		v.setLayoutParams(params);
	}
}
