/*
 * A grid that lets a listener see touches landing outside every cell, plus a helper that sets a
 * grid's height to the sum of its row heights. onTouchEvent asks pointToPosition whether the touch
 * hits a cell. When it hits no cell and the listener returns true, the event is consumed;
 * otherwise the grid's own handling runs.
 */
package cn.galnevan.mobile.crm.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView (group members), all its rows shown, that tells when a touch lands outside every cell.
 */
public class MyGridView extends cn.lanvanix.deeper.moblie.pic.view.MyGridView {

	private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		this.onTouchInvalidPositionListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onTouchInvalidPositionListener != null
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
			if (onTouchInvalidPositionListener.onTouchInvalidPosition(event.getActionMasked())) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/** 按子项高度设置整个网格的高度，使其在滚动布局中完整显示 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
		ListAdapter adapter = gridView.getAdapter();
		// With no adapter or a non-positive column count, the layout is left alone; a zero count
		// would never advance the loop below.
		if (adapter == null || columns <= 0) {
			return;
		}
		int totalHeight = 0;
		// The loop steps by the column count, so only the first cell of each row is measured and
		// stands for the row's height. With 7 items and 3 columns, items 0, 3 and 6 are measured,
		// giving three rows.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			// Zero specs are UNSPECIFIED, so each row view reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	public interface OnTouchInvalidPositionListener {
		/** 返回 false 时触摸交给网格本身处理 */
		boolean onTouchInvalidPosition(int motionEvent);
	}
}
