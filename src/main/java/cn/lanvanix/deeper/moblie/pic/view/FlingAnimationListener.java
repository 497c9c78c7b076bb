/*
 * Receives each fling step's offset; returning false from onMove ends the fling, which then calls
 * onComplete.
 */
package cn.lanvanix.deeper.moblie.pic.view;

public interface FlingAnimationListener {
    public boolean onMove(float moveX, float moveY);

    public void onComplete();
}
