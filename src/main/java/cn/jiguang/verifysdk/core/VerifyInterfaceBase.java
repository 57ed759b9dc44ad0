/*
 * Runs the phone-verification SDK's lifecycle: local init and config preload, the pre-login and
 * login-auth flows, dispatch to the per-carrier handlers, and delivery of results. localInit sets
 * sdkReady and the config preload sets configReady, and checkPreconditions gates preLogin and
 * loginAuth on both flags plus network reachability. Each flow builds a VerifyCall bound to a
 * LoginHandler on a background HandlerThread, schedules a 2005 timeout and hands the carrier work
 * to the executors. LoginHandler turns each code into a message, builds the encrypted token on
 * 6000 and forwards the result to mainHandler. preLoginRunning and authRunning keep the two flows
 * apart, and infoType tells both handlers which flow is active.
 */
package cn.jiguang.verifysdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.callback.AuthPageEventListener;
import cn.jiguang.verifysdk.callback.AuthParams;
import cn.jiguang.verifysdk.callback.ResultCallback;
import cn.jiguang.verifysdk.callback.VerifyListener;
import cn.jiguang.verifysdk.carrier.CarrierHandler;
import cn.jiguang.verifysdk.carrier.CmHandler;
import cn.jiguang.verifysdk.carrier.CtHandler;
import cn.jiguang.verifysdk.carrier.CuHandler;
import cn.jiguang.verifysdk.channel.ChannelLoader;
import cn.jiguang.verifysdk.data.ConfigManager;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.data.VerifyConfig;
import cn.jiguang.verifysdk.data.VerifyEvent;
import cn.jiguang.verifysdk.data.VerifyPrefs;
import cn.jiguang.verifysdk.listener.CallbackWrapper;
import cn.jiguang.verifysdk.module.ModuleManager;
import cn.jiguang.verifysdk.report.StepRecorder;
import cn.jiguang.verifysdk.stats.InitTimeEvent;
import cn.jiguang.verifysdk.stats.LaunchEvent;
import cn.jiguang.verifysdk.stats.VerifyEnableEvent;
import cn.jiguang.verifysdk.storage.LocalStorage;
import cn.jiguang.verifysdk.task.InitTask;
import cn.jiguang.verifysdk.util.CryptoUtils;
import cn.jiguang.verifysdk.util.DeviceIdentity;
import cn.jiguang.verifysdk.util.DeviceUtils;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.NetworkTypeUtils;
import cn.jiguang.verifysdk.util.OperatorUtils;
import cn.jiguang.verifysdk.util.SdkVersion;
import cn.jiguang.verifysdk.util.StringUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class VerifyInterfaceBase {


    /**
     * Volatile so the double-checked write in setInstance is seen by other threads. It stays null
     * until setInstance runs, and LoginHandler reads it for mainHandler, so it must be set before
     * any result is delivered.
     */
    private static volatile VerifyInterfaceBase sInstance;

    /**
     * Local on/off switch for resetWifi; it defaults to true and is changed only through
     * setControlWifiSwitch.
     */
    private boolean controlWifiSwitch = true;

    /**
     * 获取接口实例.
     *
     * @return {@link VerifyInterfaceBase}
     */
    public static VerifyInterfaceBase getInstance() {
        return sInstance;
    }

    /**
     * 设置接口实例，仅首次设置生效
     */
    public static void setInstance(VerifyInterfaceBase instance) {
        // Double-checked locking: the first non-null instance wins and later calls are ignored
        // without notice. Passing null leaves the slot empty, so a later call can still set it.
        if (sInstance == null) {
            synchronized (VerifyInterfaceBase.class) {
                if (sInstance == null) {
                    sInstance = instance;
                }
            }
        }
    }

    public abstract void setTimeout(long timeout);

    public abstract void requestAuthToken(boolean isUi, ResultCallback<String> loginListener);

    public abstract void startPreLogin(Context context, int timeout, CallbackWrapper preLoginListener);

    public abstract void clearCache(Context context);

    protected abstract void setCmCallback(AuthPageEventListener listener);

    /**
     * fixedExecutor (three threads) runs the flow launchers, InitTask and every runInBackground
     * task. singleExecutor runs PreLoginCallable tasks one at a time. cachedExecutor only waits on
     * the config preload so the caller is never blocked.
     */
    public ExecutorService fixedExecutor = Executors.newFixedThreadPool(3);
    public ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    /**
     * Runs on the main looper and receives results that LoginHandler forwards. It reads the
     * current infoType at delivery time, which matches the finished call because preLogin and
     * loginAuth each reject a start while the other's flag is set.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VerifyCall verifyCall = (VerifyCall) msg.obj;
            switch (msg.what) {
                // Code 11 delivers a plain result: arg1 becomes the call's code and notifyResult
                // fires.
                case 11:
                    verifyCall.setCode(msg.arg1);
                    verifyCall.notifyResult();
                    break;
                // Code 12 is what LoginHandler sends. If infoType is neither known value, the code
                // is stored but no notify method runs.
                case 12:
                    verifyCall.setCode(msg.arg1);
                    if ("logintoken_info".equals(infoType)) {
                        verifyCall.notifyLoginResult();
                    } else if ("prelogin_info".equals(infoType)) {
                        verifyCall.notifyPreLoginResult();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set to "prelogin_info" by preLogin and to "logintoken_info" by loginAuth just before the
     * call starts. It is null until one of them runs.
     */
    public String infoType;

    /**
     * Static, so it can be called before an instance exists; it switches both the core library's
     * logging and this SDK's Logger.
     */
    public static void setDebugMode(boolean enable) {
        JCoreInterface.setDebugMode(enable);
        Logger.debugEnabled = enable;
    }

    /**
     * Per-carrier app ids, null until setAppId or setAppIds runs. callLoginByOperator pushes them
     * into the handlers; callPreLogin does not.
     */
    public String ctAppId, cuAppId, cmAppId;

    /**
     * Gives all three carriers the same id.
     */
    public void setAppId(String appId) {
        this.ctAppId = appId;
        this.cuAppId = appId;
        this.cmAppId = appId;
    }

    /**
     * Parameters come in CM, CU, CT order, unlike the field declaration order.
     */
    public void setAppIds(String cmAppId, String cuAppId, String ctAppId) {
        this.cmAppId = cmAppId;
        this.cuAppId = cuAppId;
        this.ctAppId = ctAppId;
    }


    /**
     * These static setters only forward to the carrier handler classes and the config manager, so
     * they work without an instance.
     */
    public static void setCmListener(CmHandler.Listener listener) {
        CmHandler.setListener(listener);
    }

    public static void setCuListener(CuHandler.Listener listener) {
        CuHandler.setListener(listener);
    }

    public static void setCtListener(CtHandler.Listener listener) {
        CtHandler.setListener(listener);
    }


    public static void setConfigCallback(ConfigManager.ConfigCallback listener) {
        ConfigManager.setConfigCallback(listener);
    }

    @SuppressLint("MissingPermission")
    private void resetWifi(Context context, int timeOut) {
        // The local switch is recorded first; when it is off, nothing else happens, not even the
        // backend-value step.
        StepRecorder.recordWifi(6001, "wifi切换开关---本地配置", controlWifiSwitch);
        if (controlWifiSwitch) {
            boolean isForceDisableWifi;
            // A config value of 0 makes the method return without touching Wi-Fi. Any other value
            // goes on to the device check.
            if (timeOut == 0) {
                isForceDisableWifi = true;
            } else {
                isForceDisableWifi = false;
            }
            StepRecorder.recordWifi(6002, "wifi切换开关---后台配置", isForceDisableWifi);
            if (isForceDisableWifi) {
                return;
            }
            try {
                String deviceManufacturer = Build.MANUFACTURER;

                String deviceRelease = Build.VERSION.RELEASE;
                // Takes the first character of the release string as the major version, e.g.
                // "8.1.0" gives 8. A non-digit first character throws NumberFormatException, which
                // the catch below logs.
                int releaseInt = Integer.parseInt(deviceRelease.substring(0, 1));
                StepRecorder.recordWifi(6003, "设备信息", deviceManufacturer, releaseInt);
                //只处理 Android 6-9 的 oppo 设备
                if (deviceManufacturer != null && deviceManufacturer.toLowerCase().equals("oppo") && (releaseInt >= 6 && releaseInt <= 9)) {
                    boolean mobileDataAllow = VerifyPrefs.getInstance().isMobileDataAllowed(context);
                    boolean mobileDataEnable = DeviceUtils.isMobileDataEnabled(context, true);
                    boolean isWifiConnected = DeviceUtils.isWifiConnected(context);
                    StepRecorder.recordWifi(6004, "网络情况", mobileDataAllow, mobileDataEnable, isWifiConnected);
                    Logger.info(TAG, "mobileDataAllow = " + mobileDataAllow + " mobileDataEnable " + mobileDataEnable + " isWifiConnected " + isWifiConnected);
                    // Reconnects Wi-Fi only when the saved preference does not allow mobile data,
                    // mobile data is on and Wi-Fi is connected; any other combination leaves the
                    // network alone.
                    if (!mobileDataAllow && mobileDataEnable && isWifiConnected) {
                        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        wm.disconnect();
                        wm.reconnect();
                    }
                }
            } catch (Throwable e) {
                // Every failure, from the version parse to the WifiManager calls, is only logged,
                // so preloadConfig continues normally.
                Logger.error(TAG, "change wifi error:" + e.getMessage());
            }
        }
    }

    /**
     * Wrapped in a FutureTask by preLogin so the launcher thread can bound the work with the
     * call's timeout and cancel it.
     */
    private class PreLoginCallable implements Callable {

        private VerifyCall info;

        public PreLoginCallable(VerifyCall info) {
            this.info = info;
        }

        @Override
        public Object call() throws Exception {
            return doPreLogin();
        }

        /**
         * Returns true once the carrier pre-login has been dispatched, not once it has succeeded.
         * Every rejection or exception returns false, and preLogin ignores the returned value.
         */
        public Boolean doPreLogin() {

            try {
                // When the config check fails, this returns at once; any code for that case is
                // left to ConfigManager.
                if (!ConfigManager.getInstance().checkConfig(true, "logintoken_info", info)) {
                    return false;
                }
                if (info == null) {
                    return false;
                }

                // Stops the call when the loaded config lacks login support, sending 4033 through
                // the call with an explanatory message.
                if (!info.config.supports("logintoken_info")) {
                    info.message = "appkey is not support login";
                    info.sendCode(4033);
                    return false;
                }

                // The operator string picks the carrier branch in callPreLogin.
                String netOperator = OperatorUtils.getOperator(info.context);
                Logger.debug(TAG, "android get net operator=" + netOperator);
                callPreLogin(netOperator, info);

                return true;
            } catch (Throwable e) {
                Logger.info(TAG, "run PreLoginTaskCallable error:", e);
                return false;
            }
        }

    }

    /**
     * Starts a pre-login. Every rejection reports through preLoginListener and returns; the
     * accepted path finishes asynchronously through the VerifyCall's callback.
     */
    public void preLogin(Context context, int timeout, final CallbackWrapper preLoginListener) {
        try {
            // Out-of-range timeouts become 10000 ms: 0 or 45000 gives 10000, while 5000 is kept.
            final int timeoutMs = normalizeTimeout(timeout);

            Handler loginHandler = getLoginHandler();

            // The start time is in seconds, while timeoutMs stays in milliseconds.
            final VerifyCall verifyCall = new VerifyCall(context, loginHandler, VerifyCall.Type.PreLogin,
                    System.currentTimeMillis() / 1000, timeoutMs);
            verifyCall.event = new VerifyEvent(verifyCall.callType, verifyCall.startTime, verifyCall.sessionId, verifyCall.timeoutMs);
            verifyCall.event.markPreLogin();
            // checkPreconditions and runVerify report their own failures, so a false result here
            // just ends the call quietly.
            if (this.checkPreconditions(context, preLoginListener, verifyCall.event)) {
                if (this.runVerify(preLoginListener, verifyCall.event)) {
                    // A running loginAuth rejects pre-login with 6004. The preLoginRunning flag is
                    // not touched, so this rejection never blocks a later pre-login.
                    if (authRunning.get()) {
                        verifyCall.event.code = 6004;
                        verifyCall.event.message = "authorization requesting, please try again later";
                        preLoginListener.callback(verifyCall.event.code, verifyCall.event.message);
                        verifyCall.event.report(context);
                        return;
                    }

                    // getAndSet claims the flag atomically, so of two simultaneous calls only one
                    // proceeds and the other gets 7002.
                    if (preLoginRunning.getAndSet(true)) {
                        verifyCall.event.code = 7002;
                        verifyCall.event.message = "preLogin requesting, please try again later";
                        preLoginListener.callback(verifyCall.event.code, verifyCall.event.message);
                        verifyCall.event.report(context);
                        return;
                    }

                    infoType = "prelogin_info";

                    // The only place preLoginRunning is cleared. The flag stays set until this
                    // VerifyCall delivers a result, whether success, failure or timeout.
                    verifyCall.setCallback(new VerifyListener() {
                        @Override
                        public void onVerifyResult(int code, String msg, String token) {
                            Logger.debug(TAG, "preLogin verifyCall done:" + String.valueOf(verifyCall));
                            preLoginRunning.set(false);
                            preLoginListener.callback(code, msg, token, verifyCall.tpInfo);
                        }
                    });

                    //调用运营商预取号
                    Logger.debug(TAG, "preLogin verifyCall:" + verifyCall);
                    // Arranges for code 2005 after timeoutMs; LoginHandler removes that pending
                    // message once another code for this call arrives first.
                    verifyCall.scheduleTimeout(2005, timeoutMs);
                    // The launcher runs on fixedExecutor so preLogin returns at once while this
                    // thread blocks on the task.
                    fixedExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            FutureTask<Boolean> task = new FutureTask<Boolean>(
                                    new PreLoginCallable(verifyCall));
                            singleExecutor.execute(task);
                            try {
                                // Waits at most timeoutMs, the same window as the scheduled 2005
                                // code.
                                task.get(timeoutMs, TimeUnit.MILLISECONDS);
                            } catch (TimeoutException e) {
                                // On timeout the task is cancelled with interruption; the
                                // separately scheduled 2005 code reports the failure, so no code
                                // is sent here.
                                task.cancel(true);
                            } catch (Throwable error) {
                                // Any other failure while waiting, such as interruption, is
                                // reported as 7001.
                                verifyCall.sendCode(7001);
                            }
                        }
                    });
                }
            }


        } catch (Throwable th) {
            // Errors are only logged; the listener is not called on this path.
            Logger.errorTrace(TAG, "preLogin unknown error :", th);
        }

    }


    public void initSdk(Context appContext, final ResultCallback<String> initSdkListener) {
        // Default init window of 10 seconds.
        initSdkWithTimeout(appContext, 10000, initSdkListener);
    }

    public void initSdkWithTimeout(final Context appContext, int timeout, final ResultCallback<String> initSdkListener) {
        // The init timer starts before localInit, so the measured time includes local setup.
        final InitTimeEvent jVerificationSDKInitTime = new InitTimeEvent(System.currentTimeMillis() / 1000);
        jVerificationSDKInitTime.start();

        // A failed local init reports 8004 and returns without reporting the timer event.
        if (!localInit(appContext)) {
            if (initSdkListener != null) {
                initSdkListener.onResult(8004, "local init failed.");
            }
            return;
        }

        final int timeoutMS = normalizeTimeout(timeout);
        // Uses the context field that localInit just set. Outside the main process checkProcess
        // never calls back, so initSdkListener is never invoked there.
        checkProcess(context, new ResultCallback<Void>() {
            @Override
            public void onResult(int rspCode, Void t) {
                preloadConfig(appContext, timeoutMS, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(int rspCode, Boolean success) {
                        // configReady follows the preload result on every init, so a failed
                        // re-init clears it and later checkPreconditions calls fail with 2002.
                        configReady.set(success);
                        String rspMsg = "init failed.";
                        int resultCode = rspCode;
                        // 8000 needs both flags. A timed-out preload arrives as 8005 with success
                        // false and yields "config init timeout", while other failures keep
                        // rspCode with "init failed.".
                        if (sdkReady.get() && configReady.get()) {
                            resultCode = 8000;
                            rspMsg = "config init success";
                            StepRecorder.recordInit(1001, "配置文件初始化成功");
                        } else if (rspCode == 8005) {
                            rspMsg = "config init timeout";
                            StepRecorder.recordInit(1002, "配置文件初始化失败");
                        }
                        // The timer records the raw preload code, not the resultCode sent to the
                        // listener.
                        jVerificationSDKInitTime.setCode(rspCode);
                        jVerificationSDKInitTime.end();
                        jVerificationSDKInitTime.report(appContext);

                        if (initSdkListener != null) {
                            initSdkListener.onResult(resultCode, rspMsg);
                        }
                    }
                });
            }
        });

    }

    public void loginAuth(Context context, AuthParams authParams, final CallbackWrapper listener) {
        try {
            int timeout = authParams.getTimeout();
            boolean isFinishActivity = authParams.isFinishActivity();
            // The auth-page listener from authParams is wrapped with type AUTHPAGEEVENTLISTENER,
            // and its unwrapped value is cast and handed to setCmCallback below.
            CallbackWrapper wrapperListener = new CallbackWrapper<>(authParams.getListener(), CallbackWrapper.ListenerType.AUTHPAGEEVENTLISTENER);

            timeout = normalizeTimeout(timeout);
            final Handler loginHandler = getLoginHandler();

            final VerifyCall verifyCall = new VerifyCall(context, loginHandler, VerifyCall.Type.LoginAuth,
                    System.currentTimeMillis() / 1000, timeout);
            verifyCall.event = new VerifyEvent(verifyCall.callType, verifyCall.startTime, verifyCall.sessionId, verifyCall.timeoutMs);
            // As in preLogin, these two checks report their own failures.
            if (this.checkPreconditions(context, listener, verifyCall.event)) {


                if (this.runVerify(listener, verifyCall.event)) {
                    // A running pre-login rejects login with 7002 without claiming authRunning.
                    if (preLoginRunning.get()) {
                        verifyCall.event.code = 7002;
                        verifyCall.event.message = "preLogin requesting, please try again later";
                        listener.callback(verifyCall.event.code, verifyCall.event.message);
                        verifyCall.event.report(context);
                        return;
                    }
                    // Atomically claims the login flag; a second concurrent loginAuth gets 6004.
                    if (authRunning.getAndSet(true)) {
                        verifyCall.event.code = 6004;
                        verifyCall.event.message = "authorization requesting, please try again later";
                        listener.callback(verifyCall.event.code, verifyCall.event.message);
                        verifyCall.event.report(context);
                        return;
                    }

                    infoType = "logintoken_info";
                    // Copied from authParams onto the call, which keeps it for the login flow.
                    verifyCall.finishActivity = isFinishActivity;

                    Logger.debug(TAG, "loginAuth verifyCall:" + verifyCall);
                    // The page listener is registered before dispatch so it is in place when the
                    // carrier call starts.
                    setCmCallback((AuthPageEventListener) wrapperListener.getListener());

                    //调用运营商取号
                    verifyCall.setCallback(new VerifyListener() {
                        @Override
                        public void onVerifyResult(int code, String msg, String token) {
                            // authRunning is cleared only when the subclass reports no login
                            // running. While isLoginRunning stays true, later preLogin and
                            // loginAuth calls keep being rejected with 6004.
                            setLoginFinished(false);
                            Logger.debug(TAG, "loginAuth verifyCall done:" + verifyCall);
                            if (!isLoginRunning()) {
                                authRunning.set(false);
                            }
                            listener.callback(code, msg, token);
                        }
                    });

                    // Same 2005 timeout mechanism as preLogin, but the carrier work here runs
                    // directly on the fixedExecutor thread with no FutureTask bound.
                    verifyCall.scheduleTimeout(2005, timeout);
                    fixedExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // doLoginTask is the subclass gate. When it returns false nothing is
                            // dispatched here, and the call ends with whatever code the subclass
                            // sends or the 2005 timeout.
                            if (doLoginTask(verifyCall)) {
                                callLoginByOperator(verifyCall.config, verifyCall);
                            }
                        }
                    });
                }
            }
        } catch (Throwable th) {
            // Failures are logged at debug level only; the listener is not called and authRunning
            // keeps whatever state it reached.
            Logger.debug(TAG, "loginAuth error:" + th);
        }
    }

    /**
     * Idempotent: once sdkReady is set it returns true without work. A null context returns false
     * only while the SDK is not ready.
     */
    public boolean localInit(Context context) {
        boolean result = true;
        if (!sdkReady.get()) {
            if (context == null) {
                return false;
            }

            Logger.info(TAG, "JVerificationInterface localInit...version:" + SdkVersion.version + " ,buildId:" + (SdkVersion.buildIdPrefix + SdkVersion.buildIdSuffix));
            StepRecorder.recordEnv(7001, "sdk 版本号", SdkVersion.version);
            StepRecorder.recordEnv(7002, "buildId 版本号", SdkVersion.buildIdPrefix + SdkVersion.buildIdSuffix);

            // The application context is stored in the shared field used by the carrier lookups,
            // release and the data-enable setters.
            final Context appContext = context.getApplicationContext();
            this.context = appContext;
            boolean aut;
            // If the core library fails to init, sdkReady stays false, so the next localInit call
            // retries from the start.
            if (!JCoreInterface.init(appContext, true)) {
                StepRecorder.recordInit(1003, "JCore初始化失败");
                Logger.warn(TAG, "localInit failed, please check integration,jCore init fail");
                result = false;
            } else {
                StepRecorder.recordInit(1004, "JCore初始化成功");
                ModuleManager.getInstance().init(appContext);
                // checkProcess calls back on this thread, so in the main process these steps run
                // before the channel load. LocalStorage.init comes before checkAppKeyChanged,
                // which may clear that storage.
                checkProcess(appContext, new ResultCallback<Void>() {
                    @Override
                    public void onResult(int rspCode, Void t) {
                        fixedExecutor.execute(new InitTask().build());
                        LocalStorage.init(appContext);
                        checkAppKeyChanged(appContext);
                        clearCache(appContext);

                        LaunchEvent jVerificationSDKPreTime = new LaunchEvent(System.currentTimeMillis() / 1000, 0, 1);
                        jVerificationSDKPreTime.report(appContext);
                    }
                });

                // sdkReady is set only when both the core init and the channel load succeed. In
                // other processes the block above is skipped, but sdkReady can still become true.
                aut = ChannelLoader.load(appContext);
                if (!aut) {
                    Logger.info(TAG, "localInit sdk failed: aut localInit failed, local mobile channel init fail");
                    StepRecorder.recordInit(1006, "本地没有供应商，初始化失败");
                    result = false;
                } else {
                    Logger.info(TAG, "localInit sdk result:" + "aut=" + aut);
                    sdkReady.set(true);
                    Logger.info(TAG, "localInit sdk done");
                    JCoreInterface.register(appContext);
                }
            }
        }

        return result;
    }

    private static final String TAG = "JVerificationInterface";

    /**
     * Null until localInit succeeds past the null check; the carrier helpers below read it without
     * re-checking readiness.
     */
    public Context context;


    /**
     * 预加载配置，本地有缓存时直接回调成功
     */

    private void preloadConfig(final Context context, final int timeout, final ResultCallback<Boolean> listener) {
        // The preload task is obtained up front because both branches run it: as a refresh when
        // cached, and as the awaited load otherwise.
        final FutureTask<Boolean> task = ConfigManager.getInstance().preloadTask(context);
        if (ConfigManager.getInstance().hasCache()) {

            // With a cache present, the listener is called at once on the caller's thread, before
            // the refresh task even starts.
            listener.onResult(8000, true);
            StepRecorder.recordConfig(5010, "本地有缓存，反回成功，并发起检测是否需要更新配置");

            runInBackground(task);

            // The Wi-Fi step uses the cached config here; in the other branch it runs only after
            // the load and only if a config exists.
            resetWifi(context, ConfigManager.getInstance().getConfig().wifiSwitchConfig);

        } else {
            // With no cache, the load runs on fixedExecutor and a cachedExecutor thread waits for
            // it.
            runInBackground(task);
            cachedExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    // Defaults cover interruption and execution failures: code 8004 with result
                    // false.
                    int code = 8004;
                    boolean initResult = false;

                    try {
                        // Example: a 10000 ms window and a task returning true after 3 s gives
                        // 8000 and true; a false result gives 8004.
                        initResult = task.get(timeout, TimeUnit.MILLISECONDS);
                        code = initResult ? 8000 : 8004;

                        VerifyConfig info = ConfigManager.getInstance().getConfig();
                        if (info != null) {
                            resetWifi(context, info.wifiSwitchConfig);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (TimeoutException e) {
                        Logger.warn(TAG, "[configPreload] TimeoutException.");
                        // Only a timeout yields 8005, which initSdkWithTimeout turns into its
                        // timeout message.
                        code = 8005;
                    }

                    if (listener != null) {
                        final int rspCode = code;
                        final boolean result = initResult;
                        // Unlike the cached branch, this result is posted to the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(rspCode, result);
                            }
                        });
                    }
                }
            });
        }
    }

    //仅在主进程执行
    private synchronized void checkProcess(Context context, ResultCallback<Void> listener) {
        // Calls the listener synchronously with code 0 only when the process name equals the
        // package name. Otherwise it logs and never calls back.
        String procName = DeviceUtils.getProcessName(context);
        String pkgName = context.getPackageName();
        if (procName != null && pkgName != null && context.getPackageName().equals(procName)) {
            listener.onResult(0, null);
            return;
        }
        Logger.debug(TAG, "need not do this in other process :" + procName);
    }

    /**
     * Synchronized on the instance like checkProcess. Runs only from localInit's main-process
     * block.
     */
    private synchronized void checkAppKeyChanged(Context context) {
        String lastAppKey = VerifyPrefs.getInstance().getSavedAppKey(context);
        String appKey = JCoreInterface.getAppKey();
        // Treats an empty saved key, the literal "null" or a different key, compared ignoring
        // case, as a change. A first run with nothing saved therefore also clears preferences and
        // storage.
        if (StringUtils.isEmpty(lastAppKey) || "null".equals(lastAppKey) || !lastAppKey.equalsIgnoreCase(appKey)) {
            Logger.info(TAG, "We found the appKey is changed, will re-register");

            // Preferences are cleared before the new key is saved, so the saved key survives the
            // clear.
            VerifyPrefs.getInstance().clear(context);
            VerifyPrefs.getInstance().saveAppKey(context, appKey);

            LocalStorage.clear(context);
            StepRecorder.recordInit(1005, "appKey不相同，清空配置");
        }
    }

    /**
     * configReady is written by initSdkWithTimeout's preload callback and sdkReady by localInit.
     * The two running flags are claimed in preLogin and loginAuth and released in their result
     * callbacks.
     */
    public final AtomicBoolean configReady = new AtomicBoolean();
    public final AtomicBoolean sdkReady = new AtomicBoolean();
    public AtomicBoolean preLoginRunning = new AtomicBoolean(false);
    public AtomicBoolean authRunning = new AtomicBoolean(false);


    /**
     * Returns false for a null context without building or reporting any event details.
     */
    public boolean checkVerifyEnable(Context context, boolean reportToDic) {
        boolean result = false;
        VerifyEnableEvent enableEvent = new VerifyEnableEvent(System.currentTimeMillis() / 1000);
        if (context == null) {
            Logger.notice(TAG, "[checkVerifyEnable] - context is null!");
            Log.i(TAG, "[checkVerifyEnable] - context is null!");
        } else {

            boolean hasSim = DeviceUtils.hasSimCard(context);
            boolean isAirMode = DeviceUtils.isAirplaneMode(context);
            boolean isMobileDataEnable = DeviceUtils.isMobileDataEnabled(context, false);
            // When the first lookup yields 2 or less, NetworkTypeUtils provides the value instead.
            int networkType = DeviceUtils.getNetworkType(context);
            if (2 >= networkType) {
                networkType = NetworkTypeUtils.getNetworkType(context);
            }
            Logger.debug(TAG, "network type :" + networkType);

            StepRecorder.recordEnv(7003, "是否有sim卡", hasSim);
            StepRecorder.recordEnv(7004, "是否为飞行模式", isAirMode);
            StepRecorder.recordEnv(7005, "是否打开数据流量", isMobileDataEnable);
            StepRecorder.recordEnv(7006, "网络数据类型", networkType);

            boolean enabled = false;
            String netOperator;
            // Needs a SIM, airplane mode off and mobile data on; failing any one gives false.
            if (hasSim && !isAirMode && isMobileDataEnable) {
                enabled = true;

                netOperator = OperatorUtils.getOperator(context);
                // A null operator or a network type of 0 gives false.
                if (netOperator != null && networkType != 0) {
                    Logger.debug(TAG, "check netOperator is :" + netOperator + ",  network type :" + networkType);
                    // Each operator needs a minimum network type: CM at least 2, CU at least 3, CT
                    // at least 4. For example, CU at 3 is enabled while CT at 3 is not, and any
                    // other operator string is rejected.
                    if ((netOperator.equals("CM") && networkType >= 2) || (netOperator.equals("CU") && networkType >= 3) || (netOperator.equals("CT") && networkType >= 4)) {
                    } else {
                        enabled = false;
                    }
                } else {
                    enabled = false;
                }
            } else {
                Logger.info(TAG, "has sim card = " + hasSim + " air mode = " + isAirMode + " mobile network enable " + isMobileDataEnable);
                Log.i(TAG, "has sim card = " + hasSim + " air mode = " + isAirMode + " mobile network enable " + isMobileDataEnable);
                enabled = false;
            }
            // The event is filled on every non-null-context path, but reported only when
            // reportToDic is true.
            enableEvent.setMobileDataEnabled(isMobileDataEnable);
            enableEvent.setWifiConnected(DeviceUtils.isWifiConnected(context));
            enableEvent.setNetworkType(networkType);
            enableEvent.setResult(enabled);
            if (reportToDic) {
                enableEvent.report(context);
            }
            Log.i(TAG, "" + enabled);
            result = enabled;
        }
        return result;
    }

    // 默认不拦截，子类可覆盖
    protected boolean isCarrierUnsupported(boolean isApkSupport, VerifyCall verifyInfo) {
        return false;
    }

    /**
     * Private and never assigned in this class; it is only passed as the isApkSupport argument.
     */
    private boolean loginFlag = false;

    /**
     * Runs on a fixedExecutor thread after doLoginTask approves the call. Each known operator
     * hands off to its handler, an unknown operator sends 6001, and a known operator without a
     * handler sends 2018.
     */
    private void callLoginByOperator(VerifyConfig conf, VerifyCall verifyInfo) {

        String netOperator = OperatorUtils.getOperator(verifyInfo.context);
        Logger.debug(TAG, "android get net operator=" + netOperator);

        if (isCarrierUnsupported(loginFlag, verifyInfo)) {
            return;
        }

        if ("CT".equals(netOperator)) {

            // The CT lookup uses the call's context, while the CM and CU branches use the context
            // field.
            CtHandler telecomHandler = CtHandler.getInstance(verifyInfo.context);
            if (telecomHandler != null) {
                telecomHandler.setAppId(ctAppId);
                telecomHandler.loginAuth(context, verifyInfo);
                return;
            }
        } else if ("CM".equals(netOperator)) {

            CmHandler mobileHandler = CmHandler.getInstance(context);

            if (mobileHandler != null) {
                mobileHandler.setAppId(cmAppId);

                // Only the CM branch sets the call's appId here; LoginHandler later writes it into
                // the token JSON.
                verifyInfo.appId = conf.cmConfig.appId;
                mobileHandler.loginAuth(conf.cmConfig.appId, conf.cmConfig.appKey, verifyInfo);
                return;
            }
        } else if ("CU".equals(netOperator)) {

            CuHandler unicomHandler = CuHandler.getInstance(context);
            if (unicomHandler != null) {
                unicomHandler.setAppId(cuAppId);
                unicomHandler.loginAuth(verifyInfo);
                return;
            }
        } else {
            // LoginHandler maps 6001 to 7001 when infoType is "prelogin_info".
            verifyInfo.sendCode(6001);
            return;
        }

        // Reached only when a known operator's handler lookup returns null.
        verifyInfo.message = "Local unsupported " + netOperator;
        verifyInfo.sendCode(2018);
    }

    /**
     * Mirrors callLoginByOperator for pre-login: a missing config sends 2006, an unknown operator
     * 7001, and a missing handler 2018.
     */
    private void callPreLogin(String netOperator, VerifyCall verifyCall) {
        Logger.debug(TAG, "callPreLogin  ,operator is :" + netOperator);

        VerifyConfig conf = verifyCall.config;
        if (conf == null) {
            verifyCall.sendCode(2006);
            return;
        }
        if ("CT".equals(netOperator)) {

            CtHandler telecomHandler = CtHandler.getInstance(verifyCall.context);
            if (telecomHandler != null) {
                telecomHandler.preLogin(context, null, verifyCall, null);
                return;
            }
        } else if ("CM".equals(netOperator)) {

            CmHandler mobileHandler = CmHandler.getInstance(context);

            if (mobileHandler != null) {
                mobileHandler.preLogin(true, conf.cmConfig.appId, conf.cmConfig.appKey, verifyCall, null);
                return;
            }
        } else if ("CU".equals(netOperator)) {

            CuHandler unicomHandler = CuHandler.getInstance(context);
            if (unicomHandler != null) {
                unicomHandler.preLogin(null, verifyCall, null);
                return;
            }
        } else {
            verifyCall.sendCode(7001);
            return;
        }

        verifyCall.message = "Local unsupported " + netOperator;
        verifyCall.sendCode(2018);

    }

    /**
     * 释放各运营商组件.
     */
    public void release() {
        // Does nothing until localInit has set sdkReady, since the lookups need the stored
        // context.
        if (sdkReady.get()) {
            CarrierHandler cmHandler = CmHandler.getInstance(context);
            if (cmHandler != null) {
                cmHandler.release();
            }

            CarrierHandler cuHandler = CuHandler.getInstance(context);
            if (cuHandler != null) {
                cuHandler.release();
            }

            CtHandler ctHandler = CtHandler.getInstance(context);
            if (ctHandler != null) {
                ctHandler.release();
            }
        }

    }

    /**
     * No-op before localInit has stored a context or when no handler instance exists.
     */
    private void setCuDataEnabled(boolean enable) {
        if (context != null) {
            CuHandler cuHandler = CuHandler.getInstance(context);
            if (cuHandler != null) {
                cuHandler.setDataEnabled(enable);
            }
        }
    }

    /**
     * The same flag also goes to the CU handler through setCuDataEnabled, so one call covers both.
     */
    public void setCmDataEnabled(boolean enable) {
        if (context != null) {
            CmHandler cmHandler = CmHandler.getInstance(context);
            if (cmHandler != null) {
                cmHandler.setDataEnabled(enable);
            }
        }

        setCuDataEnabled(enable);
    }

    public void setControlWifiSwitch(boolean enable) {
        Logger.debug(TAG, "setControlWifiSwitch:" + enable);
        // Read the next time resetWifi runs, which happens during config preload.
        controlWifiSwitch = enable;
    }

    public void runInBackground(Runnable task) {
        // Shares the three fixedExecutor threads with the flow launchers, which may block for a
        // whole timeout window each.
        fixedExecutor.execute(task);
    }

    /**
     * Checks run in order and the first failure wins: a null context, sdkReady false and
     * configReady false all give 2002, and an unreachable network gives 2003.
     */
    public boolean checkPreconditions(Context context, CallbackWrapper listener, VerifyEvent entity) {
        int code = 2002;
        String msg = "";
        boolean result = true;
        if (context == null) {
            msg = "sdk init failed, context is null";
            result = false;
        } else if (!sdkReady.get()) {
            StepRecorder.recordCheck(2001, "本地还没有初始化成功");
            msg = "sdk init failed";
            result = false;
        } else if (!configReady.get()) {
            StepRecorder.recordCheck(2002, "配置还没有初始化成功");
            msg = "sdk init failed,config is null";
            result = false;
        } else if (!DeviceUtils.isNetworkReachable(context)) {
            StepRecorder.recordCheck(2003, "没有网络");
            msg = "network not reachable";
            code = 2003;
            result = false;
        } else {
            code = 0;
        }

        if (!result) {

            // The event is finished and reported only when a context exists; the listener is still
            // called when context is null.
            if (context != null && entity != null) {
                entity.code = code;
                entity.message = msg;
                entity.finish();
                entity.report(context);
            }

            if (listener != null) {
                listener.callback(code, msg);
            }
        }

        return result;
    }

    public abstract boolean runVerify(CallbackWrapper listener, VerifyEvent entity);


    //只检测，不异步加载
    public boolean isReady() {
        // Reads both flags without starting any init or config load.
        return sdkReady.get() && configReady.get();
    }

    protected abstract boolean doLoginTask(VerifyCall verifyCall);

    /**
     * 使用正常的线程来处理
     *
     * @return 登录消息处理器
     */
    public Handler getLoginHandler() {
        // Rebuilds the handler when it is missing or its thread has died, so a thread ended by an
        // exception is replaced on the next flow.
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new VerifyHandlerThread("VERIFY_HANDLE");
                handlerThread.start();
            }
            Looper looper = handlerThread.getLooper();
            // getLooper can return null if the thread has already quit, in which case messages run
            // on the main thread instead.
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            handler = new LoginHandler(looper);
        }
        return handler;
    }

    protected abstract void setLoginFinished(boolean isLoginFinished);

    protected abstract boolean isLoginRunning();


    protected int normalizeTimeout(int timeout) {
        if (timeout <= 0 || timeout > 30000) {
            // Example: -1 or 31000 becomes 10000, while 30000 is kept.
            timeout = 10000;
        }
        return timeout;
    }

    /**
     * Processes every code for a VerifyCall on the handler thread: it sets the message, builds the
     * token on success, cancels the timeout, completes the call and forwards to mainHandler.
     */
    public class LoginHandler extends Handler {
        LoginHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {

            Logger.debug(TAG, "login handler got msg:" + msg.what);
            VerifyCall verifyInfo = (VerifyCall) msg.obj;

            // Once a call is done, later messages such as a trailing 2005 timeout are dropped.
            if (verifyInfo.done) {
                Logger.debug(TAG, "alreadyDone Login not send:" + msg.what);
                return;
            }

            // The event keeps the raw code, while wCode below is what reaches the listener.
            verifyInfo.event.code = msg.what;

            int wCode = msg.what;
            boolean encryptFailed = false;
            switch (msg.what) {
                case 6001:
                    // The same carrier failure code becomes 7001 during pre-login, with a matching
                    // message.
                    if ("logintoken_info".equals(infoType)) {
                        wCode = 6001;
                        verifyInfo.message = "fetch loginToken failed";
                    } else if ("prelogin_info".equals(infoType)) {
                        wCode = 7001;
                        verifyInfo.message = "preLogin failed";
                    }
                    break;
                case 2005:
                    verifyInfo.message = "request timeout";
                    break;
                case 6002:
                    verifyInfo.message = "fetch loginToken canceled";
                    break;
                case 2016:
                    verifyInfo.message = "network type not supported";
                    break;
                case 6006:
                    verifyInfo.message = "prelogin scrip expired.";
                    break;
                case 2006:
                    verifyInfo.message = "fetch config failed";
                    break;
                case 2017:
                    verifyInfo.message = "carrier config invalid.";
                    // An invalid carrier config triggers a background refresh; the current call
                    // still fails with 2017.
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            ConfigManager.getInstance().refreshConfig(context, null);
                        }
                    });
                    break;
                case 6005:
                    verifyInfo.message = "login failed.Should invoke preLogin before loginAuth.";
                    break;
                case 7000:
                    // Both 7000 and 6000 record a successful auth in preferences.
                    VerifyPrefs.getInstance().setAuthSucceeded(context, true);
                    verifyInfo.message = "preLogin success";
                    break;
                case 7001:
                    verifyInfo.message = "preLogin failed";
                    break;
                case 6000:
                    // On success, the carrier's value in verifyInfo.message becomes the "token"
                    // field of a JSON payload. That payload is encrypted with a key derived from
                    // the app key, and the result replaces message.
                    VerifyPrefs.getInstance().setAuthSucceeded(context, true);
                    String appKey = JCoreInterface.getAppKey();
                    String token = "";
                    long uid = JCoreInterface.getUid();
                    // An empty app key skips encryption and the call is reported as 2014.
                    if (TextUtils.isEmpty(appKey)) {
                        Logger.debug(TAG, "token not encrypted , appKey is:  " + appKey + " , uid is :  " + uid);
                        encryptFailed = true;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("version", 6);
                            jsonObject.put("appId", verifyInfo.appId);
                            jsonObject.put("uid", uid);
                            jsonObject.put("token", verifyInfo.message);
                            jsonObject.put("carrier", verifyInfo.event.carrier); //运营商类别
                            jsonObject.put("gwAuth", verifyInfo.gwAuth);
                            jsonObject.put("platform", "a");
                            jsonObject.put("time", System.currentTimeMillis() / 1000);
                            jsonObject.put("type", "login");
                            jsonObject.put("sdk_ver", "2.7.1");
                            String si = DeviceIdentity.getSiInfo(context, "");
                            // Non-empty values are hashed and cut to characters 8 to 23, giving 16
                            // characters; empty values stay empty.
                            si = "".equals(si) ? si : StringUtils.digest(si).substring(8, 24);
                            jsonObject.put("si", si);
                            String ci = DeviceIdentity.getCiInfo(context, "");
                            ci = "".equals(ci) ? ci : StringUtils.digest(ci).substring(8, 24);
                            jsonObject.put("ci", ci);
                            String tp = verifyInfo.tpInfo;
                            int tpInfo = 0;
                            try {
                                if (!TextUtils.isEmpty(tp)) {
                                    // Removes asterisks, trims, parses and shifts left by 2: "*3*"
                                    // gives 3 and then 12. An unparsable value leaves 0.
                                    String pipeNetWork = tp.replaceAll("\\*", "");
                                    pipeNetWork = pipeNetWork.trim();
                                    tpInfo = Integer.parseInt(pipeNetWork);
                                    tpInfo <<= 2;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            jsonObject.put("tp", tpInfo);
                            String di = JCoreInterface.getDeviceId(context);
                            jsonObject.put("di", di == null ? "" : di); //device id 从jcore获取
                            jsonObject.put("sm", DeviceUtils.getSimInfo(context, "")); //sim 卡信息
                            jsonObject.put("sd", DeviceIdentity.getSdInfo(context, ""));
                            Logger.debug(TAG, "code_login_succeed dataJson keys:" + jsonObject.names());

                            // The 16-character key is characters 8 to 23 of the app key digest.
                            String encryptKey = StringUtils.digest(appKey).substring(8, 24);
                            token = CryptoUtils.encrypt(jsonObject.toString(), encryptKey);
                            // An empty cipher result counts as failure, just like an exception.
                            if (TextUtils.isEmpty(token)) {
                                encryptFailed = true;
                            }
                        } catch (Throwable th) {
                            encryptFailed = true;
                            Logger.debug(TAG, "token encrypt error:" + th.getMessage());
                        }
                    }

                    // On failure the event gets 2014 and message keeps the carrier's raw value.
                    if (!encryptFailed) {
                        verifyInfo.message = token;
                    } else {
                        verifyInfo.event.code = 2014;
                        verifyInfo.event.message = "internal error while requesting token";
                    }
                    break;
                default:
                    break;
            }
            // Removes this call's pending 2005 timeout so it cannot arrive after the result.
            this.removeMessages(2005, verifyInfo);

            // complete() runs before the result is queued for the main thread.
            verifyInfo.complete();

            // Forwards the result as code 12 with wCode, or 2014 when encryption failed.
            // getInstance must be non-null by this point.
            Message uiMsg = VerifyInterfaceBase.getInstance().mainHandler.obtainMessage();
            uiMsg.what = 12;
            uiMsg.obj = verifyInfo;
            uiMsg.arg1 = wCode;
            if (encryptFailed) {
                uiMsg.arg1 = 2014;
            }
            VerifyInterfaceBase.getInstance().mainHandler.sendMessage(uiMsg);

        }

    }


    /**
     * Reused by getLoginHandler until it is null or its thread has died.
     */
    private Handler handler;

    public HandlerThread handlerThread;


    /**
     * Catches any Throwable from the message loop so a failing message ends the thread with a log
     * line instead of crashing. getLoginHandler then sees the dead thread and starts a new one.
     */
    public static class VerifyHandlerThread extends HandlerThread {


        public VerifyHandlerThread(String name) {
            super(name);
        }


        @Override
        public void run() {
            try {
                super.run();
            } catch (Throwable e) {
                Logger.error(TAG, "handler thread run e:" + e);
            }
        }

    }

}
