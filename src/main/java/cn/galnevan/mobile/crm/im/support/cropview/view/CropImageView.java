/*
 * The frame is kept in view coordinates in cropRect and is built lazily by ensureCropRect, which
 * onDraw and onTouchEvent both call first. It appears only after startCrop and once the picture
 * has a laid-out size. getImageRect maps the drawable bounds through the image matrix, and
 * getCropRectInImage inverts that mapping to return the frame in picture pixels. Touches move the
 * frame, but its size stays fixed.
 */
package cn.galnevan.mobile.crm.im.support.cropview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picture to crop, fitted in the view, with a square crop frame over it. The frame
 * can be dragged inside the picture; outside it the picture is dimmed.
 */
public class CropImageView extends ImageView {

	private RectF cropRect;
	private boolean cropping;
	private float lastX, lastY;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dimPaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.WHITE);
		dimPaint.setColor(0x88000000);
	}

	/** 设置图片；reset 为 true 时裁剪框回到默认位置 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		setImageBitmap(bitmap);
		if (reset) {
			// With cropping on, the next draw rebuilds the frame centred on the new picture.
			cropRect = null;
		}
		invalidate();
	}

	/** 显示裁剪框 */
	public void startCrop() {
		cropping = true;
		cropRect = null;
		invalidate();
	}

	/** 图片在控件中显示的区域 */
	public RectF getImageRect() {
		if (getDrawable() == null) {
			return new RectF();
		}
		RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		getImageMatrix().mapRect(r);
		// The image matrix maps into the padded content area, so padding is added here.
		// getCropRectInImage removes it again before inverting.
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	/** 裁剪框在图片自身坐标中的区域；未显示过时为 null */
	public RectF getCropRectInImage() {
		if (cropRect == null || getDrawable() == null) {
			return null;
		}
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		RectF r = new RectF(cropRect);
		r.offset(-getPaddingLeft(), -getPaddingTop());
		inverse.mapRect(r);
		return r;
	}

	private void ensureCropRect() {
		if (cropRect != null || !cropping) {
			return;
		}
		RectF image = getImageRect();
		if (image.width() <= 0 || image.height() <= 0) {
			return;
		}
		// Four fifths of the shorter side, centred. For example, a picture shown at 500x300 gets a
		// 240x240 frame.
		float side = Math.min(image.width(), image.height()) * 4 / 5;
		cropRect = new RectF(image.centerX() - side / 2, image.centerY() - side / 2,
				image.centerX() + side / 2, image.centerY() + side / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ensureCropRect();
		if (cropRect == null) {
			return;
		}
		Path outside = new Path();
		// Even-odd filling of the view rectangle together with the frame dims only the area
		// outside the frame.
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		outside.addRect(cropRect, Path.Direction.CW);
		canvas.drawPath(outside, dimPaint);
		canvas.drawRect(cropRect, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ensureCropRect();
		if (cropRect == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			RectF image = getImageRect();
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			// Each step is clamped to the gaps between the frame and the picture edges. For
			// example, a frame 10 px from the right edge that is dragged 25 px right moves only
			// 10.
			dx = Math.max(image.left - cropRect.left, Math.min(image.right - cropRect.right, dx));
			dy = Math.max(image.top - cropRect.top, Math.min(image.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		}
		// Once the frame exists, every event is consumed here and the superclass sees none.
		return true;
	}
}
