/*
 * A WebView that reports scrolls, touches and downloads to delegates fixed in the constructor, and
 * carries out the IWebView operations. Each delegate is checked for null at every use. Scroll
 * moves are reported as down, up, back at the top and a general change. Taps and releases go to
 * the touch, slide and full-screen delegates, and the event always continues to WebView's own
 * handling. Two flags are kept: a go-top flag set by the caller, and an invalid flag that destroy
 * sets for good.
 */
package com.renlalio.exam.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.renlalio.exam.i.IDownloadDelegate;
import com.renlalio.exam.i.IFullScreenDelegate;
import com.renlalio.exam.i.IScrollChanged;
import com.renlalio.exam.i.ISlideDelegate;
import com.renlalio.exam.i.ITouchListener;
import com.renlalio.exam.i.IWebView;

/**
 * The app's WebView. Every delegate is optional (null means not told).
 */
public class JuziWebView extends WebView implements IWebView {
    /**
     * These delegates have no setters, so they can be set only through the constructor.
     */
    private IScrollChanged mScrollChanged;
    private ISlideDelegate mSlideDelegate;
    private IFullScreenDelegate mFullScreenDelegate;
    private ITouchListener mTouchListener;

    /**
     * This class only stores and returns the flag; it never sets it by itself.
     */
    private boolean mNeedShowGoTop = false;
    /**
     * Once destroy has set it to true, it never goes back to false.
     */
    private boolean mInvalid = false;

    public JuziWebView(Context context, IScrollChanged scrollChanged, ISlideDelegate slideDelegate,
                       IFullScreenDelegate fullScreenDelegate, final IDownloadDelegate downloadDelegate,
                       ITouchListener touchListener) {
        super(context);
        mScrollChanged = scrollChanged;
        mSlideDelegate = slideDelegate;
        mFullScreenDelegate = fullScreenDelegate;
        mTouchListener = touchListener;
        if (downloadDelegate != null) {
            // The file name and extension are guessed from the url, disposition and mime type.
            setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    // The extension is null when the mime type has no known mapping, so fileext
                    // can reach the delegate as null.
                    String fileext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
                    downloadDelegate.onDownloadStart(url, userAgent, contentDisposition, mimetype,
                            fileext, filename, contentLength);
                }
            });
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChanged != null) {
            // t is the vertical scroll offset. If it drops from 120 to 0, onScrollUp, then
            // onScrollShow, then onScrollChanged are called. An unchanged t reports no direction
            // but still calls onScrollChanged.
            if (t > oldt) {
                mScrollChanged.onScrollDown();
            } else if (t < oldt) {
                mScrollChanged.onScrollUp();
            }
            // Back at the top the hidden bars are shown again.
            if (t == 0) {
                mScrollChanged.onScrollShow();
            }
            mScrollChanged.onScrollChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN and ACTION_UP are looked at. After ACTION_CANCEL, touchUp and
        // check2showUI are not called.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mTouchListener != null) {
                    mTouchListener.onTouch(ev.getX(), ev.getY());
                }
                if (mSlideDelegate != null) {
                    // The slide delegate gets y first and x second, the opposite order from the
                    // touch listener.
                    mSlideDelegate.touchDown(ev.getY(), ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSlideDelegate != null) {
                    mSlideDelegate.touchUp(ev.getY(), ev.getX());
                }
                if (mFullScreenDelegate != null) {
                    mFullScreenDelegate.check2showUI();
                }
                break;
        }
        // Each event still goes to WebView, so the delegates only watch and never consume touches.
        return super.onTouchEvent(ev);
    }

    @Override
    public void goTop() {
        // Keeps the horizontal offset. A real move calls onScrollChanged with t of 0, which fires
        // onScrollShow.
        scrollTo(getScrollX(), 0);
    }

    @Override
    public boolean isNeedShowGoTop() {
        return mNeedShowGoTop;
    }

    @Override
    public void setNeedShowGoTop(boolean needShowGoTop) {
        mNeedShowGoTop = needShowGoTop;
    }

    /**
     * Evaluates script in the page. When callback names a page function, it is then called as
     * callback(key, result), result being the script's value as JSON.
     */
    @Override
    public void evaluateCallbackJavascript(String script, final int key, final String callback) {
        ValueCallback<String> resultCallback = null;
        if (!TextUtils.isEmpty(callback)) {
            resultCallback = new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // value is the script's result as JSON. For example, script "1+1" with key 3
                    // and callback "done" then runs done(3,2). A string result arrives already
                    // quoted, so it stays a string literal.
                    evaluateJavascript(callback + "(" + key + "," + value + ")", null);
                }
            };
        }
        // Without a callback name, the script still runs and its result is dropped.
        evaluateJavascript(script, resultCallback);
    }

    @Override
    public void destroy() {
        // The flag is set first, so it is already true while the WebView is being torn down.
        mInvalid = true;
        super.destroy();
    }

    /**
     * @return true once destroy() has been called
     */
    @Override
    public boolean isInvalid() {
        return mInvalid;
    }

    /**
     * @param progress text size step; 0 is the normal size (100% text zoom), each step one percent
     */
    @Override
    public void setFontSize(int progress) {
        // The value is not checked: progress 20 gives 120% zoom, and -10 gives 90%.
        getSettings().setTextZoom(100 + progress);
    }
}
