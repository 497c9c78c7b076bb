/*
 * Shows a picture under pinch zoom, drag and fling, keeping a scale and a centre offset that
 * onDraw applies to the canvas. Touches go to a scale detector and, when no pinch is in progress,
 * to a gesture detector, whose callbacks all go through setScale and moveBy. moveBy clamps the
 * offset, so a picture larger than the view cannot be dragged past its edges and one no larger
 * stays centred. A fling becomes an Animation stepped every FRAME milliseconds by a posted
 * Runnable until it reports it is done; any new touch or reset stops it. An optional
 * GestureImageViewListener hears each touch, scale and position, and may take over flings.
 */
package cn.lanvanix.deeper.moblie.pic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture viewer: pinch to zoom (1x to 5x), drag to move, fling to glide on (a FlingAnimation
 * run by the view), double tap to return to the fitted picture.
 */
public class GestureImageView extends ImageView {

	/**
	 * Step of the animation loop in milliseconds, about 60 frames a second.
	 */
	private static final long FRAME = 16;
	private static final float MIN_SCALE = 1f, MAX_SCALE = 5f;

	private float scale = 1f;
	/** 图片中心相对控件中心的偏移 */
	private float offsetX, offsetY;
	private GestureImageViewListener gestureImageViewListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private Animation animation;

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			// Reposts itself while update returns true; once it returns false, or the animation
			// was cleared, the loop ends.
			if (animation != null && animation.update(GestureImageView.this, FRAME)) {
				postDelayed(this, FRAME);
			} else {
				animation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setScale(scale * detector.getScaleFactor());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A listener that returns true takes the fling, and the picture does not glide.
				if (gestureImageViewListener != null && gestureImageViewListener.onFling(e1, e2, velocityX, velocityY)) {
					return true;
				}
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public boolean onMove(float moveX, float moveY) {
						return moveBy(moveX, moveY);
					}

					@Override
					public void onComplete() {
					}
				});
				animationStart(fling);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				reset();
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		this.gestureImageViewListener = listener;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float newScale) {
		// Clamps to the range 1–5, then moveBy(0, 0) pulls the offset back inside the smaller
		// bounds that zooming out leaves.
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
		moveBy(0, 0);
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onScale(scale);
		}
	}

	/** 回到初始大小与位置 */
	public void reset() {
		animationStop();
		scale = 1f;
		offsetX = offsetY = 0;
		invalidate();
	}

	/** 移动图片，不超出边界；返回是否移动了 */
	public boolean moveBy(float dx, float dy) {
		Drawable d = getDrawable();
		float limitX = 0, limitY = 0;
		if (d != null && getWidth() > 0) {
			// The bounds assume the picture is fitted into the view. A 1000×800 view and a 500×500
			// picture give fit 1.6; at scale 2 the picture is 1600×1600, so X may move ±300 and Y
			// ±400, while at scale 1 both limits are 0.
			float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
			limitX = Math.max(0, (d.getIntrinsicWidth() * fit * scale - getWidth()) / 2);
			limitY = Math.max(0, (d.getIntrinsicHeight() * fit * scale - getHeight()) / 2);
		}
		float x = Math.max(-limitX, Math.min(limitX, offsetX + dx));
		float y = Math.max(-limitY, Math.min(limitY, offsetY + dy));
		boolean moved = x != offsetX || y != offsetY;
		offsetX = x;
		offsetY = y;
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onPosition(offsetX, offsetY);
		}
		invalidate();
		return moved;
	}

	public void animationStart(Animation animation) {
		animationStop();
		this.animation = animation;
		postDelayed(animator, FRAME);
	}

	public void animationStop() {
		removeCallbacks(animator);
		animation = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			animationStop();
			if (gestureImageViewListener != null) {
				gestureImageViewListener.onTouch(event.getX(), event.getY());
			}
		}
		scaleDetector.onTouchEvent(event);
		// Keeps a pinch from also being read as a scroll; returning true keeps the rest of the
		// gesture coming to this view.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
