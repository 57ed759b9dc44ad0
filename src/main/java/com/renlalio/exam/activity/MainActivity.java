/*
 * Hosts the app's main screen: a home pager driven by an exam controller and a personal page
 * driven by a second controller, swapped by the bottom toolbar callback. onCreate sets the layout
 * and runs firstInit (config observer, version check, views, receiver). It then reads the touch
 * slop after a second, requests permissions and may show a full-screen dialog once a day. The two
 * controllers are static so reloadTopicData can refresh them on every onStart. onDestroy nulls
 * them after shutting down the thread manager, upload handler, config observer, toolbar and
 * receiver. Clicks go to the exam controller and touches to the toolbar controller.
 */
package com.renlalio.exam.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebIconDatabase;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.R;
import com.renlalio.exam.base.LemonBaseActivity;
import com.renlalio.exam.common.data.ConfigData;
import com.renlalio.exam.common.ui.TabBar;
import com.renlalio.exam.common.ui.TabViewPager;
import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.i.IConfigObserver;
import com.renlalio.exam.i.ISetUploadMsg;
import com.renlalio.exam.i.IToolbarBottom;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.update.CheckVersionTask;
import com.renlalio.exam.update.MarketingTask;
import com.renlalio.exam.update.UpdateHandler;
import com.renlalio.exam.upload.UploadHandler;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.ConfigWrapper;
import com.renlalio.exam.utils.FileUtils;
import com.renlalio.exam.utils.PermissionsHelper;
import com.renlalio.exam.utils.SimpleLog;
import com.renlalio.exam.utils.SysUtils;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.ExamController;
import com.renlalio.exam.view.JSCallbackAction;
import com.renlalio.exam.view.MyController;
import com.renlalio.exam.view.ToolbarBottomController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class MainActivity extends LemonBaseActivity implements IConfigObserver, View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "MainActivity";
    private JuziApp mAppRef;
    private View mCurrentView;
    /**
     * These controllers are static so reloadTopicData can reach them without an activity instance.
     * onDestroy drops them, so the destroyed screen's views are not kept.
     */
    private static ExamController mExamController;
    private TabBar mTabBar;
    private static MyController mMyController;
    private ViewGroup mRoot;
    private ToolbarBottomController mToolbarBottomController;

    /**
     * Formats today as a day string that onCreate compares with the saved one, so the dialog check
     * can only pass on the first launch of a new calendar day.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleLog.d(TAG, "onCreate is call!!!");
        mAppRef = JuziApp.getInstance();
        setContentView(R.layout.activity_main);
        // A screen recorded as wider than tall has its size reset before the views are built.
        if (AppEnv.SCREEN_WIDTH > AppEnv.SCREEN_HEIGHT) {
            resetScreenSize();
        }
        firstInit();
        // The touch slop is read on the IO handler after one second, so AppEnv.MIN_SLIDING keeps
        // its earlier value until then.
        ThreadManager.postDelayedTaskToIOHandler(new Runnable() {
            @Override
            public void run() {
                ViewConfiguration vc = ViewConfiguration.get(mAppRef);
                AppEnv.MIN_SLIDING = vc.getScaledTouchSlop();
            }
        }, 1000);

        PermissionsHelper.requestPermissions(this);
        String saveTime = SplashActivity.mSharedPreferences.getString("startAppTime","2021-05-30");
        String todayTime = simpleDateFormat.format(new Date());
        // The dialog check runs only when the saved day differs from today.
        if (!TextUtils.isEmpty(todayTime) && !TextUtils.isEmpty(saveTime) && !saveTime.equals(todayTime)){
            // select is the current subject's position in idx_subject, or -1 when it is not
            // listed, in which case neither branch shows the dialog.
            int select = Arrays.asList(UserDataManager.idx_subject).indexOf(UserDataManager.getCurSubject());
            // Subject 0 without a k1_expire entry, or subject 1 without k4_expire, gets the dialog
            // with callback code 1 or 4. The day is saved only after a dialog is shown, so a
            // launch that shows nothing checks again next time.
            if(UserDataManager.getLogin().get("k1_expire") == null && select == 0){
                new BrowserView(this,new JSCallbackAction(1)).show("/html/dialog.html?type=4", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0,0);
                SplashActivity.mSharedPreferences.edit().putString("startAppTime",todayTime).apply();
            }else if(UserDataManager.getLogin().get("k4_expire") == null && select == 1){
                new BrowserView(this,new JSCallbackAction(4)).show("/html/dialog.html?type=4", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0,0);
                SplashActivity.mSharedPreferences.edit().putString("startAppTime",todayTime).apply();
            }
        }
    }


    private void firstInit() {
        // Registration here is paired with unregisterObserver in onDestroy.
        initObserver();
        // The web icon database is opened only on API 18 and older.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            WebIconDatabase.getInstance().open(getDir("icons", Context.MODE_PRIVATE).getPath());
        }
        checkVersion();
        initView();
        initReseiver();
        showNewFeature();
    }

    private void initReseiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renlalio.exam.action_has_downloading_task");
        filter.addAction("com.renlalio.exam.action_add_download_statistics");
        filter.addAction("com.renlalio.exam.ACTION_DOWNLOAD_FOLDER_CHANGED");
        // Registered for three actions; onDestroy unregisters it and ignores any error from that
        // call.
        registerReceiver(mReceiver, filter);
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * 选择图片文件上传
     */
    private ISetUploadMsg mSetUploadMsg = new ISetUploadMsg() {
        @Override
        public void SetUploadMsg(ValueCallback<Uri> UploadMsg) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Opens a chooser limited to images under request code 1020.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file)), 1020);
        }
    };

    private void checkVersion() {
        Handler handler = new UpdateHandler(MainActivity.this);
        // CheckVersionTask runs on the network handler 1.5 seconds later and reports through an
        // UpdateHandler bound to this activity.
        ThreadManager.postDelayedTaskToNetworkHandler(new CheckVersionTask(handler, true), 1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, not just the first start, so both controllers
        // refresh their data each time.
        reloadTopicData();
    }

    /**
     * Static and null-checked, so a call before initView or after onDestroy does nothing.
     */
    public static void reloadTopicData() {
        if (mExamController != null)
            mExamController.reloadData();
        if (mMyController != null) {
            mMyController.dynamicData();
        }
    }

    private void initView() {
        new ConfigData(mAppRef.getConfig().typeOfImgNo(), mAppRef.getConfig().isEnableNightMode(), 0);
        mRoot = (ViewGroup) findViewById(R.id.root);
        // Must follow the mRoot lookup, because refreshFullScreenUI reaches the window through
        // mRoot's context.
        refreshFullScreenUI(AppEnv.sIsFullScreen);
        mCurrentView = findViewById(R.id.home);
        mTabBar = (TabBar) findViewById(R.id.rf_tabbar);
        // R.id.home must be a TabViewPager for this cast; it is also the tab shown first.
        mExamController = new ExamController((TabViewPager) mCurrentView, mTabBar);
        mMyController = new MyController(findViewById(R.id.view_my),this);
        // mToolbarBottom is set by a field initializer, so it already exists when onCreate reaches
        // this line.
        mToolbarBottomController = new ToolbarBottomController(this, mToolbarBottom);
        MarketingTask.popup(mCurrentView);
    }


    private void initObserver() {
        mAppRef.getConfig().registerObserver(this);

    }


    @Override
    protected void onDestroy() {
        // The completion broadcast goes out through the application before any teardown.
        Intent intent = new Intent("com.renlalio.exam.main_complete");
        intent.putExtra("com.renlalio.exam.main_complete", 0);
        JuziApp.getInstance().sendBroadcast(intent);
        SimpleLog.d("TabViewManager", "onDestroy");
        ThreadManager.destroy();
        // The file upload handler is dismissed and then cleared.
        FileUtils.dismissFileUploadHandler();
        FileUtils.resetFileUploadHandler();
        mAppRef.getConfig().unregisterObserver(this);
        if (mToolbarBottomController != null) {
            mToolbarBottomController.destroy();
        }

        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Throwable t) {
            }
        }
        // Drops all pending work on the network handler, such as a version check that has not run
        // yet.
        ThreadManager.getNetworkHandler().removeCallbacksAndMessages(null);
        SimpleLog.d(TAG, "MainActivity destoryed!");
        JSCallbackAction.clearList();
        // Dropping the static controllers lets the destroyed screen's views be collected;
        // reloadTopicData then does nothing until a new onCreate.
        mExamController = null;
        mMyController = null;
        super.onDestroy();
    }

    private void openSkinCenter() {
    }

    protected void callShareUtil() {
    }

    @Override
    public void notifyChanged(String key, boolean value) {
        // The first three tests are all implied by the last, so only the key "HIDE_IM" hides the
        // input method; any other key falls through.
        if (!key.equals("ENABLE_NIGHT_MODE") && !key.equals("PRIVACY_MODE") && !key.equals("float_enable_local")
                && key.equals("HIDE_IM")) {
            hideIM();
        }
    }

    @Override
    public void notifyChanged(String key, String value) {

    }

    @Override
    public void notifyChanged(String key, int value) {
        // Only FONT_SIZE posts a task to the UI handler; SEARCH_ENGINE and other keys do nothing.
        if (key.equals("FONT_SIZE")) {
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                }
            };
            ThreadManager.postTaskToUIHandler(r);
        } else if (key.equals("SEARCH_ENGINE")) {
        }
    }

    private void refreshFullScreenUI(boolean isFullScreen) {
        // Measures the status bar only on API 19 and newer and only while no height is known, so
        // once AppEnv.STATUS_BAR_HEIGHT is set this block is skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && AppEnv.STATUS_BAR_HEIGHT == 0) {
            Rect frame = new Rect();
            ((Activity) mRoot.getContext()).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            // Sources in order: the window's visible frame top, then the height stored in config,
            // then SysUtils. A value from the frame or SysUtils is stored, so a later start with a
            // zero frame top can reuse it; a frame top of 72 sets and saves 72.
            if (frame.top != 0) {
                AppEnv.STATUS_BAR_HEIGHT = frame.top;
                ConfigWrapper.put("STATUS_BAR_HEIGHT", AppEnv.STATUS_BAR_HEIGHT);
                ConfigWrapper.commit();
            } else {
                int height = ConfigWrapper.get("STATUS_BAR_HEIGHT", 0);
                if (height != 0) {
                    AppEnv.STATUS_BAR_HEIGHT = height;
                } else {
                    height = SysUtils.getStatusHeight(this);
                    if (height != 0) {
                        AppEnv.STATUS_BAR_HEIGHT = height;
                        ConfigWrapper.put("STATUS_BAR_HEIGHT", AppEnv.STATUS_BAR_HEIGHT);
                        ConfigWrapper.commit();
                    }
                }
            }

        }
    }

    public void forceReloadBlurScreenShot() {
        long start = System.currentTimeMillis();
        long end = System.currentTimeMillis();
        SimpleLog.d(TAG, "Blur time:" + String.valueOf(end - start));
    }


    @Override
    public void onBackPressed() {
        // Back always closes the activity, with the slide animation added by finish.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; nothing is rebuilt here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SimpleLog.d(TAG, "当前屏幕为横屏");
        } else {
            SimpleLog.d(TAG, "当前屏幕为竖屏");
        }
    }

    private boolean isLandscape() {
        return AppEnv.SCREEN_WIDTH > AppEnv.SCREEN_HEIGHT;
    }

    /**
     * 底部TAB
     */
    private IToolbarBottom mToolbarBottom = new IToolbarBottom() {

        @Override
        public void switchTab(int vId) {
            View vPrev = mCurrentView;
            // Both tabs lay out behind the status bar; the exam tab adds light status-bar icons
            // and the personal tab adds a stable layout.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            switch (vId) {
                case R.id.btn_tb_exam:
                    mCurrentView = mExamController.getView();
                    option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    break;
                case R.id.btn_tb_my:
                    mCurrentView = mMyController.getView();
                    option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    break;
                // Unknown ids return before any view or flag changes.
                default:
                    return;
            }
            // Tapping the tab already shown does nothing; otherwise the new view is shown before
            // the old one is hidden, and then the window flags and marketing popup follow.
            if (mCurrentView != vPrev) {
                mCurrentView.setVisibility(View.VISIBLE);
                mCurrentView.requestLayout();
                vPrev.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(option);
                MarketingTask.popup(mCurrentView);
            }
        }

        @Override
        public void switchNightMode() {
        }

        @Override
        public void goShare() {
            callShareUtil();
        }

        @Override
        public void goSkinCenter() {
            openSkinCenter();
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean eventHandled = false;
        switch (ev.getAction()) {
            // DOWN always returns true so the later MOVE and UP events of the gesture keep
            // arriving here; other actions such as CANCEL return false and are not forwarded.
            case MotionEvent.ACTION_DOWN:
                SimpleLog.i(TAG, "ACTION_DOWN");
                eventHandled = true;
                mToolbarBottomController.handleActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                eventHandled = mToolbarBottomController.handleActionMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                SimpleLog.i(TAG, "ACTION_UP");
                eventHandled = mToolbarBottomController.handleActionUp(ev);
                break;
        }
        return eventHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 12 reaches the upload handler, which is reset after one use so it gets
        // no later result; the codes are logged for every request.
        if (requestCode == 12) {
            UploadHandler handler = FileUtils.getFileUploadHandler();
            if (handler != null) {
                handler.onActivityResult(requestCode, resultCode, intent);
                FileUtils.resetFileUploadHandler();
            }
        }
        SimpleLog.e("", "requestCode = " + requestCode);
        SimpleLog.e("", "resultCode = " + resultCode);
    }

    public void showNewFeature() {
        if (JuziApp.getInstance().isApkUpdate()) {
            String lastV = JuziApp.getInstance().getLastRunVersion();
            String newV = "1.1.1.1005";
            // Compares the version names as plain strings, character by character.
            if (newV.compareTo(lastV) > 0) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click this activity receives is handed to the exam controller.
        mExamController.onclick(v);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionsHelper sees the result before the base class does.
        PermissionsHelper.onRequestPermissionsResult(MainActivity.this,requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void startTopic(View v){
        // Opens ExamActivity for the current subject; the View parameter gives it the shape of a
        // layout click handler.
        ExamActivity.start(this, UserDataManager.getCurSubject(), 0, 1);
    }

    public void startLesson(View v){

    }
}
