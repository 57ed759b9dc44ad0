/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves. Its
 * work is not rebuilt; creating one does nothing.
 */
package cn.jiguang.verifysdk.manager;

public class AmManager {
}
