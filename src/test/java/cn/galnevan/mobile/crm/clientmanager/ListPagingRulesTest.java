/*
 * Robolectric tests of paging in a record list backed by the stub server. Each test first asks the
 * server for a module's records in a given order, then opens the list as a user. It fakes an idle
 * scroll through onScrollStateChanged to load the next page, and waits until the shown titles
 * match the expected slice. Pages hold ten rows, so all.subList(0, 10) is the first page.
 */
package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * Paging of the record lists: the next page continues after the last row shown, in the list's
 * order and under its conditions; the end of the list adds nothing; pulling the list down starts
 * again from the first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ListPagingRulesTest {

	@Test
	public void refreshAfterTheLastPageStartsAgain() {
		StubServer server = TestServer.use();
		// All records of module "101" by name with no condition. One more page after the first
		// must already show every one of them, so the whole list spans exactly two pages.
		final List<String> all = ListSteps.records(server, "101", "name", null, null);
		final MyListView list = ListSteps.openList(server, "zhangsan", "客户管理", ClientManagerFragment.class);
		waitFor("the first page", () -> ListSteps.titles(list).equals(all.subList(0, 10)));
		// Calling the scroll listener with SCROLL_STATE_IDLE asks for the next page without
		// scrolling the view.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the last page", () -> ListSteps.titles(list).equals(all));
		// A third load past the end of the list.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 0 is View.VISIBLE, so this waits for the loading footer to go away; the titles checked
		// next must be unchanged, meaning nothing was appended.
		waitFor("the end of the list", () -> list.findViewById(R.id.ll_list_footer_loading).getVisibility() != 0);
		assertEquals(all, ListSteps.titles(list));

		// A pull to refresh after the last page must bring the list back to the first ten rows.
		ListSteps.pull(list);
		waitFor("the first page again", () -> ListSteps.titles(list).equals(all.subList(0, 10)));
	}

	@Test
	public void nextPageFollowsTheChosenOrder() {
		StubServer server = TestServer.use();
		// The sort is done on a copy so the list that records returned is left unchanged; the
		// expected order is the natural String order of the titles.
		final List<String> byName = new ArrayList<String>(ListSteps.records(server, "102", "name", null, null));
		Collections.sort(byName);
		final MyListView list = ListSteps.openList(server, "lisi", "客户列表", ClientManagerStepFragment.class);
		waitFor("the first page", () -> ListSteps.titles(list).size() == 10);

		// The first child of the first child of the condition bar opens the order popup; item 2 of
		// lv_orderBy is the by-name order that byName expects.
		ViewGroup bar = (ViewGroup) ListSteps.page(list).findViewById(R.id.ll_condition);
		((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_orderBy)).performItemClick(null, 2, 2);
		waitFor("the first page by name", () -> ListSteps.titles(list).equals(byName.subList(0, 10)));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page must continue in the same order, so the two pages together equal the
		// whole sorted list.
		waitFor("the next page by name", () -> ListSteps.titles(list).equals(byName));
	}
}
