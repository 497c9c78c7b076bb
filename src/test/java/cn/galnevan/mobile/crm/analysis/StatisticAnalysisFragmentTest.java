/*
 * Drives the statistic analysis app against the stub server from TestServer.use(). The first test
 * goes from the catalogue of report groups into one group's report list, opens a report's page,
 * and then runs a name search from the catalogue. The second appends a group named "home" to the
 * server's data before the app opens. It then checks that this group is drawn as a web view after
 * the usual four groups.
 */
package cn.galnevan.mobile.crm.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.MineSteps.next;
import static zb.s20151026132644538.MineSteps.openApp;
import static zb.s20151026132644538.MineSteps.shown;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The statistic analysis app shows the module's report groups; a group lists its reports, a
 * report opens as the server's page; the reports are searched by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticAnalysisFragmentTest {

	@Test
	public void reportGroupsReportsAndSearch() {
		StubServer server = TestServer.use();
		Activity catalogue = openApp(server, "hanmei", "统计分析");
		LinearLayout groups = (LinearLayout) catalogue.findViewById(R.id.list_layout);
		// The groups arrive from the server after the activity opens, so the count of four is
		// awaited before any child is read by index.
		waitFor("the report groups", () -> groups.getChildCount() == 4);
		assertEquals("外勤报表", ((TextView) groups.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
		// Clicking the first group starts an ANewActivity, which launch(next(...)) brings up;
		// shown(...) then finds its StaAnalysisTabPageFragment, and that fragment's expandlist
		// holds the reports.
		groups.getChildAt(0).performClick();

		ListView reports = (ListView) shown(launch(next(ANewActivity.class)), StaAnalysisTabPageFragment.class).getView()
				.findViewById(R.id.expandlist);
		// The adapter count includes header rows, so with one header the two reports give a count
		// of 3; the check adds the header count instead of fixing a number.
		waitFor("the reports", () -> reports.getAdapter() != null && reports.getAdapter().getCount() == 2 + reports.getHeaderViewsCount());
		// Report positions start after the headers, so header count + 1 is the second report: with
		// one header, position 2, expected to be 客户销售排名.
		reports.performItemClick(null, reports.getHeaderViewsCount() + 1, 0);
		Activity report = launch(next(ReportDetailActivity_New.class));
		assertEquals("客户销售排名", ((TextView) report.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(server.rootUrl() + "/Report/View.aspx?id=sales-rank",
				shadowOf((WebView) report.findViewById(R.id.mWebView)).getLastLoadedUrl());

		catalogue.findViewById(R.id.btn_search).performClick();
		Activity search = launch(next(ANewActivity.class));
		((EditText) search.findViewById(R.id.et_dest)).setText("外勤");
		search.findViewById(R.id.search_btn_layout).performClick();
		ListView found = (ListView) search.findViewById(R.id.expandlist);
		// Only the adapter's arrival is awaited; the exact count is then asserted, which is one
		// match for 外勤 plus the header rows.
		waitFor("the reports found", () -> found.getAdapter() != null);
		assertEquals(1 + found.getHeaderViewsCount(), found.getAdapter().getCount());
		found.performItemClick(null, found.getHeaderViewsCount(), 0);
		// The clicked report travels in the intent's "entry" extra, which is read from the started
		// intent without launching the report screen.
		assertEquals("外勤拜访统计", ((PageOfStaAnalysisEntity) next(ReportDetailActivity_New.class).getSerializableExtra("entry")).name);
	}

	/** A "home" report group is shown as a page below the other groups. */
	@Test
	public void theHomeGroupShowsItsPage() {
		StubServer server = TestServer.use();
		// The group is appended to the array "104" before the app opens, so the catalogue reads it
		// on its first load.
		server.data.get("fieldwork").getAsJsonObject().getAsJsonObject("reports").getAsJsonArray("104")
				.add(JsonParser.parseString("{\"name\": \"home\", \"icon\": \"analysis.png\", \"pages\": [{\"name\": \"首页\", \"id\": \"sales-month\"}]}"));
		Activity catalogue = openApp(server, "hanmei", "统计分析");
		LinearLayout groups = (LinearLayout) catalogue.findViewById(R.id.list_layout);
		// Five children are the four groups plus the home group, which comes last at index 4 as a
		// WebView loading the id of its first page.
		waitFor("the report groups", () -> groups.getChildCount() == 5);
		assertEquals(server.rootUrl() + "/Report/View.aspx?id=sales-month", shadowOf((WebView) groups.getChildAt(4)).getLastLoadedUrl());
	}
}
