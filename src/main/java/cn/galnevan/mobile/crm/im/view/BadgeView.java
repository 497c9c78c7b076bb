/*
 * Draws a red pill-shaped badge with optional white text centred in it. setText stores the text
 * and asks for a new layout and a redraw. onMeasure sizes the badge from the text size and the
 * text width, and onDraw paints two end circles joined by a rectangle, then the text. show and
 * hide switch between VISIBLE and GONE.
 */
package cn.galnevan.mobile.crm.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Red badge: a dot, or a number/short text in a red circle (unread counts on tabs and rows).
 */
public class BadgeView extends View {

	private CharSequence text = "";
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The text size is 10sp, converted to pixels with the font scaling density.
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setText(CharSequence text) {
		this.text = text == null ? "" : text;
		requestLayout();
		invalidate();
	}

	/** 显示数字 */
	public void setText(int number) {
		setText(String.valueOf(number));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is 1.6 times the text size. The width adds half the height to the text width
		// but never drops below the height, so a short text gives a circle. With a 20px text size,
		// h is 32, and a 10px-wide digit gives max(32, 26) = 32.
		int h = (int) (textPaint.getTextSize() * 1.6f);
		int w = Math.max(h, (int) (textPaint.measureText(text.toString()) + h / 2));
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth();
		// The radius comes from the smaller side, so both end caps fit inside the view.
		float r = Math.min(h, w) / 2;
		canvas.drawCircle(r, h / 2, r, circlePaint);
		canvas.drawCircle(w - r, h / 2, r, circlePaint);
		canvas.drawRect(r, h / 2 - r, w - r, h / 2 + r, circlePaint);
		if (text.length() > 0) {
			// Ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down and centres the glyphs vertically.
			canvas.drawText(text.toString(), w / 2, h / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}
}
