package com.renlalio.exam.utils.ahocorasick;

/**
 *  线段接口,继承Comparable接口,给线段重写比较方法
 */
public interface Intervalable extends Comparable {

    /**
     * @return Start point of interval
     */
    public int getStart(); //线段开始值

    /**
     * @return End point of interval
     *  线段结束值
     */
    public int getEnd();

    /**
     * @return The size of interval: end - start + 1
     * 线段长度
     */
    public int size();
}
