/*
 * Drives user login: it tries one-tap phone-number verification through JVerificationInterface and
 * falls back to a full-screen web login page. login checks whether one-tap is available; if not,
 * it shows the web page at once. Otherwise it customizes the auth screen, whose extra text link
 * also opens the web page, and starts loginAuth. A successful verification result is posted to the
 * login endpoint and the response stored through UserDataManager, while a network failure returns
 * to the web page on the UI thread. The static preLogin initializes the SDK ahead of time, and
 * checkToken validates a stored token against the server, clearing saved auth when the status is
 * not 200.
 */
package com.renlalio.exam.usercenter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.renlalio.exam.JuziApp;
import com.renlalio.exam.R;
import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.i.ICallback;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.utils.DensityUtil;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.JSCallbackAction;
import com.renlalio.exam.volley.RequestManager;

import java.io.IOException;

import org.json.JSONObject;

public class LoginTask {
    /**
     * Web view hosting the fallback login page; created once per task and reused by every loadWeb
     * call.
     */
    private BrowserView mBrowserView;
    private Context mContext;
    private static final String TAG = "LoginTask";

    public LoginTask(Context c, ICallback callback) {
        mContext = c;
        // Built up front so any of the fallback paths can show it without further setup.
        mBrowserView = new BrowserView(c, new JSCallbackAction(0));
    }

    /**
     * Shows the web login full-screen, then after a 500 ms delay on the UI handler dismisses the
     * one-tap auth activity, so every fallback path ends with only the web page visible.
     */
    public void loadWeb() {
        mBrowserView.show("/html/login_admin.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                JVerificationInterface.dismissLoginAuthActivity();
            }
        }, 500);
    }

    /**
     * Static so it can run before any LoginTask exists. init is asynchronous, and preLogin is
     * attempted only inside its callback after checkVerifyEnable confirms one-tap can work, with a
     * 5000 ms timeout. The pre-login result is ignored.
     */
    public static void preLogin() {
        JVerificationInterface.init(JuziApp.getAppContext(), new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Log.d("MyApp", "[init] code = " + code + " result = " + result + " consists = " + System.currentTimeMillis());
                boolean verifyEnable = JVerificationInterface.checkVerifyEnable(JuziApp.getAppContext());
                if (verifyEnable) {
                    JVerificationInterface.preLogin(JuziApp.getAppContext(), 5000, new PreLoginListener() {
                        @Override
                        public void onResult(int code, String content) {

                        }
                    });
                }
            }
        });

    }

    public void login() {
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(mContext);
        if (!verifyEnable) {
            loadWeb();
        } else {
            // Tapping the added text link on the auth screen switches to the web login.
            setUIConfig(new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                    loadWeb();
                }
            });
            JVerificationInterface.loginAuth(mContext, true, new VerifyListener() {
                @Override
                public void onResult(int code, String content, String operator) {
                    Log.d(TAG, "[" + code + "]operator=" + operator);
                    // Code 6000 carries a result in content that is sent to the server; codes 6002
                    // and 6004 are ignored; every other code falls back to the web page.
                    if (code == 6000) {
                        loginAuth(content);
                    } else if (code != 6002 && code != 6004) {
                        loadWeb();
                    }
                }
            }, new AuthPageEventListener() {
                @Override
                public void onEvent(int code, String message) {
                    Log.d(TAG, "[onEvent]. [" + code + "]message=" + message);
                }
            });
        }
    }

    /**
     * Builds two views in code: a grey 14-unit text link centered 50dp above the bottom, and a
     * return image 12dp from the left, vertically centered, used as the privacy page's back
     * button. The finished config is then registered with the SDK for the auth screen.
     */
    private void setUIConfig(JVerifyUIClickCallback callback) {
        TextView other = new TextView(mContext);
        other.setText("其他登陆方式");
        other.setTextSize(14);
        other.setTextColor(0xff999999);

        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherParams.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 50));
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        otherParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        other.setLayoutParams(otherParams);

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.out_return);
        RelativeLayout.LayoutParams returnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        returnParams.setMargins(DensityUtil.dip2px(mContext, 12), 0, 0, 0);
        returnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageView.setLayoutParams(returnParams);

        // The Y offsets for logo, number, slogan, button and privacy text (174, 220, 314, 341,
        // 401) place the elements top to bottom, so moving one may mean shifting the others.
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setNavColor(0xff0086d0)  //标题栏背景颜色
                .setNavText("选择登陆方式").setNavTextColor(0xffffffff) // 标题栏文字颜色
                .setNavReturnImgPath("umcsdk_return_bg")
                .setNavTransparent(true)
                .setNavHidden(true)
                .setNavReturnBtnHidden(true)
                .setLogoWidth(271)//logo宽度
                .setLogoHeight(37)//logo高度
                .setLogoOffsetY(174)
                .setLogoImgPath("login_bg")//logo图片
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffFFFFFF)
                .setLogBtnImgPath("umcsdk_login_btn_bg") //登录按钮背景
                .setLogBtnWidth(330)
                .setLogBtnHeight(44)
                .setLogBtnTextSize(18)
                .setLogBtnOffsetY(341)
                .setAppPrivacyOne("驾照直通车用户注册协议", "http://api.drivingexam" +
                        ".example:8888/user_agreement.html?app_name=驾考直通车")
                .setAppPrivacyTwo("驾照直通车隐私政策", "http://api.drivingexam" +
                        ".example:8888/Privacy_agreement.html?app_name=驾考直通车")
                .setPrivacyText("我已阅读并同意《", "》和《", "》以及《", "》")
                .setAppPrivacyColor(0xff999999, 0xff1677ff)
                .setPrivacyTextSize(11) //协议文字字体大小
                .setUncheckedImgPath("uncheck_image")
                .setCheckedImgPath("check_image")
                .enableHintToast(true, null)
                .setPrivacyTextWidth(312)
                .setPrivacyOffsetX(18)
                .setPrivacyCheckboxSize(17)
                .setPrivacyTopOffsetY(401)
                .setPrivacyCheckboxInCenter(true)
                .setPrivacyNavColor(0xffffffff)//协议标题栏背景颜色
                .setPrivacyNavTitleTextColor(0xff333333)
                .setAppPrivacyNavTitle1("驾照直通车用户注册协议")
                .setAppPrivacyNavTitle2("驾照直通车隐私政策")
                .setPrivacyStatusBarDarkMode(true)
                .setPrivacyStatusBarTransparent(true)
                .setPrivacyVirtualButtonTransparent(true)
                .setPrivacyNavReturnBtn(imageView)
                .setPrivacyNavReturnBtn(imageView)
                .setNumberColor(0xff333333)//手机号码字体颜色
                .setNumFieldOffsetY(220)
                .setNumberSize(18)
                .setNumberTextBold(true)
                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(314)
                .setSloganTextSize(12)
                .setNeedStartAnim(true)
                .setNeedCloseAnim(true)
                .setStatusBarTransparent(true)
                .setStatusBarDarkMode(true)
                .setVirtualButtonTransparent(true)
                .addCustomView(other, false, callback)
                .build();

        // A global SDK setting that has to be in place before loginAuth opens the screen, which is
        // why login calls this method first.
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }

    /**
     * Sends the SDK's result string unchanged as a JSON body; a new OkHttpClient is created for
     * every call.
     */
    private void loginAuth(String content) {
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                content);
        Request request = new Request.Builder()
                .url(AppEnv.URL_LOGIN)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and both callbacks run on OkHttp's worker thread, not the UI
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "loginReturn" + e.getMessage());
                // loadWeb touches views, so the fallback is posted to the UI handler.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        loadWeb();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any response, including an error status, is read and saved; only a transport
                // failure triggers the web fallback. saveAuth therefore runs on the worker thread.
                String body = response.body().string();
                Log.d(TAG, "loginReturn received");
                UserDataManager.saveAuth(body, true);
            }
        });
    }

    public static void checkToken() {
        // An empty default means nothing is requested when no login data is saved.
        String token = UserDataManager.getContentValue(UserDataManager.getLogin(), "token", "");

        if (!token.isEmpty()) {
            // A null request body makes JsonObjectRequest send a GET, with the token carried as a
            // query parameter.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(AppEnv.URL_LOGIN_CHECK + "?token=" + token, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A missing status reads as 0, so a response without one also clears the saved
                    // auth.
                    if (200 != UserDataManager.getJsObject(response, "status", 0)) {
                        //清空登录状态
                        UserDataManager.saveAuth(null, true);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged and leave the stored login untouched.
                    Log.d(TAG, "checkToken onErrorResponse: " + error.getMessage());
                }
            });

            RequestManager.addRequest(jsonObjectRequest, "checkToken request");
        }
    }
}
