/*
 * Robolectric tests of the purchase flow, driven through the same bridge calls the web pages make.
 * Each test builds MainActivity, opens a subject 1 page by tapping a home screen entry, and
 * usually logs in a fresh phone number. It then sends a JID_PAY order and checks the results: the
 * server's orders for that phone, the order string PayTask received, activities started through
 * TestApp, toasts, and the stored login. A broadcast counter records when membership checks have
 * finished, so tests can wait for asynchronous replies. PayTask's scripted answer is static, so
 * tearDown puts it back to 6001.
 */
package com.renlalio.exam.wxapi;

import static com.renlalio.exam.TestApp.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renlalio.exam.R;
import com.renlalio.exam.TestApp;
import com.renlalio.exam.activity.MainActivity;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.UserLoginUtil;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.JSCallbackAction;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying a membership or a lesson from the pages' purchase controls: the page's exec(200) call,
 * the order on the API server stand-in, the payment client, the pay screen and the membership
 * that a paid order brings.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /** What subject4502.html's purchase control sends for the subject 1 membership (¥49). */
    private static final String MEMBERSHIP_1 = "{\"order_price\":49,\"lesson_id\":0,\"ad\":0,\"index\":1,\"subject\":1}";
    /** What Course_details.html?id=3 sends for lesson 3 (subject 1, ¥30). */
    private static final String LESSON_3 = "{\"order_price\":30,\"lesson_id\":3,\"ad\":0,\"index\":1,\"subject\":1}";

    /**
     * Built and brought to the resumed state in setUp; its decor view holds the home screen
     * entries that open() taps.
     */
    private MainActivity main;
    /**
     * This test's user, and the key that orders() uses to pick this test's rows out of the shared
     * server.
     */
    private String phone;
    /**
     * JUnit makes a new instance for each test, so this starts at 0. Tests save its value before
     * an action and wait for it to rise, which shows that a check finished after that action.
     */
    private int vipChecks;

    /**
     * Counts the app's vip_complete broadcasts. It is registered in setUp before the activity is
     * built, so no broadcast sent during startup is missed.
     */
    private final BroadcastReceiver vipCheck = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            vipChecks++;
        }
    };

    /**
     * Registration and the looper idle must come before any test step, so that work posted during
     * startup has run before a page is opened.
     */
    @Before
    public void setUp() {
        TestApp.agreed();
        TestApp.app().registerReceiver(vipCheck, new IntentFilter("com.renlalio.exam.vip_complete"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the startup work. The phone set next is 13000000000 plus nanoTime mod 10^9; a
        // remainder of 123456789 gives 13123456789, an 11-digit number from 13000000000 to
        // 13999999999.
        idle();
        // a new user for each test: the server lives as long as the test run
        phone = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
    }

    /**
     * Tests that script "9000" would otherwise leave every later test paying successfully; "6001"
     * is the unpaid answer that unpaidAnswerOpensThePayScreenAndUnlocksNothing expects.
     */
    @After
    public void tearDown() {
        PayTask.setTestResult("6001");
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, including those that background
        // replies have posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies come from other threads). */
    private static void waitUntil(String what, Callable<Boolean> condition) {
        // Polls for up to 15 seconds, idling the looper and then sleeping 20 ms between checks, so
        // that posted callbacks can run. A condition that throws fails the test at once instead of
        // being retried, which is why callers check isEmpty() before get(0).
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown unchanged so that the timeout message, or a failed assertion inside the
            // condition, reaches the report without being wrapped.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a home screen entry of subject 1 and returns the page it opens. */
    private BrowserView open(int entry, String page) {
        // The view tagged "home/1" is subject 1's home screen. Each entry opens its page as a
        // dialog, so the latest dialog is the BrowserView, and its last loaded URL must end with
        // the expected path.
        main.getWindow().getDecorView().findViewWithTag("home/1").findViewById(entry).performClick();
        idle();
        BrowserView view = (BrowserView) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(view.getWebView()).getLastLoadedUrl().endsWith(page));
        return view;
    }


    /** Logs in through the server as login_admin.html does and waits for the VIP check. */
    private void login(BrowserView page) throws IOException {
        // Hands the server's login reply to JID_SET_LOGIN. Because vipChecks starts at 0, waiting
        // for it to exceed 0 means the check after this login has completed.
        String reply = TestApp.loginReply(phone);
        bridge(page).exec(JSCallbackAction.JID_SET_LOGIN, reply);
        waitUntil("the VIP check after login", () -> vipChecks > 0);
        assertTrue(UserDataManager.isLogin());
    }

    /** Installs an app that opens alipays:// links, as the Alipay client does. */
    private static void installAlipay() throws PackageManager.NameNotFoundException {
        ComponentName app = new ComponentName("test.alipay", "test.alipay.SchemeActivity");
        shadowOf(TestApp.app().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("alipays");
        shadowOf(TestApp.app().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Installs WeChat: a package of its name, which is what WePayTask looks for. Its signature is
     * not WeChat's, so the SDK sends it no request.
     */
    private static void installWeChat() {
        // Only the package name matters to WePayTask's check for an installed client.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("00")};
        shadowOf(TestApp.app().getPackageManager()).installPackage(wechat);
    }

    /** The server's orders of this test's user. */
    private List<Map<String, String>> orders() {
        // Orders from every test in the run share one server, so this keeps only this phone's
        // rows. Tests then index them as first, second and third order in the order they were
        // placed.
        List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
        for (Map<String, String> o : TestApp.SERVER.getOrders()) {
            if (phone.equals(o.get("phone"))) {
                mine.add(o);
            }
        }
        return mine;
    }

    /** Drains the started activities and waits for the pay screen. */
    private static Intent paymentScreen() {
        // A one-element array, because the lambda cannot assign a local. Started intents read
        // before the pay screen are discarded, and the loop stops once the pay screen is found.
        final Intent[] found = new Intent[1];
        waitUntil("the pay screen", () -> {
            for (Intent i = TestApp.nextStarted(); i != null && found[0] == null; i = TestApp.nextStarted()) {
                if (WePayTaskActivity.class.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A non-member logs in, opens 精选450题 and taps its purchase control. */
    private BrowserView buyMembership() throws Exception {
        // The sequence is: log in, empty the started-activity queue, then send the order. Emptying
        // the queue means later checks see only what the purchase started. The page is returned so
        // that callers can read the JavaScript it received.
        BrowserView page = open(R.id.exam_frame_m2, "/html/subject4502.html");
        login(page);
        while (TestApp.nextStarted() != null) {
            // started before the purchase
        }
        bridge(page).exec(JSCallbackAction.JID_PAY, MEMBERSHIP_1);
        return page;
    }

    /**
     * A page's link to the payment app, as the web view reports it on current Android versions,
     * opens the app; the page stays. The pages reach no other origin through file URLs and load
     * no plain-http parts into https pages.
     */
    @Test
    public void paymentAppLinkOfAPageOpensTheApp() throws Exception {
        // The link goes through the WebResourceRequest overload of shouldOverrideUrlLoading. A
        // return of true means the app handled it. The app must have started a VIEW intent for the
        // exact Uri, and the page's loaded URL must stay unchanged.
        installAlipay();
        BrowserView page = open(R.id.exam_frame_m2, "/html/subject4502.html");
        WebSettings settings = page.getWebView().getSettings();
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        while (TestApp.nextStarted() != null) {
            // started before the link
        }
        final Uri link = Uri.parse("alipays://platformapi/startapp?appId=20000067");
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        assertTrue(shadowOf(page.getWebView()).getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), request));
        Intent started = TestApp.nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getData());
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().endsWith("/html/subject4502.html"));
    }

    @Test
    public void withoutPaymentAppToastsAndSendsNoOrder() throws Exception {
        // No client of either kind is installed, so the app should stop at the toast.
        buyMembership();
        assertEquals("请安装微信或支付宝客户端进行支付", ShadowToast.getTextOfLatestToast());
        // The 300 ms sleep and idle give a wrongly sent request time to reach the server before
        // the empty check.
        Thread.sleep(300); // time for a request, were one sent
        idle();
        assertTrue(orders().isEmpty());
    }

    @Test
    public void alipayGetsTheSignedOrderOfTheServer() throws Exception {
        // The wait ends only when PayTask holds an order string that contains this user's server
        // order number, which proves the string came from the server's reply.
        installAlipay();
        buyMembership();
        waitUntil("the order string at the Alipay client", () -> PayTask.getLastOrderInfo() != null
                && !orders().isEmpty() && PayTask.getLastOrderInfo().contains(orders().get(0).get("orderNo")));
        Map<String, String> order = orders().get(0);
        assertEquals("1", order.get("type"));
        // payType 2 is the value an Alipay submit produces in
        // payScreenSwitchesTypeAndSubmitsWithIt; WeChat gives 1.
        assertEquals("2", order.get("payType"));
        assertEquals("0", order.get("lessonsId"));
        assertEquals("49.0", order.get("price"));
        // The order string is URL-encoded. Once decoded, the amount appears with two decimals,
        // 49.00, while the server stores 49.0.
        String info = URLDecoder.decode(PayTask.getLastOrderInfo(), "UTF-8");
        assertTrue(info, info.contains("\"total_amount\":\"49.00\""));
        assertTrue(info, info.contains("科一会员"));
        assertTrue(info, info.contains("&sign="));
    }

    @Test
    public void unpaidAnswerOpensThePayScreenAndUnlocksNothing() throws Exception {
        // PayTask answers 6001 here, so the app opens the pay screen with the Alipay type and that
        // status, and neither the order nor the login gains a membership.
        installAlipay();
        buyMembership();
        Intent pay = paymentScreen();
        assertEquals(WePayTask.PAY_TYPE.ALIPAY, pay.getIntExtra("resultType", 0));
        assertEquals("6001", pay.getStringExtra("resultStatus"));
        assertEquals("false", orders().get(0).get("paid"));
        assertNull(UserDataManager.getLogin().get("k1_expire"));
        assertFalse(UserLoginUtil.isVipBySubject(1));
    }

    @Test
    public void payScreenSwitchesTypeAndSubmitsWithIt() throws Exception {
        // The pay screen is built from the intent that paymentScreen() caught. WeChat's radio
        // starts selected, and each tap moves the selected drawable to the tapped option. Each
        // submit places one more order with the selected type: order 2 with type 2, then order 3
        // with type 1. No WeChat package is installed, so the last step ends in the WeChat client
        // toast.
        installAlipay();
        buyMembership();
        WePayTaskActivity screen = Robolectric.buildActivity(WePayTaskActivity.class, paymentScreen()).setup().get();
        assertEquals("确认支付 ¥49.0", ((TextView) screen.findViewById(R.id.pay_submit)).getText().toString());
        assertEquals("科一会员（365天）", ((TextView) screen.findViewById(R.id.pay_title)).getText().toString());
        View we = screen.findViewById(R.id.pay_we_check);
        View ali = screen.findViewById(R.id.pay_ali_check);
        assertEquals(R.drawable.pay_radio_sel, shadowOf(we.getBackground()).getCreatedFromResId());

        ali.performClick();
        assertEquals(R.drawable.pay_radio_sel, shadowOf(ali.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pay_radio, shadowOf(we.getBackground()).getCreatedFromResId());
        screen.findViewById(R.id.pay_submit).performClick();
        waitUntil("the Alipay order", () -> orders().size() == 2);
        assertEquals("2", orders().get(1).get("payType"));

        we.performClick();
        assertEquals(R.drawable.pay_radio_sel, shadowOf(we.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pay_radio, shadowOf(ali.getBackground()).getCreatedFromResId());
        screen.findViewById(R.id.pay_submit).performClick();
        waitUntil("the WeChat order", () -> orders().size() == 3);
        assertEquals("1", orders().get(2).get("payType"));
        waitUntil("the WeChat client check", () -> "请安装微信客户端进行支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paidAnswerMakesTheUserAMemberAndCallsThePage() throws Exception {
        // The "9000" answer is set before the purchase. The counter is saved after login, so the
        // wait needs a check that ran after payment. The expected expiry is today plus 365 days in
        // yyyy-MM-dd form. Only subject 1 is unlocked, the page is told through goPayAfter(),
        // JID_GET_VIPTM reports the same date, and the home entry now opens subject450.html.
        installAlipay();
        PayTask.setTestResult("9000");
        BrowserView page = buyMembership();
        int checks = vipChecks;
        waitUntil("the membership", () -> UserLoginUtil.isVipBySubject(1) && vipChecks > checks);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 365);
        String expire = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        assertEquals(expire, UserDataManager.getLogin().get("k1_expire"));
        assertEquals("true", orders().get(0).get("paid"));
        assertFalse(UserLoginUtil.isVipBySubject(4));
        idle();
        assertEquals("goPayAfter()", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
        // what the page's goPayAfter() reads
        assertEquals(expire, bridge(page).exec(JSCallbackAction.JID_GET_VIPTM, ""));
        // the home screen now routes the member to the 450 questions themselves
        open(R.id.exam_frame_m2, "/html/subject450.html");
    }

    @Test
    public void paidLessonOrderUnlocksTheLesson() throws Exception {
        // The same paid answer applied to a lesson order. In the JID_GET_VIDEO list, ordered must
        // be 1 for lesson 3 only; optInt gives 0 when the field is absent. The subject membership
        // stays locked.
        installAlipay();
        PayTask.setTestResult("9000");
        BrowserView page = open(R.id.exam_frame_m1, "/html/Course_details.html?id=3");
        login(page);
        int checks = vipChecks;
        bridge(page).exec(JSCallbackAction.JID_PAY, LESSON_3);
        waitUntil("the lesson check", () -> vipChecks > checks);
        Map<String, String> order = orders().get(0);
        assertEquals("3", order.get("lessonsId"));
        assertEquals("true", order.get("paid"));
        idle();
        assertEquals("goPayAfter()", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
        JSONArray lessons = new JSONArray(bridge(page).exec(JSCallbackAction.JID_GET_VIDEO, "{\"subject\":1,\"index\":3}"));
        for (int i = 0; i < lessons.length(); i++) {
            JSONObject lesson = lessons.getJSONObject(i);
            assertEquals(lesson.getInt("id") == 3 ? 1 : 0, lesson.optInt("ordered"));
        }
        assertFalse(UserLoginUtil.isVipBySubject(1));
    }

    @Test
    public void loggedOutBuyerIsSentToTheLogin() {
        // Without a token in the JID_GET_LOGIN reply, the page's buy() goes to TID_LOGIN. The
        // login page opens as a new dialog on top, and the purchase page stays showing.
        BrowserView page = open(R.id.exam_frame_m2, "/html/subject4502.html");
        // buy() in the page: no token in the login, so TID_LOGIN
        assertFalse(bridge(page).exec(JSCallbackAction.JID_GET_LOGIN, "{}").contains("token"));
        bridge(page).go(JSCallbackAction.TID_LOGIN);
        idle();
        BrowserView login = (BrowserView) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(login.getWebView()).getLastLoadedUrl().endsWith("/html/login_admin.html"));
        assertTrue(page.isShowing());
    }

    @Test
    public void serverErrorStatusToasts() throws Exception {
        // Nobody is logged in, so the server answers with an error status. The app shows it in a
        // toast beginning 返回错误 that contains the server's message. The total order count across
        // all tests is unchanged.
        installAlipay();
        BrowserView page = open(R.id.exam_frame_m2, "/html/subject4502.html");
        int before = TestApp.SERVER.getOrders().size();
        bridge(page).exec(JSCallbackAction.JID_PAY, MEMBERSHIP_1);
        waitUntil("the error toast", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("返回错误"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not logged in"));
        assertEquals(before, TestApp.SERVER.getOrders().size());
    }

    /** A non-member buys the subject 1 membership with WeChat, and WeChat answers errCode. */
    private void weChatAnswers(int errCode) throws Exception {
        // The wait ends when the server's first order number matches the order_no field of the
        // WePayTask singleton, which shows the WeChat path stored that order. WXPayEntryActivity
        // finishes itself at once. onResp is then called with the given errCode, as the WeChat SDK
        // would call it.
        installWeChat();
        buyMembership();
        waitUntil("the WeChat order", () -> !orders().isEmpty()
                && orders().get(0).get("orderNo").equals(TestApp.get(WePayTask.getInstance(), "order_no")));
        assertEquals("1", orders().get(0).get("payType"));
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(answer.isFinishing());
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        answer.onResp(resp);
    }

    @Test
    public void weChatPaidAnswerMakesTheUserAMember() throws Exception {
        // ERR_OK marks the order paid and unlocks subject 1 without the pay screen.
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        waitUntil("the membership", () -> UserLoginUtil.isVipBySubject(1));
        assertEquals("true", orders().get(0).get("paid"));
    }

    @Test
    public void weChatCancelledAnswerShowsThePayScreen() throws Exception {
        // On a cancelled answer the pay screen gets the WECHAT type, and the errCode is passed on
        // as a string; the order stays unpaid.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        Intent pay = paymentScreen();
        assertEquals(WePayTask.PAY_TYPE.WECHAT, pay.getIntExtra("resultType", 0));
        assertEquals(String.valueOf(BaseResp.ErrCode.ERR_USER_CANCEL), pay.getStringExtra("resultStatus"));
        assertEquals("false", orders().get(0).get("paid"));
        assertFalse(UserLoginUtil.isVipBySubject(1));
    }
}
