package com.renlalio.exam.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Stretches a view from the size it has now to maxSize over a fixed time by changing its layout
 * params: the width for TYPE.horizontal, the height for TYPE.vertical. Sizes are never set below
 * minSize, even while an overshooting interpolator swings back.
 */
public class StretchAnimation {

    public enum TYPE {
        horizontal, vertical
    }

    private final int mMaxSize;
    private final int mMinSize;
    private final TYPE mType;
    private final int mDuration;
    /**
     * Linear unless setInterpolator() replaces it. The interpolator is read when a stretch starts.
     */
    private Interpolator mInterpolator = new LinearInterpolator();
    private ValueAnimator mAnimator;

    /**
     * @param duration length of the stretch in milliseconds
     */
    public StretchAnimation(int maxSize, int minSize, TYPE type, int duration) {
        mMaxSize = maxSize;
        mMinSize = minSize;
        mType = type;
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * Starts stretching the view; a stretch this object is still running is stopped first. The
     * start size is the layout param width/height when it is a pixel size, otherwise the size the
     * view is drawn at. Must run on the UI thread; the last frame sets exactly maxSize.
     */
    public void startAnimation(final View view) {
        // Cancelling first keeps two animators from writing the same layout param.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int from;
        if (mType == TYPE.horizontal) {
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so the drawn size is used
            // instead. That size is 0 before the first layout.
            from = lp.width >= 0 ? lp.width : view.getWidth();
        } else {
            from = lp.height >= 0 ? lp.height : view.getHeight();
        }

        mAnimator = ValueAnimator.ofInt(from, mMaxSize);
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Clamp at minSize. For example, from 100 to 300 with minSize 150, the size jumps
                // to 150 and stays there until the animated value passes it.
                int size = Math.max(mMinSize, (Integer) animation.getAnimatedValue());
                // Params are read on every frame, so params replaced meanwhile are the ones
                // updated.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (mType == TYPE.horizontal) {
                    params.width = size;
                } else {
                    params.height = size;
                }
                // setLayoutParams asks for a new layout, which is what makes each step visible.
                view.setLayoutParams(params);
            }
        });
        mAnimator.start();
    }
}
