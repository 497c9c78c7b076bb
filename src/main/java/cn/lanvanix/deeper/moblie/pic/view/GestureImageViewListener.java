/*
 * Callbacks for touch position, scale changes, image position and fling gestures, with fling
 * velocities passed alongside the two MotionEvents.
 */
package cn.lanvanix.deeper.moblie.pic.view;

import android.view.MotionEvent;

public interface GestureImageViewListener {
    public void onTouch(float x, float y);

    public void onScale(float scale);

    public void onPosition(float x, float y);

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
