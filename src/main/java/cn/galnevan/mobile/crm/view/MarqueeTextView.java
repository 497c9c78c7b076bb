package cn.galnevan.mobile.crm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that keeps scrolling its text (marquee) without having the focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A marquee only runs on a focused view: this one always counts as focused. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
