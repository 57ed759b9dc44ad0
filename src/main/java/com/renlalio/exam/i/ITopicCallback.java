package com.renlalio.exam.i;

import android.content.ContentValues;

/**
 * Answer outcome and topic content arrive through separate callbacks.
 */
public interface ITopicCallback {
    /**
     * 回答结果，
     * @param isRight 是否正确
     */
    public void notifyAnswer(boolean isRight);

    /**
     * 题目内容
     * @param values
     */
    public void notifyTopic(ContentValues values);
}
