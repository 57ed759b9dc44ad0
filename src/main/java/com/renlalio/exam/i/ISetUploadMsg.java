/*
 * Passes a WebView file-upload ValueCallback of Uri to the implementer so it can be kept.
 */
package com.renlalio.exam.i;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface ISetUploadMsg {
    void SetUploadMsg(ValueCallback<Uri> uploadMsg);
}
