/*
 * Adds a pull-to-refresh header when constructed, hands touches to it while the top row is in
 * view, and calls the scroll-end listener when scrolling stops with the last row shown. Setting
 * the refresh listener both enables the header's touch handling and receives its callback, and
 * onRefreshComplete tells the header the refresh is over.
 */
package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.galnevan.mobile.crm.view.PullRefreshHeader;

/**
 * ListView with pull-down refresh (a built-in header) and a callback when the list is scrolled
 * to its end (load the next page).
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    private PullRefreshHeader header;
    private OnRefreshListener refreshListener;
    private onScrollEndListener scrollEndListener;

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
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
        // Added with isSelectable false, so the header row cannot be clicked or selected.
        addHeaderView(header.getView(), null, false);
        // The list listens to its own scroll; a caller's setOnScrollListener would replace this
        // and stop the scroll-end callback.
        super.setOnScrollListener(this);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setonScrollEndListener(onScrollEndListener listener) {
        this.scrollEndListener = listener;
    }

    /** 刷新完成，收起头部 */
    public void onRefreshComplete() {
        header.complete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshListener != null && header.onTouchEvent(ev, getFirstVisiblePosition() == 0)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once scrolling settles, only when there is at least one row beyond the
        // headers and footers, and only when the last visible position is the last row.
        if (scrollState == SCROLL_STATE_IDLE && scrollEndListener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            scrollEndListener.scrollEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface onScrollEndListener {
        void scrollEnd();
    }
}
