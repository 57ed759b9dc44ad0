/*
 * Single-method callback that delivers a message string to its caller.
 */
package com.renlalio.exam.i;

public interface ICallback {
    public void callback(String message);
}
