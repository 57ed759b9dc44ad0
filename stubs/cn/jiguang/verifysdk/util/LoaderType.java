/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: how
 * its plugin is loaded. The stand-in has one kind only, 0.
 */
package cn.jiguang.verifysdk.util;

public class LoaderType {

    public static int detect() {
        return 0;
    }
}
