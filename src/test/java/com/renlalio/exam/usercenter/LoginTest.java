/*
 * Tests login, logout, token checks and the membership check against the test server, through the
 * real MainActivity, the BrowserView pages and the JS bridge those pages call. There are two ways
 * to log in. signIn feeds the server's login reply to the page bridge as login_admin.html would,
 * while logIn passes it straight to UserDataManager.saveAuth. Both end in a vip_complete
 * broadcast, which setUp's receiver counts and awaitVipComplete consumes one at a time. Login
 * state is checked both in memory through getLogin and in the LOGIN_D setting. Failing networks
 * are simulated by swapping RequestManager's static queue through reflection and restoring it in
 * finally.
 */
package com.renlalio.exam.usercenter;

import static com.renlalio.exam.TestApp.await;
import static com.renlalio.exam.TestApp.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.renlalio.exam.R;
import com.renlalio.exam.TestApp;
import com.renlalio.exam.activity.MainActivity;
import com.renlalio.exam.common.data.SqliteDbManager;
import com.renlalio.exam.server.ApiServer;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.update.CheckVipTask;
import com.renlalio.exam.utils.ConfigWrapper;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.JSCallbackAction;
import com.renlalio.exam.volley.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private MainActivity main;
    /**
     * The number of vip_complete broadcasts received but not yet consumed by awaitVipComplete.
     */
    private int vipBroadcasts;

    @Before
    public void setUp() {
        TestApp.agreed();
        // The receiver is registered before each test so that no vip_complete sent during the
        // test's own logins is missed.
        TestApp.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                vipBroadcasts++;
            }
        }, new IntentFilter("com.renlalio.exam.vip_complete"));
    }

    /** Starts the main screen and switches to the "my" tab. */
    private void openMyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the tab button and then idling runs the tab switch, so view_my is visible
        // before it is checked.
        main.findViewById(R.id.btn_tb_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_my).getVisibility());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static BrowserView latestPage() {
        // Uses the most recent dialog, so it works only when the page was the last dialog opened.
        return (BrowserView) ShadowDialog.getLatestDialog();
    }

    private static String url(BrowserView page) {
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }


    /**
     * A raw HTTP call that bypasses Volley, used to place orders. A body is always written, even
     * an empty one. An error status makes getInputStream throw IOException.
     */
    private static String http(String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.SERVER.getAddress() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The server's reply to login_admin.html's request for phone. */
    private static String phoneToken(String phone) throws IOException {
        return TestApp.loginReply(phone);
    }

    /** What login_admin.html does once its request is answered. */
    private static String signIn(BrowserView loginPage, String phone) throws IOException {
        String reply = phoneToken(phone);
        // The reply goes through the bridge's set-login call, and then the page is closed.
        bridge(loginPage).exec(JSCallbackAction.JID_SET_LOGIN, reply);
        bridge(loginPage).close();
        return reply;
    }

    /** Logs in as the page would and waits for the VIP check that follows. */
    private String logIn(String phone) throws Exception {
        String reply = phoneToken(phone);
        // Saves the reply directly without any page. The VIP check that follows ends in the
        // broadcast awaited next.
        UserDataManager.saveAuth(reply, true);
        awaitVipComplete();
        return new JSONObject(reply).getString("access_token");
    }

    /** Buys a lesson the way WePayTask does: order/insert, then order/updatePaid. */
    private static void buyLesson(String token, int lessonId) throws Exception {
        // The id and orderNo from the insert reply are what updatePaid needs to mark the order as
        // paid.
        JSONObject order = new JSONObject(http("POST", "order/insert", token,
                "{\"type\":0,\"payType\":1,\"price\":1,\"lessonsId\":" + lessonId + "}"))
                .getJSONObject("data").getJSONObject("order");
        JSONObject paid = new JSONObject(http("PUT", "order/updatePaid", token,
                "{\"id\":" + order.getInt("id") + ",\"orderNo\":\"" + order.getString("orderNo") + "\"}"));
        assertEquals(200, paid.getInt("status"));
    }

    private void awaitVipComplete() {
        await("vip_complete", () -> vipBroadcasts > 0);
        // Consumes one broadcast, so a later call waits for the next check instead of one already
        // counted.
        vipBroadcasts--;
    }

    private static ContentValues savedLogin() {
        // Reads the login as saved in settings, not the in-memory one; when logged out, the
        // setting is an empty string.
        return UserDataManager.ContentValueByJson(ConfigWrapper.get("LOGIN_D", ""));
    }

    private static ContentValues video(int subject, int id) {
        for (ContentValues v : UserDataManager.getInstance(subject).getVideo(subject)) {
            if (v.getAsInteger("id") == id) {
                return v;
            }
        }
        throw new AssertionError("no video " + id);
    }

    private static int orderedInDb(int id) {
        // Reads the ordered column straight from the database so that tests can compare it with
        // the in-memory video list.
        return SqliteDbManager.getInstance().query("SELECT ordered FROM VIDEO WHERE id=" + id).get(0).getAsInteger("ordered");
    }

    private static void setQueue(RequestQueue queue) throws ReflectiveOperationException {
        Field f = RequestManager.class.getDeclaredField("sRequestQueue");
        f.setAccessible(true);
        f.set(null, queue);
    }

    @Test
    public void loggedOutMyTabOpensLoginPage() throws Exception {
        openMyTab();
        assertEquals("马上登录", text(R.id.u_name));
        // Both the name field and the my-info button must open the login page while logged out.
        for (int id : new int[]{R.id.u_name, R.id.btn_myInfo}) {
            main.findViewById(id).performClick();
            BrowserView page = latestPage();
            assertTrue(page.isShowing());
            assertEquals("file:///android_asset/html/login_admin.html", url(page));
            // the address the page posts the login to
            assertEquals(TestApp.SERVER.getAddress(), new JSONObject(bridge(page).exec(JSCallbackAction.JID_GET_APPINFO, "{}")).getString("server"));
            // Cancelling the page makes the page from the next click the latest dialog.
            page.cancel();
        }
    }

    @Test
    public void loginReplyStoresUserShowsItAndChecksVip() throws Exception {
        String phone = "13800002001";
        String end = LocalDate.now().plusDays(30).toString();
        // A login reply for this phone is requested before setMembership, and signIn then logs in
        // with a new reply.
        phoneToken(phone);
        TestApp.SERVER.setMembership(phone, 1, end);
        openMyTab();
        main.findViewById(R.id.u_name).performClick();
        BrowserView page = latestPage();

        String token = new JSONObject(signIn(page, phone)).getString("access_token");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());
        // The login must match both in memory and in the LOGIN_D setting.
        for (ContentValues login : new ContentValues[]{UserDataManager.getLogin(), savedLogin()}) {
            assertEquals(token, login.getAsString("token"));
            assertEquals(phone, login.getAsString("phone"));
            assertEquals("用户2001", login.getAsString("nick"));
        }
        assertEquals("学员2001", text(R.id.u_name));

        // The VIP check runs after the login; its result fills k1_expire with the date set for
        // subject 1, and the my tab shows it.
        awaitVipComplete();
        assertEquals(end, UserDataManager.getLogin().getAsString("k1_expire"));
        assertEquals(end + "到期", text(R.id.u_vipinfo));
        assertEquals("查看>", text(R.id.u_info_btn));
    }

    @Test
    public void shortTokenIsRefusedAndLoginCleared() throws Exception {
        logIn("13800002002");
        openMyTab();
        assertEquals("学员2002", text(R.id.u_name));
        new LoginTask(main, null).login();

        // A 7-character token is refused. The result is a toast, an empty login in memory and in
        // LOGIN_D, and the logged-out text back in the name field.
        bridge(latestPage()).exec(JSCallbackAction.JID_SET_LOGIN,
                "{\"status\":200,\"access_token\":\"1234567\",\"userInfo\":{\"phoneNum\":\"13800002002\",\"nickName\":\"x\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录token错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserDataManager.getLogin().size());
        assertEquals("", ConfigWrapper.get("LOGIN_D", ""));
        assertEquals("马上登录", text(R.id.u_name));
    }

    @Test
    public void checkTokenKeepsKnownTokenAndClearsUnknownOne() throws Exception {
        String token = logIn("13800002003");
        // A finished listener on the live queue matches the checkToken request's tag, so the test
        // knows when each check has ended, whatever its result.
        RequestQueue queue = (RequestQueue) TestApp.get(RequestManager.class, "sRequestQueue");
        final int[] checked = {0};
        RequestQueue.RequestFinishedListener<Object> listener = new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                if ("checkToken request".equals(request.getTag())) {
                    checked[0]++;
                }
            }
        };
        queue.addRequestFinishedListener(listener);
        try {
            LoginTask.checkToken();
            await("checkToken", () -> checked[0] == 1);
            assertEquals(token, UserDataManager.getLogin().getAsString("token"));
            assertEquals(token, savedLogin().getAsString("token"));

            // A 32-character token the server never issued: the check must clear the token and the
            // saved login.
            UserDataManager.getLogin().put("token", "0123456789abcdef0123456789abcdef");
            LoginTask.checkToken();
            await("checkToken", () -> checked[0] == 2);
            assertNull(UserDataManager.getLogin().getAsString("token"));
            assertEquals("", ConfigWrapper.get("LOGIN_D", ""));
        } finally {
            // Removed in finally so the listener never counts requests from later tests.
            queue.removeRequestFinishedListener(listener);
        }
    }

    @Test
    public void logoutFromMyInfoClearsLogin() throws Exception {
        logIn("13800002004");
        openMyTab();
        main.findViewById(R.id.btn_myInfo).performClick();
        BrowserView page = latestPage();
        assertEquals("file:///android_asset/html/myInfo.html", url(page));
        assertEquals("13800002004", new JSONObject(bridge(page).exec(JSCallbackAction.JID_GET_LOGIN, "{\"subject\":1}")).getString("phone"));

        // An empty login sent from the page means log out.
        bridge(page).exec(JSCallbackAction.JID_SET_LOGIN, "");
        bridge(page).close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());
        assertFalse(UserDataManager.isLogin());
        assertEquals("", ConfigWrapper.get("LOGIN_D", ""));
        assertEquals("马上登录", text(R.id.u_name));
    }

    @Test
    public void checkVipMergesMembershipsAndLessons() throws Exception {
        String phone = "13800002005";
        String token = logIn(phone);
        String end = LocalDate.now().plusDays(30).toString();
        // Subject 1's membership ended in the past and subject 4's runs 30 days ahead. After
        // merging, k1_expire is absent while k1_right is 1, and k4_expire is the future date.
        TestApp.SERVER.setMembership(phone, 1, "2000-01-01");
        TestApp.SERVER.setMembership(phone, 4, end);
        buyLesson(token, 2);
        buyLesson(token, 5);

        // Runs the check on the network thread and waits for its broadcast.
        ThreadManager.postTaskToNetworkHandler(new CheckVipTask());
        awaitVipComplete();
        ContentValues login = UserDataManager.getLogin();
        assertFalse(login.containsKey("k1_expire"));
        assertEquals(1, (int) login.getAsInteger("k1_right"));
        assertEquals(end, login.getAsString("k4_expire"));
        assertTrue(UserDataManager.isVip());
        // Each row holds the subject, the lesson id and the expected ordered flag. Lessons 2 and 5
        // were bought and lesson 3 was not, so the flags are 1, 0 and 1, both in the database and
        // in the video list.
        for (int[] lesson : new int[][]{{1, 2, 1}, {1, 3, 0}, {4, 5, 1}}) {
            assertEquals(lesson[2], orderedInDb(lesson[1]));
            assertEquals(lesson[2], (int) video(lesson[0], lesson[1]).getAsInteger("ordered"));
        }
    }

    @Test
    public void checkVipBroadcastsWhenRequestsFail() throws Exception {
        String phone = "13800002006";
        logIn(phone);
        TestApp.SERVER.setMembership(phone, 1, LocalDate.now().plusDays(30).toString());
        // Takes the address of a server that is started and then stopped, so requests sent there
        // fail.
        ApiServer stopped = ApiServer.start(0);
        final String deadAddress = stopped.getAddress();
        stopped.stop();
        RequestQueue original = (RequestQueue) TestApp.get(RequestManager.class, "sRequestQueue");
        RequestQueue failing = Volley.newRequestQueue(TestApp.app(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                // Every URL aimed at the test server is sent to the stopped one instead.
                return url.replace(TestApp.SERVER.getAddress(), deadAddress);
            }
        }));
        setQueue(failing);
        try {
            // Takes a copy, so later changes to the live login cannot make the comparison pass by
            // themselves.
            ContentValues before = new ContentValues(UserDataManager.getLogin());
            ThreadManager.postTaskToNetworkHandler(new CheckVipTask());
            awaitVipComplete();
            // Failing requests must still end in vip_complete and leave the login unchanged.
            assertEquals(before, UserDataManager.getLogin());
        } finally {
            setQueue(original);
            failing.stop();
        }
    }

    @Test
    public void memberIsAMemberAgainAfterRestart() throws Exception {
        String phone = "13800002007";
        logIn(phone);
        String end = LocalDate.now().plusDays(30).toString();
        TestApp.SERVER.setMembership(phone, 1, end);
        // The membership is set after the login and the app is then relaunched, so the expected
        // date must come from a check made at start.
        TestApp.agreed();
        assertEquals(end, UserDataManager.getLogin().getAsString("k1_expire"));
        openMyTab();
        assertEquals(end + "到期", text(R.id.u_vipinfo));
    }

    @Test
    public void tokenTheServerDoesNotKnowIsLoggedOutAfterRestart() throws Exception {
        logIn("13800002008");
        // An unknown token is written to LOGIN_D and committed, so the relaunch starts with it.
        UserDataManager.getLogin().put("token", "0123456789abcdef0123456789abcdef");
        ConfigWrapper.put("LOGIN_D", UserDataManager.JsonContentValue(UserDataManager.getLogin()));
        ConfigWrapper.commit();
        TestApp.agreed();
        await("the token check at start", () -> !UserDataManager.isLogin());
        assertEquals("", ConfigWrapper.get("LOGIN_D", ""));
    }

    @Test
    public void loggedOutStartFillsLessonsFromTheOpenList() {
        // A stale title is first written into lesson 4, so seeing the expected title shows that
        // the start replaced it from the open list.
        ContentValues stale = new ContentValues();
        stale.put("title", "旧课程");
        SqliteDbManager.getInstance().update("VIDEO", stale, "id=?", new String[]{"4"});
        TestApp.agreed();
        assertEquals("科四安全文明驾驶常识", DatabaseUtils.stringForQuery(SqliteDbManager.getInstance().getmExamDb(),
                "SELECT title FROM VIDEO WHERE id=?", new String[]{"4"}));
    }
}
