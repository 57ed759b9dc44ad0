/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: the
 * implementation used when the native plugin does not load. It does what the stand-in
 * NativeVerification does: nothing.
 */
package cn.jiguang.verifysdk.impl;

public class FallbackVerification extends NativeVerification {
}
