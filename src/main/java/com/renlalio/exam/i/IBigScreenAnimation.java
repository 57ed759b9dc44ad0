/*
 * Contract for moving a layout of three views between left, middle and right positions, with or
 * without animation. init supplies the activity and the three views before use. Callers can also
 * read the current state, limit the middle width and react to orientation changes.
 */
package com.renlalio.exam.i;

import android.app.Activity;
import android.view.View;

public interface IBigScreenAnimation {

    public int ANIMATION_DURATION=200;
    public int OVERSHOOT_ANIMATION_DURATION=300;
    public int STATE_UNKNOWN = 0;
    public int STATE_MIDDLE = 0;
    public int STATE_LEFT = 1;
    public int STATE_RIGHT = 2;

    public void init(Activity act,View view1,View view2,View view3);

    public void setPos(int pos,boolean animated);

    public void setPos(int pos);

    public int getState();

    public void setLimitMiddleWidth(boolean isLimit);

    public void onOrientationChanged();
}
