/*
 * Notifies observers that a configuration key changed, with overloads for boolean, String and int
 * values.
 */
package com.renlalio.exam.i;

public interface IConfigObserver {
    public void notifyChanged(String key, boolean value);

    public void notifyChanged(String key, String value);

    public void notifyChanged(String key, int value);
}
