/*
 * Refreshing is delegated to the PullRefreshHeader: onTouchEvent offers each event to it first,
 * telling it whether the first row is visible, and the header calls the listener's onRefresh.
 * Loading more starts either from a tap on the footer or when scrolling stops with the last row
 * visible. startLoadMore lets only one load run until stopLoadMore or setPullLoadEnable ends it.
 */
package cn.galnevan.mobile.crm.im.support.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.view.PullRefreshHeader;

/**
 * ListView with one built-in header (pull down to refresh, hidden while refreshing is off) and,
 * once an adapter is set, a "load more" footer shown while loading more is on. Row positions
 * handed to item listeners are therefore one ahead of the adapter's index.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private PullRefreshHeader header;
	private TextView footer;
	/**
	 * Ensures the footer is added only once, even if the adapter is replaced.
	 */
	private boolean footerAdded;
	private boolean pullLoadEnable;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable. While true it blocks repeat
	 * requests and keeps the loading text showing.
	 */
	private boolean pullLoading;
	private IXListViewListener listener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new PullRefreshHeader(context, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRefresh();
				}
			}
		});
		// Added as not selectable. Because it is added in init, it comes before any header added
		// later.
		addHeaderView(header.getView(), null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部“加载更多”只加一次，并且在最后
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		header.setEnabled(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		pullLoading = false;
		footer.setText("查看更多");
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 停止刷新，收起头部 */
	public void stopRefresh() {
		header.complete();
	}

	/** 停止加载更多 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footer.setText("查看更多");
		}
	}

	/** 上次刷新时间 */
	public void setRefreshTime(String time) {
		header.setTime(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	private void startLoadMore() {
		if (!pullLoadEnable || pullLoading) {
			return;
		}
		pullLoading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header.onTouchEvent(ev, getFirstVisiblePosition() == 0)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when the footer row, the last
		// position, is visible as scrolling stops. startLoadMore ignores it while loading more is
		// off.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 下拉刷新与加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
