/*
 * One animation step: update advances the view by the elapsed duration and returns whether another
 * step is wanted.
 */
package cn.lanvanix.deeper.moblie.pic.view;

public interface Animation {
    public boolean update(GestureImageView view, long duration);
}
