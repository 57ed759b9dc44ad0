/*
 * One-method interface through which a request reports a boolean outcome.
 */
package com.renlalio.exam.volley;

/**
 * 网络请求结果回调
 */
public interface IVolleyBooleanCallback {
    public void callback(boolean result);
}
