package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * C3: the record list shows the first three of the module's five tabs; its add-tab button opens
 * the tab chooser, where a tab is added and another taken away; saved, the list shows the chosen
 * tabs and the records of the first of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ClientManagerEditTabFragmentTest {

	@Test
	public void chosenTabsAreKeptAndShown() {
		StubServer server = TestServer.use();
		final List<String> mine = ListSteps.records(server, "101", "name", "owner", "zhangsan");
		Activity screen = ListSteps.openModule(server, "zhangsan", "客户管理");
		ClientManagerFragment page = ListSteps.shown((FragmentActivity) screen, ClientManagerFragment.class);
		final View view = page.getView();
		final MyListView list = (MyListView) view.findViewById(R.id.ml_approve_list);
		waitFor("the first page", () -> ListSteps.titles(list).size() == 10);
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
		chooser.findViewById(R.id.tv_right).performClick();
		assertEquals(true, chooser.isFinishing());

		waitFor("the chosen tabs", () -> tabs(view).equals(Arrays.asList("我的客户", "重点客户", "潜在客户")));
		waitFor("the records of 我的客户", () -> ListSteps.titles(list).equals(mine));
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
				row[0] = ListSteps.withText(list.getChildAt(i), text) != null ? list.getChildAt(i) : row[0];
			}
			return row[0] != null;
		});
		return row[0];
	}
}
