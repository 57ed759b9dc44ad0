/*
 * Robolectric tests of the main screen: subject tabs, the home pages' totals and last scores,
 * course rows, banners and their timers, the bottom toolbar's home/my switch, the my tab for
 * logged-out and member users, the daily dialog, the city label and marketing plans. Test data is
 * written into the app database with sql(), into stored settings with store(), or into
 * SplashActivity's preferences before start() or restart(). Each opened page is checked through
 * the latest shown dialog, a BrowserView: the URL its WebView last loaded and the subject held by
 * its JavaScript bridge. restart() calls TestApp.agreed() again before start(), while a bare
 * second start() keeps the process state, and
 * marketingTaskInjectsImagePlansAndPopupShowsThePopPlan relies on that difference.
 */
package com.renlalio.exam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.TestApp;
import com.renlalio.exam.common.data.SqliteDbManager;
import com.renlalio.exam.service.AssertService;
import com.renlalio.exam.update.MarketingTask;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.ConfigWrapper;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.JSCallbackAction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {


    /**
     * Kept so tests can drive the lifecycle themselves, for example pause/stop/restart/resume to
     * refresh the home pages, or destroy to end the banner timers.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.agreed();
    }

    /** Starts the main screen as the app does and runs the looper until its queries are answered. */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Settling the test app's pending work comes before idle(), so that the screen's queries
        // are answered before the looper delivers their results.
        TestApp.settle();
        idle();
    }

    /** A later launch: static state cleared, the stored settings and the database kept. */
    private void restart() {
        TestApp.agreed();
        start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void click(View v) {
        // performClick returns true only when a click listener ran, so a tap on a view with no
        // handler fails the test at once.
        assertTrue(v.performClick());
        idle();
    }

    private void click(int id) {
        click(main.findViewById(id));
    }

    private View page(int subject) {
        // Each subject's home page is a child of the R.id.home pager, tagged "home/" plus the
        // subject number.
        return main.findViewById(R.id.home).findViewWithTag("home/" + subject);
    }

    private TextView tab(int index) {
        ViewGroup bar = main.findViewById(R.id.rf_tabbar);
        // The bar's first child holds the tabs in order: index 0 is subject 1 and index 1 is
        // subject 4.
        return (TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(index);
    }

    private ViewGroup lessons(int subject) {
        // The first child of rt_lesson holds one row per course, in display order.
        return (ViewGroup) ((ViewGroup) page(subject).findViewById(R.id.rt_lesson)).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private static BrowserView shown() {
        // Throws ClassCastException if the most recently shown dialog is not a BrowserView.
        return (BrowserView) ShadowDialog.getLatestDialog();
    }

    private static String lastPage() {
        return shadowOf(shown().getWebView()).getLastLoadedUrl();
    }

    private static int bridgeSubject() {
        // Reads the subject that the page's bridge, registered as "androidCallbackAction", was
        // created with.
        return ((JSCallbackAction) shadowOf(shown().getWebView()).getJavascriptInterface("androidCallbackAction")).mSubject;
    }

    private static String asset(String page) {
        return "file:///android_asset/html/" + page;
    }

    private static void sql(String sql) {
        SqliteDbManager.getInstance().getmExamDb().execSQL(sql);
    }

    private static int count(String sql) {
        // The query must alias its count as "n". Only the first row is read, and its value is cast
        // to Integer.
        return (Integer) SqliteDbManager.getInstance().query(sql).get(0).get("n");
    }

    /** A saved login of a subject-1 member until 2099-12-31; the server has the membership. */
    private static void storeMember1() throws Exception {
        // The token comes from the test server's login reply, and the server is told the number
        // holds a subject-1 membership. The login is then saved under LOGIN_D as JSON with the
        // token and nick.
        String token = new JSONObject(TestApp.loginReply("13800001234")).getString("access_token");
        TestApp.SERVER.setMembership("13800001234", 1, "2099-12-31");
        store("LOGIN_D", "{\"token\":\"" + token + "\",\"nick\":\"13800001234\"}");
    }

    /**
     * An Integer goes to the int overload and every other value is cast to String, so any other
     * type throws. commit() makes the value visible to the next start.
     */
    private static void store(String key, Object value) {
        if (value instanceof Integer) {
            ConfigWrapper.put(key, (Integer) value);
        } else {
            ConfigWrapper.put(key, (String) value);
        }
        ConfigWrapper.commit();
    }

    private void assertSubject(int subject) {
        assertEquals(subject, UserDataManager.getCurSubject());
        assertEquals(subject, ConfigWrapper.get("cur_subject", 1));
        // The pager shows item 0 for subject 1 and item 1 for any other subject.
        assertEquals(subject == 1 ? 0 : 1, ((ViewPager) main.findViewById(R.id.home)).getCurrentItem());
        assertEquals("驾照直通车科目" + (subject == 1 ? "一" : "四"), text(R.id.title_bar));
    }

    @Test
    public void subjectTabsSwitchPagerTitleAndSettingAndHoldAfterRestart() {
        start();
        assertEquals("科目一", tab(0).getText().toString());
        assertEquals("科目四", tab(1).getText().toString());
        assertSubject(1);
        click(tab(1));
        assertSubject(4);
        click(tab(0));
        assertSubject(1);
        // Subject 4 is left selected so that the restart below checks that the choice survives a
        // new launch.
        click(tab(1));

        restart();
        assertSubject(4);
    }

    @Test
    public void homeTabShowsTotalsAndLastScoreAndRefreshesOnStart() {
        // Both subjects' last scores are stored before the screen starts, so the first layout
        // already shows them.
        SplashActivity.mSharedPreferences.edit().putInt("lastExamScore_1", 92).putInt("lastExamScore_4", 76).commit();
        start();
        for (int subject : new int[]{1, 4}) {
            // The "/N" label matches the database's exercise count for the subject, and with fresh
            // data no question is finished yet.
            int total = count("SELECT count(1) AS n FROM EXERCISES WHERE subject=" + subject);
            assertEquals("/" + total, text(page(subject), R.id.ex_t_total));
            assertEquals("0", text(page(subject), R.id.ex_t_finish));
        }
        assertEquals("92", text(page(1), R.id.exam_performance));
        assertEquals("76", text(page(4), R.id.exam_performance));

        // Back from practice and an exam: the answers are in the subject's totals, the score stored.
        ContentValues stat = UserDataManager.getInstance(1).getHistoryStat();
        // The stat is changed in memory only. The finished label then reads 7 + 2 = 9, so it
        // counts right and wrong answers together.
        stat.put("succ_num", 7);
        stat.put("fail_num", 2);
        SplashActivity.mSharedPreferences.edit().putInt("lastExamScore_1", 98).commit();
        // Runs the lifecycle without recreating the activity, so the refresh has to happen on
        // restart/resume and not in onCreate.
        controller.pause().stop().restart().resume();
        idle();
        assertEquals("9", text(page(1), R.id.ex_t_finish));
        assertEquals("98", text(page(1), R.id.exam_performance));
    }

    private static void assertRow(View row, int id, String state, String price) {
        // Row ids carry the VIDEO id shifted left by 4 bits. For example, id 3 gives row ids 48 to
        // 63, and shifting right by 4 gets 3 back.
        assertEquals(id, row.getId() >> 4);
        String title = (String) SqliteDbManager.getInstance().query("SELECT title FROM VIDEO WHERE id=" + id).get(0).get("title");
        assertEquals(title, text(row, R.id.les_title));
        assertEquals(state, text(row, R.id.it_exam_bt_th1));
        // The price text's parent box is hidden when a row has no price, and visible with the
        // price when it has one.
        View priceBox = (View) row.findViewById(R.id.it_exam_bt_th2).getParent();
        assertEquals(price == null ? View.GONE : View.VISIBLE, priceBox.getVisibility());
        if (price != null) {
            assertEquals(price, text(row, R.id.it_exam_bt_th2));
        }
    }

    @Test
    public void courseRowsShowMemberFreeUnlockedOrPriceAndOpenTheirDetails() {
        // Marking video 2 as ordered before the launch makes its row show the unlocked state
        // instead of a price.
        sql("UPDATE VIDEO SET ordered=1 WHERE id=2");
        restart();
        ViewGroup rows = lessons(1);
        assertEquals(3, rows.getChildCount());
        assertRow(rows.getChildAt(0), 1, "科一会员免费", null);
        assertRow(rows.getChildAt(1), 2, "已解锁", null);
        assertRow(rows.getChildAt(2), 3, "限时折扣价", "30");
        assertEquals(3, lessons(4).getChildCount());
        assertRow(lessons(4).getChildAt(0), 4, "科四会员免费", null);
        assertRow(lessons(4).getChildAt(1), 5, "限时折扣价", "19.9");

        // Tapping a whole row and tapping only its go button both open the course details with
        // ?id= set to the VIDEO id.
        click(rows.getChildAt(2));
        assertEquals(asset("Course_details.html?id=3"), lastPage());
        click(rows.getChildAt(1).findViewById(R.id.it_exam_bt_go));
        assertEquals(asset("Course_details.html?id=2"), lastPage());
        click(tab(1));
        click(lessons(4).getChildAt(1).findViewById(R.id.it_exam_bt_go));
        assertEquals(asset("Course_details.html?id=5"), lastPage());
        // A course opened from the subject-4 tab gives its page a bridge for subject 4.
        assertEquals(4, bridgeSubject());
    }

    @Test
    public void bannerTapOpensRefundPageForNonMember() throws Exception {
        // Takes a snapshot of the timer threads that already exist, so the ones this screen
        // creates can be picked out afterwards.
        Set<Thread> before = timers();
        start();
        ViewPager banner = page(1).findViewById(R.id.rl_banner);
        // With no marketing plans on disk, each banner has exactly one page and that page has a
        // background image.
        assertEquals(1, banner.getAdapter().getCount());
        assertNotNull(banner.getChildAt(0).getBackground());
        click(banner.getChildAt(0));
        assertEquals(asset("A_full_refund_before.html"), lastPage());
        assertEquals(1, bridgeSubject());
        // The pager's own onClick (a tap beside the page) reaches ExamTabController: the same page.
        click(banner);
        assertEquals(asset("A_full_refund_before.html"), lastPage());
        ViewPager banner4 = page(4).findViewById(R.id.rl_banner);
        click(banner4.getChildAt(0));
        assertEquals(asset("A_full_refund_before.html"), lastPage());
        assertEquals(4, bridgeSubject());

        // The two banners' flip timers end with the screen.
        Set<Thread> flips = timers();
        flips.removeAll(before);
        // One new timer per banner, one on each subject's home page.
        assertEquals(2, flips.size());
        controller.pause().stop().destroy();
        for (Thread flip : flips) {
            // Each timer gets up to 2 s to end after the screen is destroyed and must then be
            // dead.
            flip.join(2000);
            assertFalse(flip.isAlive());
        }
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number, which is how the
            // banner timers are recognised.
            if (t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        return timers;
    }

    @Test
    public void practiceAndExamButtonsOpenTheirPages() {
        start();
        click(page(1).findViewById(R.id.do_exc));
        assertEquals(asset("do_subject_before.html"), lastPage());
        assertEquals(1, bridgeSubject());
        click(page(1).findViewById(R.id.do_exa));
        assertEquals(asset("before_the_exam.html"), lastPage());
        click(tab(1));
        click(page(4).findViewById(R.id.do_exa));
        assertEquals(asset("before_the_exam.html"), lastPage());
        assertEquals(4, bridgeSubject());
    }

    @Test
    public void bottomToolbarSwapsHomeAndMy() {
        start();
        View home = main.findViewById(R.id.home);
        View my = main.findViewById(R.id.view_my);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, my.getVisibility());
        click(R.id.btn_tb_exam);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, my.getVisibility());

        click(R.id.btn_tb_my);
        assertEquals(View.VISIBLE, my.getVisibility());
        assertEquals(View.GONE, home.getVisibility());
        assertTrue(main.findViewById(R.id.btn_tb_my).isSelected());
        assertFalse(main.findViewById(R.id.btn_tb_exam).isSelected());
        // Saved so the test can check that tapping the already active my button leaves the system
        // UI flags unchanged.
        int flags = main.getWindow().getDecorView().getSystemUiVisibility();
        click(R.id.btn_tb_my);
        assertEquals(View.VISIBLE, my.getVisibility());
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(flags, main.getWindow().getDecorView().getSystemUiVisibility());

        click(R.id.btn_tb_exam);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, my.getVisibility());
        assertTrue(main.findViewById(R.id.btn_tb_exam).isSelected());

        // The bar's own touch handling: a tap anywhere on a button, its outer edge too, switches.
        touch(R.id.btn_tb_my, 0.9f);
        assertEquals(View.VISIBLE, my.getVisibility());
        touch(R.id.btn_tb_exam, 0.1f);
        assertEquals(View.VISIBLE, home.getVisibility());
    }

    /** A tap at part of the button's width, as MainActivity's onTouch receives it. */
    private void touch(int id, float part) {
        View button = main.findViewById(id);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The x position is in window coordinates: the button's left edge plus part of its width.
        // For example, left 400, width 200 and part 0.9 give x = 580. y is fixed at 10.
        float x = at[0] + button.getWidth() * part;
        // onTouch is called directly with a DOWN and then an UP at the same point, the pair a tap
        // produces. The switch is therefore tested in the activity's own handler, not through view
        // dispatch.
        main.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        main.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
    }

    @Test
    public void courseTabUnderlineSitsUnderItsTab() {
        start();
        ViewGroup bar = page(1).findViewById(R.id.rf_tabbar);
        View tab = ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        ViewGroup.MarginLayoutParams line = (ViewGroup.MarginLayoutParams) bar.getChildAt(1).getLayoutParams();
        assertTrue(tab.getWidth() > 0);
        // Compares centres with a 1 px tolerance, because both halves use integer division.
        assertEquals(tab.getLeft() + tab.getWidth() / 2, line.leftMargin + line.width / 2, 1);
    }

    @Test
    public void myTabShowsLoggedOutStateAndStatsPerSubject() {
        // Three subject-1 questions are set to last_succ 1 and a fourth to 2, giving 4 answered
        // and 3 right, so the rate is 3 / 4 = 75%.
        sql("UPDATE EXERCISES SET last_succ=1 WHERE id IN (SELECT id FROM EXERCISES WHERE subject=1 ORDER BY id LIMIT 3)");
        sql("UPDATE EXERCISES SET last_succ=2 WHERE id IN (SELECT id FROM EXERCISES WHERE subject=1 ORDER BY id LIMIT 1 OFFSET 3)");
        // Two finished subject-1 exams score 90 and 81, which is 171 / 2 and is shown as "85". The
        // single subject-4 exam scores 100.
        sql("INSERT INTO EXAM_PACKAGE (group_id, subject, end_time, is_finish, exam_result) VALUES "
                + "(10, 1, '2024-05-01 10:00:00', 1, 90), (11, 1, '2024-05-02 10:00:00', 1, 81), (10, 4, '2024-05-03 10:00:00', 1, 100)");
        restart();
        click(R.id.btn_tb_my);
        View my = main.findViewById(R.id.view_my);
        assertEquals("马上登录", text(my, R.id.u_name));
        assertEquals("科一会员", text(my, R.id.u_vip_type));
        assertEquals("", text(my, R.id.u_vipinfo));
        assertEquals("科一答题正确率75%", text(my, R.id.u_desc));
        assertEquals("4", text(my, R.id.textView3));
        assertEquals("正确率75%", text(my, R.id.textView5));
        assertEquals("累计考试2次", text(my, R.id.textView8));
        assertEquals("85", text(my, R.id.textView6));

        // The my tab's subject button switches the subject just as the home tabs do, as
        // assertSubject checks.
        click(R.id.btn_exam_4);
        assertSubject(4);
        assertTrue(main.findViewById(R.id.btn_exam_4).isSelected());
        assertFalse(main.findViewById(R.id.btn_exam_1).isSelected());
        assertEquals("科四会员", text(my, R.id.u_vip_type));
        assertEquals("科四速成", text(my, R.id.vip_guide));
        assertEquals("科四答题正确率0%", text(my, R.id.u_desc));
        assertEquals("0", text(my, R.id.textView3));
        assertEquals("累计考试1次", text(my, R.id.textView8));
        assertEquals("100", text(my, R.id.textView6));
        click(R.id.btn_exam_1);
        assertSubject(1);
    }

    @Test
    public void myTabButtonsOpenTheirPagesAndAskALoggedOutUserToLogIn() {
        start();
        click(R.id.btn_tb_my);
        // Each pair is a view id and the page it opens for a logged-out user. Both the my-info
        // button and the name open the login page.
        Object[][] pages = {
                {R.id.btn_myInfo, "login_admin.html"}, {R.id.u_name, "login_admin.html"},
                {R.id.btn_feedback, "feedback.html"}, {R.id.btn_guanyu, "About_Us.html"},
                {R.id.vip_item1, "Course_details.html?id=3"}, {R.id.vip_item2, "subject4502.html"},
                {R.id.vip_item3, "papers_befor.html"}, {R.id.vip_guide, "A_full_refund_before.html"},
                {R.id.u_info_btn, "A_full_refund_before.html"}};
        for (Object[] p : pages) {
            click((Integer) p[0]);
            assertEquals(asset((String) p[1]), lastPage());
        }
        // On subject 4, the same course item opens course 6 instead of course 3.
        click(R.id.btn_exam_4);
        click(R.id.vip_item1);
        assertEquals(asset("Course_details.html?id=6"), lastPage());
        assertEquals(4, bridgeSubject());
    }

    @Test
    public void myTabForAMemberShowsExpiryAndMemberPages() throws Exception {
        storeMember1();
        restart();
        click(R.id.btn_tb_my);
        View my = main.findViewById(R.id.view_my);
        // The shown name is built from the last four characters of the stored nick.
        assertEquals("学员1234", text(my, R.id.u_name));
        assertEquals("2099-12-31到期", text(my, R.id.u_vipinfo));
        assertEquals("查看>", text(my, R.id.u_info_btn));
        Object[][] pages = {
                {R.id.btn_myInfo, "myInfo.html"}, {R.id.vip_item2, "subject450.html"},
                {R.id.vip_item3, "papers_after.html"}, {R.id.u_info_btn, "speedVIP.html"}};
        for (Object[] p : pages) {
            click((Integer) p[0]);
            assertEquals(asset((String) p[1]), lastPage());
        }
        click(R.id.btn_exam_4);
        // The membership covers subject 1 only, so on subject 4 the expiry text is empty and the
        // guide opens the non-member page.
        assertEquals("", text(my, R.id.u_vipinfo));
        click(R.id.vip_guide);
        assertEquals(asset("A_full_refund_before.html"), lastPage());
    }

    @Test
    public void dailyDialogShowsOnceADayUnlessTheSelectedSubjectIsPaid() throws Exception {
        start();
        // The first launch of the day shows the dialog page and stores today's date in yyyy-MM-dd
        // form.
        assertEquals(asset("dialog.html?type=4"), lastPage());
        assertTrue(shown().isShowing());
        assertEquals(1, bridgeSubject());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                SplashActivity.mSharedPreferences.getString("startAppTime", ""));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A second launch on the same date shows no new dialog.
        restart();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The next day, as a member of subject 1.
        storeMember1();
        // An older stored date makes this launch count as a new day. With subject 1 selected and
        // paid for, the dialog is still skipped.
        SplashActivity.mSharedPreferences.edit().putString("startAppTime", "2021-05-30").commit();
        restart();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Subject 4 selected: no membership there.
        store("cur_subject", 4);
        restart();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(asset("dialog.html?type=4"), lastPage());
        assertEquals(4, bridgeSubject());
    }

    @Test
    public void cityLabelOpensCityChooser() {
        start();
        assertEquals(UserDataManager.getCity(), text(R.id.rl_city));
        click(R.id.rl_city);
        Intent next = TestApp.nextStarted();
        assertEquals(ChooseCity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The plan files a download leaves in MarketingTask's folder: the index with a pop plan for the
     * home view and an image plan for the banner, the pop page, and the image.
     */
    private static File writePlans() throws Exception {
        // The plans go under MarketingTask.path_root in a "mark" folder. The index lists a type-2
        // plan aimed at "home" and a type-1 plan aimed at "rl_banner", whose redir page is opened
        // on a tap.
        String root = MarketingTask.path_root;
        File mark = new File(root, "mark");
        new File(mark, "pop").mkdirs();
        new File(mark, "img").mkdirs();
        Files.write(new File(mark, "pop/index.html").toPath(), "<html><body>活动</body></html>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(mark, "pop/more.html").toPath(), "<html><body>详情</body></html>".getBytes(StandardCharsets.UTF_8));
        // The banner's own asset image is copied, so the plan's image is a real PNG that can be
        // decoded.
        Files.copy(new File(AssertService.path_root, "img/1/rl_banner.png").toPath(), new File(mark, "img/banner.png").toPath());
        String index = "{\"uptime\":\"1\",\"pops\":["
                + "{\"type\":2,\"url\":\"pop/index.html\",\"target\":[\"home\"],\"interval\":0,\"endtime\":\"2099-12-31\"},"
                + "{\"type\":1,\"url\":\"img/banner.png\",\"target\":[\"rl_banner\"],\"interval\":0,\"endtime\":\"2099-12-31\","
                + "\"replace\":0,\"redir\":\"pop/more.html\"}]}";
        Files.write(new File(mark, "index").toPath(), index.getBytes(StandardCharsets.UTF_8));
        return mark;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void marketingTaskInjectsImagePlansAndPopupShowsThePopPlan() throws Exception {
        File mark = writePlans();
        start();
        assertEquals(asset("dialog.html?type=4"), lastPage());

        // The application's own run came before these files: run it again, with the screen shown.
        new MarketingTask().run();
        idle();
        ViewPager banner = page(1).findViewById(R.id.rl_banner);
        assertEquals(2, banner.getAdapter().getCount());
        // The adapter's image list is read by reflection. Index 1 is the injected page, after the
        // default one.
        View image = ((List<View>) TestApp.get(banner.getAdapter(), "mImgs")).get(1);
        assertNotNull(image.getBackground());
        click(image);
        // A tap on the injected image opens its redir page as a file URL under the plan folder.
        assertEquals("file://" + mark + "/pop/more.html", lastPage());

        // The main screen started again in this process: its home view has the pop plan, shown once.
        start();
        assertEquals("file://" + mark + "/pop/index.html", lastPage());
        // Showing the pop plan stores a positive long under the plan's url as the key.
        assertTrue(ConfigWrapper.get("pop/index.html", 0L) > 0);
        click(R.id.btn_tb_my);
        // Switching to my and back to home neither shows the pop plan again nor drops the injected
        // banner page.
        click(R.id.btn_tb_exam);
        assertEquals(2, ((ViewPager) page(1).findViewById(R.id.rl_banner)).getAdapter().getCount());
        assertEquals("file://" + mark + "/pop/index.html", lastPage());
    }
}
