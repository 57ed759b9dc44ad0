/*
 * Holds shared constants and nothing else: there are no methods, so how the values are combined or
 * compared is up to other code. The values fall into groups: search-engine URLs and query
 * fragments carrying fixed from and tn values, Chinese and English labels, small int codes for
 * settings choices, upper-case identifier strings, and short "a", "b" and "e" identifiers. Fields
 * declared static final with literal values are compile-time constants. The few fields declared
 * only static are read at run time and can be reassigned by any class. Many "a" identifiers in
 * different groups hold the same text, so those fields are equal strings.
 */
package com.renlalio.exam.common.data;

public class ConfigDefine {

    /**
     * Not final, so it is no compile-time constant: each reader sees its current value at run
     * time, any class can assign a new one, and it cannot be a switch case label. Its query joins
     * "union=1" with the same from and tn pairs that BAIDU_FROM and BAIDU_TN hold.
     */
    public static String HAO_REMOVE = "?union=1&from=1014160k&tn=ops1014160k";
    /**
     * BAIDU_FROM, _BAIDU_FROM_ and BAIDU_FROM_ hold one from pair in three framings: bare, with a
     * slash on both sides, and with a slash after. The slashed forms match it where it sits as a
     * path segment, e.g. inside ".../from=1014160k/...".
     */
    public static String BAIDU_FROM = "from=1014160k";
    public static String _BAIDU_FROM_ = "/from=1014160k/";
    public static String BAIDU_FROM_ = "from=1014160k/";
    public static String BAIDU_TN = "tn=ops1014160k";
    /**
     * Each plain field and its _S twin differ only in scheme, http versus https, so a prefix test
     * against one of them never matches a URL that uses the other scheme.
     */
    public static String BAIDU_SEARCH_BOX = "http://m.baidu.com/s?";
    public static String BAIDU_SEARCH_BOX_S = "https://m.baidu.com/s?";
    public static String BAIDU_HOST_FROM = "http://m.baidu.com/from";
    public static String BAIDU_HOST_FROM_S = "https://m.baidu.com/from";
    /**
     * Carries no scheme, so it appears inside the http and https forms alike. It already ends with
     * "word=", the same text as BAIDU_WORD.
     */
    public static String HAO123BAIDU_SEARCH_BOX = "m.baidu.com/s?word=";
    public static String BAIDU_HOST = "http://m.baidu.com/";
    public static String BAIDU_HOST_S = "https://m.baidu.com/";
    public static String HAO_HOST = "http://m.hao123.com/";
    /**
     * Equals "?" followed by BAIDU_SEARCH without its trailing "&". Its first two pairs are
     * BAIDU_FROM and BAIDU_TN joined by "&".
     */
    public static String BAIDU_LOGO = "?from=1014160k&tn=ops1014160k&ref=www_colorful&st=111041";
    public static String BAIDU_FROM_TN = "from=1014160k&tn=ops1014160k&ref=www_colorful&st=111041&word";
    public static String BAIDU_SEARCH = "from=1014160k&tn=ops1014160k&ref=www_colorful&st=111041&";
    /**
     * Matches a from parameter only where it directly follows "?", as in BAIDU_LOGO, and not where
     * it follows "&".
     */
    public static String BAIDU_2 = "?from";
    public static String BAIDU_WORD = "word=";
    public static final String HAOSOU_HOST = "http://m.haosou.com";
    /**
     * Three label pairs, each base with a twin that adds "_src". The bases say that the search
     * from value was 1014160k, was empty, or was replaced (hijacked).
     */
    public static final String BAIDU_FROM1019113B = "百度搜索from1014160k";
    public static final String BAIDU_FROM1019113B_SRC = "百度搜索from1014160k_src";
    public static final String BAIDU_FROM_NULL = "百度搜索from为空";
    public static final String BAIDU_FROM_NULL_SRC = "百度搜索from为空_src";
    public static final String BAIDU_FROM_OTHER = "百度搜索from被劫持";
    public static final String BAIDU_FROM_OTHER_SRC = "百度搜索from被劫持_src";
    /**
     * Follows the same name and name_type pattern as CRASH/CRASH_TYPE, OPENFILE/OPENFILE_TYPE and
     * ADDRESS_MENU/ADDRESS_MENU_TYPE further down.
     */
    public static final String BAIDU_HAO = "baidu_hao";
    public static final String BAIDU_HAO_TYPE = "baidu_hao_type";
    public static final String CRASH = "crash";
    public static final String CRASH_TYPE = "crash_type";
    /**
     * Chinese labels for three hao123 cases: normal, no from parameter, and hijacked.
     */
    public static final String HAO_TYPE_NORMAL = "hao123正常";
    public static final String HAO_TYPE_NULL = "hao123无from";
    public static final String HAO_TYPE_OTHER = "hao123劫持";
    /**
     * Holds a from value unlike the one in the BAIDU_* strings. SHENMA_TYPE's value is
     * "search_type", not built from its own name.
     */
    public static final String SHENMA_FROME = "from=wm999696";
    public static final String SHENMA_SEARCH = "shenma_search";
    public static final String SHENMA_TYPE = "search_type";
    public static final String SHENMA_TYPE_NORMAL = "神马搜索正常";
    public static final String SHENMA_TYPE_NULL = "神马搜索无from";
    public static final String OPEN_TIME = "open_time";
    public static final String OPENFILE = "openfile";
    public static final String OPENFILE_TYPE = "openfile_type";
    /**
     * Labels that read "MediaPlayer is null" and "VideoUrl parse exception". They share the
     * CRASH_TYPE_ prefix with CRASH_TYPE, whose value is "crash_type".
     */
    public static final String CRASH_TYPE_MP_NULL = "MediaPlayer为空";
    public static final String CRASH_TYPE_VIDEOURL = "VideoUrl解析异常";
    public static final String ON_PAGE_STARTED = "ON_PAGE_STARTED";
    public static final String TIME_OFFSET = "time_offset";
    // 智能无图模式
    public static final int IMG_HAVE = 0;
    /**
     * Image modes run from 0 to 2: IMG_HAVE is 0, never showing images is 1, and the smart mode
     * named in the comment above is 2. Any stored int outside 0..2 matches none of them.
     */
    public static final int IMG_NO_ALLWAYS = 1;
    public static final int IMG_NO_SMART = 2;
    /**
     * Declared out of numeric order, yet these codes fill 0 to 5 with no gap: Baidu 0, Haosou 1,
     * Sogou 2, Shenma 3, Google 4, Bing 5. A six-element array indexed by code therefore has one
     * slot per engine.
     */
    public static final int SEARCH_ENGINE_BAIDU = 0;
    public static final int SEARCH_ENGINE_GOOGLE = 4;
    public static final int SEARCH_ENGINE_HAOSOU = 1;
    public static final int SEARCH_ENGINE_SHENMA = 3;
    public static final int SEARCH_ENGINE_SOUGOU = 2;
    public static final int SEARCH_ENGINE_BING = 5;
    /**
     * Codes 0 to 3: default 0, PC 1, iOS 2, custom 3. SETTING_UA_* further down gives four event
     * names, one per code.
     */
    public static final int UA_TYPE_CUSTOM = 3;
    public static final int UA_TYPE_DEFAULT = 0;
    public static final int UA_TYPE_IOS = 2;
    public static final int UA_TYPE_PC = 1;

    /**
     * These codes start at 1, so an unset int of 0 matches neither one.
     */
    public static final int NOTI_TYPE_OPEN_URL = 1;
    public static final int NOTI_TYPE_UPDATE_VERSION = 2;

    /**
     * static final literals like this one are copied into each reading class when that class is
     * compiled. After a value changes, those classes must be recompiled before they see the new
     * text.
     */
    public static final String SEARCH_ENGINE = "SEARCH_ENGINE";
    public static final String SEARCH_KEY_CHANGED = "search_key_changed";
    public static final String AD_BLOCKED_COUNT = "AD_BLOCKED_COUNT";

    public final static String BING_HOST = "http://www.bing.com";
    public static final String CUSTOM_UA = "CUSTOM_UA";
    public static final String DEFAULT_UA = "DEFAULT_UA";
    public static final String USER_UA = "USER_UA";
    public static final String UA_TYPE = "UA_TYPE";

    /**
     * The value "IS_AD_TOAST" drops "BLOCK", so it does not equal the field name. A text search of
     * stored data must use "IS_AD_TOAST".
     */
    public static final String IS_AD_BLOCK_TOAST = "IS_AD_TOAST";
    public static final String ENABLE_AD_BLOCK = "ENABLE_AD_BLOCK";
    public static final String ENABLE_AD_BLOCK_TIP = "ENABLE_AD_BLOCK_TIP";
    public static final String ENABLE_IMG = "ENABLE_IMG";
    public static final String ENABLE_FULL_SCREEN = "ENABLE_FULL_SCREEN";
    public static final String ENABLE_EXIT_CLEAR = "ENABLE_EXIT_CLEAR";
    public static final String ENABLE_NEWS = "ENABLE_NEWS";
    public static final String ENABLE_SCREEN_LOCK = "ENABLE_SCREEN_LOCK";
    /**
     * Font codes are centred on zero: MIN -1, MID 0, MAX 1. Adding 1 to MIN reaches MID and then
     * MAX, and anything above 1 or below -1 matches no constant. SETTING_FONT_* further down holds
     * three labels, one for each.
     */
    public static final String FONT_SIZE = "FONT_SIZE";
    public static final int FONT_SIZE_MAX = 1;
    public static final int FONT_SIZE_MID = 0;
    public static final int FONT_SIZE_MIN = -1;

    /**
     * The value "b7" sits in the same b-series as the FUCTION_* and MODULE_* identifiers. The int
     * codes for this setting are default 0, customSd 2, and customMobile 1, which is declared
     * further down next to SHARE_QZONE.
     */
    public static final String DOWNLOAD_PATH_MODE = "b7";
    public static final int DOWNLOAD_PATH_MODE_default = 0;
    public static final int DOWNLOAD_PATH_MODE_customSd = 2;

    /**
     * Codes run middle 0, left 1, right 2, so their order is not the left-to-right order on
     * screen.
     */
    public static final String TOOLBAR_POS = "TOOLBAR_POS";
    public static final int TOOLBAR_POS_MIDDLE = 0;
    public static final int TOOLBAR_POS_RIGHT = 2;
    public static final int TOOLBAR_POS_LEFT = 1;

    public static final String TAB_LIST = "TAB_LIST";
    public static final String LAST_RUN_VERSION = "LAST_RUN_VERSION";
    public static final String CURRENT_TAB_NAVIGATE = "CURRENT_TAB_NAVIGATE";
    /**
     * Three tabs numbered 0 to 2: life, study and work. NAVIGATION_LIFE, NAVIGATION_STUDY and
     * NAVIGATION_WORK hold "a9" to "a11" in the same order.
     */
    public static final int TAB_NAVIGATE_LIFE = 0;
    public static final int TAB_NAVIGATE_STUDY = 1;
    public static final int TAB_NAVIGATE_WORK = 2;

    /**
     * Suffixes that begin with "_"; appended to a base they give derived names, e.g. "banner" +
     * IMG_TYPE_POSIX gives "banner_type".
     */
    public static final String IMG_TYPE_POSIX = "_type";
    public static final String IMG_TITLE_POSIX = "_title";
    public static final String IMG_SOURCE_POSIX = "_source";

    /**
     * The Chinese values below name menu and toolbar buttons. UM_MEMU_CLICK_REFRESH is
     * "menu_refresh" in Chinese and UM_MEMU_TOP_BAR_REFRESH is plain "refresh", so the two never
     * compare equal.
     */
    public static final String UM_MEMU_CLICK_KEY = "click_key";
    public static final String UM_MEMU_CLICK_FUNCTION = "功能";
    public static final String UM_MEMU_CLICK_HOME = "主页";
    public static final String UM_MEMU_CLICK_USER_CENTER = "用户中心";
    public static final String UM_MEMU_CLICK_MULTI = "多标签";
    public static final String UM_MEMU_CLICK_NIGHT_MODE = "夜间模式";
    public static final String UM_MEMU_CLICK_NO_IMG_MODE = "无图模式";
    public static final String UM_MEMU_CLICK_REFRESH = "菜单_刷新";
    public static final String UM_MEMU_CLICK_MENU = "菜单";
    /**
     * Same text as TYPE_ADD_BOOKMARK further down, so the two fields are equal strings.
     */
    public static final String UM_MEMU_CLICK_ADD_FAV = "添加收藏";
    public static final String UM_MEMU_CLICK_NEW_TAB = "新建标签";
    public static final String UM_MEMU_CLICK_SETTING = "设置";
    public static final String UM_MEMU_CLICK_SHARE = "分享";
    public static final String UM_MEMU_CLICK_GO = "前进";
    public static final String UM_MEMU_CLICK_BACK = "后退";
    public static final String UM_MEMU_CLICK_HISTORY = "历史";
    public static final String UM_MEMU_CLICK_PRIVACY_MODE = "隐私模式";
    public static final String UM_MEMU_CLICK_CREATE_QRCODE = "生成二维码";
    public static final String UM_MEMU_CLICK_CREATE_QRCODE_SUCCESS = "生成二维码成功";
    public static final String UM_MEMU_CLICK_SAVE_QRCODE = "二维码保存按钮点击";
    public static final String UM_MEMU_CLICK_SHARE_QRCODE = "二维码分享按钮点击";
    public static final String UM_MEMU_CLICK_DOWNLOAD = "下载";
    public static final String UM_MEMU_CLICK_EXIT = "退出";
    public static final String UM_MEMU_TOP_BAR_REFRESH = "刷新";
    /**
     * "a54" is also the value of SHARE_QZONE. A switch cannot list both as cases, and a map keyed
     * by value merges their entries.
     */
    public static final String UM_MEMU_CLICK = "a54";

    // 书签
    public static final String FUCTION_CLICK_FAVORITE_LINK = "a12";
    /**
     * FUCTION_CLICK_FAVORITE_LINK's "a12" equals UM_SCEENSHOT_PAINT_SHARE, and this "a13" equals
     * UM_MENU_SCEENSHOT_PAINT_ALL.
     */
    public static final String FUCTION_CLICK_HISTORY_LINK = "a13";
    // 底部工具栏
    public final static String FUCTION_CLICK_NIGHT_MODE = "b4";
    /**
     * The two no-image identifiers are distinct: "b5" here and "b11" for the _NEW field.
     */
    public final static String FUCTION_CLICK_NOIMAGE_MODE = "b5";
    public final static String FUCTION_CLICK_NOIMAGE_MODE_NEW = "b11";
    public final static String FUCTION_CLICK_FULLSCREEN_MODE = "b6";
    /**
     * "a14" equals UM_MENU_SAVE_PAGE.
     */
    public final static String FUCTION_SLIDE_TOOLBAR = "a14";

    /**
     * This block uses "a42" to "a47", and each value recurs: a42 is UM_EXIT_SHOW_TOAST, a43 to a45
     * are the UM_RECOVER_PAGE_* trio (a45 is the close one), and a46 and a47 are the night-mode
     * dialog OK and cancel.
     */
    public final static String LOAD_URL = "a45";
    public final static String ADD_URL = "a42";
    public static final String ADDR_BOOKMARK_ADD = "a46";
    public static final String ADDR_BOOKMARK_REMOVE = "a47";
    public static final String ADD_URL_FAVORITE = "a43";
    public static final String ADD_URL_SHORTCUT = "a44";

    public final static String ENABLE_SET_TIME = "ENABLE_SET_TIME";
    public static String TIME_START = "start_time";
    public static String TIME_END = "end_time";
    /**
     * Non-final. Times are written as a two-digit hour, " : ", then a two-digit minute. Taken as a
     * range from START_TIME to END_TIME, 18 : 00 to 06 : 00 crosses midnight.
     */
    public static String START_TIME = "18 : 00";
    public static String END_TIME = "06 : 00";
    /**
     * Download identifiers span "a23" to "a29". All but a23 and a25 recur elsewhere: a24 is the
     * add-fav position, a26 bookmark delete, a27 bookmark change position, a28 bookmark item edit
     * click, a29 bookmark title edit.
     */
    public final static String DOWNLOAD_IMG = "a27";
    public final static String DOWNLOAD_MUSIC = "a28";
    public final static String DOWNLOAD_APK = "a29";
    public static final String DOWNLOAD_VIDEO = "a25";
    public static final String DOWNLOAD_ZIP = "a26";
    public static final String DOWNLOAD_TXT = "a24";
    public static final String DOWNLOAD_TOTAL = "a23";
    /**
     * "a48" and "a49" equal UM_LONG_CLICK_PIC and UM_LONG_CLICK_LINK.
     */
    public static final String CONTEXT_MENU_IMG = "a48";
    public static final String CONTEXT_MENU_LINK = "a49";

    // 导航分享的统计
    public static final String SHARE_ALL_PLATFORM = "a15";
    /**
     * Share identifiers use "a15" to "a22". Apart from a22, each recurs among the screenshot-paint
     * fields: a15 and a16 are brush button and brush type, a17 to a20 are mosaics button, type,
     * width and revert.
     */
    public static final String SHARE_WECHAT_MOMENTS = "a16";
    public static final String SHARE_WECHAT = "a17";
    public static final String SHARE_QQ = "a18";
    public static final String SHARE_WEIBO = "a19";
    public static final String SHARE_MAIL = "a20";
    public static final String SHARE_MESSAGE = "a21";
    public final static String SHARE_COPY_LINK = "a22";

    //新闻
    public static final String UM_NEWS_TYPE = "news_type";//新闻类型
    public static final String UM_NEWS_CLICK = "news_click";//新闻点击
    public static final String UM_NEWS_TYPE_MORE = "更多";//更多


    public static final String SCREENSHOT_NIGHT_MODE = "SCREENSHOT_NIGHT_MODE";
    public static final String DISABLE_SCREEN_SHOT = "DISABLE_SCREEN_SHOT";

    public static final String GUIDEVIEW_FINISHED = "GUIDEVIEW_FINISHED";


    public static final String WELCOME_SHOW = "WELCOME_SHOW";

    // 网址导航的相关定义
    public static final String NAVIGATION_HAO123 = "a1";
    /**
     * Navigation identifiers run "a1" to "a11" (a1 is NAVIGATION_HAO123 above), and every one
     * recurs: a1 is NAV_ADD, a2 to a6 are UM_VIDEO and the UM_MENU_* fields, and a7 to a11 are
     * screenshot-paint crop, brush width, revert, color and save.
     */
    public static final String NAVIGATION_BAIDU = "a2";
    public static final String NAVIGATION_SINA = "a3";
    public static final String NAVIGATION_TAOBAO = "a4";
    public static final String NAVIGATION_IQIYI = "a5";
    public static final String NAVIGATION_QIUBAI = "a6";
    public static final String NAVIGATION_MEITUAN = "a7";
    public static final String NAVIGATION_58 = "a8";
    public static final String NAVIGATION_LIFE = "a9";
    public static final String NAVIGATION_STUDY = "a10";
    public static final String NAVIGATION_WORK = "a11";

    public static final String NIGHT_MODE_BRIGHTNESS = "NIGHT_MODE_BRIGHTNESS";
    public static final String NIGHT_MODE_PLUGIN_INSTALLED = "NIGHT_MODE_PLUGIN_INSTALLED";
    /**
     * b1 is news, b2 navigation and b3 tools; the declaration order differs from the numbering.
     */
    public final static String MODULE_NAVIGATION = "b2";
    public final static String MODULE_NEWS = "b1";
    public final static String MODULE_TOOLS = "b3";
    public final static String SLIDE_MODE = "b8";
    public final static String DEVICE_TYPE = "b9";
    /**
     * "a1" is also NAVIGATION_HAO123's value. The nav_ values below are short lower-case strings.
     */
    public static final String NAV_ADD = "a1";
    public static final String NAV_CARD = "nav_c";
    public static final String NAV_LOGO = "nav_l";
    public static final String NAV_ID = "nav_id";
    public static final String NEED_UPDATE_NEW_LOGO = "need_update_new_logo";
    public static final String NEED_UPDATE_NEW_URL = "need_update_new_url";
    /*增加分享统计*/
    public final static String SHARE_QZONE = "a54";
    /**
     * Fills the gap between default 0 and customSd 2. SETTING_DOWNLOADPHONE_OK and
     * SETTING_DOWNLOADSD_OK are the phone and SD labels.
     */
    public static final int DOWNLOAD_PATH_MODE_customMobile = 1;

    /**
     * Chinese file-type labels. TYPE_TXT differs from TYPE_TXT_MORE further down, which adds
     * "opened by system".
     */
    public static final String TYPE_EDIT_IMG = "截屏涂鸦";
    public final static String TYPE_IMAGE = "图片文件";
    public final static String TYPE_TXT = "TXT文件";
    public final static String TYPE_RAR = "RAR文件";
    public final static String TYPE_ZIP = "ZIP文件";


    /**
     * "a32" equals WEATHER_SEARCH_CITY.
     */
    public static final String UM_INTRODUCTION_SHARE = "a32";
    //查找统计
    public static final String FIND_PAGE_DELETE_CLICK = "Findpage_delete_click";
    public static final String FIND_PAGE_NO_RESULT = "Findpage_nores_status";

    public static final String MENU_FINDPAGE_CLICK = "Menu_findpage_click";
    public static final String SEND_LOGO_TIMESTAMP = "SEND_LOGO_TIMESTAMP";
    public static final String IS_SHOWN_EDITLOGO_GUIDE = "IS_SHOWN_EDITLOGO_GUIDE";
    public static final String BANNER_IMG_URL = "bannerImgUrl";

    public static final String CURRENT_SKIN = "CURRENT_SKIN";

    /**
     * 下载模块
     */

    // 下载文件名称
    public static final String DOWNLOAD_FILENAME = "DOWNLOAD_FILENAME";
    public static final String HOST_DOWNLOAD = "dl.appfiles.example";
    /**
     * Sogou uses http, while Google and Shenma use https. Among these three, only SHENMA_HOST ends
     * with "/".
     */
    public final static String SOGOU_HOST = "http://wap.sogou.com";
    public final static String GOOGLE_HOST = "https://www.google.com";
    public final static String SHENMA_HOST = "https://yz.m.sm.cn/";
    // 替换图片
    public static final String UM_BANNER_IMG_REPLACE_OK = "bannerImgRplOk";
    /**
     * Non-final, so it is read at run time and can be reassigned.
     */
    public static String FLOAT_DATA = "float_data";
    /**
     * Tool identifiers use "a34" to "a41", and each recurs: a34 to a40 are the UM_DOWNLOAD_*
     * fields in the same order, from edit file name to toast open, and a41 is
     * UM_EXIT_DIALOG_CLEAR_CHECHED.
     */
    public final static String TOOL_BREAK_RULES = "a34";
    public final static String TOOL_EXPRESS = "a35";
    public final static String TOOL_CONSTELLATION = "a36";
    public final static String TOOL_CALENDAR = "a37";
    public final static String TOOL_UNICOM = "a38";
    public final static String TOOL_MOBILE = "a39";
    public final static String TOOL_TELECOM = "a40";
    public final static String TOOL_TOPUP = "a41"; // 充值

    /**
     * "a50" equals UM_ROCKET_BORDER_FORWARD. PRIVACY_MODE_SWITCH is "b10", and PRIVACY_MODE below
     * is a third, distinct string.
     */
    public final static String PRIVACY_MODE_OPEN = "a50";
    public final static String PRIVACY_MODE_SWITCH = "b10";
    public static final String ENABLE_NIGHT_MODE = "ENABLE_NIGHT_MODE";

    public static final String CARD_WEATHER_ENABLE = "CARD_WEATHER_ENABLE";
    //  ==================== 导航编辑网址的统计 start ====================

    // 编辑收藏页
    // 编辑->标题，编辑->网址
    public final static String UM_BOOKMARK_EDIT_CLICK = "Bookmarks_edit_click";
    /**
     * "a29" equals DOWNLOAD_APK and "a30" equals WEATHER_SELECT_CITY_FIRST.
     */
    public static final String UM_BOOKMARK_ITEM_EDIT_TITLE = "a29";
    public static final String UM_BOOKMARK_ITEM_EDIT_URL = "a30";
    public static final String CARD_NAVIGATE_ENABLE = "CARD_NAVIGATE_ENABLE";
    public static final String CARD_TOOLS_ENABLE = "CARD_TOOLS_ENABLE";
    public static final String CARD_LOGOS_ENABLE = "CARD_LOGOS_ENABLE";
    public static final String CARD_NEWS_ENABLE = "CARD_NEWS_ENABLE";

    /**
     * Lower-case values. BLOCK_IS_ENABLE ("enable_block") and READER_IS_ENABLE put "enable" first,
     * while READ_MODE_ENABLE puts it last.
     */
    public final static String BLOCK_INSTALLED = "block_installed";
    public final static String READER_INSTALLED = "reader_installed";
    public final static String READER_IS_ENABLE = "enable_reader";
    public final static String READ_MODE_ENABLE = "read_mode_enable"; //配置项-阅读模式
    public final static String READ_MODE_VISIBLE = "read_mode_visible"; // 配置项--阅读模式开关是否可见 Boolean
    public final static String PRIVACY_MODE = "PRIVACY_MODE";

    public static final String IS_SHOWN_CARD_MANAGER_GUIDE = "IS_SHOWN_CARD_MANAGER_GUIDE";

    public static final String ADDRESS_MENU = "address_menu";
    public static final String ADDRESS_MENU_TYPE = "address_menu_type";
    public static final String SETTING_DEFAULTBROWSER_VC = "Setting_defaultbrowser_vc";
    public static final String SETTING_DEFAULTBROWSER_SET = "Setting_defaultbrowser_set";

    /**
     * Lower-case values built from the same words as BANNER_LOCAL_ENABLE and BANNER_SERVER_ENABLE
     * below.
     */
    public static final String BANNER_ENABLE_LOCAL = "banner_enable_local";
    public static final String BANNER_ENABLE_SERVER = "banner_enable_server";
    public static final String FLOAT_ENABLE_LOCAL = "float_enable_local";
    public static final String FLOAT_ENABLE_SERVER = "float_enable_server";

    // 新增标识键值
    public static final String BANNER_LOCAL_ENABLE = "BANNER_LOCAL_ENABLE";
    /**
     * Upper-case, with the word order reversed from BANNER_ENABLE_LOCAL and BANNER_ENABLE_SERVER,
     * so the two pairs never compare equal.
     */
    public static final String BANNER_SERVER_ENABLE = "BANNER_SERVER_ENABLE";

    public static final String SEARCH_VIEW_PAGER_INDEX = "SEARCH_VIEW_PAGER_INDEX";

    //读取剪切板统计
    public static final String LAST_CLIPBOARD_TEXT = "LAST_CLIPBOARD_TEXT";

    public static final String IS_SHOWN_SLIDE_GUIDE = "IS_SHOWN_SLIDE_GUIDE";

    // 长按弹窗统计
    public static final String WEB_LONGPRESS_MENU = "web_longpress_menu";
    public static final String WEB_LONGPRESS_MENU_KEY = "web_longpress_menu_key";

    //长按弹窗统计
    public static final String LONGPRESS_VIEWIMAGE_CLICK = "longpress_viewimage_click";
    public static final String LONGPRESS_SHAREIMAGE_CLICK = "longpress_shareimage_click";
    public static final String LONGPRESS_SAVEIMAGE_CLICK = "longpress_saveimage_click";
    public static final String LONGPRESS_OPENINNEWTAB_CLICK = "longpress_openinnewtab_click";
    public static final String LONGPRESS_COPYLINK_CLICK = "longpress_copylink_click";
    public static final String LONGPRESS_COPYWORD_CLICK = "longpress_copyword_click";
    public static final String LONGPRESS_OPENINBACKGROUND_CLICK = "longpress_openinbackground_click";
    public static final String LONGPRESS_CHOOSECOPY_CLICK = "longpress_choosecopy_click";

    /*搜索统计*/
    public static final String SEARCH_HAOSOU = "Search_haosou";
    /**
     * One label per engine, the same six as the SEARCH_ENGINE_* codes, listed in a different
     * order.
     */
    public static final String SEARCH_SOUGOU = "Search_sougou";
    public static final String SEARCH_SHENMA = "Search_shenma";
    public static final String SEARCH_BAIDU = "Search_baidu";
    public static final String SEARCH_GOOGLE = "Search_google";
    public static final String SEARCH_BING = "Search_bing";
    /**
     * "a51" to "a53" equal UM_ROCKET_BORDER_BACK, UM_ROCKET_FULLSCREEN_FORWARD and
     * UM_ROCKET_FULLSCREEN_BACK. "a52n" carries a letter suffix, so it equals none of the other
     * fields.
     */
    public static final String SEARCH_RESULT_AD = "a51";
    public static final String SEARCH_RESULT_NORMAL = "a52";
    public static final String SEARCH_RESULT_NORMAL_NEWS = "a52n";
    public static final String SEARCH_RESULT_SUM = "a53";

    public static final String SEARCH_PANEL_CLICK = "SearchPanel_Click";


    // 热点新闻
    public static final String UM_HOT_NEWS_CLICK = "hot_news_click";//热点点击
    public static final String UM_HOT_NEWS_TYPE = "hot_news_type";//热点类型
    public static final String UM_HOT_NEWS_TYPE_MORE = "hot_news_more";//热点更多

    public static final String UM_FLOAT_VIEW_CLICK = "floatViewClicked";
    public static final String UM_BANNER_VIEW_CLICK = "bannerViewClicked";
    public static final String UM_HOME_VIEW_MODULE_MANAGER = "homeModuleManagerClicked";
    public static final String UM_SETTING_MODULE_MANAGER_CLICK = "settingModuleManagerClicker";
    /**
     * The key "USER_ACTION" pairs with the values OPEN and CLOSE below. The eight *_SWITCH values
     * name banner, logo, news, hot news, float, weather, tools and normal URL.
     */
    public static final String UM_MODULE_MANAGER_ITEM_SWITCH_KEY = "USER_ACTION";
    public static final String UM_MODULE_MANAGER_ITEM_CLOSE = "CLOSE";
    public static final String UM_MODULE_MANAGER_ITEM_OPEN = "OPEN";
    public static final String UM_MODULE_MANAGER_ITEM_BANNER_SWITCH = "moduleManagerBannerSwitch";
    public static final String UM_MODULE_MANAGER_ITEM_LOGO_SWITCH = "moduleManagerLogoNavigateSwitch";
    public static final String UM_MODULE_MANAGER_ITEM_NEWS_SWITCH = "moduleManagerNewsSwitch";
    public static final String UM_MODULE_MANAGER_ITEM_HOT_NEWS_SWITCH = "moduleManagerHotNewsSwitch";
    public static final String UM_MODULE_MANAGER_ITEM_FLOAT_SWITCH = "moduleManagerFloatSwitch";
    public static final String UM_MODULE_MANAGER_ITEM_WEATHER_SWITCH = "moduleManagerWeatherSwitch";
    public static final String UM_MODULE_MANAGER_ITEM_NORMAL_TOOLS_SWITCH = "moduleManagerToolsSwitch";
    public static final String UM_MODULE_MANAGER_ITEM_NORMAL_URL_SWITCH = "moduleManagerNormalUrlSwitch";

    /**
     * A Chinese label with English _on and _off values. The same triple repeats for WiFi download,
     * password, empty and the card settings. SETTING_EMPTY alone has an English base.
     */
    public static final String SETTING_CARDNEW = "首页卡片管理-每日热点开关";
    public static final String SETTING_CARDNEW_ON = "Setting_cardnew_on";
    public static final String SETTING_CARDNEW_OFF = "Setting_cardnew_off";

    public static final String SETTING_WIFIDOWNLOAD = "下载设置-WiFi开关统计";
    public static final String SETTING_WIFIDOWNLOAD_ON = "Setting_wifidownload_on";
    public static final String SETTING_WIFIDOWNLOAD_OFF = "Setting_wifidownload_off";

    public static final String SETTING_PASSWORD = "密码保护点击统计";
    public static final String SETTING_PASSWORD_ON = "Setting_password_on";
    public static final String SETTING_PASSWORD_OFF = "Setting_password_off";

    public static final String SETTING_EMPTY = "Setting_empty";
    public static final String SETTING_EMPTY_ON = "Setting_empty_on";
    public static final String SETTING_EMPTY_OFF = "Setting_empty_off";

    public static final String SETTING_CARDTOOL = "首页卡片管理-工具模块开关";
    public static final String SETTING_CARDTOOL_ON = "Setting_cardtool_on";
    public static final String SETTING_CARDTOOL_OFF = "Setting_cardtool_off";

    public static final String SETTING_CARDTILE = "首页卡片管理-快速访问开关";
    public static final String SETTING_CARDTILE_ON = "Setting_cardtile_on";
    public static final String SETTING_CARDTILE_OFF = "Setting_cardtile_off";

    public static final String SETTING_CARDWEBSITE = "首页卡片管理-常用网站开关";
    public static final String SETTING_CARDWEBSITE_ON = "Setting_cardwebsite_on";
    public static final String SETTING_CARDWEBSITE_OFF = "Setting_cardwebsite_off";

    public static final String SETTING_CARDWEATHER = "首页卡片管理-天气开关";
    public static final String SETTING_CARDWEATHER_ON = "Setting_cardweather_on";
    public static final String SETTING_CARDWEATHER_OFF = "Setting_cardweather_off";

    public static final String SETTING_CARDBANNER = "首页卡片管理-推广专栏开关";
    public static final String SETTING_CARDBANNER_ON = "Setting_cardbanner_on";
    public static final String SETTING_CARDBANNER_OFF = "Setting_cardbanner_off";
    /* 卡片管理统计*/

    public static final String HOME_CARD = "Home_card";
    /**
     * "Home_Card_status" capitalises Card, unlike the other Home_ values.
     */
    public static final String HOME_CARD_STATUS = "Home_Card_status";
    public static final String HOME_CARDSET_CLICK = "Home_Cardset_click";
    public static final String HOME_CARDDELATE_CLICK = "Home_Carddelate_click";

    //设置反馈点击统计

    public static final String SETTING_FEEDBACK_CLICK = "Setting_feedback_click";
    public static final String SETTING_FEEDBACK_SEND = "Setting_feedback_send";

    /**
     * Six values, one per SEARCH_ENGINE_* code.
     */
    public static final String SETTING_SWITCH_SEARCH = "设置-搜索引擎";
    public static final String SETTING_SWITCH_SEARCH_BAIDU = "Setting_search_baidu";
    public static final String SETTING_SWITCH_SEARCH_SOGOU = "Setting_search_sogou";
    public static final String SETTING_SWITCH_SEARCH_HAOSOU = "Setting_search_haosou";
    public static final String SETTING_SWITCH_SEARCH_SHENMA = "Setting_search_shenma";
    public static final String SETTING_SWITCH_SEARCH_GOOGLE = "Setting_search_google";
    public static final String SETTING_SWITCH_SEARCH_BING = "Setting_search_bing";

    public static final String SETTING_UA = "设置代理统计";
    public static final String SETTING_UA_DEFULT = "Setting_UA_defult";
    public static final String SETTING_UA_IPHNE = "Setting_UA_iphne";
    public static final String SETTING_UA_PC = "Setting_UA_pc";
    public static final String SETTING_UA_CUSTOM = "Setting_UA_custom";

    public static final String SETTING_FONT = "设置-字体统计";
    public static final String SETTING_FONT_BIG = "Setting_fontsize_big";
    public static final String SETTING_FONT_MIDDLE = "Setting_fontsize_middle";
    public static final String SETTING_FONT_SMALL = "Setting_fontsize_small";

    public static final String SETTING_DOWNLOADPATH = "下载路径统计";
    public static final String SETTING_DOWNLOADSD_OK = "Setting_downloadsd_ok";
    public static final String SETTING_DOWNLOADPHONE_OK = "Setting_downloadphone_ok";

    public static final String SETTING_RESSET_OK = "Setting_resset_ok";
    public static final String SETTING_STA = "Setting";
    public static final String SETTING_EMPTYCACHE_OK = "Setting_emptycache_ok"; // 设置清除缓存确定
    public static final String SETTING_EMPTYHISTORY_OK = "Setting_emptyhistory_ok"; // 设置清除历史确定
    public static final String SETTING_EMPTYCOOKIE_OK = "Setting_emptycookie_ok"; // 设置清除cookie确定
    public static final String SETTING_EMPTYDOWNLOAD_OK = "Setting_emptydownload_ok"; // 设置清除下载确定
    public static final String SETTING_EMPTYALL_OK = "Setting_emptyall_ok"; // 设置全部清除

    // 滑屏方式
    public static final String SETTING_SLIDE = "设置-滑屏方式";
    /**
     * Three labels, as there are three SLIDING_BACK_FORWARD_* codes further down. FULL_SCREEN's
     * value says "all", not "full".
     */
    public static final String SETTING_SLIDE_EDGE = "Setting_sliding_edge";
    public static final String SETTING_SLIDE_FULL_SCREEN = "Setting_sliding_all";
    public static final String SETTING_SLIDE_OFF = "Setting_sliding_off";

    public static final String SETTING_UPDATE_CLICK = "Setting_update_click";

    public static final String SETTING_LETTERS_CLICK = "Setting_letters_click";

    public static final String EXIT_NEVER_REMIND = "EXIT_NEVER_REMIND";


    /**
     * "a62" and "a63" appear nowhere else. PLUGIN_JSON_NEW_FILE and PLUGIN_JSON_OLD_FILE hold
     * "plugin_json_new" and "plugin_json_last".
     */
    public final static String UM_PLUGIN_EDIT_BUTTON = "a62";// 编辑按钮的点击
    public final static String UM_PLUGIN_GO_PLUGIN_MARKET_BUTTON = "a63";// 到插件商店的点击
    public final static String UM_PLUGIN_ITEM_STA_DETAIL = "plugin_item_detail";
    public static final String PLUGIN_CENTER_URL = "plugin_center_url";
    public static final String PLUGIN_DETAIL_URL = "detail_url";
    public static final String PLUGIN_JSON_NEW_FILE = "plugin_json_new";
    public static final String PLUGIN_JSON_OLD_FILE = "plugin_json_last";
    public static final String TYPE_READ_MODE_OPEN = "阅读模式按钮开启";
    public static final String TYPE_READ_MODE_CLOSE = "阅读模式按钮关闭";
    public static final String PROMOTE_NUM = "promote_num";
    public static final String GUIDEVIEW_THANKSGIVING_FINISHED = "GUIDEVIEW_THANKSGIVING_FINISHED";

    public static final String CHECK_LIVE_TIMESTAMP = "CHECK_LIVE_TIMESTAMP";
    public static final String HOT_CARD_ENABLE = "HOT_CARD_ENABLE";
    public static final String HOT_CARD_FROM_SERVER_ENABLE = "HOT_CARD_FROM_SERVER_ENABLE";
    public static final String HOT_CARD_TITLE = "HOT_CARD_TITLE";
    /**
     * Equal to SHARE_MESSAGE: its value "a21" is also SHARE_MESSAGE's value.
     */
    public static final String UM_ADD_FAV_VIEW_EDIT_CLICK = "a21";
    public static final String UM_ADD_FAV_VIEW_EDIT_TITLE = "Bookmarks_Modify_title";
    public static final String UM_ADD_FAV_VIEW_EDIT_URL = "Bookmarks_Modify_address";
    /**
     * "a24" equals DOWNLOAD_TXT. The _KEY value "add_position" comes with three position values
     * that mix naming styles.
     */
    public static final String UM_ADD_FAV_VIEW_EDIT_ADD_POSITION = "a24";
    public static final String UM_ADD_FAV_VIEW_EDIT_ADD_POSITION_KEY = "add_position";
    public static final String UM_ADD_FAV_VIEW_EDIT_ADD_POSITION_FAV = "position_fav";
    public static final String UM_ADD_FAV_VIEW_EDIT_ADD_POSITION_SHORTCUT = "Bookmarks_desktop_Addto";
    public static final String UM_ADD_FAV_VIEW_EDIT_ADD_POSITION_LOGO = "Bookmarks_icon_Addto";
    public static final String HAS_DOWNLOADING_TASK = "HAS_DOWNLOADING_TASK";
    // ==================== 书签编辑页 START ====================
    public final static String UM_BOOKMARK_ITEM_EDIT_ADD_POSITION = "a31";
    /**
     * UM_BOOKMARK_ITEM_EDIT_ADD_POSITION above holds "a31", the same as WEATHER_CLICK_LOCATION.
     */
    public final static String UM_BOOKMARK_MORE_CLICK = "Bookmarks_More_click";
    public final static String UM_BOOKMARK_LONG_CLICK_WEBSITE = "Bookmarks_Website_Press";
    public final static String UM_BOOKMARK_LONG_CLICK_FOLDER = "Bookmarks_Folder_press";
    public final static String UM_BOOKMARK_SHARE_SUCCESS = "Bookmarks_share_success";
    public static final String DEFAULT_BOOKMARK_HISTORY = "DEFAULT_BOOKMARK_HISTORY";
    public static final String UM_HISTORY_CLICK = "History_Website_click";

    public final static String TYPE_TXT_MORE = "TXT文件系统打开";
    public final static String TYPE_SHARE_PAGE = "分享网页";
    public final static String TYPE_SAVE_PAGE = "保存网页";
    public final static String TYPE_ADD_BOOKMARK = "添加收藏";
    public final static String TYPE_REMOVE_BOOKMARK = "取消收藏";
    /**
     * "a41" equals TOOL_TOPUP, and "a42" equals ADD_URL.
     */
    public static final String UM_EXIT_DIALOG_CLEAR_CHECHED = "a41";
    public static final String UM_EXIT_SHOW_TOAST = "a42";
    /**
     * "a26" equals DOWNLOAD_ZIP, "a28" equals DOWNLOAD_MUSIC, and "a27" below equals DOWNLOAD_IMG.
     */
    public final static String UM_BOOKMARK_DELETE_CLICK = "a26";
    public final static String UM_BOOKMARK_ITEM_EDIT_CLICK = "a28";
    public final static String UM_BOOKMARK_NEW_FOLDER = "Bookmarks_Folder_Success";
    public final static String UM_BOOKMARK_EMPTY_HISTORY = "History_empty";
    public final static String UM_BOOKMARK_CHANGE_POSITION = "a27";

    public final static String BLOCK_IS_ENABLE = "enable_block";
    public static final String UM_BOOKMARK_MOVE_POS = "Bookmarks_move";
    public static final String UM_BOOKMARK_OPEN_BACK = "Bookmarks_Background_Open_click";
    public static final String UM_BOOKMARK_SELECT_PATH = "Bookmarks_Select_location";
    // 书签
    public static final String UM_BOOKMARK_EXPORT_SUCCESS = "Bookmarks_export_Success";
    public static final String UM_BOOKMARK_IMPORT_SUCCESS = "Bookmarks_Import_Success";
    public final static String UM_LOGO_UPDATE_SUCCESS = "a58";

    // 夜间模式对话框
    public static final String UM_NIGHT_MODE_DIALOG_OK = "a46";
    /**
     * OK is "a46" and cancel "a47", equal to ADDR_BOOKMARK_ADD and ADDR_BOOKMARK_REMOVE.
     */
    public static final String UM_NIGHT_MODE_DIALOG_CANCEL = "a47";

    // 广告屏蔽 开启和关闭 的统计
    public static final String UM_CLICK_AD_BLOCK_OPEN = "Ad_blocking_open";
    public static final String UM_CLICK_AD_BLOCK_OFF = "Ad_blocking_off";
    public static final String UM_CLICK_AD_BLOCK_SETTING = "Ad_blocking_setting";
    public static final String UM_CLICK_AD_BLOCK_TIPS_OFF = "Ad_blockingprompt_off";
    public static final String UM_CLICK_AD_BLOCK_TIPS_OPEN = "Ad_blockingprompt_open";
    public static final String UM_CLICK_CLEAR_BLOCKED_STAT = "Ad_blocking_statistics";
    public static final String UM_CLICK_TOOL_BAR = "a57";

    /**
     * Codes 0 to 2: close, border, fullscreen. The four UM_ROCKET_* values below equal
     * PRIVACY_MODE_OPEN and the three SEARCH_RESULT_* a-values.
     */
    public static final int SLIDING_BACK_FORWARD_close = 0;
    public static final int SLIDING_BACK_FORWARD_border = 1;
    public static final int SLIDING_BACK_FORWARD_fullscreen = 2;
    public static final String SLIDING_BACK_FORWARD = "SLIDING_BACK_FORWARD";
    public static final String UM_ROCKET_BORDER_FORWARD = "a50";
    public static final String UM_ROCKET_BORDER_BACK = "a51";
    public static final String UM_ROCKET_FULLSCREEN_FORWARD = "a52";
    public static final String UM_ROCKET_FULLSCREEN_BACK = "a53";
    /**
     * "a2" to "a6" equal NAVIGATION_BAIDU to NAVIGATION_QIUBAI. "a13" and "a14" equal
     * FUCTION_CLICK_HISTORY_LINK and FUCTION_SLIDE_TOOLBAR.
     */
    public final static String UM_VIDEO = "a2";
    public final static String UM_MENU_SHOW = "a3";
    public final static String UM_MENU_SELECT_TEXT = "a4";
    public final static String UM_MENU_SCEENSHOT_PAINT = "a5";
    public final static String UM_MENU_SHARE_WEB_PAGE = "a6";
    public final static String UM_MENU_SCEENSHOT_PAINT_ALL = "a13";
    public final static String UM_MENU_SAVE_PAGE = "a14";

    /**
     * Lower-case plugin-center values. The key UM_PLUGIN_CENTER_STA_KEY, "a64", appears nowhere
     * else.
     */
    public final static String UM_PLUGIN_CENTER_STA_INSTALL = "plugin_center_install";
    public final static String UM_PLUGIN_CENTER_STA_INSTALL_SUCCESS = "plugin_center_install_success";
    public final static String UM_PLUGIN_CENTER_STA_UPDATE = "plugin_center_update";
    public final static String UM_PLUGIN_CENTER_STA_DETAIL = "plugin_center_detail";
    public final static String UM_PLUGIN_CENTER_STA_UNINSTALL = "plugin_center_uninstall";
    public final static String UM_PLUGIN_CENTER_STA_DISABLE = "plugin_center_disable";
    public final static String UM_PLUGIN_CENTER_STA_KEY = "a64";
    public static final String UM_OPEN_WEB_LINK_FROM_OTHER_APP = "a55";
    /**
     * The only e-prefixed values here, so no a or b identifier equals them.
     */
    public static final String UM_ERROR_DECODE_ERROR = "e1";
    public static final String UM_ERROR_GET_MIN_BRIGHTNESS_ERROR = "e2";
    public static final String UM_ERROR_SEARCH_WORD_OOM = "e3";
    public static final String UM_ERROR_REQUEST_PM25_GETCITYID = "e4";
    public static final String ENABLE_ONLY_WIFI_DOWNLOAD = "ENABLE_ONLY_WIFI_DOWNLOAD";
    public static final String BOOKMARK_COUNT_SENDED = "BOOKMARK_COUNT_SENDED";
    public static final String UM_CREATE_NEW_TAB = "a56";
    public static final String STATUS_BAR_HEIGHT = "STATUS_BAR_HEIGHT";
    public final static String UM_PLUGIN_MARKET_DOWNLOAD = "pluginMarketDownload";
    public final static String UM_MENU_SLIDE_RIGHT_LEFT = "a60";
    /**
     * Screenshot-paint identifiers use "a7" to "a20", and each recurs among the NAVIGATION_*,
     * FUCTION_* or SHARE_* values. The lower-case strings are sub-values under the keys
     * brush_type, color_type, share_type and mosaics_type.
     */
    public final static String UM_SCEENSHOT_PAINT_BRUSH_BTN = "a15";
    public final static String UM_SCEENSHOT_PAINT_BRUSH_TYPE = "a16";
    public final static String UM_SCEENSHOT_PAINT_BRUSH_TYPE1 = "brush_type1";
    public final static String UM_SCEENSHOT_PAINT_BRUSH_TYPE2 = "brush_type2";
    public final static String UM_SCEENSHOT_PAINT_BRUSH_TYPE3 = "brush_type3";
    public final static String UM_SCEENSHOT_PAINT_BRUSH_TYPE_KEY = "brush_type";
    public final static String UM_SCEENSHOT_PAINT_BRUSH_WIDTH = "a8";
    public final static String UM_SCEENSHOT_PAINT_COLOR = "a10";
    /**
     * Ten colours, numbered from 1 rather than 0: color1 through color10.
     */
    public final static String UM_SCEENSHOT_PAINT_COLOR_1 = "color1";
    public final static String UM_SCEENSHOT_PAINT_COLOR_2 = "color2";
    public final static String UM_SCEENSHOT_PAINT_COLOR_3 = "color3";
    public final static String UM_SCEENSHOT_PAINT_COLOR_4 = "color4";
    public final static String UM_SCEENSHOT_PAINT_COLOR_5 = "color5";
    public final static String UM_SCEENSHOT_PAINT_COLOR_6 = "color6";
    public final static String UM_SCEENSHOT_PAINT_COLOR_7 = "color7";
    public final static String UM_SCEENSHOT_PAINT_COLOR_8 = "color8";
    public final static String UM_SCEENSHOT_PAINT_COLOR_9 = "color9";
    public final static String UM_SCEENSHOT_PAINT_COLOR_10 = "color10";
    public final static String UM_SCEENSHOT_PAINT_COLOR_TYPE = "color_type";
    public final static String UM_SCEENSHOT_PAINT_CROP = "a7";
    public final static String UM_SCEENSHOT_PAINT_REVERT = "a9";
    public final static String UM_SCEENSHOT_PAINT_SAVE = "a11";
    public final static String UM_SCEENSHOT_PAINT_SHARE = "a12";
    public final static String UM_SCEENSHOT_PAINT_SHARE_TYPE = "share_type";
    public final static String UM_SCEENSHOT_PAINT_SHARE_QQ = "qq";
    public final static String UM_SCEENSHOT_PAINT_SHARE_WECHAT = "wechat";
    public final static String UM_SCEENSHOT_PAINT_SHARE_WECHATMOMENTS = "wechatmoments";
    public final static String UM_SCEENSHOT_PAINT_SHARE_WEIBO = "weibo";


    public final static String UM_SCEENSHOT_PAINT_MOSAICS_BTN = "a17";
    public final static String UM_SCEENSHOT_PAINT_MOSAICS_WIDTH = "a19";
    public final static String UM_SCEENSHOT_PAINT_MOSAICS_REVERT = "a20";
    public final static String UM_SCEENSHOT_PAINT_MOSAICS_TYPE_KEY = "mosaics_type";
    public final static String UM_SCEENSHOT_PAINT_MOSAICS_TYPE1 = "mosaics_type1";
    public final static String UM_SCEENSHOT_PAINT_MOSAICS_TYPE2 = "mosaics_type2";
    public final static String UM_SCEENSHOT_PAINT_MOSAICS_TYPE3 = "mosaics_type3";
    public final static String UM_SCEENSHOT_PAINT_MOSAICS_TYPE = "a18";

    // 天气
    public static final String WEATHER_SELECT_CITY_FIRST = "a30";
    /**
     * "a30" to "a32" recur as UM_BOOKMARK_ITEM_EDIT_URL, UM_BOOKMARK_ITEM_EDIT_ADD_POSITION and
     * UM_INTRODUCTION_SHARE. Only "a33" is unique.
     */
    public static final String WEATHER_CLICK_LOCATION = "a31";
    public static final String WEATHER_SEARCH_CITY = "a32";
    public static final String WEATHER_SELECT_CITY_BY_CATALOGUE = "a33";

    // 下载
    public static final String UM_DOWNLOAD_EDIT_FILE_NAME = "a34";
    /**
     * "a34" to "a40" equal the TOOL_* identifiers, from TOOL_BREAK_RULES to TOOL_TELECOM.
     */
    public static final String UM_DOWNLOAD_DIALOG_DOWNLOAD = "a35";
    public static final String UM_DOWNLOAD_DIALOG_CANCEL = "a36";
    public static final String UM_DOWNLOAD_EDIT = "a37";
    public static final String UM_DOWNLOAD_EDIT_CHECK_ALL = "a38";
    public static final String UM_DOWNLOAD_EDIT_DELETE = "a39";
    public static final String UM_DOWNLOAD_TOAST_OPEN = "a40";

    // 恢复页面
    public static final String UM_RECOVER_PAGE_TIP = "a43";
    /**
     * "a43" to "a45" equal ADD_URL_FAVORITE, ADD_URL_SHORTCUT and LOAD_URL.
     */
    public static final String UM_RECOVER_PAGE_TIP_RECOVER = "a44";
    public static final String UM_RECOVER_PAGE_CLOSE = "a45";

    public static final String UM_LONG_CLICK_PIC = "a48";
    public static final String UM_LONG_CLICK_LINK = "a49";

    public static final String UM_SKIN_USE = "a61";
    // 用户更改是床上夜间模式还是自定义，将自定义的开始和终止时间记录
    public static final String UM_SET_CUSTOM_NIGHT_MODE_TIME = "a59";
    // 阅读模式
    public static final String TYPE_READE_MODE_SWITCH = "key_reade_mode_switch";

    public static final String HIDE_IM = "HIDE_IM";
    /**
     * A file name, not an identifier like its neighbours.
     */
    public static final String LOGIN_JS = "login.js";
    public static final String SAVE_ACCOUNT = "SAVE_ACCOUNT";
    public static final String SAVE_ACCOUNT_SERVER = "SAVE_ACCOUNT_SERVER";
    /**
     * Ends in "_" and works as a prefix: appending "12" gives "VERSION_UPDATE_CHECK_12".
     */
    public static final String VERSION_UPDATE_CHECK = "VERSION_UPDATE_CHECK_";

    /**
     * Non-final, so these are read at run time and can be reassigned. GOFOWARD_OR_GOBACK's value
     * puts goback first.
     */
    public static String USER_TOKEN = "token";
    public static String USER_DATA = "stat";
    public static String CLOCK_TIME = "clock_time";
    public static String GOFOWARD_OR_GOBACK = "goback_or_gofoward";
    public static String SET_DEFAULT_LOGO = "set_default";
}
