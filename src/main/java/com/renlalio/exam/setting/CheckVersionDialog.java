/*
 * A modal dialog that shows a spinning icon while an update check runs, then switches to a result
 * message. show() starts the animation, shows the dialog and, after a 2000 ms delay on the UI
 * handler, posts a CheckVersionTask to the network handler. The task reports to an UpdateHandler
 * that holds this dialog as its ICheckVersionDialog, so showResultNewest and showError are the
 * callbacks it can reach.
 */
package com.renlalio.exam.setting;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.common.ui.CommonBaseDialog;
import com.renlalio.exam.i.ICheckVersionDialog;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.update.CheckVersionTask;
import com.renlalio.exam.update.UpdateHandler;
import com.renlalio.exam.utils.DensityUtil;

public class CheckVersionDialog extends CommonBaseDialog implements ICheckVersionDialog {
	
	private ImageView mDialogIcon;
	private TextView mTvDescrip;
	private Animation mLoadingAnim;
	/**
	 * Built once in initData, so every show() hands the same handler and dialog to each new task.
	 */
	private UpdateHandler mHandler;

	/**
	 * The theme argument is ignored; the dialog is set up as the one-argument constructor sets it
	 * up.
	 */
	public CheckVersionDialog(Context context, int theme) {
		this(context);
	}

	public CheckVersionDialog(Context context) {
		super(context, R.style.common_dialog);

		// The layout must be inflated before initView, because findViewById returns null until the
		// content view is set.
		setContentView(R.layout.dialog_check_version);
		setCanceledOnTouchOutside(false);
		initView();
		initData();
	}

	private void initView() {
		mDialogIcon = (ImageView) findViewById(R.id.icon_dialog);
		mTvDescrip = (TextView) findViewById(R.id.description);
		
		findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.common_dialog_shape);
		mTvDescrip.setTextColor(getContext().getResources().getColor(R.color.gray));
	}
	
	private void initData() {
		mLoadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
		mLoadingAnim.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.linear_interpolator));
		
		mHandler = new UpdateHandler(getContext(), this);
	}

	@Override
	public void show() {
		// Clearing first makes a repeated show() restart the loading animation from its first
		// frame.
		mDialogIcon.clearAnimation();
		mDialogIcon.startAnimation(mLoadingAnim);
		mTvDescrip.setText(R.string.check_version_ing);
		
		super.show();
		
		// The runnable runs on the UI thread and only queues the task, so the network work runs on
		// the network handler, not the UI thread.
		ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
			@Override
			public void run() {
				CheckVersionTask task = new CheckVersionTask(mHandler, false);
				ThreadManager.postTaskToNetworkHandler(task);
			}
		}, 2000);
	}
	
	@Override
	public void showResultNewest() {
		// Stops the spinner and swaps in a still icon, sized 92 by 90 dp with a 25 dp top margin,
		// each converted to pixels for the screen density by dip2px.
		mDialogIcon.clearAnimation();
		mDialogIcon.setImageResource(R.drawable.ic_launcher);
		// The cast holds only while the icon's parent in the layout is a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDialogIcon.getLayoutParams();
		lp.width = DensityUtil.dip2px(getContext(), 92);
		lp.height = DensityUtil.dip2px(getContext(), 90);
		lp.setMargins(0, DensityUtil.dip2px(getContext(), 25), 0, 0);
		mDialogIcon.setLayoutParams(lp);
		mDialogIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		
		mTvDescrip.setText(R.string.check_version_newest);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mTvDescrip.getLayoutParams();
		lp2.setMargins(0, DensityUtil.dip2px(getContext(), 12), 0, 0);
		mTvDescrip.setLayoutParams(lp2);
	}

	@Override
	public void showError() {
		// Same steps as showResultNewest, except the icon is 75 dp wide and the error text is
		// shown.
		mDialogIcon.clearAnimation();
		mDialogIcon.setImageResource(R.drawable.ic_launcher);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDialogIcon.getLayoutParams();
		lp.width = DensityUtil.dip2px(getContext(), 75);
		lp.height = DensityUtil.dip2px(getContext(), 90);
		lp.setMargins(0, DensityUtil.dip2px(getContext(), 25), 0, 0);
		mDialogIcon.setLayoutParams(lp);
		mDialogIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		
		mTvDescrip.setText(R.string.check_version_error);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mTvDescrip.getLayoutParams();
		lp2.setMargins(0, DensityUtil.dip2px(getContext(), 12), 0, 0);
		mTvDescrip.setLayoutParams(lp2);
	}

}
