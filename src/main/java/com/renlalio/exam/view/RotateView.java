/*
 * Draws one bitmap scaled to the stored screen width, rotated by the angle from setRotateAngle and
 * shifted down by y. init must supply the bitmap and width before the first draw, because onDraw
 * reads both. Each setRotateAngle call invalidates the view, so onDraw rebuilds the shared matrix
 * from scratch.
 */
package com.renlalio.exam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.renlalio.exam.utils.DensityUtil;

public class RotateView extends View{

	private float mScreenWidth;
	private Bitmap mBitmap = null;
	private int x = 0;
	/**
	 * Default vertical offset of 80 dp, converted to pixels, until init replaces it.
	 */
	private int y = DensityUtil.dip2px(getContext(), 80);
	private float mAngle = 0;
	private Matrix mMatrix = new Matrix();
	public RotateView(Context context) {
		super(context, null);
	}
	
	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(int x, int y, int screenWidth, Bitmap mb){
		this.x = x;
		this.y = y;
		mBitmap = mb;
		mScreenWidth = screenWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		mMatrix = getMyMatrix(mMatrix, mAngle, x, y);
		canvas.drawBitmap(mBitmap, mMatrix, null);
		super.onDraw(canvas);
	}
	
	/**
	 * Rotates about (mScreenWidth*2, 500), then scales and shifts down by y. For example, a
	 * 1080-wide screen and a 540-wide bitmap give a scale of 2.
	 */
	private Matrix getMyMatrix(Matrix matrix, float angle, int x, int y) {
		matrix.reset();
		final float scale = mScreenWidth / mBitmap.getWidth();
		matrix.setRotate(angle, mScreenWidth * 2, 500);
		matrix.postScale(scale,  scale);
		matrix.postTranslate(0, y);
		return matrix;
	}
	
	public void setRotateAngle(float angle){
		mAngle = angle;
		invalidate();
	}
	
	public void destroy(){
		if(mBitmap != null){
			mBitmap.recycle();
		}
	}
	
}
