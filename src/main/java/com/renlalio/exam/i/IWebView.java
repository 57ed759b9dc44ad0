/*
 * Wraps a web view behind an interface whose methods match android.webkit.WebView's signatures for
 * loading, navigation, settings, JavaScript bridges, key events, lifecycle and search. Callers can
 * therefore drive any implementation without naming its class. A few added members cover a
 * go-to-top control, callback-style script evaluation, validity checks and font sizing.
 */
package com.renlalio.exam.i;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.util.Map;

public interface IWebView {

	void loadUrl(String url);

	void loadUrl(String url, Map<String, String> extraHeaders);

	void stopLoading();

	boolean canGoBack();

	void goBack();

	boolean canGoForward();

	boolean canGoBackOrForward(int steps);

	void goBackOrForward(int steps);

	void goForward();

	void postUrl(String url, byte[] postData);

	void loadData(final String data, final String mimeType,
			final String encoding);

	void loadDataWithBaseURL(final String baseUrl, final String data,
			final String mimeType, final String encoding, final String historyUrl);

	void saveWebArchive(String filename);

	void saveWebArchive(String basename, boolean autoname,
			ValueCallback<String> callback);

	void reload();

	void setBackgroundColor(int color);

	void destroy();

	void setWebViewClient(WebViewClient client);

	void setWebChromeClient(WebChromeClient client);

	/**
	 * Returns the underlying View so a host can place it in a layout while still working only
	 * through this interface.
	 */
	View getView();

	void setDownloadListener(DownloadListener listener);

	WebSettings getSettings();

	void addJavascriptInterface(Object object, String name);

	void clearCache(boolean includeDiskFiles);

	void clearHistory();

	void clearView();

	WebBackForwardList copyBackForwardList();

	/**
	 * goTop, isNeedShowGoTop and setNeedShowGoTop are not WebView methods. The flag pair lets
	 * callers store and read whether a go-to-top action should be offered.
	 */
	void goTop();

	boolean isNeedShowGoTop();

	void setNeedShowGoTop(boolean needShowGoTop);

	void evaluateCallbackJavascript(String string, int key, String callback);

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	boolean dispatchKeyEvent(KeyEvent event);

	String getOriginalUrl();

	String getUrl();

	float getScale();

	void onPause();

	void onResume();

	String getTitle();

	void documentHasImages(Message response);

	/**
	 * An added check beyond the WebView method set, so callers can ask the implementation whether
	 * it is still usable.
	 */
	boolean isInvalid();

	boolean zoomIn();

	boolean zoomOut();

	void clearMatches();

	int getContentHeight();

	int getScrollY();

	void findAllAsync(String search);

	void removeJavascriptInterface(String name);

	void setFontSize(int progress);

	void clearFormData();
}
