/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * listener type handed to the carrier components for authorization page events.
 */
package cn.jiguang.verifysdk.callback;

public interface AuthPageEventListener {
}
