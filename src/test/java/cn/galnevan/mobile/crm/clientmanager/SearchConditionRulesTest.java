/*
 * Tests of the list's search bar and screen panel against the stub server. Each test opens a list,
 * sets conditions by clicking children of the ll_condition bar or rows of the popup Robolectric
 * saw last, then waits for the titles the server returns under those conditions.
 */
package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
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
 * The search conditions of the record lists. The search bar: a search that finds nothing says so,
 * and another tab drops the search. The screen panel: the options of one level add up, those of a
 * mutually exclusive status replace each other, taking a chosen tag off drops its condition, and
 * reset clears them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SearchConditionRulesTest {

	@Test
	public void searchBarFindingNothingAndAnotherTab() {
		StubServer server = TestServer.use();
		// The records of module "101" owned by zhangsan, which the 我的客户 tab should show.
		final List<String> mine = ListSteps.records(server, "101", "name", "owner", "zhangsan");
		final MyListView list = ListSteps.openList(server, "zhangsan", "客户管理", ClientManagerFragment.class);
		Activity screen = (Activity) list.getContext();
		final View page = ListSteps.page(list);

		((EditText) ((LinearLayout) page.findViewById(R.id.ll_condition)).getChildAt(0)).setText("没有这个客户");
		page.findViewById(R.id.iv_search).performClick();
		waitFor("nothing found", () -> page.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
		// A search with no match shows the not_search_data text in the empty layout.
		assertEquals(screen.getString(R.string.not_search_data), ((TextView) page.findViewById(R.id.tv_no_data)).getText().toString());

		// Switching tabs must both replace the rows with the tab's records and hide the empty
		// layout.
		ListSteps.tap(screen, "我的客户");
		waitFor("the tab's records", () -> ListSteps.titles(list).equals(mine));
		assertEquals(View.GONE, page.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void screenPanelChoicesAddUpReplaceAndReset() {
		final MyListView list = ListSteps.openList(TestServer.use(), "lisi", "客户列表", ClientManagerStepFragment.class);
		View page = ListSteps.page(list);
		waitFor("the first page", () -> ListSteps.titles(list).size() == 10);
		// The unfiltered first page, saved as the baseline that reset must bring back.
		final List<String> firstPage = ListSteps.titles(list);

		((ViewGroup) ((ViewGroup) page.findViewById(R.id.ll_condition)).getChildAt(2)).getChildAt(0).performClick();
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView left = (ListView) panel.findViewById(R.id.lv_left);
		ListView right = (ListView) panel.findViewById(R.id.lv_right);
		// On the first left level, rows 0 and 1 are both chosen, so they add up.
		right.performItemClick(null, 0, 0);
		right.performItemClick(null, 1, 1);
		// On left level 1, row 2 chosen after row 0 replaces it, because that level is a mutually
		// exclusive status.
		left.performItemClick(null, 1, 1);
		right.performItemClick(null, 0, 0);
		right.performItemClick(null, 2, 2);
		panel.findViewById(R.id.tv_ok).performClick();
		// The three expected rows match A or B clients that are also signed.
		waitFor("A and B clients signed", () -> ListSteps.titles(list).equals(Arrays.asList("上海浦江医药公司", "深圳鹏城电子公司", "武汉江城钢铁公司")));
		ViewGroup tags = (ViewGroup) panel.findViewById(R.id.ll_screenTabs);
		// One tag per kept choice: the two clients of the first level and the status.
		assertEquals(3, tags.getChildCount());

		// Taking the first tag off drops the A condition, so only the B client that is signed
		// remains.
		tags.getChildAt(0).performClick();
		panel.findViewById(R.id.tv_ok).performClick();
		waitFor("B clients signed", () -> ListSteps.titles(list).equals(Arrays.asList("深圳鹏城电子公司")));

		panel.findViewById(R.id.tv_reset).performClick();
		panel.findViewById(R.id.tv_ok).performClick();
		waitFor("every client", () -> ListSteps.titles(list).equals(firstPage));
		// Reset followed by OK removes every tag and brings back the unfiltered first page.
		assertEquals(0, tags.getChildCount());
	}
}
