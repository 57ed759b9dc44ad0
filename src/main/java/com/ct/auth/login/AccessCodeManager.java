/*
 * Runs a one-click login flow that ends with an access code and phone number handed to a listener.
 * startLogin makes a 16-character request id, and requestAuthUrl fetches an auth URL from the
 * backend. forceDataNetwork then asks the system for a cellular network,
 * requestAccessCodeOverNetwork posts to the URL over it, and parseAccessCode decrypts the reply
 * using the request id as key. Each failure path calls listener.onGetAccessCodeFail and sends a
 * report through reportFailure. setListener must run before startLogin, because every outcome
 * calls listener without a null check. State is shared through the single instance: requestId,
 * appKey, retryCount and the last parsed accessCode and number.
 */
package com.ct.auth.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.CountDownTimer;

import com.ct.auth.GetAccessCodeListener;
import com.ct.auth.network.RequestCallback2;
import com.ct.auth.network.RequestSender;
import com.ct.auth.communication.request.AuthLoginUrlRequest;
import com.ct.auth.communication.request.GetAccessCodeDailyRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AccessCodeManager {

    public Context context;
    /**
     * Shared manager kept by getInstance; it holds the context from the first call only.
     */
    public static AccessCodeManager instance;
    public GetAccessCodeListener listener;
    public String tag = "oneKeyLogin";
    /**
     * Set by startLogin and used as the decryption key in parseAccessCode, which clears it back to
     * empty right after decrypting.
     */
    public String requestId = "";
    public String accessCode = "";
    public String number = "";
    /**
     * A value of 1 means the single retry is still available. It becomes 2 while that retry is
     * pending and goes back to 1 after a success, a non-200 reply or a final failure.
     */
    public int retryCount = 1;//接口请求异常时的重试计数
    public String appKey = "";

    public AccessCodeManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the manager. Later calls ignore their context argument and return the first
     * instance. Synchronization stops two first calls racing and building two managers.
     */
    public static synchronized AccessCodeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccessCodeManager(context);
        }
        return instance;
    }

    /**
     * 强制使用数据网络
     */
    public final void forceDataNetwork(final Context context, final String authUrl) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cellular routing needs data to be usable and API 21 or higher, where NetworkRequest and
        // requestNetwork exist.
        if (NetworkUtils.canUseMobileData(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest request = builder.build();
            // Unregistering as soon as a network arrives stops later network events from starting
            // a second access-code request.
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    manager.unregisterNetworkCallback(this);
                    requestAccessCodeOverNetwork(authUrl, network);
                }
            };
            try {
                AuthLogger.log(tag, "Start enforcing the use of data networks");
                //请求网络
                manager.requestNetwork(request, callback);
            } catch (Exception e) {
                e.printStackTrace();
                AuthLogger.log(tag, "Force the use of data network exception : " + StringUtils.stackTraceToString(e));
                listener.onGetAccessCodeFail();
                reportFailure("强制使用数据网络异常，Exception：" + StringUtils.stackTraceToString(e), authUrl);
            }
        } else {
            AuthLogger.log(tag, "Network or system environment does not match");
            listener.onGetAccessCodeFail();
            // The state string "SIM inserted and data switch on" means the network checks passed,
            // so the system version is the reason this branch was taken. Any other state is
            // reported as it stands.
            if (NetworkUtils.getNetworkState(context).equals("插卡且开启数据开关")) {
                reportFailure("系统环境不符合，手机系统低于安卓5.0", authUrl);
            } else {
                reportFailure("网络环境不符合，" + NetworkUtils.getNetworkState(context), authUrl);
            }
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(GetAccessCodeListener listener, boolean log) {
        this.listener = listener;
        AuthLogger.setDebug(log);
    }

    /**
     * Entry point, which the retry path also re-enters. Each call makes a new random request id,
     * so the reply is decrypted with the key sent in this round.
     */
    public void startLogin(String appKey) {
        AuthLogger.log(tag, "Start logging in with one click");
        this.requestId = CryptoUtils.randomKey(16);
        this.appKey = appKey;
        requestAuthUrl(this.requestId, appKey);
    }

    /**
     * 使用数据网络请求accessCode
     */
    public final void requestAccessCodeOverNetwork(final String authUrl, final Network network) {
        AuthLogger.log(tag, "Use the data network to get the accessCode");
        HttpURLConnection connection = null;
        try {
            // Opening the connection through network binds it to the requested cellular network
            // rather than the default route, such as Wi-Fi.
            connection = (HttpURLConnection) network.openConnection(new URL(authUrl));
            connection.setRequestMethod("POST");
            // A 5-second connect or read timeout throws and lands in the retry branch below.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                AuthLogger.log(tag, "AccessCode obtained successfully");
                InputStream inputStream = connection.getInputStream();
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int byteCode;
                // Reads one byte at a time until read returns -1 at end of stream. The bytes are
                // then turned into text with the platform default charset.
                while ((byteCode = inputStream.read()) != -1) {
                    baos.write(byteCode);
                }
                retryCount = 1;
                parseAccessCode(baos.toString(), authUrl);
            } else {
                retryCount = 1;
                AuthLogger.log(tag, "AccessCode failed to obtain");
                listener.onGetAccessCodeFail();
                reportFailure("获取AccessCode请求失败，responseCode：" + responseCode, authUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AuthLogger.log(tag, "获取AccessCode请求异常Exception：" + StringUtils.stackTraceToString(e));
            // Only the first exception schedules a retry. retryCount goes from 1 to 2, and after 2
            // seconds the whole flow restarts from startLogin with a fresh URL and request id. A
            // second exception sees 2, resets it to 1 and reports failure. Non-200 replies never
            // retry.
            if (retryCount == 1) {
                //重试1次
                retryCount++;
                // Used only as a 2000 ms delay; the ticks every 1000 ms do nothing.
                new CountDownTimer(2 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        AccessCodeManager.this.startLogin(AccessCodeManager.this.appKey);
                    }
                }.start();
            } else {
                retryCount = 1;
                listener.onGetAccessCodeFail();
                reportFailure("获取AccessCode请求异常Exception：" + StringUtils.stackTraceToString(e), authUrl);
            }
        } finally {
            // Runs on every path, including the one that schedules a retry.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 上报获取accessCode失败报告
     */
    public final void reportFailure(String info, String authUrl) {
        // Fire-and-forget: both callbacks are empty, so a failed report is dropped. Both device
        // ids go through shiftChars before they are sent.
        AuthLogger.log(tag, "获取accessCode失败上报: " + info);
        GetAccessCodeDailyRequest getAccessCodeDailyRequest = new GetAccessCodeDailyRequest();
        getAccessCodeDailyRequest.setAndroidId(StringCodec.shiftChars(DeviceInfo.getAndroidId(context)));
        getAccessCodeDailyRequest.setImei(StringCodec.shiftChars(DeviceInfo.getImei(context)));
        getAccessCodeDailyRequest.setMessage(info);
        getAccessCodeDailyRequest.setUrl(authUrl);
        RequestSender.send(ApiConfig.DAILY_REPORT, getAccessCodeDailyRequest, new RequestCallback2() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFailure(String info) {
            }
        });
    }

    /**
     * 获取授权地址
     */
    public final void requestAuthUrl(String requestId, String appKey) {
        AuthLogger.log(tag, "Start getting the url");
        AuthLoginUrlRequest request = new AuthLoginUrlRequest();
        request.setRequestId(requestId);
        request.setAppKey(appKey);
        RequestSender.send(ApiConfig.AUTH_URL, request, new RequestCallback2() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // Expects {"responseData":{"data":{"authUrl":...}}}. A missing object makes
                    // optJSONObject return null and the next call throw, and a missing authUrl
                    // makes getString throw; both cases are caught below.
                    JSONObject info = new JSONObject((String) obj);
                    JSONObject responseData = info.optJSONObject("responseData");
                    JSONObject data = responseData.optJSONObject("data");
                    String authUrl = data.getString("authUrl");
                    AuthLogger.log(tag, "Get the URL successfully and proceed to the next step");
                    forceDataNetwork(context, authUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    AuthLogger.log(tag, "Parsing the url Exception:" + StringUtils.stackTraceToString(e));
                    listener.onGetAccessCodeFail();
                    // No auth URL exists at this point, so the report names the backend endpoint
                    // instead.
                    reportFailure("获取URL接口请求异常Exception:" + StringUtils.stackTraceToString(e), ApiConfig.AUTH_URL);
                }
            }

            @Override
            public void onFailure(String info) {
                AuthLogger.log(tag, "get the url fail");
                listener.onGetAccessCodeFail();
                reportFailure("获取URL接口调用失败:" + info, ApiConfig.AUTH_URL);
            }
        });
    }

    /**
     * 解析accessCode
     */
    public final void parseAccessCode(String response, String authUrl) {
        AuthLogger.log(tag, "Start parsing the AccessCode");
        try {
            JSONObject info = new JSONObject(response);
            // The reply is {"data": ciphertext}. The ciphertext is decrypted with requestId, and
            // the id is then cleared so each key serves one reply.
            String data = StringUtils.optString(info, "data");
            String result = CryptoUtils.decrypt(data, requestId);
            requestId = "";
            JSONObject payload = new JSONObject(result);
            accessCode = StringUtils.optString(payload, "accessCode");
            number = StringUtils.optString(payload, "number");
            // Both fields are required. Blank also covers the literal text "null", following
            // isBlank.
            if (StringUtils.isBlank(accessCode) || StringUtils.isBlank(number)) {
                AuthLogger.log(tag, "AccessCode parsing failed");
                listener.onGetAccessCodeFail();
                reportFailure("解析AccessCode为空，解密返回的串：" + result, authUrl);
            } else {
                AuthLogger.log(tag, "The AccessCode was parsed successfully");
                listener.onGetAccessCodeSucc(accessCode, number);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AuthLogger.log(tag, "Parse the AccessCode exception : " + StringUtils.stackTraceToString(e));
            listener.onGetAccessCodeFail();
            reportFailure("解析AccessCode异常，Exception：" + StringUtils.stackTraceToString(e), authUrl);
        }
    }
}
