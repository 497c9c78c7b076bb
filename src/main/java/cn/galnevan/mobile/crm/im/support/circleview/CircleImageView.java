/*
 * onDraw paints everything itself without calling the ImageView drawing, so scale type and image
 * matrix play no part. It draws an optional fill disc, then the image through a clamped bitmap
 * shader, then a stroked ring, all centred on the view. Attributes are read once in the
 * constructor; setUseDefaultStyle only changes which border onDraw picks.
 */
package cn.galnevan.mobile.crm.im.support.circleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import zb.s20151026132644538.R;

/**
 * Round avatar: the image is scaled to fill the view and cut to a circle, with an optional
 * border (attributes civ_border_width / civ_border_color). setUseDefaultStyle(true) gives the
 * default thin grey border when no border was set.
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor = Color.WHITE;
	private int fillColor = Color.TRANSPARENT;
	private boolean useDefaultStyle;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		// Each civ_ attribute falls back to its unprefixed twin, then to 0 for the width or white
		// for the colour.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width,
				a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0));
		borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color,
				a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
		a.recycle();
	}

	public void setUseDefaultStyle(boolean useDefaultStyle) {
		this.useDefaultStyle = useDefaultStyle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Half the smaller padded side. For example, a 100x80 view with 10 px padding all round
		// gives min(80, 60)/2 = 30.
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		if (radius <= 0) {
			return;
		}
		int border = borderWidth;
		int color = borderColor;
		if (border == 0 && useDefaultStyle) {
			// One density unit, at least 1 px: 3 at density 3.0, and 1 at 0.75.
			border = Math.max(1, (int) getResources().getDisplayMetrics().density);
			color = Color.parseColor("#DDDDDD");
		}
		if (fillColor != Color.TRANSPARENT) {
			fillPaint.setColor(fillColor);
			canvas.drawCircle(cx, cy, radius - border, fillPaint);
		}
		if (bitmap != null) {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// centre crop
			float d = 2 * (radius - border);
			// The larger ratio makes the image cover the whole diameter. For example, d=60 and a
			// 200x100 bitmap give max(0.3, 0.6) = 0.6, so the image is 120x60. It is then shifted
			// so its middle sits on (cx, cy), and the sides fall outside the circle.
			float scale = Math.max(d / bitmap.getWidth(), d / bitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius - border, bitmapPaint);
		}
		if (border > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(border);
			borderPaint.setColor(color);
			// A stroke is centred on its path, so drawing at radius minus half the width keeps the
			// ring between radius - border and radius, just outside the image circle.
			canvas.drawCircle(cx, cy, radius - border / 2f, borderPaint);
		}
	}

	/**
	 * Non-bitmap drawables are rendered into a new bitmap of their intrinsic size. The size is at
	 * least 2x2, because drawables without an intrinsic size report -1.
	 */
	private static Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(2, drawable.getIntrinsicWidth());
		int h = Math.max(2, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
