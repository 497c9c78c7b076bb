/*
 * Checks the grid list's search and the empty kind of object. The list's own header and footer
 * rows are counted once and used as the baseline, so each search result is read as that baseline
 * plus the number of grids found. The searches run in order: one match, then none (which shows the
 * no-data view), then the same match again, so that a grid can be opened. That grid's seventh kind
 * then lists zero objects.
 */
package cn.galnevan.mobile.crm.gridinfo;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.MineSteps.next;
import static zb.s20151026132644538.MineSteps.openApp;
import static zb.s20151026132644538.MineSteps.shown;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The rules of the grid list and its map: a search keeps the grids it names, a search that names
 * none says so; a kind of object with nothing near the grid lists nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GridInfoListRulesTest {

	@Test
	public void searchAndNothingNear() {
		Activity grids = openApp(TestServer.use(), "hanmei", "网格信息");
		ListView list = (ListView) grids.findViewById(R.id.ml_approve_list);
		// The adapter count when no grid matches, since header and footer rows stay in the list.
		int rows = list.getHeaderViewsCount() + list.getFooterViewsCount();
		waitFor("the grids", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 3);
		View page = shown(grids, GridInfoListFragment.class).getView();
		search(page, "中关村");
		// One grid matches, and the no-data view stays hidden.
		waitFor("the grids found", () -> list.getAdapter().getCount() == rows + 1);
		assertEquals(View.GONE, page.findViewById(R.id.no_data_layout).getVisibility());

		search(page, "外滩");
		// No grid matches, so only the header and footer rows remain and the no-data view shows
		// its message.
		waitFor("no grid found", () -> list.getAdapter().getCount() == rows);
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_data_layout).getVisibility());
		assertEquals("没有搜索到相关数据", ((TextView) page.findViewById(R.id.tv_no_data)).getText().toString());

		// The list has to hold a grid again before a row can be clicked.
		search(page, "中关村");
		waitFor("the grid found", () -> list.getAdapter().getCount() == rows + 1);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// The myCb7 kind (社会网点) has nothing near this grid, so its list reports zero.
		launch(next(ANewActivity.class)).findViewById(R.id.myCb7).performClick();
		Activity around = launch(next(ListViewActivity.class));
		waitFor("the objects", () -> ((ListView) around.findViewById(R.id.list_view)).getAdapter() != null);
		assertEquals("社会网点：共0条", ((TextView) around.findViewById(R.id.tv_searchResult)).getText().toString());
	}

	/** Types the name into the search field (built anew with each answer) and searches. */
	private static void search(View page, String text) {
		((EditText) ((LinearLayout) page.findViewById(R.id.ll_condition)).getChildAt(0)).setText(text);
		// The search starts only on the button's click; typing alone does not query.
		page.findViewById(R.id.iv_search).performClick();
	}
}
