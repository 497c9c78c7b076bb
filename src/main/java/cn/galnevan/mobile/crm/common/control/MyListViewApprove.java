package cn.galnevan.mobile.crm.common.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.galnevan.mobile.crm.view.PullRefreshHeader;

/**
 * ListView with a built-in pull-down refresh header (row positions are one ahead of the data).
 * The caller keeps its own scroll listener and reports the first visible row through
 * setFirstItemIndex; a pull only shows the header while that row is the first one.
 */
public class MyListViewApprove extends ListView {

	private PullRefreshHeader header;
	private OnRefreshListener refreshListener;
	private int firstItemIndex;

	public MyListViewApprove(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new PullRefreshHeader(context, new Runnable() {
			@Override
			public void run() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		});
		addHeaderView(header.getView(), null, false);
	}

	public void setFirstItemIndex(int firstItemIndex) {
		this.firstItemIndex = firstItemIndex;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** 刷新完成，收起头部 */
	public void onRefreshComplete() {
		header.complete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && header.onTouchEvent(ev, firstItemIndex == 0)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
