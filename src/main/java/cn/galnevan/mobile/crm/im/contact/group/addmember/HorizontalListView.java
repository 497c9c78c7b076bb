/*
 * AdapterView that lays out every adapter item side by side at once, with no view recycling, and
 * shifts the items sideways by a clamped scroll offset. A data-set observer rebuilds all children
 * whenever the adapter reports a change. A gesture detector turns drags into offset changes and
 * taps into item clicks. Every touch is taken from the children, so the gestures always reach this
 * view.
 */
package cn.galnevan.mobile.crm.im.contact.group.addmember;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out from left to right (the strip of members picked so far); drag to scroll
 * sideways, tap an item to get its OnItemClickListener call.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int scrollOffset;
	private final GestureDetector gestureDetector;

	/**
	 * Held as one instance, so setAdapter can unregister from the previous adapter the exact
	 * observer it registered there.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refill();
		}

		@Override
		public void onInvalidated() {
			refill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector deliver the later scroll and tap
				// callbacks.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left adds a
				// positive amount and reveals items further right; the offset is clamped only in
				// onLayout.
				scrollOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// The child index doubles as the adapter position, which holds because refill
					// adds one child per item, in order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		refill();
	}

	private void refill() {
		// Discards the old children and builds a fresh view for every item without a convertView,
		// so the cost grows with the item count.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Passing true skips a layout request per child; the single requestLayout after
				// the loop covers them all.
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is unconstrained, so each item takes its natural width; height is capped at
			// this view's available height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
			childHeight = Math.max(childHeight, child.getMeasuredHeight());
		}
		// Takes the given width as it is and the tallest child's height, resolved against the
		// height spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(childHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// Clamps the offset to 0..total - width: with 500 px of items in a 300 px view it stays
		// within 0..200; if the items are narrower than the view, the bound is negative and max
		// makes the offset 0.
		scrollOffset = Math.max(0, Math.min(scrollOffset, total - (right - left)));
		int x = -scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting every event means children never get touches themselves; item clicks come
		// only from onSingleTapUp.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
