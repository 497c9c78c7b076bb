/*
 * onInterceptTouchEvent decides whether a gesture is a pull and shares downY and pulling with
 * onTouchEvent. onTouchEvent then receives the rest of the gesture and, on release, asks for data
 * only if the finger travelled the trigger distance from the touch-down point. A down event resets
 * both fields, and any gesture that is not a pull stays with the child list.
 */
package cn.galnevan.mobile.crm.im.support.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Container of a chat list: pulling down while the list is at its top asks for older rows
 * (refreshData(true)), pulling up while it is at its bottom asks for newer ones
 * (refreshData(false)). Each direction can be closed when there is nothing more to load.
 */
public class MMPullDownView extends FrameLayout {

	private OnRefreshAdapterDataListener onRefreshAdapterDataListener;
	private OnListViewTopListener onListViewTopListener;
	private OnListViewBottomListener onListViewBottomListener;
	private boolean topViewInitialize = true;
	private boolean bottomViewInitialize = true;
	/** 顶部不再允许刷新（没有更早的记录） */
	private boolean isCloseTopAllowRefersh;
	/** 底部不再允许刷新（没有更新的记录） */
	private boolean hasbottomViewWithoutscroll;
	private final int touchSlop;
	/**
	 * 40dp in pixels, for example 120 at density 3.0. This is the distance a pull must cover to
	 * load data.
	 */
	private final int trigger;
	private float downY;
	/** 1 = pulling at the top, -1 = pulling at the bottom, 0 = none */
	private int pulling;

	public MMPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		trigger = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	public void setTopViewInitialize(boolean topViewInitialize) {
		this.topViewInitialize = topViewInitialize;
	}

	public void setBottomViewInitialize(boolean bottomViewInitialize) {
		this.bottomViewInitialize = bottomViewInitialize;
	}

	public void setIsCloseTopAllowRefersh(boolean isCloseTopAllowRefersh) {
		this.isCloseTopAllowRefersh = isCloseTopAllowRefersh;
	}

	public void setHasbottomViewWithoutscroll(boolean hasbottomViewWithoutscroll) {
		this.hasbottomViewWithoutscroll = hasbottomViewWithoutscroll;
	}

	public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
		this.onRefreshAdapterDataListener = listener;
	}

	public void setOnListViewTopListener(OnListViewTopListener listener) {
		this.onListViewTopListener = listener;
	}

	public void setOnListViewBottomListener(OnListViewBottomListener listener) {
		this.onListViewBottomListener = listener;
	}

	/**
	 * All four conditions must hold: the side is initialised, it is not closed, a listener is set,
	 * and that listener reports the list at its top. canPullBottom mirrors this for the bottom.
	 */
	private boolean canPullTop() {
		return topViewInitialize && !isCloseTopAllowRefersh && onListViewTopListener != null
				&& onListViewTopListener.getIsListViewToTop();
	}

	private boolean canPullBottom() {
		return bottomViewInitialize && !hasbottomViewWithoutscroll && onListViewBottomListener != null
				&& onListViewBottomListener.getIsListViewToBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// A move must first exceed the touch slop. Returning true takes the rest of the
			// gesture away from the child.
			if (dy > touchSlop && canPullTop()) {
				pulling = 1;
			} else if (dy < -touchSlop && canPullBottom()) {
				pulling = -1;
			}
			return pulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pulling == 0) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			boolean isTop = pulling == 1;
			pulling = 0;
			// The sign follows the direction: a top pull needs dy >= trigger, and a bottom pull
			// needs -dy >= trigger. For example, with trigger 120, releasing a bottom pull 90 px
			// above the touch-down point loads nothing.
			if (onRefreshAdapterDataListener != null && (isTop ? dy : -dy) >= trigger) {
				onRefreshAdapterDataListener.refreshData(isTop);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled pull ends without a request.
			pulling = 0;
		}
		return true;
	}
}
