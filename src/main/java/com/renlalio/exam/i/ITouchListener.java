/*
 * Single callback receiving a touch point's x and y coordinates.
 */
package com.renlalio.exam.i;

public interface ITouchListener {
    public void onTouch(float x,float y);
}
