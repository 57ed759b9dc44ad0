/*
 * An Android screen for question practice and timed mock exams. It shows one topic per page in a
 * ViewPager, keeps right and wrong counts, and opens HTML pages in two BrowserViews whose
 * JavaScript bridge can confirm an exam, change settings or read exam data. start() launches it
 * with subject, group and groupType extras, and onCreate loads topics and counters through the
 * per-subject UserDataManager. Page changes reach notifyTopic, and TopicView reports answers to
 * notifyAnswer. Both update the shared current-stat ContentValues, the exam record and
 * SharedPreferences. For mock exams, countTimeTask ticks once a second between onResume and
 * onPause, saves the elapsed time and ends the exam at 45 minutes through confirmExam.
 */
package com.renlalio.exam.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.R;
import com.renlalio.exam.base.LemonBaseActivity;
import com.renlalio.exam.common.data.SqliteDbManager;
import com.renlalio.exam.common.ui.CircleBtn;
import com.renlalio.exam.download_refactor.util.ThreadUtils;
import com.renlalio.exam.i.ITopicCallback;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.DensityUtil;
import com.renlalio.exam.utils.FastClickUtil;
import com.renlalio.exam.utils.UserLoginUtil;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.JSCallbackAction;
import com.renlalio.exam.view.ReadViewPager;
import com.renlalio.exam.view.TopicView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamActivity extends LemonBaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, ITopicCallback {
    /**
     * Used only to stamp end_time on a finished exam record.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    ViewPager viewPager;
    /**
     * Key for UserDataManager.getInstance and for the preference keys; read from the "subject"
     * extra with default 1, and subject 4 doubles perScore.
     */
    private int                mSubject = 0;
    /**
     * Three slots addressed by page position % 3; the adapter overwrites a slot each time it
     * builds a page, and getCurrentTopicView reads from it.
     */
    private List<TopicView>    mViews  = new ArrayList<>();
    /**
     * Number of topic ids loaded for this group; it is both the adapter count and the denominator
     * in the "index/total" label.
     */
    private int                sizePage = 0;
    /**
     * Groups 0 and 1 are practice sets whose history uses different keys (succ_num vs
     * succ_num_450); groups 10 and above are mock exams with timer, score and submit button.
     */
    private int                mGroup = 0;
    /**
     * 0 is the normal mode; 5 is never timed and keeps the previous current stat; 6 is turned into
     * 0 after the topic reset; page indexes are saved only for values below 4.
     */
    private int                groupType = 0;
    private TextView           mBtnTotal;
    private TextView           mBtnSucc;
    private TextView           mBtnFail;
    private TextView           mBtnFav;
    private ImageView shadowView;
    private CircleBtn mBtnTest;
    private CircleBtn mBtnSubmit;
    private CircleBtn          mBtnTrain;
    /**
     * Counts carried in from history when the screen opens; notifyAnswer lowers them when an
     * already answered question is answered again, so history plus session gives each question
     * once.
     */
    private Integer            succNum = 0;
    private Integer            failNum = 0;
    /**
     * 1 means a correct answer moves to the next page; stored under the "succAutoFlip" preference.
     */
    private Integer            succAutoFlip = 1;
    /**
     * Bridge that serves the practice and exam pages: confirm, setConfig and getData are routed to
     * this activity.
     */
    private BrowserView        mbrowserView;
    /**
     * Shows the after-practice summary; closing its page restarts the countdown task.
     */
    private BrowserView        mbrowserViewCloseCurView;
    private TextView           mTimeDown;
    /**
     * 45 * 60 = 2700 seconds, the base of the exam countdown.
     */
    private static int examTime = 45*60;
    /**
     * Seconds elapsed; for a mock exam restored from the record's start_time, so a reopened exam
     * continues its countdown.
     */
    private int startTime = 0;
    private Integer perScore = 1;
    /**
     * Volatile because the JS bridge thread can null it through confirmExam; null means the tick
     * chain is stopped and onResume cannot restart it.
     */
    private volatile Handler handler;

    /**
     * Marks the last exam record of mGroup finished, stamps its end time, stores its exam_result
     * under lastExamScore_<subject>, writes the row back, stops the timer and puts the record at
     * the head of history. Returns 1 on success and 0 if any step throws, for example when no
     * record exists for the group. It is reached from the page bridge, from the last answer and
     * from the timeout.
     */
    private int confirmExam() {
        try {
            UserDataManager dataManager = UserDataManager.getInstance(mSubject);
            ContentValues c = dataManager.getLastExam().get(mGroup); //获取最后考试信息
            c.put("is_finish", 1);
            c.put("end_time", simpleDateFormat.format(new Date()));
            SplashActivity.mSharedPreferences.edit()
                    .putInt("lastExamScore_"+mSubject, UserDataManager.getContentValue(c, "exam_result", 0))
                    .apply();
            // Row is matched by the record's own id, e.g. id 7 gives the clause "id=7".
            SqliteDbManager.getInstance().update("EXAM_PACKAGE", c, "id="+String.valueOf(UserDataManager.getContentValue(c, "id", 0)), null);
            removeTimeHandler();
            // Index 0 keeps the newest finished exam first in history.
            dataManager.getHistory().add(0, c);
            return 1;
        } catch (Exception e){
        }
        return 0;
    }

    /**
     * Reads succAutoFlip from the JSON string, default 1, and applies it at once to the next
     * answer; the preference write is posted separately. Always returns true.
     */
    public boolean setExamConfig(String data){
        // final so the posted Runnable can capture the value.
        final int value = UserDataManager.getJsObject(data, "succAutoFlip", 1);
        succAutoFlip = value;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                SplashActivity.mSharedPreferences.edit()
                        .putInt("succAutoFlip",value).apply();
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the browser views, whose callbacks read it.
        handler = new Handler();
        setContentView(R.layout.activity_exam);

        Intent it = getIntent();
        if (null != it) {
            mGroup = it.getIntExtra("group", 0);
            mSubject = it.getIntExtra("subject", 1);
            groupType = it.getIntExtra("groupType", 0);
        }
        if (mSubject == 4){
            perScore = 2;
        }

        // Closing a page in this view restarts the countdown; its back key first walks back
        // through web history and only then returns to MainActivity and finishes this screen.
        mbrowserViewCloseCurView = new BrowserView(this, new JSCallbackAction(mSubject, mGroup) {
                    @JavascriptInterface
                    @Override
                    public void closeWebView () {
                        super.closeWebView();
                        Handler handler = ExamActivity.this.handler;
                        if (handler != null) { //界面已destroy的情况
                            // Removing first keeps a single tick chain; two chains would count two
                            // seconds per second.
                            handler.removeCallbacks(countTimeTask);
                            handler.post(countTimeTask);
                        }
                    }
        }){
            @Override
            public void onBackPressed() {
                if (getWebView().canGoBack()){
                    getWebView().goBack();
                } else {
                    JSCallbackAction.cancelView();
                    Intent it = new Intent(ExamActivity.this.getApplicationContext(), MainActivity.class);
                    ExamActivity.this.startActivity(it);
                    dismiss();
                    ExamActivity.this.finish();
                }
            }
        };

        // getData returns the unfinished exam record for the requested group (10 when the JSON has
        // none) as JSON, and null when it is finished, missing or reading fails.
        mbrowserView = new BrowserView(this, new JSCallbackAction(mSubject, mGroup) {
            @JavascriptInterface
            @Override
            public int confirm(String param) {
                return ExamActivity.this.confirmExam();
            }

            @JavascriptInterface
            @Override
            public boolean setConfig (String newConfig){
                return ExamActivity.this.setExamConfig(newConfig);
            }

            @JavascriptInterface
            @Override
            public String getData(String param){
                try{
                    int group = UserDataManager.getJsObject(param, "group", 10);//默认是模拟考试
                    ContentValues c = UserDataManager.getInstance(mSubject).getLastExam().get(group); //获取模拟考试信息
                    if (null != c) {
                        // A finished record yields null so the page does not resume it.
                        boolean finished = UserDataManager.getContentValue(c, "is_finish", 0) == 1;
                        return finished ? null : UserDataManager.JsonContentValue(c);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }){
            @Override
            public void onBackPressed() {
                // On the result page or the after-practice page, back leaves the exam screen; on
                // any other page the BrowserView's own back handling runs.
                String curUrl = getWebView().getOriginalUrl();
                boolean handle = !curUrl.contains("/html/result.html") && !curUrl.contains("/html/do_subject_after.html");
                if (handle){
                    super.onBackPressed();
                } else {
                    JSCallbackAction.cancelView();
                    Intent it = new Intent(ExamActivity.this.getApplicationContext(), MainActivity.class);
                    ExamActivity.this.startActivity(it);
                    dismiss();
                    ExamActivity.this.finish();
                }
            }
        };

        // Must run before getIds(), since the reset fills the id list that sets sizePage.
        UserDataManager.getInstance(mSubject).resetTopic(mGroup, groupType);

        sizePage = UserDataManager.getInstance(mSubject).getIds().size();

        if (sizePage < 1) {
        }

        // Only the topic reset sees 6; from here on the screen behaves as groupType 0.
        if (groupType == 6){
            groupType = 0;
        }

        ContentValues history = UserDataManager.getInstance(mSubject)
                .getHistoryStat();

        mBtnTotal = (TextView) findViewById(R.id.ex_total);
        mBtnSucc = (TextView) findViewById(R.id.ex_succ_cnt);
        mBtnFail = (TextView) findViewById(R.id.ex_fail_cnt);
        mBtnSubmit = (CircleBtn) findViewById(R.id.btn_exam_submit);
        mBtnFav = (TextView) findViewById(R.id.ex_fav_cnt);
        mBtnFav.setOnClickListener(this);
        mTimeDown = (TextView) findViewById(R.id.ex_time_down);

        shadowView = (ImageView) findViewById(R.id.shadowView);
        int succ = 0;
        int fail = 0;
        // Submit and timer are hidden by default and shown only for a mock exam in groupType 0.
        mBtnSubmit.setVisibility(View.GONE);
        findViewById(R.id.ex_time_layout).setVisibility(View.GONE);
        // Practice groups read lifetime counts only in groupType 0; in other modes succNum and
        // failNum stay 0 and the buttons show 0.
        if (mGroup == 0) {
            succAutoFlip = SplashActivity.mSharedPreferences.getInt("succAutoFlip", 1);
            if (groupType == 0) {
                succNum = UserDataManager.getContentValue(history, "succ_num", 0);
                failNum = UserDataManager.getContentValue(history, "fail_num", 0);
                findViewById(R.id.ex_btn_layout).setVisibility(View.VISIBLE);
            }
            mBtnSucc.setText(String.valueOf(succNum));
            mBtnFail.setText(String.valueOf(failNum));
        } else if (mGroup == 1) {
            succAutoFlip = SplashActivity.mSharedPreferences.getInt("succAutoFlip", 1);
            if (groupType == 0) {
                succNum = UserDataManager.getContentValue(history, "succ_num_450", 0);
                failNum = UserDataManager.getContentValue(history, "fail_num_450", 0);
                findViewById(R.id.ex_btn_layout).setVisibility(View.VISIBLE);
            }
            mBtnSucc.setText(String.valueOf(succNum));
            mBtnFail.setText(String.valueOf(failNum));
        } else if (mGroup >= 10) {
            findViewById(R.id.ex_btn_layout).setVisibility(View.GONE);
            findViewById(R.id.config_set).setVisibility(View.GONE);
            if (groupType == 0){
                ContentValues c = UserDataManager.getInstance(mSubject).getLastExam().get(mGroup); //获取模拟考试信息
                fail = UserDataManager.getContentValue(c, "fail_num", 0);
                succ = UserDataManager.getContentValue(c, "succ_num", 0);
                mTimeDown.setText("倒计时  45:00");
                startTime = UserDataManager.getContentValue(c, "start_time", 0);
                mBtnSubmit.setOnClickListener(this);
                mBtnSubmit.setVisibility(View.VISIBLE);
                findViewById(R.id.ex_time_layout).setVisibility(View.VISIBLE);
            } else if (groupType == 5){
                ContentValues c = UserDataManager.getInstance(mSubject).getCurStat();
                fail = UserDataManager.getContentValue(c, "totalFailNum", 0);
            }
            mBtnSucc.setText(String.valueOf(succ));
            mBtnFail.setText(String.valueOf(fail));
        }
        mBtnTotal.setOnClickListener(this);

        viewPager = (ReadViewPager) findViewById(R.id.view_exam);

        // Placeholders so mViews has slots 0 to 2 before the adapter replaces them.
        for (int i = 0; i< 3; i++){
            TopicView tv = new TopicView(mSubject, mGroup, groupType, mbrowserView, this);
            mViews.add(tv);
        }
        // Saved 1-based page, e.g. key "index-1-0-0" for subject 1, group 0, groupType 0; default
        // 1.
        int index = SplashActivity.mSharedPreferences.getInt(
                String.format("index-%s-%s-%s", mSubject, mGroup, groupType),
                1);
        // Page 0 is already current, so selecting it below raises no page change; the first topic
        // is reported here instead.
        if (index == 1 && sizePage > 0) {
            notifyTopic(UserDataManager.getInstance(mSubject).getTopic(0));
        }

        //重置当前统计
        if (groupType != 5) {
            // The current stat is cleared and seeded: session counts from the exam record (0 in
            // practice), totals including history, index and total. groupType 5 keeps the stat
            // from the earlier screen.
            UserDataManager.getInstance(mSubject).getCurStat().clear();
            ContentValues curStat = UserDataManager.getInstance(mSubject).getCurStat();
            curStat.put("succ_num", succ);
            curStat.put("fail_num", fail);
            curStat.put("totalSuccNum", succNum + succ);
            curStat.put("totalFailNum", failNum + fail);
            curStat.put("index", index);
            curStat.put("total", sizePage);
        }

        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setOnPageChangeListener(this);
        // Converts the 1-based saved index to a pager position.
        viewPager.setCurrentItem(index-1, true);
        findViewById(R.id.back).setOnClickListener(this);

        mBtnTrain = (CircleBtn) findViewById(R.id.btn_exam_train);
        mBtnTest = (CircleBtn) findViewById(R.id.btn_exam_test);

        mBtnTrain.setOnClickListener(this);
        mBtnTest.setOnClickListener(this);

        // Screens open in test mode; finish() also resets TopicView's static mode flag.
        mBtnTest.active();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Starts the tick chain; does nothing once the exam has ended or the screen has finished,
        // because handler is then null.
        if (handler != null){
            handler.post(countTimeTask);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (handler != null){
            // Pairs with onResume so that only one chain runs.
            handler.removeCallbacks(countTimeTask);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Shadow sits at width minus the drag offset, e.g. width 1080 and offset 270 put it at
        // 810, so it follows the incoming page.
        shadowView.setTranslationX(viewPager.getWidth() - positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Position is ignored; notifyTopic reads the pager's current item.
        notifyTopic(UserDataManager.getInstance(mSubject).getTopic(position));
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the previous one are refused with a toast.
        if (FastClickUtil.isFastDoubleClick()) {
            Toast.makeText(v.getContext(), "点击过于频繁", Toast.LENGTH_SHORT).show();
        } else {


            switch (v.getId()) {
                case R.id.back: {
                    onBackPressed();
                }
                break;
                case R.id.btn_exam_test:

                    changeMode(false);
                    mBtnTest.active();
                    break;
                case R.id.btn_exam_train:
                    changeMode(true);
                    mBtnTrain.active();
                    break;
                case R.id.config_set:
                    mbrowserView.show("/html/setUp.html?succAutoFlip=" + succAutoFlip, BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                    break;
                case R.id.ex_fav_cnt:
                    // updateFav toggles the favourite of the current position and returns the new
                    // state.
                    reloadFav(UserDataManager.getInstance(mSubject).updateFav(viewPager.getCurrentItem()));
                    break;
                case R.id.btn_exam_submit: //交卷
                    mbrowserView.show("/html/exam_papers.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                    break;
                case R.id.ex_total:
                    // Height of the panel is 500 dp converted to pixels.
                    mbrowserView.show("/html/subjectTotal.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN,  0, DensityUtil.dip2px(this, 500));
                    break;
                default: break;
            }
        }
    }

    /**
     * Mock exams show only the icon. The new drawable reuses the bounds of the existing left
     * drawable, so the view must already have one.
     */
    public void reloadFav(boolean bfav) {
        Toast.makeText(this, bfav ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
        if (mGroup >= 10) {
            mBtnFav.setText("");
        } else {
            mBtnFav.setText(bfav ? "已收藏" : "收藏");
        }
        Drawable drawable = getResources().getDrawable(bfav ? R.drawable.ex_fav_1 : R.drawable.ex_fav);
        drawable.setBounds(mBtnFav.getCompoundDrawables()[0].getBounds());
        mBtnFav.setCompoundDrawables(drawable, null, null, null);
    }


    @Override
    public void onBackPressed() {
        ContentValues c = UserDataManager.getInstance(mSubject).getCurStat();
        if (mGroup < 10) {
            Integer succ = UserDataManager.getContentValue(c, "succ_num", 0);
            Integer fail = UserDataManager.getContentValue(c, "fail_num", 0);
            if (succ + fail != 0) {
                ContentValues history = UserDataManager.getInstance(mSubject)
                        .getHistoryStat();
                if (groupType == 0) {
                    if (mGroup == 0) {
                        history.put("succ_num", succ + succNum);
                        history.put("fail_num", fail + failNum);
                    } else {
                        history.put("succ_num_450", succ + succNum);
                        history.put("fail_num_450", fail + failNum);
                    }
                    if (null != handler) {
                        handler.removeCallbacks(countTimeTask);
                    }
                    mbrowserViewCloseCurView.show("/html/do_subject_after.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                    return;
                }
            }
            // Closes any open web view before going back to MainActivity.
            JSCallbackAction.cancelView();
            Intent it = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(it);
            finish();
        } else { //模拟考试
            if (groupType == 0){
                mbrowserView.show("/html/exam_out.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
            } else {
                mbrowserView.show("/html/result.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
            }
        }
    }

    @Override
    public void finish() {
        // Resets the static mode so the next screen starts in test mode, and nulls handler so no
        // tick survives the activity.
        TopicView.mExMode = false;
        if (null != handler){
            handler.removeCallbacks(countTimeTask);
            handler = null;
        }
        mbrowserView.cancel();
        mbrowserViewCloseCurView.cancel();
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slid_out_to_right);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        mbrowserView.destroy();
        mbrowserViewCloseCurView.destroy();
    }

    @Override
    public void notifyTopic(ContentValues topic) {
        int bfav = UserDataManager.getContentValue(topic, "bfav", 0);
        if (mGroup >= 10) {
            mBtnFav.setText("");
        } else {
            mBtnFav.setText(bfav == 1  ? "已收藏" : "收藏");
        }
        Drawable drawable = ExamActivity.this.getResources().getDrawable(bfav == 1 ? R.drawable.ex_fav_1 : R.drawable.ex_fav);
        drawable.setBounds(mBtnFav.getCompoundDrawables()[0].getBounds());
        mBtnFav.setCompoundDrawables(drawable, null, null, null);

        int index = viewPager.getCurrentItem() + 1;
        mBtnTotal.setText(index + "/" + sizePage);
        UserDataManager.getInstance(mSubject).getCurStat().put("index", index);
        if (groupType < 4) {
            SplashActivity.mSharedPreferences.edit()
                    .putInt(
                            String.format("index-%s-%s-%s", mSubject, mGroup, groupType),
                            index
                    )
                    .apply();
        }
        if (groupType == 0 && mGroup < 10 && index == sizePage) {
            Integer lastSucc = UserDataManager
                    .getContentValue(UserDataManager.getInstance(mSubject).getTopicCountData(viewPager.getCurrentItem()), "last_succ", 0);
            if (lastSucc != 0) {
                mbrowserView.show("/html/tips.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
            }
        }
    }


    @Override
    public void notifyAnswer(boolean succ) {
        List<Integer> ids = UserDataManager.getInstance(mSubject).getIds();
        Integer lastSucc = ids.get(viewPager.getCurrentItem());
        // Written before the counters so a later answer to the same question sees this result.
        ids.set(viewPager.getCurrentItem(), succ ? 1 : 2);

        ContentValues c = UserDataManager.getInstance(mSubject).getCurStat();
        Integer cur_succ = UserDataManager.getContentValue(c, "succ_num", 0);
        Integer cur_fail = UserDataManager.getContentValue(c, "fail_num", 0);
        if (succ) {
            cur_succ = cur_succ + 1;
            if (lastSucc == 1) {
                --succNum;
            } else if (lastSucc == 2) {
                --failNum;
            }
        } else {
            cur_fail = cur_fail + 1;
            if (lastSucc == 2) {
                --failNum;
            } else if (lastSucc == 1) {
                --succNum;
            }
        }
        c.put("succ_num", cur_succ);
        c.put("totalSuccNum", succNum + cur_succ);
        mBtnSucc.setText(String.valueOf(succNum + cur_succ));
        c.put("fail_num", cur_fail);
        c.put("totalFailNum", failNum + cur_fail);
        mBtnFail.setText(String.valueOf(failNum + cur_fail));
        int pgIdx = viewPager.getCurrentItem();
        // Only read for mock exams, where the record holds running counts and the score.
        ContentValues exam = UserDataManager.getInstance(mSubject).getLastExam().get(mGroup);
        if (mGroup >= 10 && groupType == 0) {
            exam.put("succ_num", succNum + cur_succ);
            exam.put("fail_num", failNum + cur_fail);
        }
        // Last practice question shows tips, which replaces the auto-flip and the prompts below.
        if (mGroup < 10 && pgIdx == sizePage - 1 && groupType == 0) { //非模拟考试且到最后一道题
            mbrowserView.show("/html/tips.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
        } else {

            if (succ) { //答对计分
                if (mGroup >= 10 && groupType == 0) { //模拟考试计分
                    // Score is correct answers times perScore, e.g. 40 * 2 = 80 for subject 4.
                    c.put("score", cur_succ * perScore);
                    exam.put("exam_result", cur_succ * perScore);
                }
                // ViewPager clamps a position past the last page.
                if (succAutoFlip == 1) {
                    viewPager.setCurrentItem(pgIdx + 1);
                }
            } else { //答错
                if (mGroup < 10) { //非模拟考试
                    // Non-VIP users may get the skill page or the first payment page after a wrong
                    // answer, as TopicView's checks decide.
                    if (!UserLoginUtil.isVipBySubject(mSubject)) {
                        if (TopicView.checkIsFirstSkill()) {
                            mbrowserView.show("/html/skill.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                        } else if (TopicView.checkIsFirstPay1()) {
                            mbrowserView.show("/html/first_dialog.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                        }
                    }
                } else {
                    // Fires when wrong answers pass 10 points, e.g. the 11th wrong with perScore 1
                    // or the 6th with perScore 2; counts rise by one, so it matches only once.
                    if ((cur_fail -1) *  perScore == 10) {
                        mbrowserView.show("/html/fail.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                    }
                }
            }

            // When the answered count reaches sizePage the result is shown and the exam confirmed,
            // which also stops the timer.
            if (mGroup >= 10 && groupType == 0 && cur_fail + cur_succ == sizePage) { //模拟考试完成
                //show result
                mbrowserView.show("/html/result.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                confirmExam();
            }


        }
        return;
    }

    /**
     * With handler null, the running tick does not reschedule and onResume does not restart it.
     */
    public void removeTimeHandler() {
        if (null != handler){
            handler.removeCallbacks(countTimeTask);
            handler = null;
        }
    }

    public TopicView getCurrentTopicView() {
        // Same slot rule the adapter uses when it stores pages.
        return mViews.get(viewPager.getCurrentItem() % 3);

    }

    public void changeMode(boolean mod){
        // true comes from the train button, false from the test button.
        for (TopicView v : mViews){
            v.setExMode(mod);
        }
    }

    public void flip(final int idx){
        // Posted to the UI thread because the pager may only be changed there; flips that come too
        // soon after the previous click are dropped.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!FastClickUtil.isFastDoubleClick()) {
                    viewPager.setCurrentItem(idx);
                }
            }
        });
    }

    /**
     * groupType 1 opens only when the current subject's history has at least one wrong answer;
     * otherwise it shows a toast and returns false. It returns true when the caller was itself an
     * ExamActivity and was finished.
     */
    public static boolean start(Activity activity, int subject, int group, int groupType){
        boolean popFlag = false;
        if (groupType == 1){
            ContentValues historyStat = UserDataManager.getInstance(UserDataManager.getCurSubject()).getHistoryStat();
            int fail_num = UserDataManager.getContentValue(historyStat, "fail_num", 0);
            if (fail_num < 1){
                Toast.makeText(JuziApp.getAppContext(), "您没有错题记录，快打开题库开始练习吧", Toast.LENGTH_SHORT).show();
                return popFlag;
            }
        }

        Intent intent = new Intent(activity, ExamActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("group", group);
        intent.putExtra("groupType", groupType);
        if (activity instanceof ExamActivity){
            activity.finish();
            popFlag = true;
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right,
                R.anim.slide_out_to_left);
        return popFlag;
    }


    /**
     * Builds a fresh TopicView for each position, reloads it with that position and stores it in
     * slot position % 3; destroyItem only detaches the view.
     */
    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return sizePage;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            TopicView tv = new TopicView(mSubject, mGroup, groupType, mbrowserView, ExamActivity.this);
            View v = tv.getView();
            tv.reload(position);
            container.addView(v);
            mViews.set(position % 3, tv);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Per-second tick, rescheduled with postDelayed(1000) while handler is non-null; setting
     * handler to null stops it, also from the page's bridge thread (confirm), so the handler is
     * read once before it is used. groupType 5 never ticks.
     */
    private Runnable countTimeTask = new Runnable() {
        @Override
        public void run() {
            // Returning without rescheduling ends the chain, so groupType 5 never counts time.
            if (groupType == 5){
                return;
            }
            // Elapsed seconds are also kept in the current stat, which is read even outside mock
            // exams.
            startTime++;
            ContentValues curStat = UserDataManager.getInstance(mSubject).getCurStat();
            curStat.put("startTime", startTime);
            if (mGroup >= 10 && groupType == 0) { //模拟考试
                // E.g. startTime 125 leaves 2575 seconds, shown as 42:55.
                int leftSecond = examTime  - startTime;
                int minute = leftSecond/60;
                int seconds = leftSecond % 60;
                String timeShow = String.format("倒计时  %02d:%02d", minute, seconds);
                mTimeDown.setText(timeShow);
                ContentValues c = UserDataManager.getInstance(mSubject).getLastExam().get(mGroup); //获取模拟考试信息
                c.put("start_time", startTime);
                // At zero the chain stops; the result is shown and the exam confirmed only while
                // wrong answers are worth at most 10 points.
                if (leftSecond <= 0) {
                    handler = null;
                    Integer failNum = UserDataManager.getContentValue(curStat, "fail_num", 0);
                    if (failNum * perScore <= 10) {//大于10分就不弹不及格框了
                        mbrowserView.show("/html/result.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                        confirmExam();
                    }
                    return;
                } else {
                    // The record is saved every second so a reopened exam resumes at the same
                    // time.
                    SqliteDbManager.getInstance().update("EXAM_PACKAGE", c, "id=" + c.get("id"), null); //更新考试信息
                }
            }
            Handler handler = ExamActivity.this.handler;
            if (handler != null) {
                handler.postDelayed(countTimeTask, 1000);
            }
        }
    };
}
