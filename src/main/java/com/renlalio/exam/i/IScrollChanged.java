/*
 * Receives scroll notifications for up, down, show and general change events.
 */
package com.renlalio.exam.i;

public interface IScrollChanged {
    public void onScrollUp();

    public void onScrollDown();

    public void onScrollShow();

    public void onScrollChanged();
}
