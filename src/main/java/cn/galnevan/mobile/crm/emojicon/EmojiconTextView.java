package cn.galnevan.mobile.crm.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import zb.s20151026132644538.R;

/**
 * TextView that shows the emoji in its text at the emoji size (attribute emojiconSize or
 * setEmojiconSize, in pixels); without a size they keep the text size.
 */
public class EmojiconTextView extends TextView {

	private int emojiconSize;

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Emojicon);
		emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, 0);
		a.recycle();
		setText(getText());
	}

	public void setEmojiconSize(int pixels) {
		emojiconSize = pixels;
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (emojiconSize <= 0 || text == null) {
			super.setText(text, type);
			return;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (int i = 0; i < builder.length(); ) {
			int cp = Character.codePointAt(builder, i);
			int len = Character.charCount(cp);
			// 补充平面字符与 U+2000 以上的符号按表情处理
			if (cp >= 0x2000 && (len == 2 || Character.getType(cp) == Character.OTHER_SYMBOL)) {
				builder.setSpan(new AbsoluteSizeSpan(emojiconSize), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += len;
		}
		super.setText(builder, type);
	}
}
