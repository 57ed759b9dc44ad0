/*
 * Static entry point that holds the active JVerificationInf implementation and initializes it on a
 * dedicated background handler thread. init posts the work to that thread, where initOnce calls
 * loadPlugin. If the native library fails to load, the verifier is replaced by a fallback
 * implementation. applySettings then pushes the settings stored in the static pending fields to
 * whichever verifier is active, and it also registers channels. After a code of 1 has been
 * reported, the ready flag makes later init calls answer at once.
 */
package cn.jiguang.verifysdk.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import cn.jiguang.verifysdk.api.JVerificationInf;
import cn.jiguang.verifysdk.callback.CodeListener;
import cn.jiguang.verifysdk.channel.ChannelManager;
import cn.jiguang.verifysdk.config.SdkConfig;
import cn.jiguang.verifysdk.impl.FallbackVerification;
import cn.jiguang.verifysdk.impl.NativeVerification;
import cn.jiguang.verifysdk.manager.AmManager;
import cn.jiguang.verifysdk.test.TestReporter;
import cn.jiguang.verifysdk.util.LoaderType;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.PluginLoader;

import java.util.Map;
import java.util.Set;

public class SdkHelper {
    public static final int loaderType = LoaderType.detect();
    /**
     * When a pending flag is true, applySettings passes the paired value to the verifier and
     * clears the flag, so each stored setting is applied once per load.
     */
    public static boolean debugModePending = false, debugMode = false;
    public static boolean hostsChanged;
    public static String hosts;
    public static boolean cmDebugPending, cmDebug, testPending;
    public static Bundle testBundle;
    public static boolean wifiSwitchPending, controlWifiSwitch;
    public static boolean smsIntervalPending;
    public static long smsIntervalTime;
    public static boolean testObjectPending;
    public static Map<String, Object> testObject;
    /**
     * Set to true by the listener wrapper in init after code 1, so later init calls report 1
     * without posting any work.
     */
    public static boolean ready = false;
    /**
     * Filled on the first init call that has a non-null context; applySettings hands it to
     * ChannelManager.
     */
    private static Context appContext;

    /**
     * Starts as the native implementation and is swapped for the fallback when loadPlugin cannot
     * load the library.
     */
    private static JVerificationInf verifier;
    private static final Handler handler;

    static {
        verifier = new NativeVerification();
        // A single thread runs all posted initialization in order, so queued initOnce calls never
        // overlap.
        HandlerThread thread = new HandlerThread("JvHHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static JVerificationInf getVerifier() {
        return verifier;
    }

    private static void loadPlugin(Context context) {
        Logger.debug("JVerificationHelper", "loadPlugin: before :" + " SDK_VERSION:" + SdkConfig.sdkVersion);

        boolean loaded = PluginLoader.load(context);
        TestReporter.report(9004, "加载本地动态库是否成功", loaded);
        // The swap happens before applySettings runs, so pending settings reach the implementation
        // that is actually used; the version is read only from a loaded native verifier.
        if (!loaded) {
            verifier = new FallbackVerification();
        } else {
            SdkConfig.sdkVersion = verifier.getSdkVersion();
        }

        Logger.debug("JVerificationHelper", "loadPlugin: after " + loaded + " :" + " SDK_VERSION:" + SdkConfig.sdkVersion);

        applySettings();
    }

    public static void init(final Context context, final CodeListener listener) {
        // The application context is stored, not the given context, and only the first non-null
        // one is kept.
        if (appContext == null && context != null)
            appContext = context.getApplicationContext();
        // Once ready, the listener is called synchronously on the caller's thread.
        if (ready) {
            listener.onCode(1);
        } else {
            // Otherwise the listener is called later from the handler thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The wrapper sets ready before forwarding code 1. If two init calls are
                    // queued, the second initOnce sees ready and skips loading.
                    initOnce(context, new CodeListener() {
                        @Override
                        public void onCode(int code) {
                            if (1 == code)
                                ready = true;
                            listener.onCode(code);
                        }
                    });
                }
            });
        }
    }

    /**
     * Passes the settings made before loading to the active implementation.
     */
    private static void applySettings() {
        if (debugModePending) {
            debugModePending = false;
            verifier.setDebugMode(debugMode);
        }
        if (hostsChanged) {
            hostsChanged = false;
            verifier.setHosts(hosts);
        }
        if (testPending) {
            testPending = false;
            verifier.setTest(testBundle);
        }

        if (testObjectPending) {
            testObjectPending = false;
            verifier.setTestObject(testObject);
        }

        if (cmDebugPending) {
            cmDebugPending = false;
            verifier.setCMDebug(cmDebug);
        }

        if (wifiSwitchPending) {
            wifiSwitchPending = false;
            verifier.setControlWifiSwitch(controlWifiSwitch);
        }

        if (smsIntervalPending) {
            smsIntervalPending = false;
            verifier.setSmsIntervalTime(smsIntervalTime);
        }
        new AmManager();
        // Channels are read after ChannelManager is initialized with the stored application
        // context, then passed to the verifier.
        ChannelManager.init(appContext);
        Set<String> channels = ChannelManager.getChannels();
        verifier.setSDKLoaclChannel(channels);
    }

    private static void initOnce(final Context context, CodeListener listener) {
        // The check is repeated here because several init calls can be posted before the first one
        // finishes.
        if (ready) {
            listener.onCode(1);
        } else {
            loadPlugin(context);
            // Code 1 is reported even when loading failed, because the fallback verifier is then
            // active.
            listener.onCode(1);
        }
    }

}
