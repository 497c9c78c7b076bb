package cn.galnevan.mobile.crm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.clientmanager.MyListView;
import cn.galnevan.mobile.crm.im.support.sidebar.SideBar;
import cn.galnevan.mobile.crm.im.support.xlistview.XListView;

/**
 * The rules the list screens rest on: a pull-down refreshes a list once and the list resets,
 * the A-Z bar reports the letter under the finger, and XListView rows sit one below its header.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshListRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static void layout(View v, int w, int h) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, 10, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Pulls down from y=10 to toY and lets go. */
	private static void pull(View v, float toY) {
		touch(v, MotionEvent.ACTION_DOWN, 10);
		for (float y = 10; y <= toY; y += 50) {
			touch(v, MotionEvent.ACTION_MOVE, y);
		}
		touch(v, MotionEvent.ACTION_UP, toY);
	}

	@Test
	public void pullingDownRefreshesOnceAndCompleteResets() {
		MyListView list = new MyListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		final int[] refreshes = { 0 };
		list.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes[0]++;
			}
		});
		layout(list, 480, 800);
		View header = list.getChildAt(0);

		pull(list, 60); // a short pull only shows the header and springs back
		assertEquals(0, refreshes[0]);

		pull(list, 600);
		assertEquals(1, refreshes[0]);
		assertEquals(0, header.getPaddingTop()); // stays open while refreshing

		pull(list, 600); // no second refresh while one runs
		assertEquals(1, refreshes[0]);

		list.onRefreshComplete();
		assertTrue(header.getPaddingTop() < 0);
		pull(list, 600);
		assertEquals(2, refreshes[0]);
	}

	@Test
	public void sideBarReportsTheLetterTouched() {
		SideBar bar = new SideBar(context);
		TextView shown = new TextView(context);
		bar.setTextView(shown);
		final List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		layout(bar, 40, 270); // 27 rows of 10 px: A..Z, #
		touch(bar, MotionEvent.ACTION_DOWN, 5);
		touch(bar, MotionEvent.ACTION_MOVE, 8); // same row: not reported again
		touch(bar, MotionEvent.ACTION_MOVE, 25);
		assertEquals("C", shown.getText().toString());
		assertEquals(View.VISIBLE, shown.getVisibility());
		touch(bar, MotionEvent.ACTION_MOVE, 265);
		touch(bar, MotionEvent.ACTION_UP, 265);
		assertEquals(Arrays.asList("A", "C", "#"), letters);
		assertEquals(View.INVISIBLE, shown.getVisibility());
	}

	@Test
	public void xListViewRowsSitOneBelowItsHeader() {
		XListView list = new XListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		assertEquals(1, list.getHeaderViewsCount());
		// callers map a row position to their data with position - 1
		assertEquals("a", list.getItemAtPosition(1));
		assertEquals("c", list.getItemAtPosition(3));
		list.addHeaderView(new TextView(context)); // SessionFrag's connection banner
		assertEquals(2, list.getHeaderViewsCount());
		assertEquals("a", list.getItemAtPosition(2));
	}
}
