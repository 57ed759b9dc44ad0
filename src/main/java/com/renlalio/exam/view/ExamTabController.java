/*
 * Builds the home tab for one exam subject and keeps its statistics, lesson list and web pages in
 * step with user data. getInstance looks for a layout named view_main_<subject> and falls back to
 * view_main, then the constructor runs initView and then reload. initView skins views with asset
 * images, sets up the lesson container, a BrowserView whose JavaScript callbacks read and finish
 * the latest exam, and the banner pager. reload fills the statistics, registers for VIDEO
 * notifications and fills the lesson rows at once. Each lesson row's view id is its video id
 * shifted left by 4, and onClick shifts it back to open the course page; per-subject preferences
 * keep the last exam score and the selected tab.
 */
package com.renlalio.exam.view;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.R;
import com.renlalio.exam.activity.MainActivity;
import com.renlalio.exam.activity.SplashActivity;
import com.renlalio.exam.common.data.SqliteDbManager;
import com.renlalio.exam.common.ui.TabBar;
import com.renlalio.exam.common.ui.TabViewPager;
import com.renlalio.exam.i.ISqliteDbCallback;
import com.renlalio.exam.service.AssertService;
import com.renlalio.exam.statistics.Statistics;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.DensityUtil;
import com.renlalio.exam.utils.UserLoginUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class ExamTabController implements ISqliteDbCallback{
    private View mRoot;
    /**
     * Pixel height of one lesson row, from 220 dp; the row count times this value sets the lesson
     * container's height.
     */
    private static int VIDEO_H = DensityUtil.dip2px(JuziApp.getInstance(), 220) ;
    private ProgressBar mExerciseProgress;
    private int mSubject;
    private TextView mPerformance;
    private ProgressBar mExamProgress;
    private ViewPager mBanner;
    private LinearLayout mQuickLes;
    private BrowserView mBrowserView;
    /**
     * Highest video id that onClick's default branch will open as a course page.
     */
    private int mMaxVideoId = 1000;
    private ViewGroup mViewPager;
    /**
     * Static, so it is shared by every controller. getInstance sets it for the layout it inflates,
     * just before the constructor's initView reads it.
     */
    private static boolean mbCustomize=false;

    /**
     * Order matters: initView assigns mViewPager, mQuickLes and mPerformance, which reload's
     * dynamicData and notifyQueryResult dereference.
     */
    protected ExamTabController(View root, int subject){
        mRoot = root;
        mSubject = subject;
        initView();
        reload();
    }

    public View getView(){
        return mRoot;
    }

    /**
     * getIdentifier returns 0 when no layout has the name, so subject 2 uses view_main_2 if
     * present and otherwise view_main with mbCustomize false.
     */
    public static ExamTabController getInstance(Context context,int subject) {

        int layoutId = context.getResources().getIdentifier("view_main_"+subject,"layout", context.getPackageName());
        if(layoutId==0) {
            layoutId = R.layout.view_main;
            mbCustomize = false;
        }else{
            mbCustomize = true;
        }
        View v = LayoutInflater.from(context).inflate(layoutId,null);
        v.setTag("home/"+subject);
        return new ExamTabController(v,subject);
    }

    /**
     * Missing keys count as 0. For example total 100, succ_num 30 and fail_num 10 show "/100" and
     * "40", and the exercise bar shows 40 of 100. The score comes from lastExamScore_<subject>,
     * which the confirm callback writes.
     */
    public void dynamicData() {
        ContentValues c= UserDataManager.getInstance(mSubject).getHistoryStat();
        int total =UserDataManager. getContentValue(c,"total",0);
        int succ_num =UserDataManager. getContentValue(c,"succ_num",0);
        int fail_num =UserDataManager. getContentValue(c,"fail_num",0);

        TextView textView = mRoot.findViewById(R.id.ex_t_total);
        textView.setText("/"+total);
        View tv_finish = mRoot.findViewById(R.id.ex_t_finish);
        if(tv_finish!=null)
            ((TextView)tv_finish).setText(String.valueOf(succ_num+fail_num));
        if (mExerciseProgress != null) {
            mExerciseProgress.setMax(total);
            mExerciseProgress.setProgress(succ_num + fail_num);
        }

        int lastScore = SplashActivity.mSharedPreferences.getInt("lastExamScore_"+mSubject, 0);
        mPerformance.setText(String.valueOf(lastScore));
        if(mExamProgress!=null)
            mExamProgress.setProgress(lastScore);
    }

    /**
     * Depth-first search that stops at a match, so the children of a matching ViewGroup are not
     * searched; the unchecked cast is covered by the isAssignableFrom test.
     */
    private static <T> ArrayList<T> findViewsByClass(ViewGroup root, Class<T> t) {
        ArrayList<T> views = new ArrayList<>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = root.getChildAt(i);
            if (t.isAssignableFrom(child.getClass())) {
                views.add((T) child);
            }else{
                if (child instanceof ViewGroup) {
                    ArrayList<T> vs = findViewsByClass((ViewGroup) child, t);
                    views.addAll(vs);
                }
            }
        }
        return views;
    }

    /**
     * Looks up a view by the name of its id. It returns null when no such id exists or the view is
     * absent, which lets these views be optional per layout.
     */
    public View getDynmView(String s){
        int viewId = mRoot.getResources().getIdentifier(s,"id", mRoot.getContext().getPackageName());
        return viewId==0?null: mRoot.findViewById(viewId);
    }

    private void initView(){

        Context c = mRoot.getContext();

        LinearLayout content = (LinearLayout)mRoot.findViewById(R.id.content);
        // Each TextView under content whose tag is a String gets a top drawable from
        // img/<subject>/<tag>.png; TextViews without such an asset keep their look.
        ArrayList<TextView> views =findViewsByClass(content,TextView.class);
        if(views!=null) {
            for (int i = 0; i < views.size(); i++) {
                TextView tv = views.get(i);
                Object o = tv.getTag();
                if(o==null || !(o instanceof String))
                    continue;
                Drawable d = AssertService.getDrawable("img/"+ mSubject +"/"+o.toString()+".png");
                if (d != null) {
                    // A positive layout width or height is an explicit pixel size; MATCH_PARENT
                    // (-1) and WRAP_CONTENT (-2) are not, so the drawable's intrinsic size is
                    // converted with dip2px instead.
                    int cx= tv.getLayoutParams().width;
                    if(cx<=0)
                        cx=DensityUtil.dip2px(c,d.getIntrinsicWidth());

                    int cy= tv.getLayoutParams().height;
                    if(cy<=0)
                        cy=DensityUtil.dip2px(c,d.getIntrinsicHeight());

                    d.setBounds(0, 0, cx, cy);
                    tv.setCompoundDrawables(null, d, null, null);
                }
            }
        }

        Drawable drawableExc = AssertService.getDrawable("img/do_exc.png");
        if(drawableExc!=null) {
            mRoot.findViewById(R.id.do_exc).setBackground(drawableExc);
        }
        Drawable drawableExa = AssertService.getDrawable("img/do_exa.png");
        if(drawableExa!=null) {
            mRoot.findViewById(R.id.do_exa).setBackground(drawableExa);
        }

        // num_cn is indexed by mSubject-1, so subjects are numbered from 1 and subject 1 reads
        // element 0.
        String subTxt = "科"+ UserDataManager.num_cn[mSubject-1];

        View tv_hot = getDynmView("tv_hot_news");
        if(tv_hot!=null)
            ((TextView) tv_hot).setText("3步过"+subTxt+"，不过全额退");

        mViewPager = mRoot.findViewById(R.id.rt_lesson);
        // With the default layout, rt_lesson is a TabViewPager whose single page is a new vertical
        // LinearLayout; with a subject layout, rt_lesson itself is the LinearLayout that receives
        // the rows.
        if(!mbCustomize) {
            TabViewPager tabPager = ((TabViewPager) mViewPager);
            TabBar tabBar = mRoot.findViewById(R.id.rf_tabbar);
            tabPager.setTabbar(tabBar);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mQuickLes = new LinearLayout(c);
            mQuickLes.setLayoutParams(lp);
            mQuickLes.setOrientation(LinearLayout.VERTICAL);
            List<View> listView = new ArrayList<>();
            listView.add(mQuickLes);
            tabPager.setPageViews(listView);
            List<String> listStr = new ArrayList<>();
            listStr.add(subTxt + "速成课");
            tabBar.initView(tabPager, listStr);
            tabBar.select(0);

            tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Stores the chosen page per subject so that the lookup below restores it when
                    // the view is next built.
                    SplashActivity.mSharedPreferences.edit().putInt("tabBarView_boom_select_" + mSubject, position).apply();
                    ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
                    if (lp != null) {
                        // Page 0 is sized to its rows, e.g. 3 rows give 3 × VIDEO_H; any other
                        // page keeps the current height.
                        lp.height = (position == 0) ? (mQuickLes.getChildCount() * VIDEO_H) : lp.height;
                        mViewPager.requestLayout();
                    }
                }
            });
            int select = SplashActivity.mSharedPreferences.getInt("tabBarView_boom_select_" + mSubject, 0);
            tabPager.setCurrentItem(select);
        }else{
            mQuickLes = (LinearLayout)mViewPager;
        }

        // These two bars are optional per layout and may be null, which dynamicData checks;
        // exam_performance must exist.
        mExerciseProgress = (ProgressBar) getDynmView("progress_bar");
        mPerformance = ((TextView) mRoot.findViewById(R.id.exam_performance));
        mExamProgress = (ProgressBar) getDynmView("progress_bar2");

        // Subject 4 hides the company_cer view.
        if(mSubject==4){
            mRoot.findViewById(R.id.company_cer).setVisibility(View.GONE);
        }

        // Both callbacks read the "group" value from the JSON params, default 10, and use it as
        // the key into getLastExam.
        mBrowserView = new BrowserView(mRoot.getContext(),new JSCallbackAction(mSubject){
            @Override
            @JavascriptInterface
            public int confirm(String params) {
                // Returns 1 only when every step succeeds: mark finished, stamp end_time, save
                // exam_result as the last score, update the EXAM_PACKAGE row with that id, and
                // prepend the item to the cached history. Any exception, such as no item for the
                // group, leaves 0.
                int result = 0;
                try {
                    int group = UserDataManager.getJsObject(params,"group",10);
                    ContentValues item = UserDataManager.getInstance(mSubject).getLastExam().get(group);
                    item.put("is_finish",1);
                    item.put("end_time",  UserLoginUtil.simpleDateFormat.format(new Date()));
                    SplashActivity.mSharedPreferences.edit().putInt("lastExamScore_"+mSubject,(Integer)item.get("exam_result")).apply();
                    SqliteDbManager.getInstance().update("EXAM_PACKAGE",item,"id="+item.get("id"),null);
                    //插入history缓冲
                    UserDataManager.getInstance(mSubject).getHistory().add(0, item);
                    result = 1;
                }catch(Exception e){}
                return result;
            }

            @Override
            @JavascriptInterface
            public String getData(String params) {
                // Returns the item as JSON only while it is unfinished; returns null when
                // is_finish is 1, no item matches the group, or parsing throws.
                try {
                    Integer group = UserDataManager.getJsObject(params,"group",10);
                    ContentValues item = UserDataManager.getInstance(mSubject).getLastExam().get(group);
                    if(item!=null) {
                        String result;
                        if (UserDataManager.getContentValue(item,"is_finish",0) == 1)
                            result = null;
                        else
                            result = UserDataManager.JsonContentValue(item);
                        return result;
                    }
                }catch(Exception e){e.printStackTrace();}
                return null;
            }
        });

        mBanner = (ViewPager)mRoot.findViewById(R.id.rl_banner);
        // The adapter adds the subject's banner page and starts its own auto-advance timer.
        mBanner.setAdapter(new ImageFlipAdapter(mBanner, mSubject));
    }

    /**
     * result is passed as null because notifyQueryResult reads getVideo(0) itself rather than the
     * list.
     */
    private void reload(){
        dynamicData();
        UserDataManager.getInstance(mSubject).regListener(UDNID.VIDEO,this);
        notifyQueryResult(UDNID.VIDEO,null);
    }

    /**
     * The row id is the video id shifted left by 4, e.g. id 5 gives 80; onClick shifts right by 4
     * to get 5 back.
     */
    public void setVideoItem(ContentValues it, LinearLayout v) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        int id = it.getAsInteger("id");
        v.setId(id<<4);

        ((ImageView) v.findViewById(R.id.les_cover)).setBackground(AssertService.getDrawable("img"+it.get("cover").toString()));

        ((TextView) v.findViewById(R.id.les_title)).setText(it.get("title").toString());

        // Strips brackets and quotes from a JSON-style list, e.g. ["a","b"] becomes a,b. The split
        // limit of 3 keeps any fourth tag inside s[2]; labels without a tag are hidden.
        String tags = it.getAsString("tag");
        tags = tags.replace("[","").replace("]","").replace("\"","");
        if(tags!=null && !tags.isEmpty()) {
            String s[] = tags.split(",",3);
            if (s != null) {
                if (s.length > 0)
                    ((TextView) v.findViewById(R.id.it_exam_bt_dc1)).setText(s[0]);
                else
                    ((TextView) v.findViewById(R.id.it_exam_bt_dc1)).setVisibility(View.GONE);

                if (s.length > 1)
                    ((TextView) v.findViewById(R.id.it_exam_bt_dc2)).setText(s[1]);
                else
                    ((TextView) v.findViewById(R.id.it_exam_bt_dc2)).setVisibility(View.GONE);

                if (s.length > 2)
                    ((TextView) v.findViewById(R.id.it_exam_bt_dc3)).setText(s[2]);
                else
                    ((TextView) v.findViewById(R.id.it_exam_bt_dc3)).setVisibility(View.GONE);
            }
        }

        v.findViewById(R.id.lec_photo).setBackground(AssertService.getDrawable("img"+it.get("lecturer_img").toString()));
        ((TextView) v.findViewById(R.id.it_exam_bt_pr1)).setText(it.get("lecturer").toString());
        Object live_num = it.get("live_num");
        if(live_num==null){
            live_num=Integer.valueOf(0);
        }

        // Three price states: type 1 shows the member-free label and hides the price row, a
        // nonzero "ordered" shows the unlocked label and hides the price, and any other case shows
        // the discount label with the fee.
        if(it.getAsInteger("type") ==1){
            String subTxt = "科"+UserDataManager.num_cn[mSubject-1];
            ((TextView)v.findViewById(R.id.it_exam_bt_th1)).setText(subTxt+"会员免费");
            ((View)v.findViewById(R.id.it_exam_bt_th2).getParent()).setVisibility(View.GONE);
        }else if(it.getAsInteger("ordered")!=0){
            ((TextView)v.findViewById(R.id.it_exam_bt_th1)).setText("已解锁");
            ((View)v.findViewById(R.id.it_exam_bt_th2).getParent()).setVisibility(View.GONE);
        }else{
            ((TextView)v.findViewById(R.id.it_exam_bt_th1)).setText("限时折扣价");
            ((TextView)v.findViewById(R.id.it_exam_bt_th1)).setBackground(AssertService.getDrawable("img/btn_v_discount.png"));
            ((TextView)v.findViewById(R.id.it_exam_bt_th1)).setTextColor(0xFFFF6161);
            String fee_str = it.getAsString("fee");
            double fee = Double.parseDouble(fee_str);
            // A whole fee drops its decimals: "29.0" shows as "29", while "29.9" keeps the
            // original string.
            if ((fee- (int)fee) == 0) {
                fee_str =  String.format("%d",(int)fee );
            }
            ((TextView)v.findViewById(R.id.it_exam_bt_th2)).setText(fee_str);
        }

        Context c = mRoot.getContext();
        // Clicks on the row and on its go button go to the MainActivity listener, not to this
        // class.
        if(c instanceof MainActivity) {
            MainActivity m = (MainActivity)c;
            v.findViewById(R.id.it_exam_bt_go).setOnClickListener(m);
            v.setOnClickListener(m);
        }
    }

    /**
     * Matches an optional + or - followed by digits only.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    public void onClick(View v) {
        int viewId = v.getId();
        // Every click counts the a31 statistic before any branch runs.
        Statistics.plusOnceStatistics("a31");
        int idx;
        switch (viewId) {
            case R.id.it_exam_bt_go:
                // The go button sits two levels below the row whose id carries the video id, so
                // the parent of its parent is read and shifted back by 4.
                ViewParent p = v.getParent();
                if(p!=null)
                    p = p.getParent();
                int id = 0;
                if (p!=null && (p instanceof View)) {
                    id = ((View)p).getId()>>4;
                }
                mBrowserView.show("/html/Course_details.html?id=" + id, BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                break;
            case R.id.rl_banner:
                // The page depends on whether the login data has a k<subject>_expire entry.
                if (UserDataManager.getLogin().get("k"+mSubject+"_expire") == null)
                    mBrowserView.show("/html/A_full_refund_before.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                else
                    mBrowserView.show("/html/speedVIP.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                break;
            case R.id.do_exc:
                mBrowserView.show("/html/do_subject_before.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                break;
            case R.id.do_exa:
                mBrowserView.show("/html/before_the_exam.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                  break;
            case R.id.tv_more_news:
                if (UserDataManager.getLogin().get("k"+mSubject+"_expire") == null)
                    mBrowserView.show("/html/A_full_refund_before.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                else
                    mBrowserView.show("/html/speedVIP.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                break;
            case R.id.exam_frame_m1:
                if (UserDataManager.getLogin().get("k"+mSubject+"_expire") == null)
                    mBrowserView.show("/html/Course_details.html?id=" + (mSubject == 1 ? '3' : '6'), BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                else
                    mBrowserView.show("/html/Course_details.html?id=" + (mSubject == 1 ? '3' : '6'), BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                break;
            case R.id.exam_frame_m2:
                if (UserDataManager.getLogin().get("k"+mSubject+"_expire") == null)
                    mBrowserView.show("/html/subject4502.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                else
                    mBrowserView.show("/html/subject450.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                break;
            case R.id.exam_frame_m3:
                if (UserDataManager.getLogin().get("k"+mSubject+"_expire") == null)
                    mBrowserView.show("/html/papers_befor.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                else
                    mBrowserView.show("/html/papers_after.html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                break;
            case R.id.company_cer:
                mBrowserView.show("/html/dialog1.html?type=1", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                break;
            default:
                // Row ids give the video id through the shift; if that falls outside
                // 1..mMaxVideoId, a String tag such as "video_12" supplies 12 instead. An idx
                // still out of range opens nothing.
                idx = viewId >>4 ;
                if(idx<=0 || idx>mMaxVideoId){
                    Object o = v.getTag();
                    if(o!=null && o instanceof String){
                        String s = o.toString().replace("video_","");
                        if(s!=null) {
                            if (isInteger(s)) {
                                idx = Integer.parseInt(s);
                            }
                        }
                    }
                }
                if( idx>0 && idx<=mMaxVideoId ){
                    mBrowserView.show("/html/Course_details.html?id=" + idx, BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
                }
                break;
        }
    }

    @Override
    public void notifyQueryResult(UDNID id, List<ContentValues> result) {
        int h = 0;
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        switch (id){
            case VIDEO:
                mQuickLes.removeAllViews();
                for(ContentValues it : UserDataManager.getInstance(mSubject).getVideo(0)) {
                    final LinearLayout v = (LinearLayout) View.inflate(JuziApp.getAppContext(), R.layout.item_lesson, null);
                    setVideoItem(it, v);
                    // Each row takes the container's layout width and a fixed VIDEO_H height.
                    mQuickLes.addView(v,lp.width,VIDEO_H);
                }
                h = mQuickLes.getChildCount()*VIDEO_H;
                break;
        }
        if(lp==null || lp.height<h) {
            lp.height = h;
            mViewPager.requestLayout();
        }
    }
}
