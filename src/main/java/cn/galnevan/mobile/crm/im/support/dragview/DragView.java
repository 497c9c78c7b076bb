/*
 * ImageView that the user can pinch to grow or shrink its own frame. setImageBitmap records the
 * bitmap size and the ratio of its long side to its short side. onLayout stores the laid-out
 * bounds as both the start frame and the current frame. Touch events switch the mode, and moves
 * take effect only in ZOOM mode. There, each move compares the finger distance with the last
 * applied distance and pushes all four edges out or in by a step scaled by the ratio. Shrinking
 * snaps back to the start frame once it would reach the bitmap size.
 */
package cn.galnevan.mobile.crm.im.support.dragview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DragView extends ImageView {

	private enum MODE {
		NONE,// 无
		DRAG,// 拖拽
		ZOOM// 缩放
	}

	private MODE mode = MODE.NONE;

	/**
	 * Always at least 1; an 800x400 bitmap gives 2, so zoom steps are larger for elongated images.
	 */
	private float scale;
	/**
	 * 初始化图片的上下左右位置
	 */
	private int startTop = -1, startLeft = -1, startRight = -1,
			startBottom = -1;

	/**
	 * 缩放后的图片的位置
	 */
	private int scaleLeft = -1, scaleTop = -1, scaleRight = -1,
			scaleBottom = -1;

	/**
	 * Finger distance at the last applied zoom step; afterLength is the distance at the current
	 * move.
	 */
	private float beforeLength;

	/**
	 * Bitmap size, used as the limit for shrinking the frame.
	 */
	private int bmpWith;

	private int bmpHeight;

	private float afterLength;

	/**
	 * 获取图片原始的宽度、高度、比率（宽高比）
	 * 
	 * @param bm
	 */
	public void setImageBitmap(Bitmap bm) {
		// A null bitmap is ignored: neither the stored size nor the displayed image changes.
		if (bm != null) {
			bmpWith = bm.getWidth();
			bmpHeight = bm.getHeight();
			if (bmpWith > bmpHeight) {
				scale = (float) bmpWith / (float) bmpHeight;
			} else if (bmpWith < bmpHeight) {
				scale = (float) bmpHeight / (float) bmpWith;
			} else {
				scale = 1;
			}
			super.setImageBitmap(bm);
		}
	}

	public DragView(Context context) {
		super(context);
	}

	public DragView(Context context, AttributeSet attribute) {
		super(context, attribute);
	}

	public DragView(Context context, AttributeSet attribute, int defStyle) {
		super(context, attribute, defStyle);
	}

	/**
	 * 是否是第一次布局
	 */
	private boolean isFirstLayout = true;

	/**
	 * 获取初始化的上下左右位置的值
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Bounds are stored whenever the frame changed; otherwise the flag flips on each call
		// and they are stored on every second layout pass.
		if (changed || !isFirstLayout) {
			startLeft = scaleLeft = left;
			startTop = scaleTop = top;
			startRight = scaleRight = right;
			startBottom = scaleBottom = bottom;
			isFirstLayout = true;
		} else {
			isFirstLayout = false;
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer index, so a second finger going down matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE.DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 多点触控
			// Zoom starts only when exactly two fingers are down.
			if (event.getPointerCount() == 2) {
				mode = MODE.ZOOM;
				beforeLength = getDistance(event);// 获取两点的距离
			}
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends zoom, and later moves do nothing until a finger goes down again.
		case MotionEvent.ACTION_POINTER_UP:
			mode = MODE.NONE;
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;

	}

	private void onTouchMove(MotionEvent event) {
		if (mode == MODE.ZOOM) {
			afterLength = getDistance(event);// 获取两点的距离
			// beforeLength moves on once a step is applied, so each move applies only the change
			// since the last applied step.
			float gapLenght = afterLength - beforeLength;// 变化的长度
			// Example: a 20px spread with scale 2 gives (20/4)*2 = 10, so each edge moves 10 and
			// the width grows by 20. A 1.5px change with scale 1 truncates to 0, so beforeLength
			// is not advanced and small changes add up over later moves.
			int intervalLength = (int) ((gapLenght / 4) * scale);
			intervalLength = Math.abs(intervalLength);
			if (intervalLength != 0) {
				beforeLength = afterLength;
			}
			if (gapLenght > 0) {
				scaleLeft -= intervalLength;
				scaleTop -= intervalLength;
				scaleRight += intervalLength;
				scaleBottom += intervalLength;
				super.setFrame(scaleLeft, scaleTop, scaleRight,
						scaleBottom);
			} else if (gapLenght < 0) {
				scaleLeft += intervalLength;
				scaleTop += intervalLength;
				scaleRight -= intervalLength;
				scaleBottom -= intervalLength;
				// Uses the width and height before this step; if shrinking would bring either to
				// the bitmap size or below, the frame returns to the bounds from onLayout.
				if (this.getWidth() - 2 * intervalLength <= bmpWith || this.getHeight() - 2*intervalLength <= bmpHeight) {
					scaleLeft = startLeft;
					scaleTop = startTop;
					scaleRight = startRight;
					scaleBottom = startBottom;
				}
				super.setFrame(scaleLeft, scaleTop, scaleRight,
						scaleBottom);
			}
		}
	}

	/**
	 * 获取两根手指的距离
	 * 
	 * @param event
	 * @return
	 */
	private float getDistance(MotionEvent event) {
		// Uses only the first two pointers, even if more fingers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
