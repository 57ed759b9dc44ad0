/*
 * Runs an in-app purchase. init stores the order's type, price, lesson and ad values in one shared
 * instance, and submit posts them to the sign endpoint. The server's answer supplies an order id,
 * an order number, a description and a signed payment string, which goes either to the WeChat SDK
 * as a PayReq or to the Alipay SDK on a new thread. onPayResult receives the outcome: on success
 * onComplete PUTs the order id and number to the finish endpoint, and on failure the pay screen
 * opens so the user can pay again. init must run before submit, since every Toast, SDK client,
 * install check and screen start uses the activity it stores.
 */
package com.renlalio.exam.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.update.CheckVipTask;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.SimpleLog;
import com.renlalio.exam.volley.CustomJsonObjectRequest;
import com.renlalio.exam.volley.RequestManager;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class WePayTask {

    /**
     * Pay method codes, sent to the server as payType and passed to the pay screen as the
     * resultType extra.
     */
    public interface PAY_TYPE {
        int WECHAT = 1;
        int ALIPAY = 2;
    }

    /** The app's id at WeChat, for the pay request and for WeChat's answer. */
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Eagerly created singleton, so the pay screen and the payment callbacks all read and write
     * the same order state through getInstance.
     */
    private static WePayTask instance = new WePayTask();
    public static WePayTask getInstance() { return instance;}
    /**
     * Context for Toasts, SDK clients, install checks and starting the pay screen; only init sets
     * it.
     */
    Activity mActivity;
    /**
     * The open pay screen, or null when submit was called from another activity; onPayResult uses
     * it to choose between closing that screen and opening a new one.
     */
    WePayTaskActivity mPayActivity;

    /**
     * init sets the first four of these and sends them to the sign endpoint; order_id, order_no
     * and order_desc come from the server's answer and are read later by onComplete and the pay
     * screen.
     */
    private Integer order_type = 2;
    private Integer lesson_id = 0;
    private Integer order_id = 0;
    private Integer order_ad = 0;
    private Double order_price = 0.0;
    private String order_no = "";
    private String order_desc = "";

    public Double getOrderPrice() {return order_price;}
    public String getOrderDesc() {return order_desc;}

    public void init(int orderType, Double price, int lessonId, int orderAd, Activity activity) {
        mActivity = activity;
        order_type = orderType;
        order_price = price;
        lesson_id = lessonId;
        order_ad = orderAd;
    }

    /**
     * Posts the order to the sign endpoint and hands the signed answer to the chosen client. From
     * the pay screen, payType is used as picked. From any other activity, payType is kept only if
     * WeChat is installed; otherwise it becomes ALIPAY when Alipay is installed, and with neither
     * app the user is told and no request is sent.
     */
    public void submit(int payType,  Activity activity) {
        try {
            if (activity != null && activity instanceof WePayTaskActivity) {
                mPayActivity = (WePayTaskActivity) activity;
            } else {
                mPayActivity = null;
                if (false == isWeiXinInstalled()) {
                    if (true == isAliPayInstalled()) {
                        payType = PAY_TYPE.ALIPAY;
                    } else {
                        Toast.makeText(mActivity, "请安装微信或支付宝客户端进行支付", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // Copied into a final local so the anonymous response listener can read it.
            final int paytype = payType;

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("type", order_type);
            jsonRequest.put("payType", paytype);
            jsonRequest.put("price", order_price);
            jsonRequest.put("lessonsId", lesson_id);
            jsonRequest.put("ad", order_ad);
            // the app id sent to the server is the last segment of the package name
            jsonRequest.put("appId", "com.renlalio.exam".substring(13));
            jsonRequest.put("chanelId", "t1");
            jsonRequest.put("ver", "1.0.3");
            RequestManager.addRequest(new CustomJsonObjectRequest(Request.Method.POST, AppEnv.Sign_Url, jsonRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Only a status of 200 leads to payment; any other value shows the whole
                    // response text in a Toast.
                    int status = UserDataManager.getJsObject(response, "status", 0);
                    if (status == 200) {
                        JSONObject data = UserDataManager.getJsObject(response, "data", null);
                        // With no data object nothing further happens and the user sees no
                        // message.
                        if (data != null) {
                            String sign = UserDataManager.getJsObject(data, "signParam", "");
                            JSONObject order = UserDataManager.getJsObject(data, "order", null);
                            // Without an order object, the id and number from any earlier order
                            // stay in place, and onComplete would send those.
                            if (order != null) {
                                order_id = UserDataManager.getJsObject(order, "id", 0);
                                order_no = UserDataManager.getJsObject(order, "orderNo", "");
                            }
                            order_desc = UserDataManager.getJsObject(data, "description", "");
                            // A payType other than WECHAT or ALIPAY reaches neither client.
                            if (paytype == PAY_TYPE.WECHAT) {
                                wepay(sign);
                            } else if (paytype == PAY_TYPE.ALIPAY) {
                                alipay(sign);
                            }
                        }
                    }
                    else {
                        String msg = "返回错误";
                        if (response != null) {
                            msg += response.toString();
                        }
                        Log.d("PAY_GET", msg);
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("PAY_GET", "服务器请求错误");
                    Toast.makeText(mActivity, "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            }), "pay_submit request");
        } catch (Exception e) {
            // Only errors raised while building the JSON or the request land here; network
            // failures go to the error listener instead.
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(mActivity, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Parses signParam as a JSON object and copies its partnerid, prepayid, noncestr, timestamp,
     * package and sign values into a PayReq for the WeChat app. An unparseable string stops with a
     * Toast, while an empty string skips parsing and leaves so as null before the fields are read.
     */
    private void wepay(String sign) {
        if (false == isWeiXinInstalled()) {
            Toast.makeText(mActivity, "请安装微信客户端进行支付", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject so = null;
        if (sign.length() > 0) {
            try {
                so = new JSONObject(sign);
            } catch (Exception e) {
                Toast.makeText(mActivity, "返回签名串异常：" + sign, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WECHAT_APP_ID);
        // The app id is registered with WeChat before the request is sent through the same api
        // object.
        api.registerApp(WECHAT_APP_ID);
        PayReq req = new PayReq();
        req.appId			= WECHAT_APP_ID;
        req.partnerId		= UserDataManager.getJsObject(so, "partnerid", "");
        req.prepayId		= UserDataManager.getJsObject(so, "prepayid", "");
        req.nonceStr		= UserDataManager.getJsObject(so, "noncestr", "");
        req.timeStamp		= UserDataManager.getJsObject(so, "timestamp", "");
        req.packageValue	= UserDataManager.getJsObject(so, "package", "");
        req.sign			= UserDataManager.getJsObject(so, "sign", "");
        api.sendReq(req);
    }

    /**
     * Runs the Alipay SDK's payV2 on a new thread with the signed order string, because that call
     * blocks until the payment ends; an empty string starts nothing.
     */
    private void alipay(String sign) {
        if (false == isAliPayInstalled()) {
            Toast.makeText(mActivity, "请安装支付宝客户端进行支付", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sign.length() > 0) {
            final String order_info = sign;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    Map<String,String> result = alipay.payV2(order_info,true);
                    Log.i("msp", result.toString());
                    // onPayResult therefore runs on this pay thread, not on the main thread.
                    String code = result.get("resultStatus");
                    // "9000" means the payment succeeded
                    onPayResult(TextUtils.equals(code, "9000"), PAY_TYPE.ALIPAY, code);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * The payment client's answer (Alipay's, or WeChat's through WXPayEntryActivity): a paid order
     * is marked paid and the open pay screen closes; otherwise the pay screen shows so that the
     * user can pay again.
     */
    void onPayResult(boolean paid, int payType, String code) {
        if (paid) {
            onComplete();
            if (mPayActivity != null) {
                mPayActivity.finish();
                mPayActivity = null;
            }
        } else {
            // A failure while the pay screen is open leaves that screen showing; only when none is
            // open is a new one started, with the pay type and result code as extras.
            if (mPayActivity == null) {
                Intent in = new Intent(mActivity, WePayTaskActivity.class);
                in.putExtra("resultType", payType);
                in.putExtra("resultStatus", code);
                mActivity.startActivity(in);
            }
        }
    }

    /**
     * Reports order_id and order_no to the finish endpoint as paid. A 200 status in the answer
     * queues CheckVipTask on the network handler; any other status shows the server's message.
     */
    public void onComplete() {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("id", order_id);
            jsonRequest.put("orderNo", order_no);
            jsonRequest.put("appId", "com.renlalio.exam".substring(13));
            jsonRequest.put("chanelId", "t1");
            jsonRequest.put("ver", "1.0.3");
            RequestManager.addRequest(new CustomJsonObjectRequest(Request.Method.PUT, AppEnv.Finish_Url, jsonRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    SimpleLog.e(getClass().getName(), "pay succ ");
                    // HTTP_OK is 200, the same success value that submit checks.
                    if (HttpURLConnection.HTTP_OK == UserDataManager.getJsObject(response, "status", 0)) {
                        ThreadManager.postTaskToNetworkHandler(new CheckVipTask());
                    } else {
                        Toast.makeText(mActivity, UserDataManager.getJsObject(response, "message", ""), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    SimpleLog.e(getClass().getName(), "pay onErrorResponse: " + error.getMessage());
                    Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }), "pay_complete");
        } catch (Exception e) {
            // Only logged; the user sees no message if the request cannot be built.
            SimpleLog.e(getClass().getName(), e.getMessage());
        }
    }

    public boolean isWeiXinInstalled() {
        // The final false is the SDK's check-signature flag, so no signature check is done for
        // this query.
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WECHAT_APP_ID, false);
        return api.isWXAppInstalled();
    }

    public boolean isAliPayInstalled() {
        // Alipay counts as installed when some activity can open this alipays scheme URI;
        // resolveActivity returns null otherwise.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = it.resolveActivity(mActivity.getPackageManager());
        return componentName != null;
    }

}
