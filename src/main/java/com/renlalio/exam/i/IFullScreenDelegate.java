/*
 * Single hook asking the implementer to check whether to show UI in full-screen mode.
 */
package com.renlalio.exam.i;

/**
 * 全屏
 */
public interface IFullScreenDelegate {
    public void check2showUI();
}
