/*
 * Builds analytics GET URLs for a statistics server and queues them through RequestManager. Each
 * URL starts from a base that already has a query string. It then gains URL-encoded device fields
 * and an MD5-based sign, optionally hardware and installed-app fields, and a random cv value.
 * Click counters live in ConfigManager under short keys such as "a1": plusOnceStatistics
 * increments one, sendFuncStatistics reports them, and resetFuncStat zeroes them only after a
 * reply echoes the same cv with res "1". The alive ping hands that same check to a boolean
 * callback, while the settings report and the recover ping ignore the reply.
 */
package com.renlalio.exam.statistics;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlalio.exam.JuziApp;
import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.setting.ConfigManager;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.utils.FileUtils;
import com.renlalio.exam.utils.SecurityUtil;
import com.renlalio.exam.utils.SimpleLog;
import com.renlalio.exam.utils.SysUtils;
import com.renlalio.exam.volley.IVolleyBooleanCallback;
import com.renlalio.exam.volley.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计接口服务
 * 
 */
public class Statistics {
	private static final String TAG = "Statistics";

    /**
     * Every base URL already ends in a query string ("...?mp=android&type=..."), so later
     * parameters are added with appendArg's leading "&" and not with appendFirstArg.
     */
    public static final String FIRST_RUN_STAT_URL = AppEnv.SERVER_API_ADDRESS + "log.php?mp=android&type=installEnd";        
    public static final String APK_UPDATED_STAT_URL = AppEnv.SERVER_API_ADDRESS + "log.php?mp=android&type=updateEnd";
    public static final String ALIVE_URL_STAT_URL = AppEnv.SERVER_API_ADDRESS + "log.php?mp=android&type=alive";
    public static final String RECOVER_PAGE_STAT_URL = AppEnv.SERVER_API_ADDRESS + "log.php?mp=android&type=recordClick";
    /**
     * Query parameter names for the fields appendBasicStat adds; the names are written as they
     * are, and only the values pass through getArgEncode.
     */
    public static final String APP_VERSION = "ver";
    public static final String OS_VERSION = "os";
    public static final String CHANNEL_ID = "cid";
    public static final String MACHINE_MODEL = "mp";
    // md5后5-25位作为验证
    public static final String MD5_VAL = "sign";
    public static final String MACHINE_ID = "mid";
    
    /**
     * Parameter names for the fields appendAdvancedStat adds; only requests built with
     * isAdvancedStat set carry them.
     */
    public static final String CPU = "cpu";
    public static final String MEMORY = "mem";
    public static final String SD = "sd";
    public static final String SCREEN_RESOLUTION = "sr";
    public static final String OTHER_BROWSERS = "bro";
    public static final String MARKET_APP = "mk";
    // 隐私安全应用
    public static final String SAFE_APP = "safe";
    // 默认浏览器
    public static final String DEFAULT_BROWSER = "dbr";
    /**
     * Holds the same text as DEFAULT_BROWSER, so a URL built with either name carries a parameter
     * called "dbr".
     */
    public static final String RECOVER_INTERVAL = "dbr";
    public static final String COMPRESS_SWITCHER = "cs";
    public static final String ENCRYPT_SWITCHER = "es";
    /**
     * Name of the random check value; sendStatistics and sendFuncStatistics count a reply as
     * success only when it returns this same value under "cv".
     */
    public static final String CACHE_CHECK = "cv";
    
    // MD5加密必要的key
    public static final String MD5_KEY = "<md5-key>";

    /**
     * Takes the channel from SysUtils.getChannel() rather than from AppEnv.CHANNEL_ID.
     */
    public static String appendBasicStat(String orginUrl) {
    	return appendBasicStat(orginUrl, false);
    }
    
    /**
     * Appends version, OS, channel, model and machine id, each URL-encoded, and then a sign
     * computed from the encoded id. Setting useCurrentCid takes the channel from AppEnv.CHANNEL_ID
     * instead of SysUtils.getChannel(). Parameters always appear in the order ver, os, cid, mp,
     * mid, sign.
     */
    public static String appendBasicStat(String orginUrl, boolean useCurrentCid) {
    	String url;	
    	
    	url = orginUrl;
        String appVersion = getArgEncode(SysUtils.getAppVer());
        String osVersion = getArgEncode(SysUtils.getOSVersion());
        String channelId = null;
        if(useCurrentCid){
        	channelId = getArgEncode(AppEnv.CHANNEL_ID);
        } else {
        	channelId = getArgEncode(SysUtils.getChannel());
        }
        String machineModel = getArgEncode(SysUtils.getModel());
        // The encoded form is kept on purpose: the sign below hashes this encoded text, so any
        // side that recomputes the sign must hash exactly what was sent as mid.
        String macId = getArgEncode(SysUtils.getMid(JuziApp.getAppContext()));
        
        url = appendArg(url, APP_VERSION, appVersion);
        url = appendArg(url, OS_VERSION, osVersion);
        url = appendArg(url, CHANNEL_ID, channelId);
        url = appendArg(url, MACHINE_MODEL, machineModel);
        url = appendArg(url, MACHINE_ID, macId);       
        // The sign is the MD5 of the encoded id, a "/" and MD5_KEY. substring(4, 25) keeps the 21
        // characters at indices 4 to 24. The digest string must hold at least 25 characters, or
        // substring throws StringIndexOutOfBoundsException.
        url = appendArg(url, MD5_VAL,
                SecurityUtil.getMD5(macId + "/" + MD5_KEY).substring(4, 25));
        return url;
    }
    
    /**
     * Plain concatenation with no encoding, so a value that may contain reserved characters must
     * go through getArgEncode first. Example: appendArg("x?a=1", "cv", "42") gives "x?a=1&cv=42".
     */
    public static String appendArg(String orginUrl, String key, String value) {
        return orginUrl + "&" + key + "=" + value;
    }
    
    /**
     * Adds no separator, so the given URL must already end in "?" or "&".
     */
    public static String appendFirstArg(String orginUrl, String key, String value) {
        return orginUrl + key + "=" + value;
    }
    
    /**
     * 用于对参数进行UTF-8编码
     * @param arg
     * @return
     */
    public static String getArgEncode(String arg) { 
    	// The result starts as the raw argument, so the catch leaves it unencoded. Every Java
    	// platform must support UTF-8, so that fallback is not expected to run. Only
    	// UnsupportedEncodingException is caught.
    	String result = arg;
        try{
        	result = URLEncoder.encode(arg, "UTF-8");
        } catch (UnsupportedEncodingException e){
        	//donothing
        }
        
        return result;
    }
    
    /**
     * Appends hardware and installed-app fields after the basic ones. Numeric results are turned
     * into text with String.valueOf before encoding. sendStatistics calls this only when
     * isAdvancedStat is true.
     */
    public static String appendAdvancedStat(String orginUrl) {
    	String url;	
    	
    	url = orginUrl;
    	String cpu = getArgEncode(String.valueOf(SysUtils.getNumCores()));
    	String memory = getArgEncode(SysUtils.getTotalMemoryType(JuziApp.getAppContext()));
    	String sd = getArgEncode(SysUtils.getSDSizeType());
    	String screenResolution = getArgEncode(String.valueOf(SysUtils.getScreenResolutionType()));
    	String otherBrowser = getArgEncode(String.valueOf(SysUtils.getBrowserInstalledValue(JuziApp.getAppContext())));
    	// "com.renlalio.exam".substring(13) is always "exam". It is a fixed literal with plain
    	// letters only, so it is not passed through getArgEncode.
    	String marketApp = "com.renlalio.exam".substring(13);
    	String safeApp = getArgEncode(String.valueOf(SysUtils.getSafeAppInstalledValue(JuziApp.getAppContext())));
    	String defaultBrowser = getArgEncode(String.valueOf(SysUtils.getDefaultBrowserValue(JuziApp.getAppContext())));
    	 
    	// The order of the parameters is fixed: cpu, mem, sd, sr, bro, mk, safe, dbr.
    	url = appendArg(url, CPU, cpu);
		url = appendArg(url, MEMORY, memory);
		url = appendArg(url, SD, sd);
		url = appendArg(url, SCREEN_RESOLUTION, screenResolution);
		url = appendArg(url, OTHER_BROWSERS, otherBrowser);
		url = appendArg(url, MARKET_APP, marketApp);
		
		url = appendArg(url, SAFE_APP, safeApp);
		url = appendArg(url, DEFAULT_BROWSER, defaultBrowser);
        
        return url;
    }
    
    public static void sendFirstRunStat() {
    }
    
    public static void sendApkUpdatedStat(){
    }
    
    /**
     * The alive ping sends the basic and the advanced fields and has its reply checked.
     * booleanCallback receives true only when the server echoes this cv with res equal to "1".
     */
    public static void sendAliveStat(IVolleyBooleanCallback booleanCallback) {
    	// 生成一个5万以内的随机整数
    	String cv = String.valueOf(new java.util.Random().nextInt(50000));
    	String url = ALIVE_URL_STAT_URL;
    	url = appendArg(url, CACHE_CHECK, cv);
        sendStatistics(url, true, true, cv, booleanCallback);
    }
    
    /**
     * recoverSecond is encoded and sent under the "dbr" name with only the basic fields. The reply
     * is ignored, so null is an acceptable callback here.
     */
    public static void sendRecoverStat(String recoverSecond) { 
    	String sendUrl = RECOVER_PAGE_STAT_URL;
    	sendUrl = appendArg(sendUrl, DEFAULT_BROWSER, getArgEncode(recoverSecond));
    	SimpleLog.d(TAG, "send recover page stat:" + sendUrl);
    	sendStatistics(sendUrl, false, null);
    }
    
    /**
     * Shared sender: always appends the basic fields, appends the advanced fields when
     * isAdvancedStat is set, and queues a JSON request through RequestManager. The cv argument and
     * booleanCallback are read only inside the isHandleResult branch of the listener.
     */
    private static void sendStatistics(final String orginUrl, final boolean isAdvancedStat, final boolean isHandleResult, final String cv, final IVolleyBooleanCallback booleanCallback) {
    	String sendUrl;
    	
    	sendUrl = appendBasicStat(orginUrl);
    	if(isAdvancedStat) {
    		sendUrl = appendAdvancedStat(sendUrl);
    	}
    	
    	SimpleLog.d(TAG, "url=" + sendUrl);
		// Passing null as the request body makes Volley's JsonObjectRequest send a GET.
		RequestManager.addRequest(new JsonObjectRequest(sendUrl, null,
	            new Response.Listener<JSONObject>() {
	                @Override
	                public void onResponse(JSONObject response) {
	                	// When isHandleResult is false the reply is dropped, which is why the
	                	// three-argument overload can pass "" and null.
	                	if(isHandleResult) {
	                		// Starts false, so a parse failure, a missing key or a mismatch each
	                		// report false.
	                		boolean booleanResult = false;
	                		String resultString = response.toString();
	                		if(resultString != null && resultString.length() > 0) {
	                			try {
	                				// 只保留返回值中首个“{”到最后一个“}”之间的内容
	                				resultString = resultString.substring(resultString.indexOf("{"), resultString.lastIndexOf("}")+1);
	                				JSONObject result = new JSONObject(resultString);
	                				// Both values are compared as strings. If this request sent
	                				// cv=123, then {"res":"1","cv":"123"} passes, while res "0" or
	                				// cv "124" leaves the result false.
	                				if(result != null && result.has("res") && result.has("cv") && cv.equals(result.getString("cv")) &&result.getString("res").equals("1")) {
	                					booleanResult = true;
	                				}
	                			} catch (JSONException jsont) {
	                				SimpleLog.e(jsont);
	                			} catch (Exception e) {
	                				SimpleLog.e(e);
	                			}
	                		}	                
	                		// Runs once for each successful HTTP response, whatever the check
	                		// decided. After a network error only the empty error listener runs,
	                		// so the callback is never called.
	                		booleanCallback.callback(booleanResult);
	                	}
	                }
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                }
	            }), "weather request");
    }
    

    /**
     * Overload for requests whose reply is ignored: isHandleResult is false, cv is empty, and
     * booleanCallback is never read.
     */
    private static void sendStatistics(final String orginUrl, final boolean isAdvancedStat, final IVolleyBooleanCallback booleanCallback) {
    	sendStatistics(orginUrl, isAdvancedStat, false, "", booleanCallback);
    }

    /**
     * Each key below names a counter stored through ConfigManager and also the query parameter
     * that counter is reported under.
     */
    private static final String ad1 = "a1";//导航-hao123
    private static final String ad2 = "a2";//导航-百度
    private static final String ad3 = "a3";//导航-新浪网
    private static final String ad4 = "a4";//导航-淘宝
    private static final String ad5 = "a5";//导航-爱奇艺
    private static final String ad6 = "a6";//导航-糗事百科
    private static final String ad7 = "a7";//导航-美团
    private static final String ad8 = "a8";//导航-58同城
    private static final String ad9 = "a9";//导航-我的生活
    private static final String ad10 = "a10";//导航-我的学习
    private static final String ad11 = "a11";//导航-我的工作
    private static final String ad12 = "a12";//收藏夹-链接点击
    private static final String ad13 = "a13";//历史上网记录-链接点击
    private static final String bd4 = "b4";//夜间模式
    private static final String bd5 = "b5";//省流量模式
    private static final String bd11 = "b11";//无图模式次数
    private static final String bd6 = "b6";//全屏模式
    private static final String ad14 = "a14";//打开侧滑菜单
    private static final String ad15 = "a15";//点击分享-全部
    private static final String ad16 = "a16";//点击分享-微信朋友圈
    private static final String ad17 = "a17";//点击分享-微信
    private static final String ad18 = "a18";//点击分享-QQ
    private static final String ad19 = "a19";//点击分享-新浪微博
    private static final String ad20 = "a20";//点击分享-邮件
    private static final String ad21 = "a21";//点击分享-短信
    private static final String ad22 = "a22";//点击分享-复制链接
    private static final String ad23 = "a23";//下载-点击总数
    private static final String ad24 = "a24";//下载-txt
    private static final String ad25 = "a25";//下载-视频
    private static final String ad26 = "a26";//下载-zip
    private static final String ad27 = "a27";//下载-图片
    private static final String ad28 = "a28";//下载-音乐
    private static final String ad29 = "a29";//下载-apk
    private static final String ad31 = "a31";//天气-点击地理位置
    private static final String ad32 = "a32";//天气-搜索城市
    private static final String ad33 = "a33";//天气-查看城市目录并选择
    private static final String ad30 = "a30";//天气-选择城市一级页面
    private static final String ad34 = "a34";//查违章
    private static final String ad37 = "a37";//万年历
    private static final String ad36 = "a36";//查星座
    private static final String ad35 = "a35";//快递查询
    private static final String ad39 = "a39";//手机话费充值
    private static final String ad40 = "a40";//电信话费充值
    private static final String ad41 = "a41";//购话费卡
    private static final String ad38 = "a38";//联通话费充值
    private static final String ad42 = "a42";//添加网页
    private static final String ad43 = "a43";//点击书签标签
    private static final String ad44 = "a44";//点击快捷方式
    private static final String ad45 = "a45";//地址栏直接点击
    private static final String ad46 = "a46";//地址栏添加书签
    private static final String ad47 = "a47";//书签操作-书签删除
    private static final String ad48 = "a48";//长按图片点击
    private static final String ad49 = "a49";//长按链接点击
    private static final String ad50 = "a50";//隐私模式
    private static final String ad51 = "a51";//广告点击
    private static final String ad52 = "a52";//普通结果点击
    private static final String ad52n = "a52n";//新闻中普通结果点击
    private static final String ad53 = "a53";//总点击
    private static final String bd1 = "b1";//新闻频道卡片
    private static final String bd2 = "b2";//导航频道卡片
    private static final String bd3 = "b3";//工具频道卡片
    private static final String bd7 = "b7";//设置下载路径
    private static final String bd8 = "b8";//设置主屏滑动灵敏度
    private static final String bd9 = "b9";//低性能设备
    private static final String bd10 = "b10";//启动应用与隐私模式状态
    
    /**
     * 统计功能点击次数
     * @param key
     */
    public static void plusOnceStatistics(final String key) {
        // The read, the increment and the write happen inside one task posted to ThreadManager's
        // IO handler rather than on the caller. Example: a counter holding 4 is stored back as 5.
        Runnable task = new Runnable() {
            public void run() {
            	int nowNum = ConfigManager.getInstance().getInteger(key);
            	nowNum = nowNum + 1;
            	ConfigManager.getInstance().setInteger(key, nowNum);
            }
        };
        ThreadManager.postTaskToIOHandler(task);
    }
    
    /**
     * Appends the eleven navigation counters a1 to a11 as plain decimal ints, which need no URL
     * encoding. Stored values are sent as they are and are not cleared here.
     */
    private static String appendNavigationStat(String orginUrl) {
    	String url = orginUrl;
    	
    	int nadHao123 = ConfigManager.getInstance().getInteger(ad1);
    	int nadBaidu = ConfigManager.getInstance().getInteger(ad2);
    	int nadSina = ConfigManager.getInstance().getInteger(ad3);
    	int nadTaobao = ConfigManager.getInstance().getInteger(ad4);
    	int nadIqiyi = ConfigManager.getInstance().getInteger(ad5);
    	int nadQiubai = ConfigManager.getInstance().getInteger(ad6);
    	int nadMeituan = ConfigManager.getInstance().getInteger(ad7);
    	int nad58 = ConfigManager.getInstance().getInteger(ad8);
    	int nadLife = ConfigManager.getInstance().getInteger(ad9);
    	int nadStudy = ConfigManager.getInstance().getInteger(ad10);
    	int nadWork = ConfigManager.getInstance().getInteger(ad11);
    	
    	url = appendArg(url, ad1, String.valueOf(nadHao123));
    	url = appendArg(url, ad2, String.valueOf(nadBaidu));
    	url = appendArg(url, ad3, String.valueOf(nadSina));
    	url = appendArg(url, ad4, String.valueOf(nadTaobao));
    	url = appendArg(url, ad5, String.valueOf(nadIqiyi));
    	url = appendArg(url, ad6, String.valueOf(nadQiubai));
    	url = appendArg(url, ad7, String.valueOf(nadMeituan));
    	url = appendArg(url, ad8, String.valueOf(nad58));
    	url = appendArg(url, ad9, String.valueOf(nadLife));
    	url = appendArg(url, ad10, String.valueOf(nadStudy));
    	url = appendArg(url, ad11, String.valueOf(nadWork));
    
        return url;
    }
    
    /**
     * Reports the favourites-link, history-link and slide-menu counters under a12, a13 and a14.
     */
    private static String appendFuncStat(String orignalURL) {
    	String url = orignalURL;
    	
    	// 收藏夹、历史记录链接点击、侧滑菜单打开
    	int funcFavLink = ConfigManager.getInstance().getInteger(ad12);
    	int funcHistoryLink = ConfigManager.getInstance().getInteger(ad13);
    	int funcSlideMenu = ConfigManager.getInstance().getInteger(ad14);
    	
    	url = appendArg(url, ad12, String.valueOf(funcFavLink));
    	url = appendArg(url, ad13, String.valueOf(funcHistoryLink));
    	url = appendArg(url, ad14, String.valueOf(funcSlideMenu));
    
        return url;
    }
    
    /**
     * Reports the share counters a15 to a22. a15 is read from its own stored counter and is not
     * summed from the per-target counters.
     */
    private static String appendShareStat(String orginUrl) {
    	
    	String url = orginUrl;
    	
    	// 分享点击
    	int funcShareAll = ConfigManager.getInstance().getInteger(ad15);
    	int funcShareMoments = ConfigManager.getInstance().getInteger(ad16);
    	int funcShareWechat = ConfigManager.getInstance().getInteger(ad17);
    	int funcShareQQ = ConfigManager.getInstance().getInteger(ad18);
    	int funcShareWeibo = ConfigManager.getInstance().getInteger(ad19);
    	int funcShareMail = ConfigManager.getInstance().getInteger(ad20);
    	int funcShareMessage = ConfigManager.getInstance().getInteger(ad21);
    	int funcShareCopyLink = ConfigManager.getInstance().getInteger(ad22);
    	
    	url = appendArg(url, ad15, String.valueOf(funcShareAll));
    	url = appendArg(url, ad16, String.valueOf(funcShareMoments));
    	url = appendArg(url, ad17, String.valueOf(funcShareWechat));
    	url = appendArg(url, ad18, String.valueOf(funcShareQQ));
    	url = appendArg(url, ad19, String.valueOf(funcShareWeibo));
    	url = appendArg(url, ad20, String.valueOf(funcShareMail));
    	url = appendArg(url, ad21, String.valueOf(funcShareMessage));
    	url = appendArg(url, ad22, String.valueOf(funcShareCopyLink));
        
        return url;
    }
    

    
    /**
     * a23 is read from its own counter, like the per-type counters a24 to a29, and is not computed
     * from them.
     */
    private static String appendDownloadStat(String orginUrl) {
    	
    	String url = orginUrl;
    	
    	// 下载点击
    	int statAllDownload = ConfigManager.getInstance().getInteger(ad23);
    	int statTxtDownload = ConfigManager.getInstance().getInteger(ad24);
    	int statVideoDownload = ConfigManager.getInstance().getInteger(ad25);
    	int statZipDownload = ConfigManager.getInstance().getInteger(ad26);
    	int statImageDownload = ConfigManager.getInstance().getInteger(ad27);
    	int statMusicDownload = ConfigManager.getInstance().getInteger(ad28);
    	int statApkDownload = ConfigManager.getInstance().getInteger(ad29);
    	
    	url = appendArg(url, ad23, String.valueOf(statAllDownload));
    	url = appendArg(url, ad24, String.valueOf(statTxtDownload));
    	url = appendArg(url, ad25, String.valueOf(statVideoDownload));
    	url = appendArg(url, ad26, String.valueOf(statZipDownload));
    	url = appendArg(url, ad27, String.valueOf(statImageDownload));
    	url = appendArg(url, ad28, String.valueOf(statMusicDownload));
    	url = appendArg(url, ad29, String.valueOf(statApkDownload));
        
        return url;
    }
    
    /**
     * The weather counters a30 to a33 are appended in key order, whatever order the fields are
     * declared in.
     */
    private static String appendWeatherStat(String orginUrl) {
    	String url = orginUrl;
    	int statSelectCityByFirstPage = ConfigManager.getInstance().getInteger(ad30);
    	int statClickLocation = ConfigManager.getInstance().getInteger(ad31);
    	int statSearchCity = ConfigManager.getInstance().getInteger(ad32);
    	int statSelectCityByCata = ConfigManager.getInstance().getInteger(ad33);
    	
    	url = appendArg(url, ad30, String.valueOf(statSelectCityByFirstPage));
    	url = appendArg(url, ad31, String.valueOf(statClickLocation));
    	url = appendArg(url, ad32, String.valueOf(statSearchCity));
    	url = appendArg(url, ad33, String.valueOf(statSelectCityByCata));
        
        return url;
    }
    
    /**
     * Reports the tool counters a34 to a41, read from storage and sent unchanged.
     */
    private static String appendToolsStat(String orginUrl) {
    	String url = orginUrl;
    	int statBreakRules = ConfigManager.getInstance().getInteger(ad34);
    	int statInquireExpress = ConfigManager.getInstance().getInteger(ad35);
    	int statFindConstellation = ConfigManager.getInstance().getInteger(ad36);
    	int statPerpetualCalendar = ConfigManager.getInstance().getInteger(ad37);
    	int statChargeUnicom = ConfigManager.getInstance().getInteger(ad38);
    	int statChargeMobile = ConfigManager.getInstance().getInteger(ad39);
    	int statChargeTelecom = ConfigManager.getInstance().getInteger(ad40);
    	int statBuyRecharge = ConfigManager.getInstance().getInteger(ad41);
    	
    	url = appendArg(url, ad34, String.valueOf(statBreakRules));
    	url = appendArg(url, ad35, String.valueOf(statInquireExpress));
    	url = appendArg(url, ad36, String.valueOf(statFindConstellation));
    	url = appendArg(url, ad37, String.valueOf(statPerpetualCalendar));
    	url = appendArg(url, ad38, String.valueOf(statChargeUnicom));
    	url = appendArg(url, ad39, String.valueOf(statChargeMobile));
    	url = appendArg(url, ad40, String.valueOf(statChargeTelecom));
    	url = appendArg(url, ad41, String.valueOf(statBuyRecharge));
        
        return url;
    }
    
    /**
     * Reports the add-page, bookmark-tab and shortcut counters under a42, a43 and a44.
     */
    private static String appendAddUrlStat(String orginUrl) {
    	String url = orginUrl;
    	int statAddUrl = ConfigManager.getInstance().getInteger(ad42);
    	int statBookmarkPoint = ConfigManager.getInstance().getInteger(ad43);
    	int statShortcutPoint = ConfigManager.getInstance().getInteger(ad44);
    	
    	url = appendArg(url, ad42, String.valueOf(statAddUrl));
    	url = appendArg(url, ad43, String.valueOf(statBookmarkPoint));
    	url = appendArg(url, ad44, String.valueOf(statShortcutPoint));
    	
    	return url;
    }
    
    /**
     * Single counter for direct address-bar loads, sent under a45.
     */
    private static String appendLoadUrlStat(String orginUrl) {
    	String url = orginUrl;
    	int stat = ConfigManager.getInstance().getInteger(ad45);
    	
    	url = appendArg(url, ad45, String.valueOf(stat));
    	
    	return url;
    }
    
    /**
     * Reports the address-bar bookmark-add and bookmark-delete counters under a46 and a47.
     */
    private static String appendAddrBookmarkStat(String orginUrl) {
    	String url = orginUrl;
    	int statBookmark = ConfigManager.getInstance().getInteger(ad46);
    	int statBookmarkDel = ConfigManager.getInstance().getInteger(ad47);
    	
    	url = appendArg(url, ad46, String.valueOf(statBookmark));
    	url = appendArg(url, ad47, String.valueOf(statBookmarkDel));
    	
    	return url;
    }
    
    /**
     * Reports long-press clicks on images and on links under a48 and a49.
     */
    private static String appendContextMenuStat(String orginUrl) {
    	String url = orginUrl;
    	int statImg = ConfigManager.getInstance().getInteger(ad48);
    	int statLink = ConfigManager.getInstance().getInteger(ad49);
    	
    	url = appendArg(url, ad48, String.valueOf(statImg));
    	url = appendArg(url, ad49, String.valueOf(statLink));
    	
    	return url;
    }
    
    private static String appendPrivacyModeStat(String orginUrl) {
    	String url = orginUrl;
    	int statPrivacyMode = ConfigManager.getInstance().getInteger(ad50);
    	
    	url = appendArg(url, ad50, String.valueOf(statPrivacyMode));
    	
    	return url;
    }
       
    /**
     * Derives the values instead of copying them, using integer division throughout. Example:
     * a51=5, a52=3, a52n=7 gives a51=2, a52=3+3=6 and a53=8. a52n itself is never sent, and a53
     * has no stored counter.
     */
    private static String appendSearchResultStat(String orginUrl) {
    	String url = orginUrl;
    	int statAd_raw = ConfigManager.getInstance().getInteger(ad51);
    	int statNormal_raw = ConfigManager.getInstance().getInteger(ad52);
    	int statNormal_news = ConfigManager.getInstance().getInteger(ad52n);
    	
    	int statAd = statAd_raw /2;
    	// Only the news count is halved, because division binds tighter than addition.
    	int statNormal = statNormal_raw + statNormal_news /2;
    	int statAll = statAd + statNormal;
    	
    	url = appendArg(url, ad51, String.valueOf(statAd));
    	url = appendArg(url, ad52, String.valueOf(statNormal));
    	url = appendArg(url, ad53, String.valueOf(statAll));
    	
    	return url;
    }
    
    /**
     * Sends the three card switches as 1 or 0 under b1, b2 and b3. They are current settings, not
     * counters, so resetFuncStat leaves them alone.
     */
    private static String appendModuleStat(String orginUrl) {
    	String url = orginUrl;
    	
    	int sModuleNews = 0;
    	int sModuleNavigation = 0;
    	int sModuleTools = 0;
    	if(ConfigManager.getInstance().isCardNewsEnabled()){
    		sModuleNews = 1;
    	} else {
    		sModuleNews = 0;
    	}
    	if(ConfigManager.getInstance().isCardNavigateEnabled()){
    		sModuleNavigation = 1;
    	} else {
    		sModuleNavigation = 0;
    	}
    	if(ConfigManager.getInstance().isCardToolsEnabled()){
    		sModuleTools = 1;
    	} else {
    		sModuleTools = 0;
    	}
    	
    	url = appendArg(url, bd1, String.valueOf(sModuleNews));
    	url = appendArg(url, bd2, String.valueOf(sModuleNavigation));
    	url = appendArg(url, bd3, String.valueOf(sModuleTools));

    	return url;
    }
    
    /**
     * Collects current settings rather than counters. b11 and b8 are sent exactly as ConfigManager
     * returns them. The night, fullscreen, low-level and privacy flags become 1 or 0, and b7 takes
     * 0, 1 or 2.
     */
    private static String appendFuncSwitchStat(String orginUrl) {
    	String url = orginUrl;
    	int sNoImgMode = ConfigManager.getInstance().typeOfImgNo();
    	int sNightMode = 0;
    	int sFullscreen = 0;
		int sLeastDevice = 0;
    	int sDownloadPath = 0;
    	int sMainScrollSpeed = ConfigManager.getInstance().getSlidingScreenMode();
    	int sPrivacyMode = 0;
    	if(ConfigManager.getInstance().isEnableNightMode()) {
    		sNightMode = 1;
    	} else {
    		sNightMode = 0;
    	}
    	if(ConfigManager.getInstance().isFullScreen()) {
    		sFullscreen = 1;
    	} else {
    		sFullscreen = 0;
    	}
    	// This flag comes from SysUtils with the app context, not from ConfigManager like the
    	// other switches.
    	if(SysUtils.isLowLevelDevice(JuziApp.getAppContext())) {
    		sLeastDevice = 1;
    	} else {
    		sLeastDevice = 0;
    	}
    	if(ConfigManager.getInstance().isPrivacyMode()) {
    		sPrivacyMode = 1;
    	} else {
    		sPrivacyMode = 0;
    	}
    	// 下载路径设置
    	// “0” 代表未自定义下载路径；“1” 代表移动存储空间；“2” 代表其他。
    	if(FileUtils.isCustomDownloadPath()){
    		// isCurrentPathMobile is consulted only after isCustomDownloadPath has returned true.
    		if(FileUtils.isCurrentPathMobile()){
    			sDownloadPath = 1;
    		} else {
    			sDownloadPath = 2;
    		}
    	} else {
    		sDownloadPath = 0;
    	}

    	/**
    	 * 无图、夜间模式、全屏浏览、下载路径变更、主屏滑动灵敏度、低性能设备、启动应用和隐私模式状态
    	 */
    	url = appendArg(url, bd11, String.valueOf(sNoImgMode));
    	url = appendArg(url, bd4, String.valueOf(sNightMode));
    	url = appendArg(url, bd6, String.valueOf(sFullscreen));
    	url = appendArg(url, bd7, String.valueOf(sDownloadPath));
    	url = appendArg(url, bd8, String.valueOf(sMainScrollSpeed));
    	url = appendArg(url, bd9, String.valueOf(sLeastDevice));
    	url = appendArg(url, bd10, String.valueOf(sPrivacyMode));

    	return url;
    }
    
    /**
     * Zeroes every counter that sendFuncStatistics reports, a52n included, as well as b4, b5, b11
     * and b6. Because it writes 0 instead of subtracting the sent values, counts added after the
     * URL was built are cleared along with the reported ones.
     */
    private static void resetFuncStat() {
    	ConfigManager.getInstance().setInteger(ad1, 0);
    	ConfigManager.getInstance().setInteger(ad2, 0);
    	ConfigManager.getInstance().setInteger(ad3, 0);
    	ConfigManager.getInstance().setInteger(ad4, 0);
    	ConfigManager.getInstance().setInteger(ad5, 0);
    	ConfigManager.getInstance().setInteger(ad6, 0);
    	ConfigManager.getInstance().setInteger(ad7, 0);
    	ConfigManager.getInstance().setInteger(ad8, 0);
    	ConfigManager.getInstance().setInteger(ad9, 0);
    	ConfigManager.getInstance().setInteger(ad10, 0);
    	ConfigManager.getInstance().setInteger(ad11, 0);
    	ConfigManager.getInstance().setInteger(ad12, 0);
    	ConfigManager.getInstance().setInteger(ad13, 0);
    	ConfigManager.getInstance().setInteger(bd4, 0);
    	ConfigManager.getInstance().setInteger(bd5, 0);
    	ConfigManager.getInstance().setInteger(bd11, 0);
    	ConfigManager.getInstance().setInteger(bd6, 0);
    	
    	ConfigManager.getInstance().setInteger(ad14, 0);
    	
    	ConfigManager.getInstance().setInteger(ad15, 0);
    	ConfigManager.getInstance().setInteger(ad16, 0);
    	ConfigManager.getInstance().setInteger(ad17, 0);
    	ConfigManager.getInstance().setInteger(ad18, 0);
    	ConfigManager.getInstance().setInteger(ad19, 0);
    	ConfigManager.getInstance().setInteger(ad20, 0);
    	ConfigManager.getInstance().setInteger(ad21, 0);
    	ConfigManager.getInstance().setInteger(ad22, 0);
    	
    	ConfigManager.getInstance().setInteger(ad23, 0);
    	ConfigManager.getInstance().setInteger(ad24, 0);
    	ConfigManager.getInstance().setInteger(ad25, 0);
    	ConfigManager.getInstance().setInteger(ad26, 0);
    	ConfigManager.getInstance().setInteger(ad27, 0);
    	ConfigManager.getInstance().setInteger(ad28, 0);
    	ConfigManager.getInstance().setInteger(ad29, 0);

    	ConfigManager.getInstance().setInteger(ad31, 0);
    	ConfigManager.getInstance().setInteger(ad32, 0);
    	ConfigManager.getInstance().setInteger(ad33, 0);
    	ConfigManager.getInstance().setInteger(ad30, 0);
    	
    	ConfigManager.getInstance().setInteger(ad34, 0);
    	ConfigManager.getInstance().setInteger(ad37, 0);
    	ConfigManager.getInstance().setInteger(ad36, 0);
    	ConfigManager.getInstance().setInteger(ad35, 0);
    	
    	ConfigManager.getInstance().setInteger(ad39, 0);
    	ConfigManager.getInstance().setInteger(ad40, 0);
    	ConfigManager.getInstance().setInteger(ad41, 0);
    	ConfigManager.getInstance().setInteger(ad38, 0);
    	
    	ConfigManager.getInstance().setInteger(ad42, 0);
    	ConfigManager.getInstance().setInteger(ad43, 0);
    	ConfigManager.getInstance().setInteger(ad44, 0);
    	
    	ConfigManager.getInstance().setInteger(ad45, 0);
    	ConfigManager.getInstance().setInteger(ad46, 0);
    	ConfigManager.getInstance().setInteger(ad47, 0);
    	ConfigManager.getInstance().setInteger(ad48, 0);
    	ConfigManager.getInstance().setInteger(ad49, 0);
    	
    	ConfigManager.getInstance().setInteger(ad50, 0);
    	
    	ConfigManager.getInstance().setInteger(ad51, 0);
    	ConfigManager.getInstance().setInteger(ad52, 0);
    	ConfigManager.getInstance().setInteger(ad52n, 0);
    }
    
    /**
     * Builds one URL from the basic fields and every counter group, in a fixed order, adds a
     * random cv and sends a GET. Advanced device fields are not included. The counters stay
     * untouched until a reply echoes this cv with res "1", so an unanswered send leaves them to
     * accumulate into the next report.
     */
    public static void sendFuncStatistics(String orginUrl) {
        String url = orginUrl;
        url = appendBasicStat(url);
        url = appendNavigationStat(url);
        url = appendFuncStat(url);
        url = appendShareStat(url);
        url = appendDownloadStat(url);
        url = appendWeatherStat(url);
        url = appendToolsStat(url);
        url = appendAddUrlStat(url);
        url = appendLoadUrlStat(url);
        url = appendAddrBookmarkStat(url);
        url = appendContextMenuStat(url);
        url = appendPrivacyModeStat(url);
        url = appendSearchResultStat(url);
        
        // 生成一个5万以内的随机整数，用于验证传输数据有效性
		final String cv = String.valueOf(new java.util.Random().nextInt(50000));
		// The listener below captures this same cv to compare with the value the server echoes.
		url = appendArg(url, CACHE_CHECK, cv);
        
         SimpleLog.d(TAG, "sendFuncStatistics:" + url);
         RequestManager.addRequest(new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	// The text is parsed again from the response's string form, so the checks
                    	// below read a fresh JSONObject.
                    	String resultString = response.toString();
                		if(resultString != null && resultString.length() > 0) {
                				// 只保留返回值中首个“{”到最后一个“}”之间的内容
                				resultString = resultString.substring(resultString.indexOf("{"), resultString.lastIndexOf("}")+1);
                    			JSONObject result;
								try {
									// A JSONException is only printed, and the counters keep their
									// values.
									result = new JSONObject(resultString);
									// Only this exact match resets the counters. res "0" or a
									// different cv keeps them for the next send.
									if(result != null && result.has("res") && result.has("cv") && cv.equals(result.getString("cv")) &&result.getString("res").equals("1")) {
		            					resetFuncStat();
		            				}
								} catch (JSONException e) {
									e.printStackTrace();
								}
                		}	                
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// A network failure writes only a debug log, so the counters are not
                    	// reset.
                    	SimpleLog.d(TAG, error.toString());
                    }
                }), "json request");  
    }
    
    /**
     * Reports current settings, not counters, so nothing is reset afterwards. The URL gets the
     * basic fields, then the module switches, then the function switches.
     */
    public static void sendSwitchStatistics(String orignalURL) {
        String url = orignalURL;
        url = appendBasicStat(url);
        url = appendModuleStat(url);
        url = appendFuncSwitchStat(url);
        
        // 生成一个5万以内的随机整数
    	String cv = String.valueOf(new java.util.Random().nextInt(50000));
    	// A cv is appended, but the request below passes null as RequestManager.get's second
    	// argument, so no reply is checked here.
    	url = appendArg(url, CACHE_CHECK, cv);
        
        SimpleLog.d(TAG, "sendSwitchStatistics:" + url);
 		RequestManager.get(url, null);
    }
    
    public static void sendEventStatis(String eventName) {
        return;
    }
    
    public static void sendEventStatis(String eventName, Map<String, String> params) {
        return;
    }
}
