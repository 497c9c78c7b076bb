/*
 * A decelerating fling: each update turns velocity times elapsed seconds into a move offset, then
 * shrinks both velocities by factor.
 */
package cn.lanvanix.deeper.moblie.pic.view;

public class FlingAnimation implements Animation {
    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10f;

    private FlingAnimationListener animaListener;

    @Override
    public boolean update(GestureImageView view, long duration) {
        float seconds = duration / 1000f;
        float moveX = velocityX * seconds;
        float moveY = velocityY * seconds;
        // For example, velocityX 1000 over 20 ms gives moveX 20, and velocityX then becomes 950 at
        // the default factor; the decay happens once per call, whatever the duration.
        velocityX *= factor;
        velocityY *= factor;

        // With no listener, the fling continues only while both velocities exceed threshold; a set
        // listener's onMove result replaces this test, and false also triggers onComplete.
        boolean ret = (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);
        if (animaListener != null) {
            ret = animaListener.onMove(moveX, moveY);
            if (!ret) {
                animaListener.onComplete();
            }
        }

        return ret;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * @param lis the listener to set
     */
    public void setListener(FlingAnimationListener lis) {
        this.animaListener = lis;
    }

}
