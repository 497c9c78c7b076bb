/*
 * Stand-in for SmartTabLayout (com.ogaclejapan.smarttablayout), which can't be had: a scrolling
 * strip of tabs over a support ViewPager. setViewPager makes one tab per page, titled with the
 * adapter's page title; a tap on a tab selects its page; the strip follows the pager (the
 * selected tab is marked by its colour and an underline that moves while the pages scroll) and
 * hands the pager's page changes on to the listener given to setOnPageChangeListener.
 */
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one tab per page of the ViewPager given to setViewPager and moves the underline as the
 * pager scrolls. Colours, sizes and the 14sp text size are fixed in code, and the custom
 * attributes in attrs are not read; SmartTabLayout itself styles its tabs and indicator from its
 * stl_ attributes.
 */
public class SmartTabLayout extends HorizontalScrollView {

	private static final int TEXT_COLOR = Color.rgb(0x66, 0x66, 0x66);
	private static final int SELECTED_TEXT_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
	private final InternalViewPagerListener internalListener = new InternalViewPagerListener();

	public SmartTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		viewPagerPageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(internalListener);
		}
		tabStrip.removeAllViews();
		viewPager = pager;
		if (pager != null && pager.getAdapter() != null) {
			pager.addOnPageChangeListener(internalListener);
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = viewPager.getAdapter();
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(padding, 0, padding, 0);
			tab.setMinHeight((int) (40 * density));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabStrip.addView(tab, lp);
		}
		tabStrip.select(viewPager.getCurrentItem());
		tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
	}

	private void scrollToTab(int position, float offset) {
		View tab = tabStrip.getChildAt(position);
		if (tab == null) {
			return;
		}
		int left = tab.getLeft() + (int) (offset * tab.getWidth());
		smoothScrollTo(left - (getWidth() - tab.getWidth()) / 2, 0);
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			tabStrip.onViewPagerPageChanged(position, positionOffset);
			scrollToTab(position, positionOffset);
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			tabStrip.select(position);
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}

	/** The row of tabs; draws the bottom border and the selected tab's underline. */
	private static class TabStrip extends LinearLayout {

		private final Paint paint = new Paint();
		private final int indicatorThickness;
		private final int borderThickness;
		private int selectedPosition;
		private float selectionOffset;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
			setOrientation(HORIZONTAL);
			float density = getResources().getDisplayMetrics().density;
			indicatorThickness = (int) (3 * density);
			borderThickness = Math.max(1, (int) (density / 2));
		}

		/** Moves the underline: position plus the fraction of the way to the next tab. */
		void onViewPagerPageChanged(int position, float positionOffset) {
			selectedPosition = position;
			selectionOffset = positionOffset;
			invalidate();
		}

		void select(int position) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.setSelected(i == position);
				if (child instanceof TextView) {
					((TextView) child).setTextColor(i == position ? SELECTED_TEXT_COLOR : TEXT_COLOR);
				}
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int height = getHeight();
			paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
			canvas.drawRect(0, height - borderThickness, getWidth(), height, paint);
			View selected = getChildAt(selectedPosition);
			if (selected == null) {
				return;
			}
			float left = selected.getLeft();
			float right = selected.getRight();
			View next = getChildAt(selectedPosition + 1);
			if (selectionOffset > 0f && next != null) {
				left += selectionOffset * (next.getLeft() - left);
				right += selectionOffset * (next.getRight() - right);
			}
			paint.setColor(SELECTED_TEXT_COLOR);
			canvas.drawRect(left, height - indicatorThickness, right, height, paint);
		}
	}
}
