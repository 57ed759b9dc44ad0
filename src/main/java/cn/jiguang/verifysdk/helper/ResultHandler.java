/*
 * Abstract receiver for a result made of an integer code and text content.
 */
package cn.jiguang.verifysdk.helper;

public abstract class ResultHandler {

    public abstract void handleResult(int code, String content);
}
