/*
 * Receives the x and y values produced by each step of a move animation.
 */
package cn.lanvanix.deeper.moblie.pic.view;

public interface MoveAnimationListener {
    public void onMove(float x, float y);

    
}
