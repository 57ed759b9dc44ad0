/*
 * Holds process-wide settings as static fields: build flags that never change, server endpoint
 * URLs built from one base address, and mutable screen, night-mode and guide state. Other code
 * reads and writes the mutable fields directly, with no synchronization.
 */
package com.renlalio.exam.env;

public class AppEnv {
    // Lab version switch
    public static final boolean DEBUG = false;
    /**
     * These are compile-time constants, so their values are copied into the classes that read
     * them, and changing one means rebuilding those classes too.
     */
    public static final boolean ENABLE_STRICT_MODE = false;

    public static final boolean sIsStatSwitchOpen = true;

    /**
     * This has no initializer, so it stays null until some code assigns it.
     */
    public static String CHANNEL_ID ;

    /**
     * The base address comes from the exam.server system property when it is set, else from the
     * default. It ends in a slash, so the paths below are appended without one.
     */
    public static String SERVER_API_ADDRESS = System.getProperty("exam.server", "https://api.exam-app.example/");
    /**
     * Each URL is joined once, when the class initializes. Reassigning SERVER_API_ADDRESS later
     * leaves these final values on the old base.
     */
    public static final String Sign_Url = SERVER_API_ADDRESS+"order/insert";
    public static final String Finish_Url = SERVER_API_ADDRESS+"order/updatePaid";
    public static final String URL_LESSON = SERVER_API_ADDRESS+"questions/home/lessonsList";//科目
    public static final String URL_OPENLESSON = SERVER_API_ADDRESS+"questions/open/lessonsList";//体验科目
    public static final String URL_LOGIN  = SERVER_API_ADDRESS+"auth/oauth/login/phoneToken";//登录
    public static final String URL_LOGIN_CHECK= SERVER_API_ADDRESS+"auth/oauth/checkToken";//验证登录
    public static final String URL_MYINFO = SERVER_API_ADDRESS+"questions/my/info"; //我的

    // consts with ENV variable
    public static final String CHECK_VERSION_URL = SERVER_API_ADDRESS+"questions/open/resource/getAppVersion?";
    /**
     * The trailing question mark lets callers append query parameters directly, while
     * MARKETING_URL already carries type=market.
     */
    public static final String UPLOAD_URL = SERVER_API_ADDRESS+"questions/open/resource/uploadLog?";
    public static final String MARKETING_URL = SERVER_API_ADDRESS+"questions/open/resource/getResource?type=market";


    // status
    public static boolean sIsFullScreen = false;
    public static int sNightModeBrightness = 0;
    public static int sMinNightModeBrightness = -1;

    /* screen metrics and slide thresholds */
    public static int SCREEN_WIDTH = 0;
    /**
     * Like SCREEN_WIDTH, these start at 0, and the slide thresholds default to 0, until they are
     * assigned at runtime.
     */
    public static int SCREEN_HEIGHT = 0;
    public static int STATUS_BAR_HEIGHT = 0;
    public static int MIN_SLIDE_OFF_SET;
    public static int MIN_SLIDE_BORDER;
    public static int MIN_SLIDING;

    //MD5
    public static byte[] signmd5=new byte[]{
            0x33, (byte)0xdf,(byte) 0x83, 0x5a, 0x36, (byte)0xcb, 0x4a, 0x0c, 0x76, (byte)0xa7, 0x11, 0x2c, 0x01, 0x5a,
            (byte)0xb1, (byte)0xdf
    };

    // guide
    public static boolean sIsShownSlideGuide = false;
    public static boolean sIsShownEditLogoGuide = false;

    
}
