package cn.galnevan.mobile.crm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Tab button of a RadioGroup that can show a number (e.g. the count of items waiting on that
 * tab) as a red badge at its top right corner. Zero or less shows no badge.
 */
public class TagDigitalButton extends RadioButton {

	private int tabNumber;
	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TagDigitalButton(Context context) {
		this(context, null);
	}

	public TagDigitalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgePaint.setColor(0xFFE53935);
		numberPaint.setColor(0xFFFFFFFF);
		numberPaint.setTextAlign(Paint.Align.CENTER);
		numberPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTabNumber(int number) {
		this.tabNumber = number;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabNumber <= 0) {
			return;
		}
		String text = tabNumber > 99 ? "99+" : String.valueOf(tabNumber);
		float r = numberPaint.getTextSize() * 0.9f;
		float cx = getWidth() - r - 2, cy = r + 2;
		canvas.drawCircle(cx, cy, r, badgePaint);
		canvas.drawText(text, cx, cy - (numberPaint.descent() + numberPaint.ascent()) / 2, numberPaint);
	}
}
