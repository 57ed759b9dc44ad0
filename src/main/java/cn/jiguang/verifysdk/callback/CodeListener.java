/*
 * Callback interface that receives a single integer result code.
 */
package cn.jiguang.verifysdk.callback;

public interface CodeListener {

    void onCode(int code);
}
