/*
 * Tells the host that video playback ended or that the player was destroyed.
 */
package com.renlalio.exam.i;

public interface IVideoPlay {
    public void onNotifyPlayEnd();

    public void onNotifyVideoPlayerDestroy();
}
