/*
 * Receives touch-down and touch-up coordinates, left and right slide distances and orientation
 * changes. It also answers whether forward navigation is possible.
 */
package com.renlalio.exam.i;

public interface ISlideDelegate {
    void onOrientationChanged();

    void rightSlide(float movedY);

    void leftSlide(float movedY);

    void touchDown(float y, float x);

    void touchUp(float y, float x);

    boolean canGoForward();
}
