/*
 * Receives each zoom step's scale and focus point, followed by one completion call.
 */
package cn.lanvanix.deeper.moblie.pic.view;

public interface ZoomAnimationListener {
    public void onZoom(float scale, float focusX, float focusY);

    public void onComplete();
}
