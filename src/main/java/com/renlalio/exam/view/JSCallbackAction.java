/*
 * Bridges JavaScript in a BrowserView page to app data, payment and navigation. The page calls
 * exec with a numeric id and JSON params; exec reads "subject" and "index" from the params,
 * fetches data through UserDataManager and returns it as JSON text, or an empty string. The other
 * bridge methods close views, move between screens, toggle favourites, or read and write shared
 * preferences, posting view work to the UI thread through ThreadUtils. attachBrowser must run
 * before any method that touches mBrowserView. A pay request registers a receiver on the view's
 * activity, and close or closeWebView unregisters it.
 */
package com.renlalio.exam.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.renlalio.exam.activity.ExamActivity;
import com.renlalio.exam.activity.MainActivity;
import com.renlalio.exam.activity.SplashActivity;
import com.renlalio.exam.download_refactor.util.ThreadUtils;
import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.usercenter.LoginTask;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.SimpleLog;
import com.renlalio.exam.wxapi.WePayTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class JSCallbackAction {

    /**
     * Set only by attachBrowser, so it is null until then.
     */
    private BrowserView mBrowserView;
    /**
     * Public so MyController can keep it in step with the current subject. The history and
     * VIP-expiry cases of exec, and the non-exec bridge methods, use this field rather than the
     * subject in the params.
     */
    public int mSubject = 1;
    /**
     * Set by the two-argument constructor or by resumeExam. Read by goGroupType, get_Group and
     * reSetTest.
     */
    private int mgroup = 0;

    /**
     * Keeps mReceiver registered at most once, and lets close unregister only after a
     * registration, since unregistering a receiver that is not registered throws.
     */
    private boolean brodcast_regged = false;

    /**
     * Ids for exec's first argument. These two act and then return an empty string; the ids 1 to
     * 10 below return data.
     */
    public final static int JID_SET_LOGIN = 100;
    public final static int JID_PAY = 200;

    public final static int JID_GET_LOGIN = 1;
    public final static int JID_GET_STAT = 2;
    public final static int JID_GET_EXAMSTAT = 3;
    public final static int JID_GET_TOPIC = 4;
    public final static int JID_GET_QIDS = 5;
    public final static int JID_GET_VIDEO = 6;
    public final static int JID_GET_HISTORY = 7;
    public final static int JID_GET_TOPICLIST = 8;
    public final static int JID_GET_APPINFO = 9;
    public final static int JID_GET_VIPTM = 10;

    /**
     * Group codes for go. Any value from 0 to 15 inclusive starts an exam, including the unnamed 2
     * to 9. 20 goes home, 21 starts login, and other values do nothing.
     */
    public static final int TID_EXAM = 10;
    public static final int TID_DEF = 0;
    public static final int TID_450 = 1;
    public static final int TID_PAPER1 = 11;
    public static final int TID_PAPER2 = 12;
    public static final int TID_PAPER3 = 13;
    public static final int TID_PAPER4 = 14;
    public static final int TID_PAPER5 = 15;
    public static final int TID_LOGIN = 21;
    public static final int TID_HOME = 20;
    /**
     * Static, so views queued by any instance are cancelled together by cancelView.
     */
    private static List<BrowserView> list = new ArrayList<BrowserView>();

    public JSCallbackAction(int subject) {
        mSubject = subject;
    }

    public JSCallbackAction(int subject,int group) {
        this.mSubject = subject;
        this.mgroup = group;
    }

    public void attachBrowser(BrowserView br) {
        mBrowserView = br;
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String exec(int id, String params) {
        // The fallback values passed here, 1 and 0, apply when the params lack these keys.
        int subject = UserDataManager.getJsObject(params, "subject", 1);
        int idx = UserDataManager.getJsObject(params, "index", 0);
        switch (id) {
            case JID_GET_LOGIN:
                // The returned instance is not used; the login data comes from the static
                // getLogin.
                UserDataManager.getInstance(subject);

                return UserDataManager.JsonContentValue(UserDataManager.getLogin());
            case JID_SET_LOGIN:

                UserDataManager.saveAuth(params, true);
                break;
            case JID_GET_STAT:
                return UserDataManager.JsonContentValue(UserDataManager.getInstance(subject).getHistoryStat());
            case JID_GET_EXAMSTAT:
                return UserDataManager.JsonContentValue(UserDataManager.getInstance(subject).getCurStat());
            case JID_GET_TOPIC:
                return UserDataManager.JsonContentValue(UserDataManager.getInstance(subject).getTopic(idx));
            case JID_GET_TOPICLIST:
                // Paged by 10. With 23 topics, index 2 gives subList(20, 23), so 3 items. An index
                // past the last page makes fromIndex larger than toIndex, which subList rejects
                // with an exception.
                List<ContentValues> rs = UserDataManager.getInstance(subject).getTopic();
                int pn = 10;
                ContentValues v = new ContentValues();
                v.put("total", rs.size());
                v.put("perpage", pn);
                v.put("index", idx);
                v.put("data", UserDataManager.JsonContentValue(rs.subList(idx * pn, Math.min(rs.size(), idx * pn + pn))));
                return UserDataManager.JsonContentValue(v);
            case JID_GET_QIDS:
                // Returned with toString, not passed through JsonContentValue.
                return UserDataManager.getInstance(subject).getIds().toString();
            case JID_GET_VIDEO:
                return UserDataManager.JsonContentValue(UserDataManager.getInstance(subject).getVideo(idx));
            case JID_GET_HISTORY:
                return UserDataManager.JsonContentValue(UserDataManager.getInstance(mSubject).getHistory());
            case JID_PAY:
                // Registered before payment starts so the completion broadcast is caught.
                initReseiver();
                try {
                    JSONObject js = new JSONObject(params);
                    if (js != null) {
                        // JSONObject.get throws when "order_price" is missing, and the catch below
                        // absorbs it. The "index" param is passed as init's first argument.
                        Double price = Double.parseDouble(js.get("order_price").toString());
                        WePayTask.getInstance().init(idx, price,
                                UserDataManager.getJsObject(params, "lesson_id", 0), UserDataManager.getJsObject(params, "ad", 0),
                                mBrowserView.getActivity());
                        WePayTask.getInstance().submit(1, null);
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and the case returns an empty string.
                    SimpleLog.e("js pay", e.getMessage());
                }
                break;

            case JID_GET_APPINFO:
                ContentValues info = new ContentValues();
                info.put("app_name", "驾照直通车");
                info.put("app_id", "com.renlalio.exam");
                info.put("ver_code", 33);
                info.put("ver_name", "1.0.3");
                info.put("wxid", "YOUR_WX_ID");
                info.put("cid", "t1");
                info.put("server", AppEnv.SERVER_API_ADDRESS);
                return UserDataManager.JsonContentValue(info);
            case JID_GET_VIPTM:
                // For example, mSubject 4 reads "k4_expire". Any value that is not a String is
                // returned as an empty string.
                Object vt = UserDataManager.getLogin().get("k"+mSubject+"_expire");
                return vt != null && vt instanceof String ? (String)UserDataManager.getLogin().get("k"+mSubject+"_expire") : "";
        }
        return "";
    }

    @JavascriptInterface
    public void goback() {
        // Bridge methods are called off the UI thread, so the back action is posted there.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBrowserView.onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void close() {
        // Cancels the view, then drops the pay receiver if it was registered; closeWebView does
        // the same.
        mBrowserView.cancel();
        if (brodcast_regged) {
            mBrowserView.getActivity().unregisterReceiver(mReceiver);
            brodcast_regged = false;
        }
    }

    @JavascriptInterface
    public void closeWebView() {
        mBrowserView.cancel();
        if (brodcast_regged) {
            mBrowserView.getActivity().unregisterReceiver(mReceiver);
            brodcast_regged = false;
        }
    }

    /**
     * Empties the queue without cancelling the views, unlike cancelView.
     */
    public static void clearList(){
        list.clear();
    }

    @JavascriptInterface
    public void go(int group) {
        go(group, 0);
    }

    @JavascriptInterface
    public void goGroupType(int groupType) {
        go(mgroup, groupType);
    }

    @JavascriptInterface
    public void go(int group, int groupType) {
        Activity curActivity = mBrowserView.getActivity();
        if (group >= TID_DEF && group <= TID_PAPER5) {
            // When start returns false, the current view is queued so a later cancelView closes
            // it.
            if (!ExamActivity.start(curActivity, mSubject, group,groupType)) {
                list.add(mBrowserView);
            }

        } else if (group == TID_HOME) {
            // Closes queued views first. From MainActivity a new MainActivity is started; any
            // other activity is finished. The current view is cancelled after either.
            cancelView();
            if(curActivity instanceof MainActivity){
                Intent intent = new Intent(curActivity.getApplicationContext(), MainActivity.class);
                curActivity.startActivity(intent);
            }else {
                curActivity.finish();
            }
            mBrowserView.cancel();
        } else if (group == TID_LOGIN) {
            cancelView();
            LoginTask task = new LoginTask(curActivity, null);
            task.login();
        }
    }


    /**
     * Cancels every queued view, then empties the list so none is cancelled twice.
     */
    public static void cancelView() {
        for (BrowserView browserView : list) {
            browserView.cancel();
        }
        list.clear();
    }

    @JavascriptInterface
    public int get_subject() {
        return mSubject;
    }

    @JavascriptInterface
    public int get_Group(){
        return mgroup;
    }
    @JavascriptInterface
    public void flip(int idx) {
        Activity a = mBrowserView.getActivity();
        // Ignored unless the host is an ExamActivity.
        if (a instanceof ExamActivity) {
            ((ExamActivity) a).flip(idx);
        }
    }

    @JavascriptInterface
    public boolean addfav(int idx) {
        // The new favourite state is returned to the page at once, while the exam screen reload is
        // posted to the UI thread.
        final boolean b = UserDataManager.getInstance(mSubject).updateFav(idx);
        final Activity a = mBrowserView.getActivity();
        if (a instanceof ExamActivity) {
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ExamActivity) a).reloadFav(b);
                }
            });
        }
        return b;
    }

    @JavascriptInterface
    public void goHtml(String htmlPath) {
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBrowserView.show(htmlPath, BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
            }
        });
    }


    @JavascriptInterface
    public int confirm(String params) {
        return 0;
    }


    @JavascriptInterface
    public boolean reSetTest() {
        return UserDataManager.getInstance(mSubject).reSetTest(mgroup);
    }


    @JavascriptInterface
    public boolean setConfig(String params) {
        return false;
    }

    @JavascriptInterface
    public boolean resumeExam(String json) {
        // The group from the JSON, or 10 if absent, is kept in mgroup for later goGroupType,
        // get_Group and reSetTest calls.
        ContentValues cv = UserDataManager.ContentValueByJson(json);
        mgroup = UserDataManager.getContentValue(cv, "group_id", 10);
        return UserDataManager.getInstance(mSubject).resumeExam(cv);
    }


    @JavascriptInterface
    public String getData(String params) {
        return null;
    }

    private void initReseiver() {
                    if (brodcast_regged == false) {
                        brodcast_regged = true;
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.renlalio.exam.vip_complete");
                        mBrowserView.getActivity().registerReceiver(mReceiver, filter);
                    }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.renlalio.exam.vip_complete")) {
                // Lets the page react to a finished VIP purchase by calling its goPayAfter
                // function.
                mBrowserView.getWebView().evaluateCallbackJavascript("goPayAfter()",0,"");

            }
        }
    } ;

     //用于跟页面交互缓存数据
   @JavascriptInterface
    public void  setSpData(String key, String value){
        // Null values are not stored, nor the value "200" in any letter case. Other values
        // overwrite the key, with apply writing asynchronously.
        if(value != null && value.compareToIgnoreCase("200") != 0) {
            SplashActivity.mSharedPreferences.edit().putString(key, value).apply();
        }

    }
    @JavascriptInterface
    public String getSpData(String key){
        // Returns an empty string when the key is absent.
        return  SplashActivity.mSharedPreferences.getString(key, "");
    }
}
