/*
 * Receives one configuration value, with one method for each value type: boolean, Long, String or
 * Integer.
 */
package com.renlalio.exam.i;

/**
 *  配置回调
 */
public interface IConfigCallback {
    void getConfigBoolean(boolean value);

    void getConfigLong(Long value);

    void getConfigString(String value);

    void getConfigInteger(Integer value);
}
