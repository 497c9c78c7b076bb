/*
 * Lays out a refresh header above one content child and routes touches to it.
 * onInterceptTouchEvent feeds the down event to the header. It takes over a move only for a
 * downward drag past the touch slop while the content cannot scroll up, and onTouchEvent then lets
 * the header consume the gesture. The header runs the listener when a refresh fires, and
 * resetHeader collapses it. With no listener set, no touch is intercepted and the header never
 * sees a gesture.
 */
package cn.galnevan.mobile.crm.common.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import cn.galnevan.mobile.crm.view.PullRefreshHeader;

/**
 * Vertical container with a pull-down refresh header above its content (a web view, a scroll
 * view...). Pulling down while the content is at its top shows the header; released past it,
 * onRefresh runs; resetHeader hides it again.
 */
public class PullToRefreshView extends LinearLayout {

	private PullRefreshHeader header;
	private OnRefreshListener refreshListener;
	private final int touchSlop;
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new PullRefreshHeader(context, new Runnable() {
			@Override
			public void run() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		});
		// Index 0 keeps the header first, so the content from the layout becomes child 1, which
		// contentAtTop inspects.
		addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** 刷新完成，收起头部 */
	public void resetHeader() {
		header.complete();
	}

	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshListener == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			header.onTouchEvent(ev, contentAtTop());
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// With a slop of 16 px, a 20 px downward pull while the content sits at its top is
			// taken over.
			return ev.getY() - downY > touchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && header.onTouchEvent(ev, contentAtTop())) {
			return true;
		}
		// Claiming ACTION_DOWN keeps the rest of the gesture coming to this view.
		return super.onTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
