/*
 * Lets a video player host react to exit, pause and back-press events.
 */
package com.renlalio.exam.i;

public interface IVideoControl {
    public void onExit();

    public void onPause();

    public void onBackPressed();
}
