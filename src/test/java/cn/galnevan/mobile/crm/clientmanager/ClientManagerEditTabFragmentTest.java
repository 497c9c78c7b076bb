package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import zb.s20151026132644538.ApproveSteps;
import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The record list shows the first three of the module's five tabs; its add-tab button opens
 * the tab chooser, where a tab is added, another taken away and the added one dragged to the top;
 * saved, the list shows the chosen tabs in that order and the records of the first of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ClientManagerEditTabFragmentTest {

	@Test
	public void chosenTabsAreKeptAndShown() {
		StubServer server = TestServer.use();
		final List<String> prospects = ListSteps.records(server, "101", "name", "status", "潜在");
		final MyListView list = ListSteps.openList(server, "zhangsan", "客户管理", ClientManagerFragment.class);
		final View view = ListSteps.page(list);
		assertEquals(Arrays.asList("全部客户", "我的客户", "重点客户"), tabs(view));

		view.findViewById(R.id.add_tab_btn).performClick();
		FragmentActivity chooser = (FragmentActivity) LoginSteps.launch(LoginSteps.nextActivity());
		View edit = ListSteps.shown(chooser, ClientManagerEditTabFragment.class).getView();
		final ListView chosen = (ListView) edit.findViewById(R.id.other_drag_list);
		final ListView others = (ListView) edit.findViewById(R.id.not_select_listview);
		row(others, "潜在客户").findViewById(R.id.check_del).performClick();
		waitFor("the added tab", () -> chosen.getChildCount() == 4);
		row(chosen, "全部客户").findViewById(R.id.check_del).performClick();
		waitFor("the tab taken away", () -> chosen.getChildCount() == 3);
		drag(chosen, row(chosen, "潜在客户"), row(chosen, "我的客户"));
		chooser.findViewById(R.id.tv_right).performClick();
		assertEquals(true, chooser.isFinishing());

		waitFor("the chosen tabs", () -> tabs(view).equals(Arrays.asList("潜在客户", "我的客户", "重点客户")));
		waitFor("the records of 潜在客户", () -> ListSteps.titles(list).equals(prospects));
	}

	/** Drags the row by its handle onto the place of the other row and lets go. */
	static void drag(ListView list, View row, View onto) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View handle = row.findViewById(R.id.drag_list_item_image);
		int x = row.getLeft() + ((View) handle.getParent()).getLeft() + handle.getLeft() + handle.getWidth() / 2;
		int[] ys = { row.getTop() + row.getHeight() / 2, (row.getTop() + onto.getTop()) / 2 + row.getHeight() / 2, onto.getTop() + 2 };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 50 * i, action, x, ys[i], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		MotionEvent up = MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, ys[2], 0);
		list.dispatchTouchEvent(up);
		up.recycle();
	}

	/** The titles of the list's tabs. */
	static List<String> tabs(View page) {
		List<String> titles = new ArrayList<String>();
		ViewGroup strip = (ViewGroup) page.findViewById(R.id.hs_approve_tab);
		RadioGroup group = strip.getChildCount() == 0 ? null : (RadioGroup) strip.getChildAt(0);
		for (int i = 0; group != null && i < group.getChildCount(); i++) {
			titles.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	/** The shown row of the list with this text. */
	static View row(final ListView list, final String text) {
		final View[] row = new View[1];
		waitFor("the row " + text, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				row[0] = ApproveSteps.withText(list.getChildAt(i), text) != null ? list.getChildAt(i) : row[0];
			}
			return row[0] != null;
		});
		return row[0];
	}
}
