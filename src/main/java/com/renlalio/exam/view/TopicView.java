/*
 * Shows one exam question from UserDataManager in an inflated item_topic layout, takes the user's
 * option taps, grades them against the stored answer and records the result. reload(page) must run
 * before any answer is accepted: it loads the topic and its count row, fills in the question,
 * image, up to four options, answer letters, skill and tech texts, and restores an earlier answer
 * from a saved bitmask. Taps go from onClick to setAnswer, which toggles options; once the answer
 * is final, setFinishAnswer colours every option and the result is written to the in-memory rows,
 * the ITopicCallback and SQLite. The static mExMode flag is shared by every instance and turns the
 * view into a read-only display with the answer shown.
 */
package com.renlalio.exam.view;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlalio.exam.R;
import com.renlalio.exam.activity.SplashActivity;
import com.renlalio.exam.common.data.SqliteDbManager;
import com.renlalio.exam.i.ITopicCallback;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.DensityUtil;
import com.renlalio.exam.utils.UserLoginUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TopicView implements View.OnClickListener {

    /**
     * Static, so one value holds for every TopicView; when true, setAnswer ignores all taps and
     * reload reveals the answer at once.
     */
    public static boolean mExMode = false; // 练习模式
    /**
     * Day-level format used by checkIsFirst; comparing two formatted strings tells whether the
     * stored day differs from today.
     */
    private static  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private View mRoot;
    private BrowserView mbrowserView;
    private int mSubject=0;
    private int mgroup=0;
    /**
     * Together with mgroup, picks which table and columns setAnswer writes the result to; the
     * second constructor leaves both at 0, which means the EXERCISES table.
     */
    private int groupType=0;
    private int pgIdx = 0;
    /**
     * Row of the current topic (type, topic, ch1..ch4, answer, skill, tech, id); null until reload
     * finds one, and setAnswer stops early while it is null.
     */
    ContentValues mValue = null;
    /**
     * Per-topic record holding last_succ (0 or null unanswered, 1 right, 2 wrong) and the
     * user_select bitmask.
     */
    ContentValues topicCount = null;

    public void setmRoot(View mRoot) {
        this.mRoot = mRoot;
    }

    /**
     * Five groups of four parallel ids, one per option A..D: offset 0 is the tappable option
     * container, +4 its text, +8 its result icon, +12 its letter label, +16 a further label;
     * option x's views are ex_ids[x + 4*k].
     */
    private int[] ex_ids = {R.id.ex_ch1
            , R.id.ex_ch2
            , R.id.ex_ch3
            , R.id.ex_ch4
            , R.id.ex_txt1
            , R.id.ex_txt2
            , R.id.ex_txt3
            , R.id.ex_txt4
            , R.id.ex_an1
            , R.id.ex_an2
            , R.id.ex_an3
            , R.id.ex_an4
            , R.id.ex_word1
            , R.id.ex_word2
            , R.id.ex_word3
            , R.id.ex_word4
            , R.id.ex_fenli1
            , R.id.ex_fenli2
            , R.id.ex_fenli3
            , R.id.ex_fenli4};
    /**
     * Question kind from the row: 1 true/false, 2 single choice, 3 multiple choice; reset to 0 at
     * each reload.
     */
    private int exType = 0;
    /**
     * Options A..D currently chosen; bit x of user_select mirrors selected[x].
     */
    private boolean[] selected = {false, false, false, false};
    /**
     * Set once an answer is final or restored, after which setAnswer ignores taps until reload
     * clears it.
     */
    private boolean answered = false;
    private ITopicCallback mCallback;

    /**
     * The callback must also be the Activity, since it is cast to Activity for inflating the
     * layout.
     */
    public TopicView(int sub,int group,int groupType,BrowserView bv,ITopicCallback i)
    {
        mbrowserView = bv;
        mSubject = sub;
        mgroup=group;
        this.groupType = groupType;
        mCallback=i;
        mRoot = LayoutInflater.from((Activity)i).inflate(R.layout.item_topic, null);

        // Only the confirm button and the four option containers (ex_ids[0..3]) get this listener
        // here; the skill buttons are wired later in reload.
        mRoot.findViewById(R.id.ex_ok).setOnClickListener(this);
        for (int x = 0; x < 4; x++) {
            mRoot.findViewById(ex_ids[x]).setOnClickListener(this);
        }
    }

    public TopicView(int sub,ITopicCallback i)
    {
        // Builds its own BrowserView with a JSCallbackAction for the subject, while mgroup and
        // groupType stay at 0.
        mbrowserView = new BrowserView((Activity) i, new JSCallbackAction(sub));
        mSubject = sub;
        mCallback=i;
        mRoot = LayoutInflater.from((Activity)i).inflate(R.layout.item_topic, null);

        mRoot.findViewById(R.id.ex_ok).setOnClickListener(this);
        for (int x = 0; x < 4; x++) {
            mRoot.findViewById(ex_ids[x]).setOnClickListener(this);
        }
    }

    public View getView()
    {
        return mRoot;
    }

    /**
     * Option containers map to indexes 0..3 and the confirm button to -1, which setAnswer treats
     * as the multiple-choice submit.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ex_ok :
                setAnswer(-1);break;
            case R.id.ex_ch1 :
                setAnswer(0);break;
            case R.id.ex_ch2 :
                setAnswer(1);break;
            case R.id.ex_ch3 :
                setAnswer(2);break;
            case R.id.ex_ch4 :
                setAnswer(3);break;
            case R.id.ex_btn_skill :
                // The first tap of the day opens skill.html and any later tap that day opens
                // skill_details.html, because checkIsFirstSkill records today's date as it returns
                // true.
                if (checkIsFirstSkill()) {
                    mbrowserView.show("/html/skill.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                } else {
                    mbrowserView.show("/html/skill_details.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                }
                break;
            case R.id.ex_btn_pithy :
                mbrowserView.show("/html/skill_details.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                break;
        }
    }
    /**
     * Safe to call again for the same page: every view is reset to its unanswered look before the
     * saved state is reapplied.
     */
    public void reload(int page) {
        pgIdx = page;
        exType = 0;

        ((TextView) mRoot.findViewById(R.id.ex_answer)).setText( null);
        ((TextView) mRoot.findViewById(R.id.ex_skill)).setText(null);
        ((TextView) mRoot.findViewById(R.id.ex_tech)).setText(null);

        // Both rows come from the subject's UserDataManager; if either is missing the page keeps
        // the cleared texts and exType stays 0.
        mValue = UserDataManager.getInstance(mSubject).getTopic(pgIdx);
        topicCount = UserDataManager.getInstance(mSubject).getTopicCountData(pgIdx);

        if (mValue == null || topicCount==null) {
            return;
        }

        Object o = mValue.get("type");
        if (o == null) {
            return;
        }

        exType = (Integer) o;

        // Labels true/false, single, multiple; exType 1..3 maps to index 0..2 through (exType - 1)
        // % 3.
        String str[] = {"判断", "单选", "多选"};

        ((TextView) mRoot.findViewById(R.id.ex_type)).setText(str[(exType - 1) % 3]);
        ((TextView) mRoot.findViewById(R.id.Question)).setText(mValue.get("topic").toString());


        // A value ending in .mp4 is shown from a GIF asset, anything else from a PNG asset, both
        // named exam_img/<topic_num>; the row's img value only picks the format.
        String img = (String)mValue.get("img");
        GifImageView imgv = (GifImageView) mRoot.findViewById(R.id.Qimage);
        imgv.setImageDrawable(null);
        imgv.setVisibility(View.GONE);
        // Any failure to open or decode the asset is swallowed before the visibility change, so
        // the image stays hidden.
        if (img!=null) {
            String png = String.valueOf(mValue.get("topic_num"));
            try {
                String s2;
                if (img.endsWith(".mp4")) {
                    s2 = "exam_img/" + png + ".gif";
                    InputStream ims = mRoot.getContext().getAssets().open(s2);
                    imgv.setmMovieIn(ims);
                    ims.close();
                } else  {
                    s2 = "exam_img/" + png + ".png";
                    InputStream ims = mRoot.getContext().getAssets().open(s2);
                    Drawable drawable = Drawable.createFromStream(ims, null);
                    ims.close();
                    imgv.setImageDrawable(drawable);
                }
                imgv.setVisibility(View.VISIBLE);
                imgv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The zoom page gets the asset path relative to the html folder, e.g.
                        // src=../exam_img/12.png for topic_num 12.
                        mbrowserView.show("/html/imgZoom.html?src=../" + s2, BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                    }
                });
            } catch ( Exception e) {
            }
        }
        switch(exType) {
            case 1: // 判断
                // True/false rows get fixed Right/Wrong texts written into mValue as ch1 and ch2,
                // so ch3 and ch4 stay empty and their options are hidden.
                mValue.put("ch1", "正确");
                mValue.put("ch2", "错误");
                mRoot.findViewById(R.id.ex_ok).setVisibility(View.GONE);
                break;
            case 2: // 单选
                // The confirm button shows only for multiple choice; single and true/false answers
                // are final on the first tap.
                mRoot.findViewById(R.id.ex_ok).setVisibility(View.GONE);
                break;
            case 3: // 多选
                mRoot.findViewById(R.id.ex_ok).setVisibility(View.VISIBLE);
                break;
        }

        for (int x = 0; x < 4; x++) {
            o = mValue.get("ch" + (x + 1));
            View chView = mRoot.findViewById(ex_ids[x + 0]);
            // An absent or empty choice hides its option, so a question may show two, three or
            // four options.
            if (o == null || o.toString().isEmpty()) {
                chView.setVisibility(View.GONE);
            } else {
                // Each visible option gets a fresh grey rounded GradientDrawable; setAnswer and
                // setFinishAnswer later cast the background to GradientDrawable and recolour it.
                GradientDrawable gd=new GradientDrawable();
                gd.setColor(0xfff5f7fb);
                gd.setCornerRadius(DensityUtil.dip2px(chView.getContext(),5));
                chView.setBackground(gd);
                chView.setVisibility(View.VISIBLE);
                ((TextView) mRoot.findViewById(ex_ids[x + 4])).setText(o.toString());
                ((TextView) mRoot.findViewById(ex_ids[x + 4])).setTextColor(0xff333333);
                ((ImageView) mRoot.findViewById(ex_ids[x + 8])).setImageResource(0);
                View view = mRoot.findViewById(ex_ids[x + 12]);
                view.setBackground(null);
                ((TextView)view).setTextColor(0xff333333);
                ((TextView) mRoot.findViewById(ex_ids[x + 16])).setTextColor(0xffcccccc);
            }

        }

        // Shows the answer digits as letters, e.g. answer "24" appears as "B D ".
        o = mValue.get("answer");
        ((TextView) mRoot.findViewById(R.id.ex_answer)).setText(getAnswerEng(o));
        o = mValue.get("skill");
        TextView textView = (TextView) mRoot.findViewById(R.id.ex_skill);
        textView.setText(o == null ? null : (String) o);

        ImageView btnSkill = (ImageView)mRoot.findViewById(R.id.ex_btn_skill);

        o = mValue.get("tech");
        ((TextView) mRoot.findViewById(R.id.ex_tech)).setText(o == null ? null : (String) o);

        View exBtnPithy = mRoot.findViewById(R.id.ex_btn_pithy);

        // VIP users for this subject get neither the skill button nor the pithy button; others get
        // the pithy button always and the skill button only when the row has a skill text.
        if (UserLoginUtil.isVipBySubject(mSubject)) {
            exBtnPithy.setVisibility(View.GONE);
            btnSkill.setVisibility(View.GONE);
        } else {
            if(mValue.get("skill")==null){
                btnSkill.setVisibility(View.GONE);
            }
            else{
                btnSkill.setOnClickListener(this);
                btnSkill.setVisibility(View.VISIBLE);
            }

            exBtnPithy.setVisibility(View.VISIBLE);
            exBtnPithy.setOnClickListener(this);
            ((TextView)mRoot.findViewById(R.id.ex_skill)).setLines(1);
        }

        // In exercise mode the answer block is shown; otherwise it stays hidden until
        // setFinishAnswer reveals it.
        if (mExMode) {
            mRoot.findViewById(R.id.ex_answer_block).setVisibility(View.VISIBLE);
        } else {
            mRoot.findViewById(R.id.ex_answer_block).setVisibility(View.GONE);
        }

        // A stored last_succ of 1 or 2 means the topic was answered before, so the earlier choice
        // is restored and input is blocked.
        Integer i = (Integer)topicCount.get("last_succ");
        if (i == null || i==0) {
            answered = false;
            for (int x = 0; x < selected.length; x++) {
                selected[x]=false;
            }
        } else {
            answered = true;
            mRoot.findViewById(R.id.ex_ok).setVisibility(View.GONE);
            i = (Integer)topicCount.get("user_select");
            if (i != null) {
                for (int x = 0; x < selected.length; x++) {
                    // Unpacks bit x into option x, e.g. user_select 5 (binary 101) restores A and
                    // C.
                    int da = (i >> x) & 1;
                    selected[x] = da==1 ? true : false;
                }
                o = mValue.get("answer");
                setFinishAnswer(o);
            }
        }
        // Unanswered topic in exercise mode: selected was just cleared, so setFinishAnswer marks
        // every correct option as missed (blue with tick) and reveals the answer.
        if (!answered && mExMode) {
            o = mValue.get("answer");
            setFinishAnswer(o);
        }
    }

    /**
     * Checks only whether each digit appears, so the letters always come out in A..D order with a
     * trailing space; null gives an empty string.
     */
    private String getAnswerEng(Object o) {
        StringBuilder sb = new StringBuilder();
        if (o != null) {
            String s = String.valueOf(o);
            if (s.contains("1"))sb.append("A ");
            if (s.contains("2"))sb.append("B ");
            if (s.contains("3"))sb.append("C ");
            if (s.contains("4"))sb.append("D ");
        }

        return sb.toString();
    }

    //判断今天是否第一次进入
    public static boolean checkIsFirstSkill() {
        return checkIsFirst("startExamSkill");
    }
    public static boolean checkIsFirstPay1() {
        return checkIsFirst("startExamPay1");
    }

    /**
     * Returns true only on the first call on a given day for this key, because a true result
     * stores today's date under the key.
     */
    public static boolean checkIsFirst(String key) {
        boolean flag=false;

        // Reads the shared preferences held statically by SplashActivity; a key never written
        // falls back to a fixed default date, so the first call ever returns true unless today
        // equals that default.
        String localTime = SplashActivity.mSharedPreferences.getString(key, "2021-05-30");
        String currTime = simpleDateFormat.format(new Date());

        if (!TextUtils.isEmpty(currTime) && !TextUtils.isEmpty(localTime) && !localTime.equals(currTime)) {
            SplashActivity.mSharedPreferences.edit().putString(key, currTime).apply();
            return true;
        }
        return flag;
    }

    /**
     * sel is 0..3 for an option tap or -1 for the confirm button.
     */
    private void setAnswer(int sel) {
        if (mExMode || answered) {
            return;
        }
        if (sel >=0) {
            // Toggling lets a multiple-choice tap deselect; for single and true/false questions
            // the first tap selects and the code falls through to grading.
            selected[sel % 4]=!selected[sel % 4];
            // Multiple choice only restyles the tapped option and returns; grading waits for the
            // confirm button.
            if (exType == 3) {
                if (selected[sel % 4]) {
                    // Selected look: the option's existing GradientDrawable is recoloured blue,
                    // its texts turn white, and a white rounded pill goes behind the letter label.
                    View view = mRoot.findViewById(ex_ids[sel]);
                    GradientDrawable gradientDrawable = ((GradientDrawable)view.getBackground());
                    gradientDrawable.setColor(0xff4492ff);

                    ((TextView) mRoot.findViewById(ex_ids[sel + 4])).setTextColor(Color.WHITE);
                    ((TextView) mRoot.findViewById(ex_ids[sel + 12])).setTextColor(0xff333333);
                    ((TextView) mRoot.findViewById(ex_ids[sel + 16])).setTextColor(Color.WHITE);
                    GradientDrawable gd=new GradientDrawable();
                    gd.setColor(Color.WHITE);
                    gd.setCornerRadius(DensityUtil.dip2px(mRoot.getContext(), 12.5f));
                    TextView textView = (TextView)mRoot.findViewById(ex_ids[sel+12]);
                    textView.setBackground(gd);
                    view.setBackground(gradientDrawable);
                } else {
                    // Deselected look rebuilds exactly the grey style reload gives an untouched
                    // option.
                    View view = mRoot.findViewById(ex_ids[sel]);
                    GradientDrawable gd=new GradientDrawable();
                    gd.setColor(0xfff5f7fb);
                    gd.setCornerRadius(DensityUtil.dip2px(view.getContext(), 5));
                    view.setBackground(gd);
                    ((TextView) mRoot.findViewById(ex_ids[sel + 4])).setTextColor(0xff333333);
                    View view1 = mRoot.findViewById(ex_ids[sel + 12]);
                    view1.setBackground(null);
                    ((TextView)view1).setTextColor(0xff333333);
                    ((TextView) mRoot.findViewById(ex_ids[sel + 16])).setTextColor(0xffcccccc);
                }
                return;
            }
        }
        // Confirm needs at least two chosen options, since the button only shows for
        // multiple-choice questions.
        if (sel ==-1 ) {
            int selCount = 0;
            for (boolean sel1:selected) {
                if (sel1) {
                    selCount ++;
                }
            }
            if (selCount <=1) {
                Toast.makeText(mRoot.getContext(), "这是一道多选题，有多个答案", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Set before the null checks, so a missing row or answer still blocks further taps until
        // the next reload.
        this.answered = true;
        if (mValue == null) {
            return;
        }
        Object o = mValue.get("answer");
        if (o == null) {
            return;
        }
        // Grading also repaints every option, hides the confirm button and shows the answer block.
        boolean succ = setFinishAnswer(o);

        // Packs the choices into bits, e.g. A and C give 1 + 4 = 5, the same layout reload
        // unpacks.
        int userMask = 0;
        for (int x = 0; x < 4; x++) {
            if (selected[x]) {
                userMask += 1 << x;
            }
        }
        // Updating topicCount first means a later reload of this page shows the answer without
        // rereading the database.
        topicCount.put("last_succ", succ ? 1 : 2);
        topicCount.put("user_select", userMask);

        // The callback hears of every graded answer, whichever group is written below and even
        // when none is.
        mCallback.notifyAnswer(succ);

        Integer id = (Integer) mValue.get("id");
        ContentValues v = new ContentValues();
        v.put("last_succ", succ ? 1 : 2);
        v.put("user_select", userMask);
        // Group 0 and group 1 write only when groupType is 0 or 3; group 0 uses last_succ and
        // user_select, group 1 the _450 columns of the same EXERCISES row.
        if(mgroup==0) {
            if((groupType == 0)||(groupType == 3)) {
                SqliteDbManager.getInstance().update("EXERCISES", v, "id=" + id, null);
                mValue.put("last_succ", succ ? 1 : 2);
                mValue.put("user_select", userMask);
            }
        }
        else if(mgroup==1){
            if((groupType == 0)||(groupType == 3)) {
                ContentValues v2 = new ContentValues();
                v2.put("last_succ_450", succ ? 1 : 2);
                v2.put("user_select_450", userMask);
                SqliteDbManager.getInstance().update("EXERCISES", v2, "id=" + id, null);
                mValue.put("last_succ_450", succ ? 1 : 2);
                mValue.put("user_select_450", userMask);
            }
        }
        else if (mgroup >= 10 && groupType == 0) {
            // Exam groups (mgroup 10 and up, groupType 0) write the exam package row and this
            // topic's exam result together; other group values write nothing.
            ContentValues ev = UserDataManager.getInstance(mSubject).getLastExam().get(mgroup);
            SQLiteDatabase db = SqliteDbManager.getInstance().getmExamDb();
            if (db.isOpen()) {
                // The transaction keeps the package update and the topic update together: an
                // exception rolls both back, because endTransaction without
                // setTransactionSuccessful discards them.
                db.beginTransaction();
                try {
                    db.update("EXAM_PACKAGE", ev, "id=" + ev.get("id"), null);
                    db.update("EXAM_TOPIC", v, "exam_id=" + ev.get("id") + " and topic_id=" + id, null);
                    db.setTransactionSuccessful();

                    // A finished exam is dropped from the in-memory last-exam map once its rows
                    // are written.
                    Integer is_finish = (Integer) ev.get("is_finish");
                    if (is_finish == 1) {
                        UserDataManager.getInstance(mSubject).getLastExam().remove(mgroup);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Returns true only if the chosen options match the answer digits exactly; an extra choice or
     * a missed one makes it false.
     */
    private boolean setFinishAnswer(Object o) {
        boolean succ = true;
        byte answer[] = {0, 0, 0, 0};
        // Each digit '1'..'4' in the answer text flags option A..D; other characters are ignored.
        for (byte an : o.toString().getBytes()) {
            if (an >= '1' && an <= '4') {
                answer[an - '1'] = 1;
            }
        }
        // Marks each option: 1 correct and chosen, 2 chosen but wrong, 3 correct but not chosen, 0
        // neither; e.g. answer "13" with A and B chosen gives A=1, B=2, C=3, D=0 and returns
        // false.
        for (int k = 0; k < 4; k++) {
            if (1 == answer[k]) {
                if (selected[k]) {
                    answer[k] = 1;
                } else {
                    answer[k] = 3;
                    succ = false;
                }
            } else if (selected[k]) {
                answer[k] = 2;
                succ = false;
            } else {
                answer[k] = 0;
            }
        }

        for (byte i = 0; i < 4; i++) {
            Object ch = mValue.get("ch" + (i + 1));
            View view = mRoot.findViewById(ex_ids[i]);
            if (ch == null) {
                view.setVisibility(View.GONE);
            } else {
                // Relies on reload having given each shown option a GradientDrawable background.
                GradientDrawable gradientDrawable = (GradientDrawable)view.getBackground();
                switch (answer[i]) {
                    case 1:
                        gradientDrawable.setColor(0xff4492ff);
                        ((TextView) mRoot.findViewById(ex_ids[i + 4])).setTextColor(Color.WHITE);
                        ((ImageView) mRoot.findViewById(ex_ids[i + 8])).setImageResource(R.drawable.an_succ);
                        ((TextView) mRoot.findViewById(ex_ids[i + 12])).setTextColor(0xff333333);
                        ((TextView) mRoot.findViewById(ex_ids[i + 16])).setTextColor(Color.WHITE);
                        GradientDrawable gd=new GradientDrawable();
                        gd.setColor(Color.WHITE);
                        gd.setCornerRadius(DensityUtil.dip2px(mRoot.getContext(), 12.5f));
                        TextView textView = (TextView)mRoot.findViewById(ex_ids[i+12]);
                        textView.setBackground(gd);
                        break;
                    case 2:
                        gradientDrawable.setColor(0xffff6161);
                        ((TextView) mRoot.findViewById(ex_ids[i + 4])).setTextColor(Color.WHITE);
                        ((ImageView) mRoot.findViewById(ex_ids[i + 8])).setImageResource(R.drawable.an_fail);
                        ((TextView) mRoot.findViewById(ex_ids[i + 12])).setTextColor(0xff333333);
                        ((TextView) mRoot.findViewById(ex_ids[i + 16])).setTextColor(Color.WHITE);
                        gd=new GradientDrawable();
                        gd.setColor(Color.WHITE);
                        gd.setCornerRadius(DensityUtil.dip2px(mRoot.getContext(), 12.5f));
                        textView = (TextView)mRoot.findViewById(ex_ids[i+12]);
                        textView.setBackground(gd);
                        break;
                    // A missed correct option looks like a chosen correct one (blue, tick) except
                    // that its letter label turns white with no white pill behind it.
                    case 3:
                        gradientDrawable.setColor(0xff4492ff);
                        ((TextView) mRoot.findViewById(ex_ids[i + 4])).setTextColor(Color.WHITE);
                        ((ImageView) mRoot.findViewById(ex_ids[i + 8])).setImageResource(R.drawable.an_succ);
                        ((TextView) mRoot.findViewById(ex_ids[i + 12])).setTextColor(Color.WHITE);
                        ((TextView) mRoot.findViewById(ex_ids[i + 16])).setTextColor(Color.WHITE);
                        break;
                    default:
                }
                // Options marked 0 keep their current colours.
                view.setBackground(gradientDrawable);
            }
        }
        mRoot.findViewById(R.id.ex_ok).setVisibility(View.GONE);
        mRoot.findViewById(R.id.ex_answer_block).setVisibility(View.VISIBLE);
        return succ;
    }


    /**
     * Because mExMode is static, this changes the mode for every TopicView but redraws only this
     * one.
     */
    public void setExMode(boolean exMode) {
        mExMode = exMode;
        reload(pgIdx);
    }
}
