package com.renlalio.exam.common.data;

/**
 * The config values the main screen starts with. The constructor records them in static fields,
 * so creating an instance is enough to set them.
 */
public class ConfigData {
    public static int sTypeOfImgNo;
    public static boolean sIsNightMode;
    public static int sMode;

    /**
     * Each new instance overwrites the values of the one before; the instance itself holds
     * nothing.
     */
    public ConfigData(int typeOfImgNo, boolean isNightMode, int mode) {
        sTypeOfImgNo = typeOfImgNo;
        sIsNightMode = isNightMode;
        sMode = mode;
    }
}
