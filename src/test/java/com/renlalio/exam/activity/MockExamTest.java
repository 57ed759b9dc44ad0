/*
 * Drives ExamActivity the way the before_the_exam page does: beforeTheExam() opens that page from
 * the home tab, and go() calls its bridge and builds the exam screen from the intent that call
 * started. Questions are answered by clicking the option views of the current pager item, and the
 * results are read from the subject's UserDataManager, the exam screen's counters and the
 * EXAM_PACKAGE and EXAM_TOPIC rows. The fields subject, home, examCtl and exam are shared across
 * helper calls within a test, so one test can open several papers in turn. restart() drops them to
 * simulate a new process. idle() runs due work without moving the clock, and seconds(n) advances
 * it, so countdown texts and saved seconds can be asserted exactly.
 */
package com.renlalio.exam.activity;

import static com.renlalio.exam.TestApp.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.TestApp;
import com.renlalio.exam.common.data.SqliteDbManager;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.JSCallbackAction;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The mock exam (groups 10..15), opened from the home screen's do_exa button as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

    /**
     * Option views in order. Index i stands for answer digit i + 1.
     */
    private static final int[] OPTIONS = {R.id.ex_ch1, R.id.ex_ch2, R.id.ex_ch3, R.id.ex_ch4};

    private int subject;
    private MainActivity home;
    private ActivityController<ExamActivity> examCtl;
    private ExamActivity exam;

    @Before
    public void setUp() {
        TestApp.agreed();
    }

    /**
     * Opens before_the_exam.html from do_exa on the subject's home tab. The home screen is started
     * once per app start; an exam screen still open is left first, its pages closed as every way
     * back home closes them.
     */
    private BrowserView beforeTheExam(int subject) {
        this.subject = subject;
        // An open exam is only paused, not destroyed, and its pages are cancelled before the home
        // screen is used again.
        if (examCtl != null) {
            examCtl.pause();
            examCtl = null;
            JSCallbackAction.cancelView();
        }
        if (home == null) {
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // The subject tab is clicked only when the subject has to change, because the tab ids
        // equal the subject numbers 1 and 4.
        if (UserDataManager.getCurSubject() != subject) {
            home.findViewById(subject).performClick(); // the subject tab: its id is the subject number
        }
        idle();
        home.findViewById(R.id.do_exa).performClick();
        BrowserView page = (BrowserView) ShadowDialog.getLatestDialog();
        assertTrue(url(page).endsWith("/html/before_the_exam.html"));
        return page;
    }

    /** Makes the page's go(group) call and builds the exam screen it starts. */
    private ExamActivity go(BrowserView page, int group) {
        bridge(page).go(group);
        // go() only starts the exam screen, so it is built here from the intent that call started.
        examCtl = Robolectric.buildActivity(ExamActivity.class, TestApp.nextStarted()).setup();
        exam = examCtl.get();
        idle();
        return exam;
    }

    /** The user leaves the exam screen, and the app starts again as a new process. */
    private void restart() {
        // Paused and stopped but not destroyed. Clearing home makes the next beforeTheExam build a
        // new home screen after agreed().
        examCtl.pause().stop();
        examCtl = null;
        home = null;
        TestApp.agreed();
    }

    private ExamActivity randomPaper(int subject) {
        return go(beforeTheExam(subject), 10);
    }


    private static String url(BrowserView view) {
        return shadowOf(view.getWebView()).getLastLoadedUrl();
    }

    /** The exam screen's page (exam_out, exam_papers, fail, result). */
    private BrowserView page() {
        return (BrowserView) TestApp.get(exam, "mbrowserView");
    }

    /** Runs what is due on the main looper without moving the clock. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    private UserDataManager data() {
        return UserDataManager.getInstance(subject);
    }

    private void show(int index) {
        exam.viewPager.setCurrentItem(index, false);
        idle();
    }

    private View topic() {
        return exam.getCurrentTopicView().getView();
    }

    private ContentValues current() {
        // Reads the question at the pager's current item from the subject's loaded topic list.
        return data().getTopic(exam.viewPager.getCurrentItem());
    }

    /** Answers question index: the right options, or one wrong one (true/false and single only). */
    private void answer(int index, boolean right) {
        show(index);
        String answer = current().getAsString("answer");
        for (int i = 0; i < 4; i++) {
            // For a right answer, every option whose digit appears in the answer is clicked. For a
            // wrong answer, only the first option not in the answer is clicked. For example, with
            // answer "13", right clicks options 1 and 3, and wrong clicks option 2.
            if (right == answer.contains(String.valueOf(i + 1))) {
                topic().findViewById(OPTIONS[i]).performClick();
                if (!right) {
                    break;
                }
            }
        }
        // Type 3, the kind answerWrong skips, needs the ex_ok confirmation after its options are
        // chosen.
        if (current().getAsInteger("type") == 3) {
            topic().findViewById(R.id.ex_ok).performClick();
        }
        idle();
    }

    /** Answers the first n unanswered questions right. */
    private void answerRight(int n) {
        // i has no upper bound, so n must not exceed the number of unanswered questions that are
        // left.
        for (int i = 0; n > 0; i++) {
            // last_succ is 0 until a question is answered, then 1 for right and 2 for wrong, as
            // the resume test checks.
            if (data().getTopicCountData(i).getAsInteger("last_succ") == 0) {
                answer(i, true);
                n--;
            }
        }
    }

    /** Answers the first n unanswered true/false or single-choice questions wrong. */
    private void answerWrong(int n) {
        for (int i = 0; n > 0; i++) {
            if (data().getTopic(i).getAsInteger("type") != 3 && data().getTopicCountData(i).getAsInteger("last_succ") == 0) {
                answer(i, false);
                n--;
            }
        }
    }

    private String text(int id) {
        return ((TextView) exam.findViewById(id)).getText().toString();
    }

    /** The subject's newest EXAM_PACKAGE row. */
    private ContentValues paper() {
        // Descending id makes the first row the newest paper for the subject.
        return SqliteDbManager.getInstance().query("SELECT * FROM EXAM_PACKAGE WHERE subject=" + subject + " ORDER BY id DESC").get(0);
    }

    private List<Object> topicIds() {
        List<Object> ids = new ArrayList<>();
        for (ContentValues t : data().getTopic()) {
            ids.add(t.get("id"));
        }
        return ids;
    }

    /** The "id" column of the rows the query finds. */
    private static List<Object> ids(String sql) {
        List<Object> ids = new ArrayList<>();
        for (ContentValues row : SqliteDbManager.getInstance().query(sql)) {
            ids.add(row.get("id"));
        }
        return ids;
    }

    private int count(int type) {
        int n = 0;
        for (ContentValues t : data().getTopic()) {
            n += t.getAsInteger("type") == type ? 1 : 0;
        }
        return n;
    }

    private void setStartTime(int value) {
        try {
            // startTime is private, so it is set by reflection. It holds the seconds already
            // spent, which the timeout test uses to jump close to the end.
            Field f = ExamActivity.class.getDeclaredField("startTime");
            f.setAccessible(true);
            f.setInt(exam, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void randomPaperHoldsTheDrawnCountsAndIsSavedWithItsClock() {
        // Each row is subject, type-1 count, type-2 count and type-3 count. Subject 1 draws 40 +
        // 60 + 0 = 100 questions, and subject 4 draws 20 + 20 + 10 = 50.
        int[][] drawn = {{1, 40, 60, 0}, {4, 20, 20, 10}};
        for (int[] d : drawn) {
            randomPaper(d[0]);
            assertEquals(d[1], count(1));
            assertEquals(d[2], count(2));
            assertEquals(d[3], count(3));
            int total = d[1] + d[2] + d[3];
            assertEquals("1/" + total, text(R.id.ex_total));
            ContentValues row = paper();
            assertEquals(10, (int) row.getAsInteger("group_id"));
            assertEquals(total, (int) row.getAsInteger("total_num"));
            assertEquals(0, (int) row.getAsInteger("is_finish"));
            // EXAM_TOPIC rows, in insertion order, list the same questions in the same order as
            // the loaded paper.
            assertEquals(topicIds(), ids("SELECT topic_id AS id FROM EXAM_TOPIC WHERE exam_id=" + row.get("id") + " ORDER BY rowid"));

            // The clock ticks once on start, then each second, and saves the seconds spent.
            assertEquals(View.VISIBLE, exam.findViewById(R.id.ex_time_layout).getVisibility());
            // The countdown shows 2700 s minus start_time. The start tick sets start_time to 1
            // (44:59), and one more second gives 2 (44:58).
            assertEquals("倒计时  44:59", text(R.id.ex_time_down));
            seconds(1);
            assertEquals("倒计时  44:58", text(R.id.ex_time_down));
            assertEquals(2, (int) paper().getAsInteger("start_time"));
        }
    }

    @Test
    public void answersScoreOnePointOnSubjectOneAndTwoOnSubjectFour() {
        // Each row is subject and points per right answer, so three right answers give 3 points on
        // subject 1 and 6 on subject 4.
        int[][] perScore = {{1, 1}, {4, 2}};
        for (int[] s : perScore) {
            randomPaper(s[0]);
            answerRight(2);
            answerWrong(1);
            answerRight(1);
            assertEquals(3 * s[1], (int) data().getCurStat().getAsInteger("score"));
            assertEquals(3 * s[1], (int) paper().getAsInteger("exam_result"));
            assertEquals("3", text(R.id.ex_succ_cnt));
            assertEquals("1", text(R.id.ex_fail_cnt));
        }
    }

    @Test
    public void answeringEveryQuestionShowsTheResultAndFinishesThePaper() {
        randomPaper(4);
        Object id = paper().get("id");
        // On subject 4, 2 wrong and 48 right answers cover all 50 questions, which finishes the
        // paper with 48 × 2 = 96 points.
        answerWrong(2);
        answerRight(48);
        assertTrue(page().isShowing());
        assertTrue(url(page()).endsWith("/html/result.html"));
        ContentValues row = paper();
        assertEquals(id, row.get("id"));
        // The subject's history lists this paper first.
        assertEquals(((Number) id).longValue(), ((Number) data().getHistory().get(0).get("id")).longValue());
        assertEquals(1, (int) row.getAsInteger("is_finish"));
        assertTrue(row.getAsString("end_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(96, (int) row.getAsInteger("exam_result"));
        assertEquals(96, SplashActivity.mSharedPreferences.getInt("lastExamScore_4", 0));

        // The clock has stopped.
        String left = text(R.id.ex_time_down);
        int spent = row.getAsInteger("start_time");
        // Three more seconds change neither the shown time nor the saved seconds.
        seconds(3);
        assertEquals(left, text(R.id.ex_time_down));
        assertEquals(spent, (int) paper().getAsInteger("start_time"));
    }

    @Test
    public void failPageShowsOnceAtTheEleventhWrongAnswer() {
        randomPaper(1);
        // Ten wrong answers on subject 1 leave the page hidden. The eleventh shows fail.html, and
        // after the user goes back a twelfth does not show it again.
        answerWrong(10);
        assertFalse(page().isShowing());
        answerWrong(1);
        assertTrue(page().isShowing());
        assertTrue(url(page()).endsWith("/html/fail.html"));
        bridge(page()).goback(); // the page's 继续答题
        idle();
        assertFalse(page().isShowing());
        answerWrong(1);
        assertFalse(page().isShowing());
    }

    @Test
    public void timeOutShowsTheResultOnlyUnderTheThreshold() {
        // Subject 1 at one point per question: the result shows up to 10 points lost.
        for (int wrong : new int[]{10, 11}) {
            randomPaper(1);
            answerWrong(wrong);
            // 2695 of 2700 s spent leaves 5 s, so 6 s runs the clock out. Ten wrong answers (90
            // points) give the result page and a finished paper, while eleven give neither.
            setStartTime(2695);
            seconds(6);
            assertEquals("倒计时  00:00", text(R.id.ex_time_down));
            assertEquals(wrong == 10, url(page()).endsWith("/html/result.html"));
            assertEquals(wrong == 10 ? 1 : 0, (int) paper().getAsInteger("is_finish"));
            // Once at zero, the countdown stays at 00:00.
            seconds(2);
            assertEquals("倒计时  00:00", text(R.id.ex_time_down));
        }
    }

    @Test
    public void submitAndBackShowTheirPages() {
        randomPaper(1);
        View submit = exam.findViewById(R.id.btn_exam_submit);
        assertEquals(View.VISIBLE, submit.getVisibility());
        // Submit opens the confirmation page, and going back from it only hides the page.
        submit.performClick();
        assertTrue(url(page()).endsWith("/html/exam_papers.html"));
        bridge(page()).goback(); // the page's 继续答题
        idle();
        assertFalse(page().isShowing());

        // Back shows exam_out.html and does not finish the screen by itself.
        exam.onBackPressed();
        assertTrue(page().isShowing());
        assertTrue(url(page()).endsWith("/html/exam_out.html"));
        assertFalse(exam.isFinishing());
    }

    @Test
    public void unfinishedPaperIsOfferedAndResumedWithItsAnswers() throws Exception {
        randomPaper(1);
        List<Object> ids = topicIds();
        answer(0, true);
        answer(1, false);
        // The start tick plus 3 s gives 4 saved seconds, as checked after the restart.
        seconds(3);
        restart();
        assertEquals(4, (int) paper().getAsInteger("start_time"));
        BrowserView page = beforeTheExam(1);
        // Given the group, the bridge returns the unfinished paper as JSON with its id and answer
        // counts.
        String json = bridge(page).getData("{\"group\":10}");
        assertNotNull(json);
        JSONObject pending = new JSONObject(json);
        assertEquals(paper().get("id"), pending.get("id"));
        assertEquals(0, pending.getInt("is_finish"));
        assertEquals(1, pending.getInt("succ_num"));
        assertEquals(1, pending.getInt("fail_num"));
        assertEquals(100, pending.getInt("total_num"));

        assertTrue(bridge(page).resumeExam(json));
        // After resumeExam, go() rebuilds the same paper with the same questions and counters.
        go(page, 10);
        assertEquals(ids, topicIds());
        assertEquals("1", text(R.id.ex_succ_cnt));
        assertEquals("1", text(R.id.ex_fail_cnt));
        assertEquals("2/100", text(R.id.ex_total));
        // The start tick adds one to the 4 saved seconds, and 2700 - 5 = 2695 s shows as 44:55.
        assertEquals("倒计时  44:55", text(R.id.ex_time_down)); // goes on from the 4 s spent
        for (int i = 0; i < 3; i++) {
            show(i);
            // Only the two answered questions show their answer block.
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, topic().findViewById(R.id.ex_answer_block).getVisibility());
        }
        assertEquals(1, (int) data().getTopicCountData(0).getAsInteger("last_succ"));
        assertEquals(2, (int) data().getTopicCountData(1).getAsInteger("last_succ"));
    }

    @Test
    public void paperElevenHoldsTheExamOneRows() {
        for (int s : new int[]{1, 4}) {
            go(beforeTheExam(s), 11);
            // Group 11 is the subject's exercises flagged exam_1 = 1, in id order.
            assertEquals(ids("SELECT id FROM EXERCISES WHERE subject=" + s + " AND exam_1=1 ORDER BY id"), topicIds());
            assertEquals(11, (int) paper().getAsInteger("group_id"));
        }
    }

    @Test
    public void resultPageRedoesThePaperWithItsAnswersCleared() {
        randomPaper(4);
        List<Object> ids = topicIds();
        answerWrong(2);
        answerRight(48);
        assertTrue(url(page()).endsWith("/html/result.html"));
        // redo() in the page
        JSCallbackAction result = bridge(page());
        // The page's redo call reopens the same group. The new screen keeps the question order,
        // clears every answer and leaves the paper unfinished.
        result.go(result.get_Group(), 6);
        examCtl = Robolectric.buildActivity(ExamActivity.class, TestApp.nextStarted()).setup();
        exam = examCtl.get();
        idle();
        assertEquals(ids, topicIds());
        for (int i = 0; i < ids.size(); i++) {
            assertEquals(0, (int) data().getTopicCountData(i).getAsInteger("last_succ"));
        }
        assertEquals(0, (int) paper().getAsInteger("is_finish"));
    }

    @Test
    public void confirmWithoutAnExamReturnsZero() {
        // Asking about group 12 when no such exam exists returns 0.
        assertEquals(0, bridge(beforeTheExam(1)).confirm("{\"group\":12}"));
    }

    @Test
    public void homeTabBarsAndNoticeShowPracticeAndTheLastScore() {
        // The exam page is dismissed first, and practice is then opened with do_exc and group 0.
        beforeTheExam(4).cancel();
        home.findViewById(R.id.home).findViewWithTag("home/4").findViewById(R.id.do_exc).performClick();
        go((BrowserView) ShadowDialog.getLatestDialog(), 0);
        answerRight(5);
        // Leaving practice with back before the mock paper keeps the 5 practice answers apart from
        // the paper's.
        exam.onBackPressed();
        randomPaper(4);
        answerWrong(2);
        answerRight(48);
        restart();

        View page = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.home).findViewWithTag("home/4");
        ProgressBar practice = page.findViewById(R.id.progress_bar);
        // The practice bar's maximum matches the "/N" total label, its progress counts the 5
        // practiced questions, and the second bar shows the last score, 96.
        assertEquals("/" + practice.getMax(), ((TextView) page.findViewById(R.id.ex_t_total)).getText().toString());
        assertEquals(5, practice.getProgress());
        assertEquals(96, ((ProgressBar) page.findViewById(R.id.progress_bar2)).getProgress());
        assertEquals("3步过科四，不过全额退", ((TextView) page.findViewById(R.id.tv_hot_news)).getText().toString());
    }
}
