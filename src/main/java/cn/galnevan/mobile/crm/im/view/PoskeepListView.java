package cn.galnevan.mobile.crm.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Chat list that keeps its last visible row in view when its height shrinks (e.g. the soft
 * keyboard opens), so the newest messages stay on screen.
 */
public class PoskeepListView extends ListView {

	public PoskeepListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		final int last = getLastVisiblePosition();
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldh > h && last != INVALID_POSITION) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollToPosition(last);
				}
			});
		}
	}
}
