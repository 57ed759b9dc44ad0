package com.renlalio.exam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * ImageView that can also play an animated GIF, decoded with android.graphics.Movie. While a GIF
 * is set it is drawn in a loop, scaled to fit the view and centered; setting a drawable drops it.
 */
public class GifImageView extends ImageView {
    /** Frame time used for a GIF that reports no duration, so it still gets redrawn. */
    private static final int DEFAULT_MOVIE_DURATION = 1000;

    /**
     * Null means the view behaves as a plain ImageView.
     */
    private Movie mMovie;
    /** Uptime when the current GIF was first drawn; 0 until then. */
    private long mMovieStart;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays the GIF read from the stream. A stream that does not decode leaves no GIF set. The
     * stream is not closed here.
     */
    public void setmMovieIn(InputStream in) {
        mMovie = Movie.decodeStream(in);
        // Reset so a new GIF starts from its first frame.
        mMovieStart = 0;
        if (mMovie != null) {
            // Movie frames are drawn through the software canvas.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // The measured size depends on the GIF's size, so layout is redone.
        requestLayout();
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Cleared before super, so the next measure and draw use the drawable. The software layer
        // type stays set.
        mMovie = null;
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Padding is added so the content box is exactly the GIF's size when space allows.
        int w = mMovie.width() + getPaddingLeft() + getPaddingRight();
        int h = mMovie.height() + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps EXACTLY specs and caps the size at AT_MOST limits.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        if (duration <= 0) {
            duration = DEFAULT_MOVIE_DURATION;
        }
        // The GIF loops. For example, duration 1200 and 2500 ms elapsed gives setTime(100).
        mMovie.setTime((int) ((now - mMovieStart) % duration));

        int movieW = mMovie.width();
        int movieH = mMovie.height();
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // A zero size would make the scale zero, infinite or NaN, so nothing is drawn, but the
        // next frame is still requested.
        if (movieW > 0 && movieH > 0 && availW > 0 && availH > 0) {
            // Fit inside the content box keeping the aspect ratio, e.g. 100x50 in 300x300 is drawn
            // at 300x150 with 75px above and below.
            float scale = Math.min((float) availW / movieW, (float) availH / movieH);
            float left = getPaddingLeft() + (availW - movieW * scale) / 2f;
            float top = getPaddingTop() + (availH - movieH * scale) / 2f;
            // Save and restore keep the translate and scale from affecting later drawing.
            int save = canvas.save();
            canvas.translate(left, top);
            canvas.scale(scale, scale);
            mMovie.draw(canvas, 0, 0);
            canvas.restoreToCount(save);
        }
        // Keeps the animation running: every drawn frame asks for the next one.
        postInvalidateOnAnimation();
    }
}
