/*
 * Receives database query results as a list of ContentValues rows, tagged with a UDNID value that
 * identifies the kind of data queried.
 */
package com.renlalio.exam.i;

import android.content.ContentValues;

import java.util.List;

/**
 *  数据库  回调
 */
public interface ISqliteDbCallback {

    public void notifyQueryResult(UDNID type, List<ContentValues> list);

    //数据库类型
    public static enum UDNID {
        STAT, TOPIC, HISTORY, LOCAL_TOPIC, VIDEO, MYLES,PACKAGE, AUTH
    }
}
