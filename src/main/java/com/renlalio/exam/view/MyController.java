/*
 * Drives the "my" profile screen under a given root view. It shows login state, membership expiry
 * and practice statistics for the current subject from UserDataManager, and opens HTML pages in
 * one BrowserView when items are tapped. The constructor binds the views, creates the
 * JSCallbackAction and BrowserView, fills the screen through switchSubject, resetData and
 * dynamicData, then registers a receiver. Auth and VIP broadcasts refresh the data, a
 * subject-switch broadcast re-highlights the subject and syncs the bridge, and main_complete
 * unregisters the receiver. A token shorter than 16 characters counts as logged out throughout.
 */
package com.renlalio.exam.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.common.ui.CircleBtn;
import com.renlalio.exam.service.AssertService;
import com.renlalio.exam.usercenter.LoginTask;
import com.renlalio.exam.usercenter.UserDataManager;

import java.util.List;

public class MyController implements View.OnClickListener {
    private static final String TAG = "MyController";
    private View mRoot;
    private Activity mActivity;
    private ImageView mPhoto;
    private TextView mUname;
    private TextView mUtag;
    private TextView mViptype;
    private TextView mVipinfo;
    private TextView mInfoBtn;
    /**
     * One browser shared by every tap, so each show replaces the page it displays.
     */
    private BrowserView mbrowserView;
    private TextView mCorrectRate;
    private TextView mAvgScore;
    private TextView mAnsweredNum;
    private TextView mExamCount;
    private CircleBtn mBtnExam1;
    private CircleBtn mBtnExam4;
    private CircleBtn mVipguide;
    /**
     * Kept so switchSubject can update its subject.
     */
    private JSCallbackAction jsAction;

    public MyController(View v, Activity activity) {
        mActivity = activity;
        mRoot = v;
        v.setTag("my");
        // Must run here: it binds the views that switchSubject and resetData write to.
        initView();
    }

    public View getView() {
        return mRoot;
    }

    public BrowserView getBrowserView() {
        return mbrowserView;
    }


    public void resetData() {
        ContentValues v = UserDataManager.getLogin();
        String token = UserDataManager.getContentValue(v, "token", "");
        // num_cn is indexed by subject minus one, so subject 1 reads index 0. The subject must
        // therefore be at least 1 and within the array.
        String subject = "科" + UserDataManager.num_cn[UserDataManager.getCurSubject() - 1];
        mViptype.setText(subject + "会员");
        mVipguide.setText(subject + "速成");

        // Subject 4 gets its own header background, and every other subject gets the default.
        if (UserDataManager.getCurSubject() == 4) {
            mRoot.findViewById(R.id.rl_my_top).setBackground(AssertService.getDrawable("img/my_bg4.png"));
        } else {
            mRoot.findViewById(R.id.rl_my_top).setBackground(AssertService.getDrawable("img/my_bg.png"));
        }
        // A missing token defaults to an empty string, so it also takes this logged-out branch.
        if (token.length() < 16) {
            mUname.setText("马上登录");
            mUtag.setText("登录获取更多学车信息");
            mVipinfo.setBackground(AssertService.getDrawable("img/my_qy.png"));
            mInfoBtn.setBackground(AssertService.getDrawable("img/my_btn_kt.png"));
            mVipinfo.setText("");
            mInfoBtn.setText("");
        } else {
            String u = UserDataManager.getContentValue(v, "nick", "");
            String userJiequ;
            // Shows the last four characters of the nickname, so "abcdef" becomes "cdef". Shorter
            // nicknames are shown whole.
            if (u.length() >= 4) {
                userJiequ = u.substring(u.length() - 4, u.length());
            } else {
                userJiequ = u;
            }
            mUname.setText("学员" + userJiequ);

            // For subject 1 the key is "k1_expire". A non-empty value removes the promo
            // backgrounds so the expiry text shows; an empty or absent value restores them.
            String time = UserDataManager.getContentValue(v, "k" + UserDataManager.getCurSubject() + "_expire", "");
            if (time.length() > 0) {
                mVipinfo.setBackground(null);
                mInfoBtn.setBackground(null);
                mVipinfo.setText(time + "到期");
                mInfoBtn.setText("查看>");
            } else {
                mVipinfo.setBackground(AssertService.getDrawable("img/my_qy.png"));
                mInfoBtn.setBackground(AssertService.getDrawable("img/my_btn_kt.png"));
                mVipinfo.setText("");
                mInfoBtn.setText("");
            }
        }

      // dynamicData sets mUtag again, so the accuracy text replaces the text set above in both
      // branches.
      dynamicData(); //模块的动态数据
    }

    public void dynamicData() {

        //做题正确的逻辑
        String subject = "科" + UserDataManager.num_cn[UserDataManager.getCurSubject() - 1];
        ContentValues hs = UserDataManager.getInstance(UserDataManager.getCurSubject()).getHistoryStat();
        int succNum = UserDataManager.getContentValue(hs, "succ_num", 0);
        int failNum = UserDataManager.getContentValue(hs, "fail_num", 0);
        int total = succNum + failNum;
        int per;
        // A zero total skips the division. Otherwise the integer percent rounds down: 7 right and
        // 2 wrong give 700 / 9 = 77.
        if (total < 1) {
            per = 0;
        } else {
            per = succNum * 100 / total;
        }
        mUtag.setText(subject + "答题正确率" + per + "%");

        String text = "正确率" + per + "%";
        // The span runs from just after the marker character to the end, colouring only the number
        // and the percent sign.
        int start = text.indexOf("率") + 1;
        int end = text.length();
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorBlue = new ForegroundColorSpan(Color.parseColor("#FF3875F6"));
        spannableString.setSpan(colorBlue, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mCorrectRate.setText(spannableString);

//考试逻辑
        List<ContentValues> history = UserDataManager.getInstance(UserDataManager.getCurSubject()).getHistory();
        // The average score is the sum of "exam_result" divided by the count, in integers: 90, 85
        // and 96 give 271 / 3 = 90. No history gives 0.
        int size = history.size();
        int score = 0;
        if(size != 0){
            for (ContentValues contentValues : history){
                score += UserDataManager.getContentValue(contentValues, "exam_result", 0);
            }
            score = score / size;
        }
        String text1 = "累计考试" + size + "次";
        int start1 = text1.indexOf("试") + 1;
        int end1 = text1.length();
        SpannableString spannableString1 = new SpannableString(text1);
        spannableString1.setSpan(colorBlue, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mExamCount.setText(spannableString1);

        // The answered count is the right plus wrong total from the history stats, not the exam
        // history size.
        mAnsweredNum.setText(String.valueOf(total));
        mAvgScore.setText(String.valueOf(score));

    }

    private void initView() {
        mPhoto = (ImageView) mRoot.findViewById(R.id.u_photo);
        mUname = (TextView) mRoot.findViewById(R.id.u_name);
        mUtag = (TextView) mRoot.findViewById(R.id.u_desc);
        mViptype = (TextView) mRoot.findViewById(R.id.u_vip_type);
        mVipinfo = (TextView) mRoot.findViewById(R.id.u_vipinfo);
        mInfoBtn = (TextView) mRoot.findViewById(R.id.u_info_btn);
        mAnsweredNum = (TextView) mRoot.findViewById(R.id.textView3);
        mCorrectRate = (TextView) mRoot.findViewById(R.id.textView5);
        mAvgScore = (TextView) mRoot.findViewById(R.id.textView6);
        mExamCount = (TextView) mRoot.findViewById(R.id.textView8);
        mBtnExam1 = (CircleBtn) mRoot.findViewById(R.id.btn_exam_1);
        mBtnExam4 = (CircleBtn) mRoot.findViewById(R.id.btn_exam_4);
        mVipguide = (CircleBtn) mRoot.findViewById(R.id.vip_guide);

        // Default images; resetData replaces the header background for subject 4.
        mPhoto.setBackground(AssertService.getDrawable("img/my_head.png"));
        mRoot.findViewById(R.id.rl_my_top).setBackground(AssertService.getDrawable("img/my_bg.png"));

        mRoot.findViewById(R.id.btn_guanyu).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_feedback).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_myInfo).setOnClickListener(this);
        mRoot.findViewById(R.id.u_name).setOnClickListener(this);
        mRoot.findViewById(R.id.vip_item1).setOnClickListener(this);
        mRoot.findViewById(R.id.vip_item2).setOnClickListener(this);
        mRoot.findViewById(R.id.vip_item3).setOnClickListener(this);
        mBtnExam1.setOnClickListener(this);
        mBtnExam4.setOnClickListener(this);
        mVipguide.setOnClickListener(this);
        mInfoBtn.setOnClickListener(this);
        // Created with the subject current at this moment; switchSubject keeps it updated
        // afterwards.
        jsAction = new JSCallbackAction(UserDataManager.getCurSubject());
        mbrowserView = new BrowserView(mRoot.getContext(), jsAction);
        // Fills the screen before the receiver is registered.
        switchSubject();
        initReseiver();
    }

    @Override
    public void onClick(View v) {
        // Read on every click so the login state is current.
        String token = UserDataManager.getContentValue(UserDataManager.getLogin(),"token","");
        switch (v.getId()) {
            case R.id.btn_myInfo:
                if(token.length() < 16){
                    LoginTask task = new LoginTask(mRoot.getContext(), null);
                    task.login();
                }else {
                    mbrowserView.show("/html/myInfo.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                }

                break;
            case R.id.btn_feedback:
                mbrowserView.show("/html/feedback.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                break;
            case R.id.btn_guanyu:
                mbrowserView.show("/html/About_Us.html",BrowserView.VIEW_STYLE.BS_FULLSCREEN,0,0);
                break;
            case R.id.btn_exam_1:
                // The highlight and data refresh happen in switchSubject, which this class runs on
                // the switch_subject broadcast.
                UserDataManager.setCurSubject(UserDataManager.idx_subject[0]);
                break;
            case R.id.btn_exam_4:
                UserDataManager.setCurSubject(UserDataManager.idx_subject[1]);
                break;
            case R.id.u_name:
                if (token.length() < 16) {
                    LoginTask task = new LoginTask(mRoot.getContext(), null);
                    task.login();
                }
                break;
            case R.id.vip_item1:
                if(UserDataManager.getLogin().get("k"+UserDataManager.getCurSubject()+"_expire") == null){
                    // The course id is 3 when the subject is 1, and 6 for any other subject.
                    mbrowserView.show("/html/Course_details.html?id="+ ((UserDataManager.getCurSubject() == 1) ? '3' : '6'),BrowserView.VIEW_STYLE.BS_FULLSCREEN,0,0);
                }else {
                    mbrowserView.show("/html/Course_details.html?id="+ ((UserDataManager.getCurSubject() == 1) ? '3' : '6'),BrowserView.VIEW_STYLE.BS_FULLSCREEN,0,0);
                }
                break;
            case R.id.vip_item2:
                // Only a missing expiry key picks the first page; any stored value, even an empty
                // one, picks the second. This differs from resetData, which tests for an empty
                // string.
                if(UserDataManager.getLogin().get("k"+UserDataManager.getCurSubject()+"_expire") == null){
                    mbrowserView.show("/html/subject4502.html",BrowserView.VIEW_STYLE.BS_FULLSCREEN,0,0);
                }else {
                    mbrowserView.show("/html/subject450.html",BrowserView.VIEW_STYLE.BS_FULLSCREEN,0,0);
                }
                break;
            case R.id.vip_item3:
                if(UserDataManager.getLogin().get("k"+UserDataManager.getCurSubject()+"_expire") == null){
                    mbrowserView.show("/html/papers_befor.html",BrowserView.VIEW_STYLE.BS_FULLSCREEN,0,0);
                }else {
                    mbrowserView.show("/html/papers_after.html",BrowserView.VIEW_STYLE.BS_FULLSCREEN,0,0);
                }
                break;
            case R.id.u_info_btn:
            // Both views open the same page, chosen by the same expiry test.
            case R.id.vip_guide:
                if(UserDataManager.getLogin().get("k"+UserDataManager.getCurSubject()+"_expire") == null){
                    mbrowserView.show("/html/A_full_refund_before.html",BrowserView.VIEW_STYLE.BS_FULLSCREEN,0,0);
                }else {
                    mbrowserView.show("/html/speedVIP.html",BrowserView.VIEW_STYLE.BS_FULLSCREEN,0,0);
                }
                break;
        }
    }

    private void initReseiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renlalio.exam.main_complete");
        filter.addAction("com.renlalio.exam.auth_complete");
        filter.addAction("com.renlalio.exam.switch_subject");
        filter.addAction("com.renlalio.exam.vip_complete");
        // Registered on the activity for the life of this controller, until main_complete arrives.
        mActivity.registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.renlalio.exam.main_complete")) {
                // After this, auth, VIP and subject broadcasts no longer refresh this screen.
                mActivity.unregisterReceiver(mReceiver);
            } else if (TextUtils.equals(intent.getAction(), "com.renlalio.exam.auth_complete")) {
                resetData();
            } else if (TextUtils.equals(intent.getAction(), "com.renlalio.exam.vip_complete")) {
                resetData();
            }else if(TextUtils.equals(action,"com.renlalio.exam.switch_subject")){
                switchSubject();
            }
        }
    };

    public void switchSubject(){
        int subject = UserDataManager.getCurSubject();
        // Only the two subjects in idx_subject get a highlighted button; any other subject
        // activates neither.
        if(subject == UserDataManager.idx_subject[0]){
            mBtnExam1.active();
        }else if(subject == UserDataManager.idx_subject[1]) {
            mBtnExam4.active();
        }
        // Synced before resetData so the page bridge and the screen use the same subject.
        jsAction.mSubject = subject;
        resetData();
    }
}
