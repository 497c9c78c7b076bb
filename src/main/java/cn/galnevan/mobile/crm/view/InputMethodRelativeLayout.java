package cn.galnevan.mobile.crm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells when the soft keyboard opens or closes: the window is resized, so
 * the layout shrinks by more than a quarter of its height when the keyboard comes up.
 */
public class InputMethodRelativeLayout extends RelativeLayout {

	private OnSizeChangedListenner onSizeChangedListenner;

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listenner) {
		this.onSizeChangedListenner = listenner;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListenner == null || oldh == 0 || w != oldw) {
			return;
		}
		// 高度减少超过四分之一：软键盘弹出；恢复：软键盘收起
		if (oldh - h > oldh / 4) {
			onSizeChangedListenner.onSizeChange(true, w, h);
		} else if (h - oldh > h / 4) {
			onSizeChangedListenner.onSizeChange(false, w, h);
		}
	}

	/** 软键盘显示/隐藏的回调 */
	public interface OnSizeChangedListenner {
		void onSizeChange(boolean shown, int w, int h);
	}
}
