/*
 * Full-window dialog that hosts a JuziWebView for local asset pages and web pages, with the window
 * style chosen by the constructor. Each constructor runs initView to build and configure the web
 * view, then makes that view the content. show() later loads a file or URL. The inner
 * SimpleWebViewClient shares the bClearHis flag with back handling: show() sets it, history is
 * wiped while it is set, and onPageFinished clears it. It sends payment schemes to external apps,
 * and MarketingTask.overrideUrl may take over some loads.
 */
package com.renlalio.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.R;
import com.renlalio.exam.base.BaseActivity;
import com.renlalio.exam.common.ui.CommonBaseDialog;
import com.renlalio.exam.update.MarketingTask;
import com.renlalio.exam.webview.JuziWebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BrowserView extends CommonBaseDialog {
    private JuziWebView mWebView;
    private BaseActivity mActivity;
    private SimpleWebViewClient mSimpleWebViewClient;

    public JuziWebView getWebView() {
        return mWebView;
    }

    public BrowserView(Context context, JSCallbackAction jscallback) {
        super(context, R.style.myWebviewTheme);
        Log.w("BrowserView", "BrowserView new:" + this);
        // context must be a BaseActivity because of this cast. initView must run before
        // setContentView because it creates mWebView.
        mActivity = (BaseActivity) context;
        setCanceledOnTouchOutside(false);
        initView(jscallback);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(mWebView.getView());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // type 1: 透明状态栏(浅色)；2: 透明状态栏；其他: 沉浸式全屏
    public BrowserView(Context context, JSCallbackAction jscallback, int type) {
        super(context, R.style.transparent_dialog);
        mActivity = (BaseActivity) context;
        setCanceledOnTouchOutside(false);
        initView(jscallback);
        if(type == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if(type == 2) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Any type other than 1 or 2 hides the status and navigation bars. With
            // IMMERSIVE_STICKY a swipe reveals them only briefly.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setContentView(mWebView.getView());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a show() load is unfinished (bClearHis) or there is no history, back closes
            // the dialog instead of going back a page. The event is consumed either way, and
            // onBackPressed applies the same rule.
            if (mSimpleWebViewClient.bClearHis || mWebView.canGoBack() == false) {
                onBackPressed();
            } else {
                mWebView.goBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        if (mSimpleWebViewClient.bClearHis || mWebView.canGoBack() == false) {
            super.onBackPressed();
        } else {
            mWebView.goBack();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.w("BrowserView", "BrowserView dismiss:" + this);
    }

    public void initView(JSCallbackAction jscallback) {
        mWebView = new JuziWebView(mActivity, null, null, null, null, null);
        mSimpleWebViewClient = new SimpleWebViewClient();
        mWebView.setWebViewClient(mSimpleWebViewClient);
        WebSettings settings = mWebView.getSettings();
        setPageCache(settings);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);//优先使用页面配置的缩放规则
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(true);// 启用内置缩放
        settings.setDisplayZoomControls(false);// 不显示webview缩放按钮
        settings.setDomStorageEnabled(true);
        String cacheDirPath = JuziApp.getAppContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cacheDirPath);// /data/data/{packagename}/app_cache/
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setAllowContentAccess(true);
        settings.getAllowFileAccessFromFileURLs();
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // https页面不加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setBlockNetworkImage(false);

        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // attachBrowser receives this dialog before page scripts can reach the callback as
        // androidCallbackAction.
        if (jscallback != null) {
            jscallback.attachBrowser(this);
            mWebView.addJavascriptInterface(jscallback, "androidCallbackAction");
        }

        mWebView.loadUrl("about:blank");
    }

    public static enum VIEW_STYLE {
        BS_FULLSCREEN,
        BS_CENTER,
        BS_BOTTOM
    }

    public void show(String file, VIEW_STYLE vs, int width, int height) {
        // bClearHis makes doUpdateVisitedHistory wipe history until the page finishes. The new
        // page becomes the only entry, so back closes the dialog.
        mSimpleWebViewClient.bClearHis = true;
        mWebView.clearView();
        getWindow().getAttributes().windowAnimations = R.style.BrowerAnimation;
        show();
        if (file != null && !file.isEmpty() && file.startsWith("file:///") == false) {
            file = "file:///android_asset" + file;
            if(MarketingTask.overrideUrl(this, file))
                return;
        }
        mWebView.loadUrl(file);
        Log.w("BrowserView", "BrowserView show:" + this);
    }

    private void setPageCache(WebSettings webSetting) {
        try {
            // setPageCacheCapacity is looked up by reflection and set to 5. If it is absent or the
            // call fails, the exception is swallowed and the default stays.
            Method m = WebSettings.class.getMethod("setPageCacheCapacity", new Class[]{int.class});
            m.invoke(webSetting, new Object[]{5});
        } catch (Exception e) {
        }
    }


    public void destroy() {
        // The null check makes a second call only log.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        Log.w("BrowserView", "BrowserView destroy:" + this);
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    private class SimpleWebViewClient extends WebViewClient {
        public static final String WX_H5_PAY_HOST = "http://wxpay.wxutil.com";
        public boolean bClearHis = false;
        /**
         * Kept per client, so each dialog injects the 4.4.3/4.4.4 tenpay redirect page at most
         * once.
         */
        boolean firstVisitWXH5PayUrl = true;

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // While the flag is set, every history update wipes history.
            if (bClearHis) {
                mWebView.clearHistory();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                url = request.getUrl().toString();
            else
                url = request.toString();

            // The string overload handles payment schemes first. If MarketingTask.overrideUrl
            // returns false, the view loads the URL itself and true cancels the default load. If
            // it returns true, false lets the WebView load normally.
            if (shouldOverrideUrlLoading(view, url))
                return true;
            if(!MarketingTask.overrideUrl(BrowserView.this, url)){
                view.loadUrl(url);// async......
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // true means the URL was handled here; only the tenpay 4.4.3/4.4.4 path and the final
            // else return false.
            boolean bRet = true;
            if (url.startsWith("weixin://")) {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // Reached when no activity can take the intent; the toast says WeChat is not
                    // installed on this phone.
                    Toast.makeText(mActivity, "该手机没有安装微信", Toast.LENGTH_SHORT).show();
                }
            } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {

                }
            } else if (url.contains("wx.tenpay.com")) {//http://wx.tenpay.com自动跳转到weixin://
                // On Android 4.4.3 and 4.4.4 the first tenpay URL is reached through a script
                // redirect loaded with WX_H5_PAY_HOST as base URL, and this path returns false
                // every time. Other versions load it with a Referer header of WX_H5_PAY_HOST.
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    if (firstVisitWXH5PayUrl) {
                        String html = "<script>window.location.href=\"" + url + "\";</script>";
                        view.loadDataWithBaseURL(WX_H5_PAY_HOST, html, "text/html", "utf-8", null);
                        firstVisitWXH5PayUrl = false;
                    }
                    bRet = false;
                } else {
                    Map<String, String> extraHeaders = new HashMap<String, String>(1);
                    extraHeaders.put("Referer", WX_H5_PAY_HOST);
                    view.loadUrl(url, extraHeaders);// html跳转
                }
            } else {
                bRet = false;
            }
            return bRet;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so pages with certificate problems are not shown.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (bClearHis) {
                // Ends the clear-history window that show() opened, so back navigates pages again.
                bClearHis = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.w("BrowserView", request.getUrl() + "," + error.getDescription());
        }

    }

}
