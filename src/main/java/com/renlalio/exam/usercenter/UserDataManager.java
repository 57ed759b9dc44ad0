/*
 * Keeps, for each exam subject, the question pool, the current practice or exam list and the
 * user's answer counts, backed by the SQLite tables EXERCISES, EXAM_PACKAGE, EXAM_TOPIC and VIDEO,
 * plus static login, city and current-subject settings stored through ConfigWrapper. Building a
 * manager sends callback queries whose answers land in notifyQueryResult, which fills the pool
 * (totalTopics), finished history, videos and the latest package per group (lastExam). initData
 * reads the province before it builds the subject 1 and 4 managers, whose queries embed it.
 * resetTopic and resumeExam then fill three index-aligned lists, mTopics, mIDs and topicCountData,
 * that the getters hand out directly, and new exam lists are written back as an EXAM_PACKAGE row
 * with its EXAM_TOPIC rows. Static helpers convert between ContentValues and JSON, read values
 * with defaults, parse the login reply and decide login and VIP status from expiry dates.
 */
package com.renlalio.exam.usercenter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renlalio.exam.JuziApp;
import com.renlalio.exam.activity.MainActivity;
import com.renlalio.exam.activity.SplashActivity;
import com.renlalio.exam.common.data.SqliteDbManager;
import com.renlalio.exam.i.ISqliteDbCallback;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.update.CheckVipTask;
import com.renlalio.exam.utils.ConfigWrapper;
import com.renlalio.exam.utils.SimpleLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONObject;

/**
 * Implements the query callback, so every query sent with this as listener comes back through
 * notifyQueryResult.
 */
public class UserDataManager implements ISqliteDbCallback {

    /**
     * Pool of question rows for the subject. Rows in mTopics are these same objects, so an edit
     * made through the current list also shows in the pool.
     */
    private List<ContentValues> totalTopics = new ArrayList<>();
    private List<ContentValues> mTopics = new ArrayList<>();
    /**
     * Holds the full list while a wrong-answer review (groupType 4 or 5) shows a filtered one;
     * groupType 6 puts it back, and any other reset clears it.
     */
    private List<ContentValues> mTopicsCopy = new ArrayList<>();
    private List<ContentValues> topicCountData = new ArrayList<>();
    private List<ContentValues> mHistory = new ArrayList<>();
    private List<ContentValues> mVideo = new ArrayList<>();
    private ContentValues mHistoryStat;
    private ContentValues mCurstat;
    /**
     * Per-question mark copied from last_succ or last_succ_450 when the list is built, and 0 for
     * exam lists.
     */
    private List<Integer> mIDs = new ArrayList<>();
    private int PAGE_NO, PAGE_SIZE;
    private int mSubject;
    /**
     * One manager per subject in slot subject-1, made on first use by getInstance; a subject
     * outside 1..4 throws ArrayIndexOutOfBoundsException.
     */
    private static UserDataManager[] mInstance = {null, null, null, null};
    private static ContentValues mLogin;
    private static String mCity = "", mProvince = "";
    private static int mCurSubject = 1;
    public static Integer[] idx_subject = {1, 4};
    public static String[] num_cn = {"一", "二", "三", "四"};

    /**
     * Latest package row per group_id. An entry whose is_finish is 0 makes resetTopic resume it
     * instead of building a new list.
     */
    private Map<Integer, ContentValues> lastExam = new HashMap<>();

    /**
     * Maps mock-exam groups 11 to 15 to the EXERCISES column whose value 1 puts a row into that
     * exam.
     */
    private static Map<Integer, String> secretExam = new HashMap<Integer, String>(5);

    /**
     * At most one extra listener per query id; notifyQueryResult forwards to it after updating
     * this manager's own state.
     */
    private Map<ISqliteDbCallback.UDNID, ISqliteDbCallback> mCallback = new HashMap<>();

    static {
        secretExam.put(10 + 1, "exam_1");
        secretExam.put(10 + 2, "exam_2");
        secretExam.put(10 + 3, "exam_3");
        secretExam.put(10 + 4, "exam_4");
        secretExam.put(10 + 5, "exam_5");
    }

    private static HashSet<String> cityConvert = new HashSet<String>();

    static {
        cityConvert.add("上海");
        cityConvert.add("北京");
        cityConvert.add("重庆");
        cityConvert.add("天津");
    }


    /**
     * Starts loading everything the manager serves; until the answers reach notifyQueryResult, the
     * lists keep their empty initial values.
     */
    public UserDataManager(int subject) {
        PAGE_NO = 0;
        PAGE_SIZE = 5000;
        mSubject = subject;
        mHistoryStat = new ContentValues();
        mCurstat = new ContentValues();
        loadBaseData(subject);
        // Finished packages of the subject, newest end_time first; with PAGE_NO 0 the offset is 0
        // and at most 5000 rows are read.
        SqliteDbManager.getInstance().query(ISqliteDbCallback.UDNID.HISTORY, "SELECT * FROM EXAM_PACKAGE WHERE subject=" + subject + " and is_finish=1 order by end_time desc LIMIT " + PAGE_SIZE + " OFFSET " + PAGE_NO * PAGE_SIZE, this);
        SqliteDbManager.getInstance().query(ISqliteDbCallback.UDNID.VIDEO, "SELECT * FROM VIDEO WHERE subject=" + mSubject + " ORDER BY `type` ASC,`ordered` DESC,`id` ASC", this);
        // Unfinished packages; notifyQueryResult turns these into lastExam entries.
        SqliteDbManager.getInstance().query(ISqliteDbCallback.UDNID.PACKAGE, "SELECT * FROM EXAM_PACKAGE WHERE is_finish=0 AND subject=" + mSubject, this);
    }

    public Map<Integer, ContentValues> getLastExam() {
        return lastExam;
    }

    private void loadBaseData(int subject) {
        // Counts in one pass over the subject's EXERCISES rows: all rows, favourites, rows whose
        // area contains the province, and right (last_succ 1) and wrong (last_succ 2) answers,
        // each also for the simple_450 subset. The province is pasted into this query and
        // LOCAL_TOPIC, so a province change needs this method rerun.
        SqliteDbManager.getInstance().query(ISqliteDbCallback.UDNID.STAT, "SELECT count(1) AS total,count(case when bfav=1 then 1 else null end) AS fav_num, count(case when area like '%" + mProvince.trim() + "%' then 1 else null end) AS local_num,count(case when last_succ=1 then 1 else null end) AS succ_num,count(case when last_succ=2 then 1 else null end) AS fail_num, count(case when simple_450=1 then 1 else null end) AS local_num_450,count(case when simple_450=1 and bfav=1 then 1 else null end) AS fav_num_450, count(case when last_succ_450=1 then 1 else null end) AS succ_num_450,count(case when last_succ_450=2 then 1 else null end) AS fail_num_450 FROM EXERCISES WHERE subject=" + subject, this);
        // TOPIC replaces totalTopics with the national rows (a missing area counts as national)
        // and LOCAL_TOPIC appends the province's rows, so local rows reach the pool only if TOPIC
        // is answered first. With PAGE_NO 0 and PAGE_SIZE 5000 this reads rows 0..4999.
        SqliteDbManager.getInstance().query(ISqliteDbCallback.UDNID.TOPIC, "SELECT * FROM EXERCISES WHERE ifnull(area,'中国')='中国' and " + "subject=" + subject + " LIMIT " + PAGE_SIZE + " OFFSET " + PAGE_NO * PAGE_SIZE, this);
        SqliteDbManager.getInstance().query(ISqliteDbCallback.UDNID.LOCAL_TOPIC, "SELECT * FROM EXERCISES WHERE  (area='" + mProvince + "') and " + "subject=" + subject + " LIMIT " + PAGE_SIZE + " OFFSET " + PAGE_NO * PAGE_SIZE, this);

    }


    /**
     * 获取题目对象实例
     *
     * @param subject 科目
     * @return 题库对象
     */
    public static UserDataManager getInstance(int subject) {
        if (mInstance[subject - 1] == null)
            mInstance[subject - 1] = new UserDataManager(subject);
        return mInstance[subject - 1];
    }

    /**
     * 初始化静态数据
     */
    public static void initData() {
        // Both ends are clamped: 0 becomes 1 and 7 becomes 4, the length of mInstance, so
        // getInstance(mCurSubject) stays in range.
        mCurSubject = ConfigWrapper.get("cur_subject", 1);
        if (mCurSubject < 1) {
            mCurSubject = 1;
        } else if (mCurSubject > mInstance.length) {
            mCurSubject = mInstance.length;
        }
        mCity = ConfigWrapper.get("city", "全国");
        // Province is read before the managers below are built, because their constructors put it
        // into the STAT and LOCAL_TOPIC queries.
        mProvince = ConfigWrapper.get("province", "全国");


        mLogin = null;
        mLogin = new ContentValues();
        // A missing or malformed LOGIN_D gives an empty mLogin rather than null, so isLogin stays
        // false until a token is saved.
        mLogin.putAll(ContentValueByJson(ConfigWrapper.get("LOGIN_D", "")));
        // Builds managers for subjects 1 and 4 only; the other slots stay null until asked for.
        for (int i = 0; i < idx_subject.length; i++) {
            UserDataManager.getInstance(idx_subject[i]);
        }


    }

    /**
     * 重置当前题目列表
     *
     * @param group 0，按题序练习；1，顺序练习；大于等于10，模拟考试
     */
    public void resetTopic(int group) {
        // Uses groupType 0, so group 0 lists the whole pool without a filter.
        resetTopic(group, 0);
    }

    /**
     * 重置当前题目列表
     *
     * @param group 0，按题序练习；1，顺序练习；大于等于10，模拟考试
     */
    public void resetTopic(int group, int groupType) {
        // mIDs is cleared on every path, while topicCountData and mTopics are cleared only after
        // the review branch below, which still reads the old ones.
        mIDs.clear();

        // 回看历史错题
        if (groupType == 4 || groupType == 5) {
            // Review of wrong answers: the old list moves to mTopicsCopy and mTopics is refilled
            // with the rows whose count entry has last_succ 2. This relies on topicCountData
            // matching mTopics index by index; groupType 5 keeps each row's saved answer (type 3),
            // groupType 4 starts them blank (type 0).
            mTopicsCopy = mTopics;
            List<ContentValues> oldCountData = this.topicCountData;
            mTopics = new ArrayList<>();
            topicCountData = new ArrayList<>();
            for (int i = 0; i < oldCountData.size(); i++) {
                ContentValues v = oldCountData.get(i);
                if (Objects.equals(v.get("last_succ"), Integer.valueOf(2))) {
                    loadCurTopic(mTopicsCopy.get(i), v, groupType == 5 ? 3 : 0);
                }
            }
            return;
        }

        topicCountData.clear();
        // 重刷错题
        if (group >= 10 && groupType == 6) {
            if (mTopicsCopy != null) {
                mTopics = mTopicsCopy;
                mTopicsCopy = null;
            }

            for (int i = 0; i < mTopics.size(); i++) {
                mIDs.add(0);
                ContentValues v = new ContentValues();
                v.put("last_succ", 0);
                v.put("user_select", 0);
                topicCountData.add(v);
            }
            saveExamPackage(group);
            return;
        }

        mTopicsCopy = null;
        mTopics.clear();

        // An unfinished package for this group is resumed from its EXAM_TOPIC rows; a finished or
        // absent one leads to a fresh list.
        ContentValues cv = lastExam.get(group);
        if (cv != null && getContentValue(cv, "is_finish", 0) == 0)
        // 加载答题数据
        {
            loadHistoryExam(cv);

        }
        // 产生新的答题组
        else {
            // 随机组卷
            if (group == 10) {
                saveExamTopic(group);
            }

            // 区别顺序练习和其他模拟考试
            else {
                for (ContentValues orgTopic : totalTopics) {
                    // 题序
                    if (group == 0) {
                        // Group 0 walks the whole pool in pool order; markType 1 copies last_succ
                        // into mIDs.
                        loadOrderTopic(groupType, orgTopic, "last_succ", 1);
                    }

                    // 顺序练习
                    else if (group == 1 && Objects.equals(Integer.valueOf(1), orgTopic.get("simple_450"))) {
                        loadOrderTopic(groupType, orgTopic, "last_succ_450", 2);
                    }

                    // 模拟考试,简单判断方案是否存在,
                    else {
                        // Groups with no secretExam entry (2 to 9 and above 15) load nothing here.
                        String key = secretExam.get(group);
                        if (key != null && Objects.equals(Integer.valueOf(1), orgTopic.get(key))) {
                            loadCurTopic(orgTopic, 0);
                        }
                    }
                }

                // 如果除题序之外的答题方案,则保存到数据库
                if (group > 10) {
                    // Groups 11 to 15 are saved as packages; groups 0 and 1 are never saved here.
                    saveExamPackage(group);
                }

            }

            SimpleLog.d("Topics size:" + mIDs.size(), this.toString());
        }

    }

    /**
     * Filters one pool row by groupType: 1 keeps rows whose key column is 2, 2 keeps rows with
     * bfav 1, 3 keeps rows whose area is not exactly 中国 (a row with no area counts as local here),
     * 0 keeps all. Only groupTypes 0 and 3 carry the stored mark; 1 and 2 add the row with mark 0,
     * and any other groupType adds nothing.
     */
    private void loadOrderTopic(int groupType, ContentValues orgTopic, String key, int markType) {
        // 只看错题
        if (groupType == 1 && Objects.equals(Integer.valueOf(2), orgTopic.get(key))) {
            loadCurTopic(orgTopic, 0);
        }

        // 只看收藏
        else if (groupType == 2 && Objects.equals(Integer.valueOf(1), orgTopic.get("bfav"))) {
            loadCurTopic(orgTopic, 0);
        }

        // 仅看本地
        else if (groupType == 3 && !Objects.equals("中国", orgTopic.get("area"))) {
            loadCurTopic(orgTopic, markType);
        }
        // 从头巩固
        else if (groupType == 0) {
            loadCurTopic(orgTopic, markType);
        }
    }

    /**
     * Indexes the pool by id (a later duplicate id overwrites an earlier one), then adds each
     * saved EXAM_TOPIC row's question in the order the query returns them, with its saved
     * last_succ and user_select. Topic ids absent from the pool are skipped, so the list can be
     * shorter than the package's total_num.
     */
    private void loadHistoryExam(ContentValues cv) {
        List<ContentValues> lastTopic = SqliteDbManager.getInstance().query("SELECT * FROM EXAM_TOPIC WHERE exam_id=" + cv.get("id"));
        HashMap<Integer, Integer> map = new HashMap<>();
        int n = 0;
        for (; n < totalTopics.size(); n++) {
            Integer id = getContentValue(totalTopics.get(n), "id", 0);
            map.put(id, n);
        }

        for (ContentValues values : lastTopic) {
            Integer id = getContentValue(values, "topic_id", 0);
            Integer index = map.get(id);
            if (Objects.nonNull(index)) {
                loadCurTopic(totalTopics.get(index), values, 3);
            }
        }
    }

    /**
     * Loads a chosen package into the current lists and fills mCurstat from its row: running and
     * total counts both start from its succ_num and fail_num, the position restarts at 1 and total
     * is the number of questions actually found. The package then becomes lastExam for its
     * group_id, 10 when missing; it always returns true.
     */
    public boolean resumeExam(ContentValues cv) {

        mIDs.clear();
        mTopics.clear();
        topicCountData.clear();

        //获取试题
        loadHistoryExam(cv);

        mCurstat.clear();
        mCurstat.put("succ_num", getContentValue(cv, "succ_num", 0));
        mCurstat.put("fail_num", getContentValue(cv, "fail_num", 0));
        mCurstat.put("totalSuccNum", getContentValue(cv, "succ_num", 0));
        mCurstat.put("totalFailNum", getContentValue(cv, "fail_num", 0));
        mCurstat.put("index", 1);
        mCurstat.put("startTime", getContentValue(cv, "start_time", 0));
        mCurstat.put("score", getContentValue(cv, "exam_result", 0));
        mCurstat.put("total", mIDs.size());

        Integer group = getContentValue(cv, "group_id", 10);
        lastExam.put(group, cv);
        return true;

    }

    /**
     * Draws a random paper: up to 5 local questions first, then national ones to fill quotas for
     * type 1, type 2 and other types of 40, 60 and 0 for subject 1, or 20, 20 and 10 for other
     * subjects.
     */
    private void saveExamTopic(int group) {
        List<Integer> idJudge = new ArrayList<>();
        List<Integer> idOne = new ArrayList<>();
        List<Integer> idMany = new ArrayList<>();
        List<Integer> local = new ArrayList<>();

        // Rows whose area is 中国 or missing are national and are split by type; every other row is
        // local.
        for (int n = 0; n < totalTopics.size(); n++) {
            if (Objects.equals(getContentValue(totalTopics.get(n), "area", "中国"), "中国")) {
                Integer type = getContentValue(totalTopics.get(n), "type", 0);

                if (type == 1) {
                    idJudge.add(n);
                } else if (type == 2) {
                    idOne.add(n);
                } else {
                    idMany.add(n);
                }
            } else {
                local.add(n);
            }
        }

        int judge = mSubject == 1 ? 40 : 20, one = mSubject == 1 ? 60 : 20, many = mSubject == 1 ? 0 : 10, i = 0;
        Random ran = new Random();
        // Each local pick lowers its type's quota. Example for subject 1: picking three type-1 and
        // two type-2 local rows leaves 37 and 58, so the paper still has 100 questions.
        for (int j = 0; j < 5 && local.size() >= 1; j++) {
            i = ran.nextInt(local.size());
            ContentValues values = totalTopics.get(local.get(i));
            loadCurTopic(values, 0);
            local.remove(i);
            Integer type = getContentValue(values, "type", 0);
            if (type == 1) {
                judge--;
            } else if (type == 2) {
                one--;
            } else {
                many--;
            }
        }

        // A quota of zero or below adds nothing, since the loop body never runs.
        addTopicToList(idJudge, ran, judge);
        addTopicToList(idOne, ran, one);
        addTopicToList(idMany, ran, many);


        // 保存
        saveExamPackage(group);

    }

    /**
     * @param type 0 来自(Exercise DB)，1 123排序 后者来自 Exercise DB，2 450排序 后者来自 Exercise DB 3来自（Topic）
     */
    private void loadCurTopic(ContentValues orgTopic, ContentValues values, int type) {
        // Types 1 and 2 take only the mark; type 3 also restores the answer state, storing
        // last_succ both as the mark and in the count entry. Type 0 and unknown types leave all
        // three at 0. Each call appends to mIDs, mTopics and topicCountData together, which keeps
        // them index-aligned.
        Integer mark = 0, selected = 0, user_select = 0;
        switch (type) {
            case 1:
                mark = (Integer) values.get("last_succ");
                break;

            case 2:
                mark = (Integer) values.get("last_succ_450");
                break;

            case 3:
                mark = (Integer) values.get("last_succ");
                selected = (Integer) values.get("last_succ");
                user_select = (Integer) values.get("user_select");
                break;

            default:
                break;
        }

        mIDs.add(mark);
        ContentValues v = new ContentValues();
        v.put("last_succ", selected);
        v.put("user_select", user_select);
        mTopics.add(orgTopic);
        topicCountData.add(v);
    }


    /**
     * Reads any mark from the pool row itself.
     */
    private void loadCurTopic(ContentValues orgTopic, int type) {
        loadCurTopic(orgTopic, orgTopic, type);
    }

    private void saveExamPackage(int group) {
        // An empty list writes nothing and leaves lastExam as it was.
        if (mTopics.size() != 0) {
            ContentValues examPack = new ContentValues();
            examPack.put("group_id", group);
            examPack.put("subject", mSubject);
            examPack.put("start_time", 0);
            examPack.put("succ_num", 0);
            examPack.put("fail_num", 0);
            examPack.put("is_finish", 0);
            examPack.put("exam_result", 0);
            examPack.put("total_num", mTopics.size());
            // Stores 1 under the key index-<subject>-<group>-0 before any database work, so it is
            // set even when the database is closed or the insert fails.
            SplashActivity.mSharedPreferences.edit().putInt(String.format("index-%s-%s-%s", mSubject, group, 0), 1).apply();
            SQLiteDatabase db = SqliteDbManager.getInstance().getmExamDb();
            if (db.isOpen()) {
                // The package and its topic rows share one transaction: setTransactionSuccessful
                // is reached only when the package insert returns an id other than -1 and nothing
                // throws, and endTransaction in finally rolls back otherwise.
                db.beginTransaction();
                try {
                    long id = SqliteDbManager.getInstance().insertAndReturn("EXAM_PACKAGE", examPack);
                    if (id != -1) {
                        examPack.put("id", id);
                        for (int i = 0; i < mTopics.size(); i++) {
                            ContentValues examTopic = new ContentValues();
                            // Each topic row starts unanswered and points at the new package
                            // through exam_id.
                            examTopic.put("topic_id", (Integer) mTopics.get(i).get("id"));
                            examTopic.put("last_succ", 0);
                            examTopic.put("user_select", 0);
                            examTopic.put("exam_id", id);
                            SqliteDbManager.getInstance().insertAndReturn("EXAM_TOPIC", examTopic);
                        }

                        db.setTransactionSuccessful();
                        // lastExam changes only on success, so after a failed save resetTopic will
                        // not resume this list.
                        lastExam.put(group, examPack);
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
     * ran.nextInt throws if the pool empties before count picks; the exception is not caught here.
     */
    private void addTopicToList(List<Integer> ids, Random ran, int count) {
        int i;
        for (int j = 0; j < count; j++) {
            i = ran.nextInt(ids.size());
            loadCurTopic(totalTopics.get(ids.get(i)), 0);
            ids.remove(i);
        }
    }


    @Override
    public void notifyQueryResult(ISqliteDbCallback.UDNID id, List<ContentValues> rs) {

        switch (id) {
            case STAT:
                if (rs.size() > 0) {
                    // Only the first row matters, as the STAT query returns one row of counts;
                    // MainActivity is then asked to reload.
                    mHistoryStat = rs.get(0);
                    MainActivity.reloadTopicData();
                }
                break;

            case TOPIC:
                // The received list itself becomes the pool, so LOCAL_TOPIC rows are appended into
                // that same list.
                totalTopics = rs;
                break;

            case LOCAL_TOPIC:
                if (rs.size() > 0) {
                    totalTopics.addAll(rs);
                }
                break;

            case HISTORY:
                mHistory = rs;
                break;
            case VIDEO:
                mVideo = rs;
                break;
            case PACKAGE:
                for (ContentValues r : rs) {
                    lastExam.put((Integer) r.get("group"), r);
                    Integer group = (Integer) r.get("group_id");
                    // When lastExam already holds an entry for this group_id, the held package's
                    // row is set to is_finish 1 in EXAM_PACKAGE and the entry stays in the map;
                    // otherwise this row becomes the group's entry and gets succ_num and fail_num
                    // counted from its EXAM_TOPIC rows (last_succ 1 and 2).
                    ContentValues values = lastExam.get(group);
                    if (Objects.nonNull(values)) {
                        ContentValues cv = new ContentValues();
                        cv.put("is_finish", 1);
                        SqliteDbManager.getInstance().update("EXAM_PACKAGE", cv, "id=" + values.get("id"), null);
                    } else {
                        lastExam.put(group, r);
                        List<ContentValues> count = SqliteDbManager.getInstance().query("select count(case when last_succ=1 then 1 else null end) AS succ_num,count(case when last_succ=2 then 1 else null end) AS fail_num from EXAM_TOPIC where exam_id=" + r.get("id"));
                        if (count.size() > 0) {
                            r.put("succ_num", (Integer) count.get(0).get("succ_num"));
                            r.put("fail_num", (Integer) count.get(0).get("fail_num"));
                        }
                    }

                }
                break;
            default:
                break;
        }

        // The listener runs after the state above is updated, so it can read the new data through
        // the getters.
        ISqliteDbCallback cb = mCallback.get(id);
        if (cb != null) {
            cb.notifyQueryResult(id, rs);
        }
    }

    /**
     * 获取题目
     *
     * @param idx 题号
     * @return 题目内容
     */
    public ContentValues getTopic(int idx) {
        // Returns null past the end; a negative idx reaches List.get, which throws
        // IndexOutOfBoundsException.
        return idx >= mTopics.size() ? null : mTopics.get(idx);
    }


    /**
     * 获取题目
     *
     * @return 题目内容
     */
    public List<ContentValues> getTopic() {
        // Returns the live list, not a copy; resetTopic can swap in a different list object, so a
        // held reference can go stale.
        return mTopics;
    }

    /**
     * 获取登录信息
     *
     * @return 登录信息
     */
    public static ContentValues getLogin() {
        return mLogin;
    }


    /**
     * 获取全部试题统计信息
     *
     * @return full topic stat info
     */
    public ContentValues getHistoryStat() {
        return mHistoryStat;
    }


    /**
     * 获取题目统计信息
     *
     * @param idx 题号
     * @return 统计信息
     */
    public ContentValues getTopicCountData(int idx) {

        return idx >= topicCountData.size() ? null : topicCountData.get(idx);
    }

    /**
     * 获取题目统计信息
     *
     * @return 统计信息
     */
    public List<ContentValues> getTopicCountData() {
        // Live list; the review branch of resetTopic replaces it with a new one.
        return topicCountData;
    }

    public ContentValues getCurStat() {
        return mCurstat;
    }

    public List<Integer> getIds() {
        // Live list; cleared and refilled by every resetTopic and resumeExam call.
        return mIDs;
    }


    private static void updateAuth(String auth_) {
        // A null or empty string means logout: the in-memory login is cleared and LOGIN_D removed.
        // Either way the change is committed and an auth_complete broadcast is sent.
        if (auth_ == null || auth_.length() < 1) {
            //当前为取消登录
            getLogin().clear();
            ConfigWrapper.remove("LOGIN_D");
        } else {
            ConfigWrapper.put("LOGIN_D", auth_);
        }
        ConfigWrapper.commit();
        JuziApp.getInstance().sendBroadcast(new Intent("com.renlalio.exam.auth_complete"));
    }


    public static void saveAuth(String htmlStr, boolean checkToken) {
        try {
            //cancel or login failed
            if (htmlStr == null || htmlStr.length() < 2) {
                if (checkToken) {
                    updateAuth(null);
                }
            } else {
                JSONObject jsonObject = new JSONObject(htmlStr);
                // Only checks that status can be read as an int; otherwise it throws, and the
                // catch below just logs it, leaving the login unchanged.
                jsonObject.getInt("status");
                if (checkToken) {
                    // A missing access_token throws into the catch; one shorter than 8 characters
                    // is rejected with a toast and a logout.
                    String at = jsonObject.getString("access_token");
                    if (at == null || at.toString().length() < 8) {
                        Toast.makeText(JuziApp.getAppContext(), "登录token错误", Toast.LENGTH_SHORT).show();
                        updateAuth(null);
                        return;
                    }
                    mLogin.put("token", at.toString());
                }
                // userInfo is optional; when present, its phoneNum and nickName overwrite phone
                // and nick, empty strings when absent.
                JSONObject subo = getJsObject(jsonObject, "userInfo", null);
                if (subo != null) {
                    mLogin.put("phone", getJsObject(subo, "phoneNum", ""));
                    mLogin.put("nick", getJsObject(subo, "nickName", ""));
                }
                // Saves the whole mLogin as JSON, then queues a CheckVipTask on the network
                // handler.
                updateAuth(JsonContentValue(mLogin));
                ThreadManager.postTaskToNetworkHandler(new CheckVipTask());
            }
        } catch (Exception e) {
            Log.d(UserDataManager.class.getName(), "onToken: " + e);
        }
    }

    /**
     * 获取答题历史
     *
     * @return 答题历史
     */
    public List<ContentValues> getHistory() {
        return mHistory;
    }

    /**
     * 获取视频列表
     *
     * @return 视频列表
     */
    public List<ContentValues> getVideo(int type) {
        return mVideo;
    }

    /**
     * 安全读取数据
     *
     * @param v         map
     * @param key       index
     * @param def_value 默认值
     * @return 读取到的值，若不存在，返回默认值
     */
    public static <T> T getContentValue(ContentValues v, String key, T def_value) {
        // A missing key or null value gives def_value. The cast is unchecked, so a stored value of
        // another type than the caller expects fails with ClassCastException at the caller, not
        // here.
        if (null != v && v.get(key) != null)
            def_value = (T) v.get(key);
        return def_value;
    }

    /**
     * JSON 序列化 ContentValues
     */
    public static String JsonContentValue(ContentValues v) {
        // Copies the entries into a map so Gson writes them as one JSON object.
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        for (String ck : v.keySet()) {
            map.put(ck, v.get(ck));
        }
        return gson.toJson(map);
    }

    /**
     * JSON 序列化 List ContentValues
     */
    public static String JsonContentValue(List<ContentValues> l) {
        String s = "[";
        for (ContentValues v : l) {
            // A comma goes before every element but the first; an empty list gives [].
            if (s.length() > 1) {
                s += ",";
            }
            s += JsonContentValue(v);
        }

        return s + "]";
    }

    /**
     * JSON 反序列化 ContentValues
     */
    public static ContentValues ContentValueByJson(String json) {
        ContentValues v = new ContentValues();
        // Null or strings shorter than 2 characters give an empty result, as does invalid JSON,
        // whose error is swallowed. Integer and Double values keep their type; anything else,
        // including longs, booleans, nested objects and JSON null, is stored as its string form.
        if (json != null && json.length() >= 2) {
            try {
                JSONObject t = new JSONObject(json);
                for (Iterator<String> it = t.keys(); it.hasNext(); ) {
                    String n = it.next();
                    Object o = t.get(n);
                    if (o != null) {
                        if (o instanceof Integer) {
                            v.put(n, (Integer) o);
                        } else if (o instanceof Double) {
                            v.put(n, (Double) o);
                        } else {
                            v.put(n, o.toString());
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        return v;
    }

    /**
     * 安全读取json数据
     *
     * @param v         JSON OBJ
     * @param key       要读取的json key
     * @param def_value 默认值
     * @return 读取到的值，若不存在，返回默认值
     */
    public static <T> T getJsObject(JSONObject v, String key, T def_value) {
        try {
            // A missing key makes get throw, which is caught; that case and a value whose text is
            // null in any letter case, such as JSON null, both return def_value.
            if (null != v && v.get(key) != null && v.get(key).toString().compareToIgnoreCase("null") != 0)
                return (T) v.get(key);
        } catch (Exception e) {

        }
        return def_value;
    }

    public static <T> T getJsObject(String params, String key, T def_value) {
        // Null, too-short or invalid JSON returns def_value.
        if (params != null && params.length() >= 2) {
            try {
                JSONObject t = new JSONObject(params);
                return getJsObject(t, key, def_value);
            } catch (Exception e) {

            }
        }
        return def_value;
    }

    /**
     * @param idx 题目序号
     * @return 是否收藏
     */
    public boolean updateFav(int idx) {
        boolean result = false;
        ContentValues v = getTopic(idx);
        if (v != null) {
            // XOR with 1 flips 0 to 1 and 1 to 0. The new value goes to the in-memory row, the
            // EXERCISES row with the same id and the fav_num counter, plus fav_num_450 for
            // simple_450 rows; the result is true when the row is now a favourite.
            int bfav = getContentValue(v, "bfav", 0);
            v.put("bfav", bfav ^= 1);

            ContentValues contentValues = new ContentValues();
            contentValues.put("bfav", bfav);
            SqliteDbManager.getInstance().update("EXERCISES", contentValues, "id=" + v.get("id"), null);
            result = (bfav == 1);
            Integer val = getContentValue(mHistoryStat, "fav_num", 0);
            if (result) {
                mHistoryStat.put("fav_num", ++val);
            } else {
                mHistoryStat.put("fav_num", --val);
            }

            if (getContentValue(v, "simple_450", 0) == 1) {
                val = getContentValue(mHistoryStat, "fav_num_450", 0);
                if (result) {
                    mHistoryStat.put("fav_num_450", ++val);
                } else {
                    mHistoryStat.put("fav_num_450", --val);
                }
            }
        }
        return result;
    }

    /**
     * @param u DB 业务
     * @param c 业务回调
     */
    public void regListener(UDNID u, ISqliteDbCallback c) {
        mCallback.put(u, c);
    }

    /**
     * 重置试题
     */
    public boolean reSetTest(int type) {
        ContentValues cv = new ContentValues();
        // Type 0 clears last_succ and user_select for the whole subject; type 1 clears the 450
        // columns, in the database only for simple_450 rows. Only rows in the current list are
        // reset in memory, and other types change nothing, yet the method still returns true.
        if (type == 0) {
            cv.put("last_succ", 0);
            cv.put("user_select", 0);
            SqliteDbManager.getInstance().update("EXERCISES", cv, "subject=" + mSubject, null);
            for (ContentValues totalTopic : mTopics) {
                totalTopic.put("last_succ", 0);
                totalTopic.put("user_select", 0);
            }
            mHistoryStat.put("succ_num", 0);
            mHistoryStat.put("fail_num", 0);
            // Stores 1 under index-<subject>-<type>-0, the same key shape saveExamPackage uses
            // with the group.
            SplashActivity.mSharedPreferences.edit().putInt(String.format("index-%s-%s-%s", mSubject, type, 0), 1).apply();
        } else if (type == 1) {
            cv.put("last_succ_450", 0);
            cv.put("user_select_450", 0);
            SqliteDbManager.getInstance().update("EXERCISES", cv, "simple_450=1 and subject=" + mSubject, null);
            for (ContentValues totalTopic : mTopics) {
                totalTopic.put("last_succ_450", 0);
                totalTopic.put("user_select_450", 0);
            }
            SplashActivity.mSharedPreferences.edit().putInt(String.format("index-%s-%s-%s", mSubject, type, 0), 1).apply();
            mHistoryStat.put("succ_num_450", 0);
            mHistoryStat.put("fail_num_450", 0);
        }
        return true;

    }

    public void reloadLocalTopic() {
        // Sends the STAT, TOPIC and LOCAL_TOPIC queries again with the current province.
        loadBaseData(mSubject);
    }


    public static int getCurSubject() {
        return mCurSubject;
    }

    public static void setCurSubject(int subject) {
        // Clamped to 1 and to the last entry of idx_subject, which is 4, then saved and broadcast
        // as switch_subject.
        mCurSubject = subject;
        if (mCurSubject < 1) {
            mCurSubject = 1;
        } else if (mCurSubject > idx_subject[idx_subject.length - 1]) {
            mCurSubject = idx_subject[idx_subject.length - 1];
        }
        ConfigWrapper.put("cur_subject", mCurSubject);
        ConfigWrapper.commit();
        JuziApp.getInstance().sendBroadcast(new Intent("com.renlalio.exam.switch_subject"));

    }

    public static void setCity(String city, String province) {
        if (!cityConvert.contains(city)) {

        }

        mCity = city;

        // A province longer than 2 characters loses its first 2, so a 5-character name keeps its
        // last 3; one of 2 or fewer is kept whole.
        if (province.length() > 2) {
            province = province.substring(2);
        }
        mProvince = province;
        ConfigWrapper.put("city", mCity);
        ConfigWrapper.put("province", mProvince);
        ConfigWrapper.commit();
        // Each managed subject reloads its pool and counts, so local rows follow the new province.
        for (int i = 0; i < idx_subject.length; i++) {
            UserDataManager.getInstance(idx_subject[i]).reloadLocalTopic();
        }
    }

    public static String getCity() {
        return mCity;
    }

    public static boolean isLogin() {
        return null != mLogin && mLogin.getAsString("token") != null;
    }

    public static boolean dateExpire(Object date) {
        // 无有效日期时视为已过期
        boolean expire = true;
        // A null or non-string date counts as expired. A parsed date is expired when it is not
        // after now; parsing gives that day's midnight, so a date naming today already counts as
        // expired. A string that cannot be parsed counts as not expired.
        if (date != null && date instanceof String) {
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                expire = sf.parse(date.toString()).compareTo(new Date()) <= 0;

            } catch (Exception e) {
                expire = false;
            }
        }
        return expire;
    }

    public static boolean isVip() {
        // VIP needs a token and at least one of k1_expire and k4_expire that dateExpire does not
        // report as expired.
        return null != mLogin && mLogin.getAsString("token") != null && (!dateExpire(mLogin.get("k1_expire")) || !dateExpire(mLogin.get("k4_expire")));
    }

    public static boolean isMiniVip() {
        // Mini-VIP needs VIP plus a non-zero k1_miniVip or k4_miniVip; these are cast to Integer,
        // so a value stored with another type throws ClassCastException.
        boolean vip = isVip() && null != mLogin && mLogin.getAsString("token") != null;
        if (vip) {

            Object o1 = mLogin.get("k1_miniVip");
            vip = o1 != null && (Integer) o1 != 0;
            if (!vip) {
                Object o4 = mLogin.get("k4_miniVip");
                vip = o4 != null && (Integer) o4 != 0;
            }

        }
        return vip;
    }
}
