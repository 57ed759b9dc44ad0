/*
 * Handles a scan result by going back, searching it or copying it.
 */
package com.renlalio.exam.i;

// 扫描结果
public interface IQrResult {
    public void back();

    public void search(String result);

    public void copy(String result);
}
