/*
 * Robolectric tests for the practice screen, each driving it the way the home page does.
 * callFromPage loads the pre-practice page in a BrowserView on a SplashActivity host and calls the
 * page bridge's go(); the Intent it starts is then used to build ExamActivity. Helpers pick
 * questions by type, answer them right or wrong through the option views, and read results from
 * the EXERCISES table, UserDataManager stats and the latest BrowserView dialog. The exam field is
 * set by practice() or by a test, and every view-reading helper uses it, so one of those must run
 * first.
 */
package com.renlalio.exam.activity;

import static com.renlalio.exam.TestApp.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.TestApp;
import com.renlalio.exam.common.data.SqliteDbManager;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.JSCallbackAction;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * The practice screen under test; most helpers read it, so it must be built before they are
     * called.
     */
    private ExamActivity exam;

    @Before
    public void setUp() {
        TestApp.agreed();
    }

    /** Opens the practice page as the home screen does and makes the page's go() call. */
    private Intent callFromPage(int subject, int group, int groupType) {
        // The host must be a set-up activity so the BrowserView has a window to show in and the
        // page's go() has something to start the next activity from.
        SplashActivity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BrowserView page = new BrowserView(host, new JSCallbackAction(subject));
        page.show("/html/do_subject_before.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
        // The page's go(group, groupType) is what opens practice; the Intent it starts is
        // returned, and may be null when nothing opens, as the wrong-only test expects.
        bridge(page).go(group, groupType);
        return TestApp.nextStarted();
    }

    private ExamActivity practice(int subject, int group, int groupType) {
        exam = Robolectric.buildActivity(ExamActivity.class, callFromPage(subject, group, groupType)).setup().get();
        // The new screen posts work to the main looper, so its question and counter views are only
        // filled in after idling.
        idle();
        return exam;
    }


    private static void idle() {
        // Advancing the paused main looper by 600 ms runs both posted and delayed tasks, such as
        // the flip to the next question after a right answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private int firstOfType(int subject, int type) {
        // Returns the index in the practice list, which matches the ViewPager position used by
        // show().
        List<ContentValues> topics = UserDataManager.getInstance(subject).getTopic();
        // The bound is size - 1, so the last question is never returned; with a single question
        // this always throws.
        for (int i = 0; i < topics.size() - 1; i++) {
            // Integer.valueOf(type).equals needs the stored type to be an Integer: a Long or
            // String of the same number would not match.
            if (Integer.valueOf(type).equals(topics.get(i).get("type"))) {
                return i;
            }
        }
        throw new AssertionError("no question of type " + type);
    }

    private void show(int index) {
        // Changing the page alone does not update the topic view, so idle() runs the pending
        // layout and bind work.
        exam.viewPager.setCurrentItem(index);
        idle();
    }

    private View topic() {
        // The view of the question now shown, where option and answer-block ids are looked up.
        return exam.getCurrentTopicView().getView();
    }

    private ContentValues current(int subject) {
        return UserDataManager.getInstance(subject).getTopic(exam.viewPager.getCurrentItem());
    }

    /**
     * Option views in order, so OPTIONS[i] stands for answer digit i + 1.
     */
    private static final int[] OPTIONS = {R.id.ex_ch1, R.id.ex_ch2, R.id.ex_ch3, R.id.ex_ch4};

    /** Picks the options of the current question: the right ones, or one wrong one. */
    private void answer(int subject, boolean right) {
        // The answer is a string of option digits; for "13", a right answer clicks ex_ch1 and
        // ex_ch3.
        String answer = current(subject).getAsString("answer");
        for (int i = 0; i < 4; i++) {
            boolean inAnswer = answer.contains(String.valueOf(i + 1));
            // A wrong answer clicks only the first option not in the answer: for "13" that is
            // ex_ch2, then the loop stops.
            if (right == inAnswer) {
                topic().findViewById(OPTIONS[i]).performClick();
                if (!right) {
                    break;
                }
            }
        }
        // Type 3 questions take several picks and are only checked once ex_ok is clicked, for
        // right and wrong picks alike.
        if (Integer.valueOf(3).equals(current(subject).get("type"))) {
            topic().findViewById(R.id.ex_ok).performClick();
        }
        idle();
    }

    private static ContentValues row(Object id) {
        // The id is joined into the SQL text, so it must be a plain number; get(0) throws when no
        // row has that id.
        return SqliteDbManager.getInstance().query("SELECT * FROM EXERCISES WHERE id=" + id).get(0);
    }

    private String text(int id) {
        return ((TextView) exam.findViewById(id)).getText().toString();
    }

    private String lastPage() {
        // Dialogs shown by the screen are BrowserViews, so the most recent one tells which HTML
        // page was opened last.
        BrowserView view = (BrowserView) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return shadowOf(view.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void pageCallStartsPracticeInOrder() {
        Intent intent = callFromPage(1, 0, 0);
        assertEquals(ExamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("subject", 0));
        practice(1, 0, 0);
        // The count is of subject 1 rows whose area is '中国', so group 0 with groupType 0 is
        // expected to hold exactly those; with the counter "1/n" also showing the first question
        // is on screen.
        int total = (Integer) SqliteDbManager.getInstance().query("SELECT count(1) AS n FROM EXERCISES WHERE subject=1 AND area='中国'").get(0).get("n");
        assertEquals("1/" + total, text(R.id.ex_total));
        assertEquals(current(1).getAsString("topic"), ((TextView) topic().findViewById(R.id.Question)).getText().toString());
    }

    @Test
    public void localOnlyHoldsTheChosenProvincesQuestionsOnce() {
        // The city is set and settled before practice starts, so groupType 3 builds its list from
        // the '广东' area only.
        UserDataManager.setCity("广州", "19广东");
        TestApp.settle();
        practice(1, 0, 3);
        int local = (Integer) SqliteDbManager.getInstance().query("SELECT count(1) AS n FROM EXERCISES WHERE subject=1 AND area='广东'").get(0).get("n");
        // The counter's total equals the count of '广东' rows, so no question is listed twice.
        assertEquals("1/" + local, text(R.id.ex_total));
        for (ContentValues t : UserDataManager.getInstance(1).getTopic()) {
            assertEquals("广东", t.getAsString("area"));
        }
    }

    @Test
    public void singleAndTrueFalseAnswersMarkCountAndSave() {
        practice(1, 0, 0);
        // Type 1 is taken as true/false and type 2 as single choice, as the test name pairs them.
        show(firstOfType(1, 1));
        Object judgeId = current(1).get("id");
        answer(1, true);
        assertEquals("1", text(R.id.ex_succ_cnt));
        // last_succ 1 in the row marks the last try as right.
        assertEquals(1, (int) row(judgeId).getAsInteger("last_succ"));

        show(firstOfType(1, 2));
        ContentValues single = current(1);
        answer(1, false);
        assertEquals("1", text(R.id.ex_fail_cnt));
        assertEquals(View.VISIBLE, topic().findViewById(R.id.ex_answer_block).getVisibility());
        ContentValues saved = row(single.get("id"));
        // last_succ 2 marks the last try as wrong.
        assertEquals(2, (int) saved.getAsInteger("last_succ"));
        // user_select holds the pick as a bit mask: a value of 4 has 2 trailing zeros, giving
        // option 3, which must not be in the answer.
        assertFalse(single.getAsString("answer").contains(String.valueOf(Integer.numberOfTrailingZeros(saved.getAsInteger("user_select")) + 1)));
        ContentValues stat = UserDataManager.getInstance(1).getCurStat();
        assertEquals(1, (int) stat.getAsInteger("succ_num"));
        assertEquals(1, (int) stat.getAsInteger("fail_num"));
    }

    @Test
    public void multipleChoiceTakesTwoPicksAndOk() {
        // Subject 4 is used because its list holds multiple-choice (type 3) questions.
        practice(4, 0, 0);
        show(firstOfType(4, 3));
        Object id = current(4).get("id");
        topic().findViewById(R.id.ex_ch1).performClick();
        // One pick then ok is refused with a toast and the row keeps last_succ 0, so nothing is
        // saved.
        topic().findViewById(R.id.ex_ok).performClick();
        assertEquals("这是一道多选题，有多个答案", ShadowToast.getTextOfLatestToast());
        assertEquals(0, (int) row(id).getAsInteger("last_succ"));

        // ex_ch1 is clicked again before answer() picks the right options; since the result must
        // still be right, this click must leave ex_ch1 unselected.
        topic().findViewById(R.id.ex_ch1).performClick();
        answer(4, true);
        assertEquals(1, (int) row(id).getAsInteger("last_succ"));
        assertEquals("1", text(R.id.ex_succ_cnt));
    }

    @Test
    public void favouriteTogglesRowAndCount() {
        practice(1, 0, 0);
        Object id = current(1).get("id");
        int favs = UserDataManager.getInstance(1).getHistoryStat().getAsInteger("fav_num");
        // The fav counter view toggles the favourite for the question shown, changing its label,
        // the row's bfav and the history fav_num together.
        exam.findViewById(R.id.ex_fav_cnt).performClick();
        assertEquals("已收藏", text(R.id.ex_fav_cnt));
        assertEquals(1, (int) row(id).getAsInteger("bfav"));
        assertEquals(favs + 1, (int) UserDataManager.getInstance(1).getHistoryStat().getAsInteger("fav_num"));
        // Idling between the two clicks lets the first toggle's posted work finish, so the second
        // click toggles back from a settled state.
        idle();
        exam.findViewById(R.id.ex_fav_cnt).performClick();
        assertEquals("收藏", text(R.id.ex_fav_cnt));
        assertEquals(0, (int) row(id).getAsInteger("bfav"));
        assertEquals(favs, (int) UserDataManager.getInstance(1).getHistoryStat().getAsInteger("fav_num"));
    }

    @Test
    public void practiceModeShowsAnswersAndTakesNone() {
        practice(1, 0, 0);
        assertEquals(View.GONE, topic().findViewById(R.id.ex_answer_block).getVisibility());
        // btn_exam_train switches to a mode where the answer block is shown and answers are not
        // recorded.
        exam.findViewById(R.id.btn_exam_train).performClick();
        assertEquals(View.VISIBLE, topic().findViewById(R.id.ex_answer_block).getVisibility());
        Object id = current(1).get("id");
        answer(1, true);
        // last_succ stays 0 after a right answer, so this mode writes nothing to the row.
        assertEquals(0, (int) row(id).getAsInteger("last_succ"));
    }

    @Test
    public void autoFlipFollowsTheSetting() {
        practice(1, 0, 0);
        answer(1, true);
        // With the default setting, a right answer flips from item 0 to item 1 once the delay
        // passes in idle().
        assertEquals(1, exam.viewPager.getCurrentItem());

        exam.findViewById(R.id.config_set).performClick();
        // The settings page gets the current value in its URL, here 1 for auto flip.
        assertTrue(lastPage().endsWith("/html/setUp.html?succAutoFlip=1"));
        BrowserView setUp = (BrowserView) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The page saves its settings through setConfig with a JSON object; true means it was
        // accepted.
        assertTrue(bridge(setUp).setConfig("{\"succAutoFlip\":0}"));
        idle();
        answer(1, true);
        // After turning auto flip off, a right answer on item 1 stays on item 1.
        assertEquals(1, exam.viewPager.getCurrentItem());
        assertEquals(0, SplashActivity.mSharedPreferences.getInt("succAutoFlip", 1));
    }

    @Test
    public void lastQuestionShowsTips() {
        practice(1, 0, 0);
        // getIds() holds one id per question in the list, so size - 1 is the last page.
        show(UserDataManager.getInstance(1).getIds().size() - 1);
        answer(1, true);
        assertTrue(lastPage().endsWith("/html/tips.html"));
    }

    @Test
    public void backAfterAnswersSavesTotalsAndShowsAfterPage() {
        practice(1, 0, 0);
        answer(1, true);
        // The right answer flipped to item 1, so this wrong answer is on a second question; a
        // wrong answer does not flip.
        answer(1, false);
        exam.onBackPressed();
        ContentValues history = UserDataManager.getInstance(1).getHistoryStat();
        assertEquals(1, (int) history.getAsInteger("succ_num"));
        assertEquals(1, (int) history.getAsInteger("fail_num"));
        assertTrue(lastPage().endsWith("/html/do_subject_after.html"));
        // Back does not close the screen yet: it saves the totals and opens the after-practice
        // page first.
        assertFalse(exam.isFinishing());
    }

    @Test
    public void wrongOnlyWithoutWrongAnswersToastsAndOpensNothing() {
        // groupType 1 asks for wrong questions only; with none recorded, go() starts nothing and
        // shows a toast.
        assertNull(callFromPage(1, 0, 1));
        assertEquals("您没有错题记录，快打开题库开始练习吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewListsOnlyTheWrongAnswers() {
        practice(1, 0, 0);
        answer(1, true);
        answer(1, false);
        Object wrongId = current(1).get("id");
        // groupType 5 is started directly with the same extras the page sends, and after one right
        // and one wrong answer only the wrong one must be listed.
        exam = Robolectric.buildActivity(ExamActivity.class, new Intent(TestApp.app(), ExamActivity.class)
                .putExtra("subject", 1).putExtra("group", 0).putExtra("groupType", 5)).setup().get();
        idle();
        // The list and the counter both hold only the question answered wrong, shown first.
        assertEquals(1, UserDataManager.getInstance(1).getIds().size());
        assertEquals(wrongId, current(1).get("id"));
        assertEquals("1/1", text(R.id.ex_total));
    }

    @Test
    public void afterPageReviewsThisPracticesWrongAnswers() {
        practice(1, 0, 0);
        answer(1, true);
        answer(1, false);
        Object wrongId = current(1).get("id");
        exam.onBackPressed();
        assertTrue(lastPage().endsWith("/html/do_subject_after.html"));
        // review() in the page
        bridge((BrowserView) ShadowDialog.getLatestDialog()).goGroupType(4);
        Intent review = TestApp.nextStarted();
        assertEquals(0, review.getIntExtra("group", -1));
        assertEquals(4, review.getIntExtra("groupType", 0));
        exam = Robolectric.buildActivity(ExamActivity.class, review).setup().get();
        idle();
        // The review built from the page's Intent lists only the question answered wrong in this
        // practice.
        assertEquals(wrongId, current(1).get("id"));
        assertEquals("1/1", text(R.id.ex_total));
    }

    @Test
    public void the450EntryOpensTheOfferForANonMemberAndTheSetForAMember() {
        SplashActivity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BrowserView page = new BrowserView(host, new JSCallbackAction(1));
        page.show("/html/do_subject_before.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
        // start450() in the page
        assertEquals("", bridge(page).exec(JSCallbackAction.JID_GET_VIPTM, ""));
        bridge(page).goHtml("/html/subject4502.html");
        idle();
        assertTrue(lastPage().endsWith("/html/subject4502.html"));

        // Setting k1_expire on the login values makes the user a member, and the same call then
        // returns that date.
        UserDataManager.getLogin().put("k1_expire", "2099-12-31");
        assertEquals("2099-12-31", bridge(page).exec(JSCallbackAction.JID_GET_VIPTM, ""));
        // As a member the page calls go with TID_450, which starts practice with group 1.
        bridge(page).go(JSCallbackAction.TID_450, 0);
        assertEquals(1, TestApp.nextStarted().getIntExtra("group", 0));
    }
}
