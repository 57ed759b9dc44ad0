/*
 * Keeps the app's settings in one process-wide singleton that reads and writes keys through
 * ConfigWrapper, while the night mode, full screen and screen lock flags are also written to the
 * multi-process "config" SharedPreferences. init() loads a few values into fields, so getters such
 * as getFontSize, getSearchEngine or isEnableNightMode return without touching storage; most other
 * getters read storage on every call. Most setters put the value, commit, and only on a successful
 * commit update the cached field and pass a string key plus the new value to each registered
 * IConfigObserver. Night mode and full screen changes also go out as app broadcasts, and some
 * writes run on ThreadManager's IO or UI handler instead of the caller's thread. Until init()
 * runs, the cached getters return the field initialisers below.
 */
package com.renlalio.exam.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Time;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.common.data.ConfigDefine;
import com.renlalio.exam.i.IConfigObserver;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.utils.ConfigWrapper;
import com.renlalio.exam.utils.SimpleLog;
import com.renlalio.exam.utils.SysUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A reflection of the config file{@link ConfigWrapper}
 * It caches some configs in order to improve reading performance
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";

    /**
     * Default that storage reads fall back to when a flag such as ENABLE_AD_BLOCK or ENABLE_IMG's
     * boolean form has never been written.
     */
    private static final boolean DEFAULT_TRUE_VALUE = true;
    /**
     * Derived by negation so the two defaults always stay opposite.
     */
    private static final boolean DEFAULT_FALSE_VALUE = !DEFAULT_TRUE_VALUE;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to threads that skip the synchronized block.
     */
    private static volatile ConfigManager sInstance;

    /**
     * Cached image mode from ENABLE_IMG: 0 before init, and 2 after init when the stored entry is
     * the boolean false.
     */
    private int mTypeOfImgNo = 0;
    private int mFontSize = 0;
    /**
     * Starts true, so isAdBlock reports blocking on before init runs, which matches the
     * ENABLE_AD_BLOCK read default.
     */
    private boolean mIsAdBlock = DEFAULT_TRUE_VALUE;
    private int mBottomPos = 0;
    private int mSearchEngine = 0;
    private boolean mIsNightMode = false;
    private boolean mIsEnableSetTime = false;
    private boolean mIsFullScreen = false;
    private boolean mIsScreenLock = false;
    private boolean mIsAcountSave = true;
    private int mUaType = 0;

    /**
     * Copy-on-write list: each notify loop iterates a snapshot, so an observer may register or
     * unregister from inside notifyChanged without a ConcurrentModificationException; the change
     * shows up from the next notification on.
     */
    private CopyOnWriteArrayList<IConfigObserver> mObservers = new CopyOnWriteArrayList<IConfigObserver>();

    /**
     * Double-checked locking: the outer null test avoids taking the class lock on every call, and
     * the inner test stops two threads that both saw null from building two instances.
     */
    public static ConfigManager getInstance(){
        if ( null == sInstance ){
            synchronized( ConfigManager.class ){
                if ( null == sInstance ){
                    sInstance = new ConfigManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Private so getInstance is the only way in; construction loads nothing, and callers must call
     * init() to fill the cached fields.
     */
    private ConfigManager() {}

    /**
     * No duplicate or null check: an observer added twice is added twice and gets each
     * notification twice.
     */
    public void registerObserver( IConfigObserver observer ) {
        mObservers.add(observer);
    }

    /**
     * Removes the first matching entry only; an observer that was never registered leaves the list
     * unchanged.
     */
    public void unregisterObserver( IConfigObserver observer ) {
        mObservers.remove(observer);
    }

    /**
     * Fills every cached field from storage; each read returns its stored value, or the default
     * passed to ConfigWrapper.get when the key is absent.
     */
    public void init(){
        mTypeOfImgNo = getTypeOfImgNoInner();
        mFontSize = getFontSizeInner();
        mUaType = getUaTypeInner();
        mIsAdBlock = isEnableAdBlockInner();
        mBottomPos = getBottomPos();
        mSearchEngine = getSearchEngineInner();
        // Writes the value just read back to SEARCH_ENGINE and, on a successful commit, notifies
        // the observers registered so far, so any observer that registers before init also
        // receives the startup engine.
        setSearchEngine( mSearchEngine );
        mIsNightMode = isEnableNightModeInner();
        mIsFullScreen = isFullScreenInner();
        mIsScreenLock = isScreenLockInner();
    }

    public int typeOfImgNo(){
        return mTypeOfImgNo;
    }

    public boolean isEnableNightMode(){
        return mIsNightMode;
    }

    /**
     * Reads from the "config" SharedPreferences rather than ConfigWrapper, and assigns
     * mIsNightMode itself as well as returning it, so the assignment in init stores the same value
     * a second time.
     */
    private boolean isEnableNightModeInner(){
        mIsNightMode = JuziApp.getInstance().getSharedPreferences( "config", Context.MODE_MULTI_PROCESS ).getBoolean("ENABLE_NIGHT_MODE", DEFAULT_FALSE_VALUE);

        return mIsNightMode;
    }

    /**
     * Not cached: each call reads storage, which is how a value written by setEnableSetTime
     * becomes visible.
     */
    public boolean isEnableSetTime(){
        return ConfigWrapper.get( "ENABLE_SET_TIME", false );
    }

    /**
     * Reads ENABLE_IMG as an int, falling back to a boolean read when the int read throws: false
     * maps to 2, true or a missing key leaves 0.
     */
    private final int getTypeOfImgNoInner(){
        int type = 0;
        try {
            // A missing key yields 0 here, so a fresh install starts in mode 0.
            type = ConfigWrapper.get( "ENABLE_IMG", 0 );
        } catch ( Exception e ) {
            // older versions stored this key as a boolean
            boolean b = ConfigWrapper.get( "ENABLE_IMG", DEFAULT_TRUE_VALUE );
            // Example: a stored boolean false makes the int read throw, the boolean read returns
            // false, and the mode becomes 2; a stored true keeps 0.
            if ( !b ) {
                type = 2;
            }
        }
        return type;
    }

    public int getFontSize(){
        return mFontSize;
    }

    public int getUaType(){
        return mUaType;
    }

    /**
     * Returns the cached flag filled by init or setEnableScreenLock, logging the value at error
     * level on every call.
     */
    public boolean isScreenLock(){
        SimpleLog.e( "", "isScreenLock == " + mIsScreenLock );
        return mIsScreenLock;
    }

    private boolean isScreenLockInner(){
        mIsScreenLock = JuziApp.getInstance().getSharedPreferences( "config", Context.MODE_MULTI_PROCESS ).getBoolean("ENABLE_SCREEN_LOCK", DEFAULT_FALSE_VALUE);

        return mIsScreenLock;
    }

    /**
     * Returns the cached flag filled by init or setEnableFullScreen, logging it on every call.
     */
    public boolean isFullScreen(){
        SimpleLog.e( "", "isFullScreen == " + mIsFullScreen );
        return mIsFullScreen;
    }

    private boolean isFullScreenInner(){
        mIsFullScreen = JuziApp.getInstance().getSharedPreferences( "config", Context.MODE_MULTI_PROCESS ).getBoolean("ENABLE_FULL_SCREEN", DEFAULT_FALSE_VALUE);

        return mIsFullScreen;
    }

    public boolean isAdBlock(){
        return mIsAdBlock;
    }
   
    /**
     * Runs the write, cache update and observer notifications on the caller's thread before
     * returning.
     */
    public final void setEnableImgSync( final int typeOfImgNo ){
        setEnableImgInner( typeOfImgNo );
    }

    /**
     * Same write as setEnableImgSync, but the caller returns at once; mTypeOfImgNo and the
     * observers change later on the IO handler's thread.
     */
    public final void setEnableImgAsync( final int typeOfImgNo ){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                setEnableImgInner( typeOfImgNo );
            }
        };

        // typeOfImgNo is final so the anonymous Runnable can capture it; until the task runs,
        // typeOfImgNo() still returns the old mode.
        ThreadManager.postTaskToIOHandler( r );
    }

    private final boolean isEnableAdBlockInner(){
        return ConfigWrapper.get( "ENABLE_AD_BLOCK", DEFAULT_TRUE_VALUE );
    }

    /**
     * Raw FONT_SIZE read used only by init; 0 when the key is absent.
     */
    private final int getFontSizeInner() {
        return ConfigWrapper.get( "FONT_SIZE", 0 );
    }

    private final int getSearchEngineInner() {
        return ConfigWrapper.get( "SEARCH_ENGINE", 0 );
    }

    private final int getUaTypeInner() {
        return ConfigWrapper.get( "UA_TYPE", 0 );
    }

    private final int getBottomPos( ) {
        return 0;
    }
    
    public void setEnableSetTime(boolean state){
        setEnableSetTimeInner(state);
    }
    
    /**
     * The comparison with the cached flag, the write and the broadcast all happen later on the IO
     * handler's thread, not the caller's.
     */
    public final void setEnableNightModeAsync( final boolean isEnabled ){
        Runnable r = new Runnable() {

            @Override
            public void run() {
                setEnableNightModeInner( isEnabled );
            }
        };

        ThreadManager.postTaskToIOHandler(r);
    }

    /**
     * Shared by the sync and async setters: stores the int form of ENABLE_IMG, so later reads take
     * the int path in getTypeOfImgNoInner.
     */
    private final void setEnableImgInner( int typeOfImgNo ){
     
        ConfigWrapper.put( "ENABLE_IMG", typeOfImgNo );

        // Only a successful commit updates the cache and reaches observers; on failure
        // typeOfImgNo() keeps reporting the previous mode.
        if ( ConfigWrapper.commit() ) {
            SimpleLog.d( TAG, "无图模式现在值：" + typeOfImgNo );
            mTypeOfImgNo = typeOfImgNo;

            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "ENABLE_IMG", typeOfImgNo );
            }
       }
    }

    private void setEnableSetTimeInner( boolean isEnabled ){
        if(isEnabled == mIsEnableSetTime){
            
        }
        // Stores and commits without touching any field or notifying observers, so
        // isEnableSetTime, which reads storage, is the only way to see the change.
        ConfigWrapper.put( "ENABLE_SET_TIME", isEnabled);
        ConfigWrapper.commit();
    }

    private final void setEnableNightModeInner( final boolean isEnabled ) {
        // Requests matching the cached flag return at once, so no write, notification or broadcast
        // happens.
        if ( isEnabled != mIsNightMode ) {
            // Editor.commit() writes the "config" preferences synchronously, so
            // isEnableNightModeInner in any process sees the new value once this returns.
            JuziApp.getInstance().getSharedPreferences( "config", Context.MODE_MULTI_PROCESS ).edit().putBoolean("ENABLE_NIGHT_MODE", isEnabled).commit();
            // The cache update, notifications and broadcast all hang on this ConfigWrapper commit,
            // even though the flag itself was written to the "config" SharedPreferences just
            // above.
            if ( ConfigWrapper.commit() ) {
                mIsNightMode = isEnabled;
                for ( IConfigObserver observer : mObservers ) {
                    observer.notifyChanged( "ENABLE_NIGHT_MODE",isEnabled );
                }
                
                // Sent after the observers run; the extra carries mIsNightMode, which equals
                // isEnabled at this point.
                Intent intent = new Intent( "com.renlalio.exam.ACTION_NIGHT_MODE_CHANGED" );
                intent.putExtra( "ENABLE_NIGHT_MODE", mIsNightMode );
                JuziApp.getInstance().sendBroadcast( intent );
            }
        }
    }

    public final void setEnableScreenLock( boolean isEnabled ){

        // Requests matching the cached flag are skipped entirely, including the broadcast below.
        if ( isEnabled != mIsScreenLock ) {
            // Written to the multi-process "config" preferences that isScreenLockInner reads at
            // init.
            JuziApp.getInstance().getSharedPreferences( "config", Context.MODE_MULTI_PROCESS ).edit().putBoolean("ENABLE_SCREEN_LOCK", isEnabled).commit();
            if ( ConfigWrapper.commit() ) {
                mIsScreenLock = isEnabled;
                for ( IConfigObserver observer : mObservers ) {
                    observer.notifyChanged( "ENABLE_SCREEN_LOCK",isEnabled );
                }
            }
    
            Intent intent = new Intent( "com.renlalio.exam.ACTION_SCREEN_LOCKED" );
            intent.putExtra( "ENABLE_SCREEN_LOCK", mIsScreenLock );
            JuziApp.getInstance().sendBroadcast( intent );
        }
    }

    /**
     * Same pattern as setEnableScreenLock: skip when unchanged, write "config" preferences, gate
     * the cache and observers on the ConfigWrapper commit, then broadcast.
     */
    public final void setEnableFullScreen( boolean isEnabled ) {

        if ( isEnabled != mIsFullScreen ) {
            // isFullScreenInner reads this same "config" key, so the value survives the next init.
            JuziApp.getInstance().getSharedPreferences( "config", Context.MODE_MULTI_PROCESS ).edit().putBoolean("ENABLE_FULL_SCREEN", isEnabled).commit();
            if ( ConfigWrapper.commit() ) {
                mIsFullScreen = isEnabled;
                for ( IConfigObserver observer : mObservers ) {
                    observer.notifyChanged( "ENABLE_FULL_SCREEN",isEnabled );
                }
            }

            Intent intent = new Intent( "com.renlalio.exam.ACTION_FULL_SCREEN_CHANGED" );
            intent.putExtra( "ENABLE_FULL_SCREEN", mIsFullScreen );
            JuziApp.getInstance().sendBroadcast( intent );
        }
    }

    /**
     * Unlike the night mode setter there is no equality check, so setting the current value still
     * writes, commits and notifies.
     */
    public final void setEnableAdBlock( boolean isEnabled ){
 
        ConfigWrapper.put( "ENABLE_AD_BLOCK", isEnabled );

        if ( ConfigWrapper.commit() ) {
            mIsAdBlock = isEnabled;

            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "ENABLE_AD_BLOCK", isEnabled );
            }
       }
    }

    /**
     * No cached field: isAdBlockTip reads ENABLE_AD_BLOCK_TIP from storage on each call.
     */
    public final void setEnableAdBlockTip( boolean isEnabled ){
        ConfigWrapper.put("ENABLE_AD_BLOCK_TIP", isEnabled);
        if ( ConfigWrapper.commit() ) {
            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "ENABLE_AD_BLOCK_TIP", isEnabled );
            }
       }
    }

    /**
     * Callers get the new size from getFontSize only after a successful commit; observers receive
     * the int under FONT_SIZE.
     */
    public final void setFontSize( int fontSize ){      
        ConfigWrapper.put( "FONT_SIZE", fontSize );

        if ( ConfigWrapper.commit() ) {
            mFontSize = fontSize;

            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "FONT_SIZE", fontSize );
            }
       }
    }

    /**
     * Only the numeric UA_TYPE is cached here; the UA strings themselves live under USER_UA,
     * CUSTOM_UA and DEFAULT_UA.
     */
    public final void setUaType( int uaType ){
        ConfigWrapper.put( "UA_TYPE", uaType );

        if ( ConfigWrapper.commit() ) {
            mUaType = uaType;

            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "UA_TYPE", uaType );
            }
       }
    }

    public final void setBottomBarPos( int pos ){
    }

    /**
     * Also called by init with the stored value, so observers can receive SEARCH_ENGINE without
     * any user change.
     */
    public final void setSearchEngine( int engine ){
        ConfigWrapper.put( "SEARCH_ENGINE", engine );

        if ( ConfigWrapper.commit() ) {
            mSearchEngine = engine;

            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "SEARCH_ENGINE", engine );
            }
       }
    }

    public int getBottomBarPos(){
        return mBottomPos;
    }
    
    public int getSearchEngine(){
        return mSearchEngine;
    }
    
    /**
     * Returns the empty string when no tab list has been stored.
     */
    public String getTabList(){
        return ConfigWrapper.get( "TAB_LIST", "" );
    }
    
    public void setTabList(String tabList){
        ConfigWrapper.put( "TAB_LIST", tabList );
        ConfigWrapper.commit();
    }

    public void setEnableExitClear(boolean isEnabled){
        ConfigWrapper.put( "ENABLE_EXIT_CLEAR", isEnabled );
        ConfigWrapper.commit();
    }
    
    public boolean isEnableExitClear(){
        return ConfigWrapper.get( "ENABLE_EXIT_CLEAR", false );
    }

    public void setNeverRemindExitClear(boolean isNeverRemind){
        ConfigWrapper.put( "EXIT_NEVER_REMIND", isNeverRemind );
        ConfigWrapper.commit();
    }
    
    public boolean isNeverRemindExit(){
        return ConfigWrapper.get( "EXIT_NEVER_REMIND", false );
    }

    /**
     * Restores defaults one setter at a time, each with its own commit, so observers receive a
     * separate notification per setting and a failed commit leaves only that setting unchanged.
     */
    public void resetToDefault() {
        setFontSize( ConfigDefine.FONT_SIZE_MID );
        setSearchEngine( ConfigDefine.SEARCH_ENGINE_BAIDU );
        setUaType( ConfigDefine.UA_TYPE_DEFAULT );
        // Both the active UA and the custom UA take whatever DEFAULT_UA currently holds, which is
        // the empty string if setDefaultUa was never called.
        setUa( getDefaultUa() );
        setCustomUa( getDefaultUa() );
        // Goes through setEnableScreenLock, so nothing happens for this flag when the cached value
        // is already false.
        setEnableScreenLock( false );
        setEnableSaveAccount( true );

        setEnableAdBlock( true );
        setEnableAdBlockTip( true );
        // Zeroes AD_BLOCKED_COUNT without notifying observers.
        clearAdBlockCount();
        setEnableImgSync( ConfigDefine.IMG_HAVE );
        setNeverRemindExitClear( false );
        setEnableExitClear( false );
        setEnableFullScreen( false );
        setSlidingScreenMode( ConfigDefine.SLIDING_BACK_FORWARD_border );
        setPrivacyMode( false );
        setEnableOnlyWifiDownload(true);
        // Night mode is switched off 100 ms later from the UI handler, which then queues the
        // actual write on the IO handler; it does nothing if night mode is already off.
        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                setEnableNightModeAsync( false );
            }
        }, 100);
    }

    public void setLastRunVersion( String ver ) {
        ConfigWrapper.put( "LAST_RUN_VERSION", ver );
        ConfigWrapper.commit();
    }

    public String getLastRunVersion(){
        return ConfigWrapper.get( "LAST_RUN_VERSION", "" );
    }
    
    public void setChannelId( String channel ){
        ConfigWrapper.put( "cid", channel );
        ConfigWrapper.commit();
    }

    public String getChannelId(){
        return ConfigWrapper.get( "cid", "" );
    }

    /**
     * The key is the app version string itself, so each version keeps its own flag, defaulting to
     * false.
     */
    public boolean isVersionEnableNews(){
        return ConfigWrapper.get( SysUtils.getAppVer(), false );
    }
    
    public boolean isVersionEnableNews(String ver){
        return ConfigWrapper.get( ver, false );
    }

    public boolean isEnableNews() {
        return ConfigWrapper.get( "ENABLE_NEWS", false );
    }

    /**
     * Marks the running version under a key equal to its version string; isVersionEnableNews()
     * reads the same key.
     */
    public void setVersionEnableNews() {
        ConfigWrapper.put( SysUtils.getAppVer(), true );
    }
    
    public void setEnableNews(){
        ConfigWrapper.put( "ENABLE_NEWS", true );
    }

    /**
     * The file name is the key itself; the title, source and type entries add the suffixes
     * "_title", "_source" and "_type", so "a.png" also owns "a.png_title" and so on.
     */
    public String getImageUrl( String fileName ){
        return ConfigWrapper.get( fileName, "" );
    }

    public void setImageUrl( String fileName, String url ){
        ConfigWrapper.put( fileName, url );
        ConfigWrapper.commit();
    }

    public String getImageTitle( String fileName ){
        return ConfigWrapper.get( fileName + "_title", "" );
    }
    
    public void setImageTitle( String fileName, String title ){
        ConfigWrapper.put( fileName + "_title", title );
        ConfigWrapper.commit();
    }

    public String getImageSource( String fileName ){
        return ConfigWrapper.get( fileName + "_source", "" );
    }

    /**
     * The parameter is named title but is stored under the "_source" key.
     */
    public void setImageSource( String fileName, String title ){
        ConfigWrapper.put( fileName + "_source", title );
        ConfigWrapper.commit();
    }

    public String getImageType(String fileName){
        return ConfigWrapper.get( fileName + "_type", "" );
    }

    public void setImageType( String fileName, String type ){
        ConfigWrapper.put( fileName + "_type", type );
        ConfigWrapper.commit();
    }

    public void setCurrentNavigateTab( int tab ){
        ConfigWrapper.put( "CURRENT_TAB_NAVIGATE", tab );
        ConfigWrapper.commit();
    }

    public int getCurrentNavigateTab(){
        return ConfigWrapper.get( "CURRENT_TAB_NAVIGATE", 0 );
    }
    
    public boolean isShownSlideGuide(){
        return ConfigWrapper.get( "IS_SHOWN_SLIDE_GUIDE", false );
    }
    
    public void setShownSlideGuide(){
        ConfigWrapper.put( "IS_SHOWN_SLIDE_GUIDE", true );
        ConfigWrapper.commit();
    }

    /**
     * Writes false, and isShowCardManagerGuide defaults to true, so the guide shows until this has
     * been called once.
     */
    public void setNotShowCardManagerGuide() {
        ConfigWrapper.put( "IS_SHOWN_CARD_MANAGER_GUIDE", false );
        ConfigWrapper.commit();
    }

    public boolean isShowCardManagerGuide(){
        return ConfigWrapper.get( "IS_SHOWN_CARD_MANAGER_GUIDE", true );
    }

    public boolean isShownEditlogoGuide(){
        return ConfigWrapper.get( "IS_SHOWN_EDITLOGO_GUIDE", false );
    }

    public void setShownEditlogoGuide(){
        ConfigWrapper.put( "IS_SHOWN_EDITLOGO_GUIDE", true );
        ConfigWrapper.commit();
    }

    /**
     * Generic int accessor for callers that supply their own key; absent keys read as 0.
     */
    public int getInteger(String key){
        return ConfigWrapper.get(key, 0);
    }

    public void setInteger(String key, int value){
        ConfigWrapper.put(key, value);
        ConfigWrapper.commit();
    }

    /**
     * Defaults to true, so the weather card counts as enabled until turned off.
     */
    public boolean isWeatherEnabled(){
        return ConfigWrapper.get( "CARD_WEATHER_ENABLE", true );
    }

    public void setWeatherEnabled( boolean isEnabled ){
        ConfigWrapper.put( "CARD_WEATHER_ENABLE", isEnabled );

        if ( ConfigWrapper.commit() ) {
            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "CARD_WEATHER_ENABLE", isEnabled );
                // Logs once per observer, inside the loop.
                SimpleLog.d(TAG,"observer.notifyChanged(ConfigDefine.CARD_WEATHER_ENABLE");
            }
       }
    }

    public boolean isLogosEnabled(){
        return ConfigWrapper.get( "CARD_LOGOS_ENABLE", true );
    }

    public void setLogosEnabled( boolean isEnabled ){
        ConfigWrapper.put( "CARD_LOGOS_ENABLE", isEnabled );

        if ( ConfigWrapper.commit() ) {
            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "CARD_LOGOS_ENABLE", isEnabled );
            }
       }
    }

    /**
     * Server side of the float switch, off by default; isFloatEnabled requires both this and the
     * local flag.
     */
    public boolean isFloatEnableServer() {
        return ConfigWrapper.get("float_enable_server", false);
    }

    public boolean isFloatEnableLocal() {
        return ConfigWrapper.get("float_enable_local", true);
    }

    /**
     * Observers get the same lowercase key that is stored.
     */
    public void setFloatEnableLocal(boolean enable) {
        ConfigWrapper.put("float_enable_local", enable);
        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : mObservers) {
                observer.notifyChanged("float_enable_local", enable);
            }
        }
    }

    public void setFloatEnableServer(boolean enable) {
        ConfigWrapper.put("float_enable_server", enable);
        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : mObservers) {
                observer.notifyChanged("float_enable_server", enable);
            }
        }
    }

    /**
     * Defaults to true, matching the value resetToDefault restores.
     */
    public boolean isEnableSaveAccount() {
        return ConfigWrapper.get("SAVE_ACCOUNT", true);
    }
    
    public boolean isEnableSaveAccountServer() {
        return ConfigWrapper.get("SAVE_ACCOUNT_SERVER", false);
    }

    /**
     * Unlike setEnableSaveAccountServer below, this setter notifies observers after a successful
     * commit.
     */
    public void setEnableSaveAccount(boolean isEnabled) {
        SimpleLog.i(TAG,"[account]"+isEnabled);
        ConfigWrapper.put("SAVE_ACCOUNT", isEnabled);

        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : mObservers) {
                observer.notifyChanged("SAVE_ACCOUNT", isEnabled);
            }
        }
    }
    
    public void setEnableSaveAccountServer(boolean isEnabledServer) {
        SimpleLog.i(TAG,"[account]"+isEnabledServer);
        ConfigWrapper.put("SAVE_ACCOUNT_SERVER", isEnabledServer);
        ConfigWrapper.commit();
    }

    public boolean isBannerEnableServer() {
        return ConfigWrapper.get("banner_enable_server", false);
    }

    public boolean isBannerEnableLocal() {
        return ConfigWrapper.get("banner_enable_local", true);
    }

    /**
     * Stored as "banner_enable_local" but announced to observers as "BANNER_LOCAL_ENABLE", so
     * listeners must match the announced name.
     */
    public void setBannerEnableLocal(boolean enable) {
        ConfigWrapper.put("banner_enable_local", enable);
        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : mObservers) {
                observer.notifyChanged("BANNER_LOCAL_ENABLE", enable);
            }
        }
    }

    /**
     * Stored as "banner_enable_server" but announced as "BANNER_SERVER_ENABLE".
     */
    public void setBannerEnableServer(boolean enable) {
        ConfigWrapper.put("banner_enable_server", enable);
        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : mObservers) {
                observer.notifyChanged("BANNER_SERVER_ENABLE", enable);
            }
        }
    }
    /**
     * Description:根据当前时间设置返回时间值
     * Return:
     *      当前时间大于上次记录的时间返回True
     *      当前时间小于上次记录的时间返回False
     */
    public Boolean  checkClockTime() {
        // Returns true at most once per calendar day, measured in the GMT+8 zone: a true result
        // also stores today's date, so later calls on the same day return false.
        Boolean bIsCheck = false;
        ArrayList<String> arrayLast = new ArrayList<String>();
        // 如果比上次记录的时间大，返回true
        Time time = new Time("GMT+8");//设置时区
        time.setToNow();//取得系统时间
        
        
        int year = time.year;
        int month = time.month;
        int day = time.monthDay;
        
        // Loads the previously stored year, month and day strings into arrayLast, in that order.
        ConfigWrapper.getArrayString(ConfigDefine.CLOCK_TIME,arrayLast);
        // Fewer than three entries, as on first use, counts as a new day and returns true.
        if(arrayLast.size() > 2) {
            // Integer.parseInt throws NumberFormatException if a stored entry is not a decimal
            // integer.
            int lastyear = Integer.parseInt(arrayLast.get(0));
            int lastmonth = Integer.parseInt(arrayLast.get(1));
            int lastday = Integer.parseInt(arrayLast.get(2));
            
            // Compares year, then month, then day. Example: stored year and month equal today's,
            // stored day 9 and today 10 gives true; stored day 10 gives false.
            if(lastyear < year) {
                bIsCheck = true;
            }else if(lastyear == year && lastmonth < month) {
                bIsCheck = true;
            }else if(lastyear == year && lastmonth == month && lastday < day) {
                bIsCheck = true;
            }
        } else {
            bIsCheck = true;
        }
        
        // Only a true result replaces the stored date, so the record always holds the last day on
        // which this returned true.
        if(bIsCheck) {
            arrayLast.clear();
            arrayLast.add(Integer.toString(year));
            arrayLast.add(Integer.toString(month));
            arrayLast.add(Integer.toString(day));
            
            ConfigWrapper.putArrayString(ConfigDefine.CLOCK_TIME,arrayLast);
            ConfigWrapper.commit();
        }
    
        return bIsCheck;
    }

    public boolean isHotCardfromServerEnabled(){
        return ConfigWrapper.get( "HOT_CARD_FROM_SERVER_ENABLE", false);
    }

    public void setHotCardfromServerEnabled(boolean isEnabled){
        ConfigWrapper.put("HOT_CARD_FROM_SERVER_ENABLE", isEnabled);
        if(ConfigWrapper.commit()) {
            for (IConfigObserver observer : mObservers) {
                observer.notifyChanged("HOT_CARD_FROM_SERVER_ENABLE", isEnabled);
            }
        }
    }

    public void setHotCardTitle(String s){
        ConfigWrapper.put("HOT_CARD_TITLE", s);
    }

    public String getHotCardTitle(){
        // Returns null, not an empty string, when no title is stored.
        return ConfigWrapper.get("HOT_CARD_TITLE", null);
    }

    /**
     * Local switch only; isHotCardEnabled also requires the server switch, which defaults to
     * false.
     */
    public boolean isHotCardEnabledLocal(){
        return ConfigWrapper.get( "HOT_CARD_ENABLE", true );
    }

    public void setHotCardEnabled( boolean isEnabled ){
        ConfigWrapper.put( "HOT_CARD_ENABLE", isEnabled );

        if ( ConfigWrapper.commit() ) {
            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "HOT_CARD_ENABLE", isEnabled );
            }
       }
    }

    public boolean isCardNewsEnabled(){
        return ConfigWrapper.get( "CARD_NEWS_ENABLE", true );
    }

    public void setCardNewsEnabled( boolean isEnabled ){        
        ConfigWrapper.put( "CARD_NEWS_ENABLE", isEnabled );

        if ( ConfigWrapper.commit() ) {
            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "CARD_NEWS_ENABLE", isEnabled );
            }
       }
    }

    public boolean isCardNavigateEnabled(){
        return ConfigWrapper.get( "CARD_NAVIGATE_ENABLE", true );
    }

    public void setCardNavigateEnabled( boolean isEnabled ){
        ConfigWrapper.put( "CARD_NAVIGATE_ENABLE", isEnabled );

        if ( ConfigWrapper.commit() ) {
            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "CARD_NAVIGATE_ENABLE", isEnabled );
            }
       }
    }

    public boolean isCardToolsEnabled(){
        return ConfigWrapper.get( "CARD_TOOLS_ENABLE", true );
    }

    public void setCardToolsEnabled( boolean isEnabled ){
        ConfigWrapper.put( "CARD_TOOLS_ENABLE", isEnabled );

        if ( ConfigWrapper.commit() ) {
            for ( IConfigObserver observer : mObservers ) {
                observer.notifyChanged( "CARD_TOOLS_ENABLE", isEnabled );
            }
       }
    }

    /**
     * The key includes the version, so "1.2" uses "VERSION_UPDATE_CHECK_1.2" and each version
     * counts from 0.
     */
    public void setVersionCheckCount( String ver, int count ) {
        ConfigWrapper.put( "VERSION_UPDATE_CHECK_" + ver, count );
        ConfigWrapper.commit();
    }

    public int getVersionCheckCount( String ver ) {
        return ConfigWrapper.get( "VERSION_UPDATE_CHECK_" + ver, 0 );
    }

    public void setScreenShotNightMode(boolean isEnableNightMode){
        ConfigWrapper.put( "SCREENSHOT_NIGHT_MODE", isEnableNightMode );
        ConfigWrapper.commit();
    }
    
    public boolean getScreenShotNightMode(){
        return ConfigWrapper.get("SCREENSHOT_NIGHT_MODE", false);
    }

    public void setSearchFrameIndex(int index){
        ConfigWrapper.put( "SEARCH_VIEW_PAGER_INDEX", index );
        ConfigWrapper.commit();
    }
    
    public int getSearchFrameIndex(){
        return ConfigWrapper.get("SEARCH_VIEW_PAGER_INDEX", 0);
    }

    public int getSlidingScreenMode(){
        // Falls back to ConfigDefine.SLIDING_BACK_FORWARD_border when unset, the same mode
        // resetToDefault writes.
        return ConfigWrapper.get("SLIDING_BACK_FORWARD", ConfigDefine.SLIDING_BACK_FORWARD_border);
    }

    public void setSlidingScreenMode(int mode){
        ConfigWrapper.put( "SLIDING_BACK_FORWARD", mode );
        ConfigWrapper.commit();
    }
    
    public boolean isGuideViewFinished(){
        return ConfigWrapper.get("GUIDEVIEW_FINISHED", false);
    }
    
    public void setGuideViewFinished(boolean isFinished){
        ConfigWrapper.put("GUIDEVIEW_FINISHED", isFinished);
        ConfigWrapper.commit();
    }

    public boolean isThanksGivingGuideFinished(){
        return ConfigWrapper.get("GUIDEVIEW_THANKSGIVING_FINISHED", false);
    }

    public void setThanksGivingGuideFinished(boolean isFinished){
        ConfigWrapper.put("GUIDEVIEW_THANKSGIVING_FINISHED", isFinished);
        ConfigWrapper.commit();
    }

    public void setUa( String ua ) {
        ConfigWrapper.put( "USER_UA", ua );
        ConfigWrapper.commit();
    }
    
    public void setCustomUa( String ua ) {
        ConfigWrapper.put( "CUSTOM_UA", ua );
        ConfigWrapper.commit();
    }
    
    public void setDefaultUa( String ua ) {
        ConfigWrapper.put( "DEFAULT_UA", ua );
        ConfigWrapper.commit();
    }
    
    public String getDefaultUa() {
        return ConfigWrapper.get( "DEFAULT_UA", "" );
    }

    public String getUa() {
        return ConfigWrapper.get( "USER_UA", "" );
    }
    
    /**
     * TextUtils.isEmpty treats null and "" alike, so an unset or empty custom UA falls back to
     * DEFAULT_UA, and to "" when that is unset too.
     */
    public String getCustomUa() {
        String customUa = ConfigWrapper.get( "CUSTOM_UA", "" );
        if ( TextUtils.isEmpty( customUa ) ) {
            customUa = ConfigWrapper.get( "DEFAULT_UA", "" );
        }
        
        return customUa;
    }

    public void setDisableScreenShot( boolean isDisabled ) {
        ConfigWrapper.put( "DISABLE_SCREEN_SHOT", isDisabled );
        ConfigWrapper.commit();
    }
    
    public boolean isDisableScreenShot( ) {
        return ConfigWrapper.get( "DISABLE_SCREEN_SHOT", false );
    }
    
    public long getSendLogoTime( ) {
        return ConfigWrapper.get( "SEND_LOGO_TIMESTAMP", 0L );
    }
    
    public void setSendLogoTime( long time ) {
        ConfigWrapper.put( "SEND_LOGO_TIMESTAMP", time );
        ConfigWrapper.commit();
    }

    public long getLastCheckAliveTime() {
        return ConfigWrapper.get( "CHECK_LIVE_TIMESTAMP", 0L );
    }
    
    public void setLastCheckAliveTime(long time) {
        ConfigWrapper.put( "CHECK_LIVE_TIMESTAMP", time );
        ConfigWrapper.commit();
    }

    /**
     * The counter key appends the decimal time, so time 7 uses "WELCOME_SHOW7"; each distinct time
     * value has its own count starting at 0.
     */
    public int  getWelcomeShowTimes( long time) {
        return ConfigWrapper.get( "WELCOME_SHOW" + String.valueOf(time), 0);
    }
    
    /**
     * Reads the current count and stores it plus one, so the first call for a given time stores 1.
     */
    public void   setWelcomeShowTimes( long time) {
        int times = getWelcomeShowTimes(time) + 1;
        
        ConfigWrapper.put( "WELCOME_SHOW" + String.valueOf(time), times );
        ConfigWrapper.commit();
    }
    
    public boolean isPrivacyMode() {
        return ConfigWrapper.get("PRIVACY_MODE", false);
    }
    
    /**
     * resetToDefault calls this with false, so observers see PRIVACY_MODE on every reset.
     */
    public void setPrivacyMode(boolean isPrivacyMode){
        ConfigWrapper.put("PRIVACY_MODE", isPrivacyMode);
        if (ConfigWrapper.commit()) {
            for (IConfigObserver observer : mObservers) {
                observer.notifyChanged("PRIVACY_MODE", isPrivacyMode);
            }
        }
    }
    
    public void setUserSensitive(){
        // Any user_type other than 1 makes isUserSensitive return true; this stores 2.
        ConfigWrapper.put("user_type", 2);
        ConfigWrapper.commit();
    }
    
    public void setNightModeBrightness(int nightBrightness) {
        ConfigWrapper.put( "NIGHT_MODE_BRIGHTNESS", nightBrightness );
        ConfigWrapper.commit();
    }

    public int getNightModeBrightness() {
        // Returns -1 when no brightness has been stored, which cannot clash with a stored
        // non-negative level.
        return ConfigWrapper.get( "NIGHT_MODE_BRIGHTNESS", -1 );
    }
    
    /**保存广告屏蔽数
     */
    public void saveAdBlockedCount(int pageCount, boolean isEnableTips){
        // Adds this page's count to the stored total: stored 10 and pageCount 3 stores 13.
        ConfigWrapper.put( "AD_BLOCKED_COUNT", getAdBlockedCount()+pageCount );
        if ( ConfigWrapper.commit() ){
            // Observers get the page increment, not the new total, and only when it is positive
            // and the caller asked for tips; a count of 0 commits the unchanged total silently.
            if(pageCount > 0 && isEnableTips){
                for ( IConfigObserver observer : mObservers ) {
                    observer.notifyChanged( "AD_BLOCKED_COUNT", pageCount);
                }
            }
            
        }
    }
    
    /**
     * Nothing is stored; the value only goes to the observers under IS_AD_TOAST.
     */
    public void setAdBlockToast( boolean isToast ){
        for(IConfigObserver observer :mObservers){
            observer.notifyChanged("IS_AD_TOAST", isToast);
        }
    }
    
    public void clearAdBlockCount(){
        ConfigWrapper.put("AD_BLOCKED_COUNT", 0);
        ConfigWrapper.commit();
    }

    public int getAdBlockedCount() {
        return ConfigWrapper.get( "AD_BLOCKED_COUNT", 0 );
    }
    
    public boolean isAdBlockTip(){
        return ConfigWrapper.get( "ENABLE_AD_BLOCK_TIP", true );
    }
    
    public boolean isUserSensitive(){
        // An absent key reads as 1, so users are not sensitive until setUserSensitive stores
        // another value.
        int userType = ConfigWrapper.get("user_type", 1);
        return !(userType==1);
    }
    
    public int getCurrentSkin(){
        return ConfigWrapper.get("CURRENT_SKIN", 0);
    }
    
    public void setCurrentSkin(int currentSkin){
        ConfigWrapper.put("CURRENT_SKIN", currentSkin);
        ConfigWrapper.commit();
    }
    
    public boolean isEnableOnlyWifiDownload(){
        return ConfigWrapper.get( "ENABLE_ONLY_WIFI_DOWNLOAD",true);
    }

    /**
     * Defaults to true on read, and resetToDefault restores true.
     */
    public void setEnableOnlyWifiDownload( boolean isEnableOnlyWifiDownload ){
        ConfigWrapper.put( "ENABLE_ONLY_WIFI_DOWNLOAD",isEnableOnlyWifiDownload);
        if ( ConfigWrapper.commit() ){
            for(IConfigObserver observer :mObservers){
                observer.notifyChanged( "ENABLE_ONLY_WIFI_DOWNLOAD", isEnableOnlyWifiDownload);
            }
        }
    }
    
    /**
     * Counts up to eight home cards; banner, hot card and float each need both their server and
     * local flags. With nothing stored, weather, navigate, news, tools and logos default on and
     * the three server flags default off, giving 5.
     */
    public int getHomePageEnableCardCounts() {
        int count = 0;
        if (isWeatherEnabled()) {
            count++;
        }
        if (isCardNavigateEnabled()) {
            count++;
        }
        if (isBannerEnable()) {
            count++;
        }
        if (isHotCardEnabled()) {
            count++;
        }
        if (isCardNewsEnabled()) {
            count++;
        }

        if (isCardToolsEnabled()) {
            count++;
        }

        if (isFloatEnabled()) {
            count++;
        }

        if (isLogosEnabled()) {
            count++;
        }

        return count;
    }
    
    /**
     * True only when every one of the seven flags checked here is off; banner and hot card count
     * as off whenever their server switch is off.
     */
    public boolean isAllCardDisable(){
        if(!isBannerEnable()&& !isWeatherEnabled() && !isLogosEnabled()&&
                !isCardNewsEnabled() && !isCardNavigateEnabled() &&
                !isCardToolsEnabled() && !isHotCardEnabled()){
            SimpleLog.d(TAG, "isAllCardDisable true");
            return true;
        } else {
            SimpleLog.d(TAG, "isAllCardDisable false");
            return false;
        }
    }
    
    /**
     * Both switches must be on; the server one defaults to false, so the banner is off until the
     * server flag is stored as true.
     */
    public boolean isBannerEnable(){
        if(isBannerEnableServer()&&isBannerEnableLocal()) {
            SimpleLog.d(TAG, "isBannerEnableServer is :" + isBannerEnableServer());
            SimpleLog.d(TAG, "isBannerEnable is true!!!");
            return true;
        } else {
            SimpleLog.d(TAG, "isBannerEnable is false!!!");
            return false;
        }
    }

    /**
     * The server flag defaults to false and the local flag to true, so the hot card starts
     * disabled.
     */
    public boolean isHotCardEnabled(){
        return isHotCardfromServerEnabled() && isHotCardEnabledLocal();
    }

    public boolean isFloatEnabled(){
        return isFloatEnableServer() && isFloatEnableLocal();
    }

    /**
     * Returns null when no banner image URL has been stored.
     */
    public CharSequence getBannerImgUrl() {
        return ConfigWrapper.get( "bannerImgUrl", null );

    }
    
    public void setBannerImgUrl(String imgurl) {
        ConfigWrapper.put( "bannerImgUrl", imgurl );
        ConfigWrapper.commit();
    }

    /**
     * Broadcasts the started URL to the observers under ON_PAGE_STARTED without storing it.
     */
    public void notifyOnPageStart( String url ) {
        for ( IConfigObserver observer : mObservers ) {
            observer.notifyChanged( "ON_PAGE_STARTED", url );
        }
    }

    public boolean isReadModeEnable() {
        return ConfigWrapper.get( "read_mode_enable", true);
    }

    public void setEnableReadMode(boolean enable) {
        ConfigWrapper.put( "read_mode_enable", enable );
        ConfigWrapper.commit();
    }

    public boolean isReadModeVisible() {
        return ConfigWrapper.get( "read_mode_visible", false);
    }

    public void setEnableReadVisible(boolean enable) {
        ConfigWrapper.put( "read_mode_visible", enable );
        ConfigWrapper.commit();
    }

    /**
     * Unboxes with intValue, so a null argument throws NullPointerException before anything is
     * written.
     */
    public void setPromoteNumber(Integer promoteNumber) {
        ConfigWrapper.put("promote_num", promoteNumber.intValue());
        ConfigWrapper.commit();
    }

    public int getPromoteNumber() {
        // Reads the value with a String default and parses it; when the key is absent the default
        // "0" parses to 0.
        return Integer.valueOf(ConfigWrapper.get("promote_num", "0"));
    }

    public void setCenterUrl(String extensionCenter) {
        ConfigWrapper.put("plugin_center_url", extensionCenter);
        ConfigWrapper.commit();
    }

    public String getPluginCenterUrl() {
        // Returns null when no center URL has been stored.
        return ConfigWrapper.get("plugin_center_url", null);

    }

    /**
     * The extension id itself is the key, defaulting to false, so unknown ids read as not
     * installed.
     */
    public boolean isPluginInstalled(String extId) {
        return ConfigWrapper.get(extId, false);

    }

    public void setPluginInstalled(String extId, boolean installed) {
        ConfigWrapper.put(extId, installed);
        ConfigWrapper.commit();
    }

    public boolean isPluginEnable(String extName) {
        // The extension name is the key and defaults to true, so a plugin counts as enabled until
        // switched off.
        return ConfigWrapper.get(extName, true);

    }

    public void setPluginEnable(String extName, boolean enable) {
        ConfigWrapper.put(extName, enable);
        ConfigWrapper.commit();
    }


    //卸载插件后配置文件删除该插件信息
    public void removePluginConfig(String extName, String extId) {
        // Drops both keys written by setPluginEnable and setPluginInstalled, then commits once;
        // afterwards the plugin reads as enabled and not installed again.
        ConfigWrapper.remove(extName);
        ConfigWrapper.remove(extId);

        ConfigWrapper.commit();
    }


    /**
     * Notification only: the search key goes to the observers under search_key_changed and is not
     * stored.
     */
    public void notifySearchKeyChanged(String key) {
        for (IConfigObserver observer : mObservers) {
            observer.notifyChanged("search_key_changed", key);
        }
    }

    /**
     * Notification only, always with the value true under HIDE_IM.
     */
    public void notifyHideIm() {
        for (IConfigObserver observer : mObservers) {
            observer.notifyChanged("HIDE_IM", true);
        }
    }

    /**
     * Notification only, under the key held in ConfigDefine.GOFOWARD_OR_GOBACK with the value
     * true.
     */
    public void notifyGoBackOrGoFoward() {
        for (IConfigObserver observer : mObservers) {
            observer.notifyChanged(ConfigDefine.GOFOWARD_OR_GOBACK, true);
        }
    }

    /**
     * Notification only, under the key held in ConfigDefine.SET_DEFAULT_LOGO with the value true.
     */
    public void notifySetDefaultLogo() {
        for (IConfigObserver observer : mObservers) {
            observer.notifyChanged(ConfigDefine.SET_DEFAULT_LOGO, true);
        }
    }
}
