/*
 * Opens the legwork app through openApp for a user, waits for the worker list and goes from a
 * worker to the map screen, where visits, markers, the time filter and a visit's page are checked.
 * Other tests change the stub server's data before opening the app (an encrypted menu page, a
 * worker without a subtitle, an added year condition) or reroute GetMobileData afterwards to end
 * or fail paging. The worker list is taken as loaded once its adapter count is three workers plus
 * the header views plus one more item.
 */
package cn.galnevan.mobile.crm.legwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.shownDialog;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForToast;
import static zb.s20151026132644538.MineSteps.next;
import static zb.s20151026132644538.MineSteps.openApp;
import static zb.s20151026132644538.MineSteps.scrollToEnd;
import static zb.s20151026132644538.MineSteps.waitForDelayed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapSteps;
import com.amap.api.maps.MapView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.galnevan.mobile.crm.common.control.UrlWebViewActivity;
import stubserver.Reply;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The legwork app lists the field workers of the user's department; a worker's visits are
 * shown on the map (those with coordinates) and in the list below it, each opening its page; the
 * filter of the title bar offers today, this week, this month.
 */
@RunWith(RobolectricTestRunner.class)
public class LegworkListFragmentTest {

	@Test
	public void workersVisitsOnTheMap() {
		Activity workers = openApp(TestServer.use(), "hanmei", "外勤");
		ListView list = (ListView) workers.findViewById(R.id.ml_approve_list);
		// With one header view, for example, the count waited for is 3 + 1 + 1 = 5.
		waitFor("the workers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + 1);
		// The first worker sits right after the header views.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);

		Activity map = launch(next(LegworkActivity.class));
		ListView visits = (ListView) map.findViewById(R.id.list_view);
		waitFor("the visits", () -> visits.getAdapter() != null);
		assertEquals(3, visits.getAdapter().getCount());
		assertEquals("现有客户：共3条", ((TextView) map.findViewById(R.id.tv_searchResult)).getText().toString());
		// Two of the three visits become markers on the map.
		assertEquals(2, MapSteps.markers((MapView) map.findViewById(R.id.mapView)).size());
		map.findViewById(R.id.ll_spinner_right).performClick();
		// The filter menu is a popup window, so it is taken as the latest popup Robolectric saw;
		// item 1 is this week.
		ListView filter = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_menu);
		filter.performItemClick(null, 1, 1);
		// The chosen filter is confirmed only by a toast.
		waitForDelayed("the filter", () -> "查看本周".equals(ShadowToast.getTextOfLatestToast()));

		// Position 0 is the first visit, whose page opens in a web view titled after it.
		visits.performItemClick(null, 0, 0);
		Intent page = next(UrlWebViewActivity.class);
		assertEquals("拜访 国贸加油站", page.getStringExtra("title"));
	}

	/** The visits of an encrypted list page are named as those of a plain one. */
	@Test
	public void encryptedVisitsKeepTheirName() {
		StubServer server = TestServer.use();
		// Before the app opens, the second page of the matching menu entry gets etype 1, so its
		// visits come from a page marked encrypted.
		for (JsonElement m : server.data.get("menu").getAsJsonObject().getAsJsonArray("items")) {
			if ("105".equals(m.getAsJsonObject().get("id").getAsString())) {
				m.getAsJsonObject().getAsJsonArray("pages").get(1).getAsJsonObject().addProperty("etype", "1");
			}
		}
		Activity workers = openApp(server, "hanmei", "外勤");
		ListView list = (ListView) workers.findViewById(R.id.ml_approve_list);
		waitFor("the workers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + 1);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity map = launch(next(LegworkActivity.class));
		waitFor("the visits", () -> ((ListView) map.findViewById(R.id.list_view)).getAdapter() != null);
		// The count line must read the same as in the plain case.
		assertEquals("现有客户：共3条", ((TextView) map.findViewById(R.id.tv_searchResult)).getText().toString());
	}

	/** A row view that the list hands on to a worker without a subtitle shows none; a tap on the loading footer opens nothing. */
	@Test
	public void aReusedRowAndTheFooterShowNoOtherWorker() {
		StubServer server = TestServer.use();
		// The third worker loses its subtitle, while the first keeps one.
		server.data.get("fieldwork").getAsJsonObject().getAsJsonObject("legwork").getAsJsonArray("workers").get(2).getAsJsonObject().remove("subTitle");
		Activity workers = openApp(server, "hanmei", "外勤");
		ListView list = (ListView) workers.findViewById(R.id.ml_approve_list);
		waitFor("the workers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + 1);
		int first = list.getHeaderViewsCount();
		// A row is built for the first worker, then passed as convertView for the third at first +
		// 2; its subtitle view must be hidden, not left with the first worker's text.
		View row = list.getAdapter().getView(first, null, list);
		assertEquals(View.GONE, list.getAdapter().getView(first + 2, row, list).findViewById(R.id.tv_subtitle).getVisibility());

		View footer = workers.findViewById(R.id.ll_list_footer_loading);
		// Shows the footer and idles the looper so layout gives it a position and height before
		// the tap.
		footer.setVisibility(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		// The tap's y is the middle of the footer, counted from its parent's top inside the list.
		int y = ((View) footer.getParent()).getTop() + footer.getHeight() / 2;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// A down then an up at x 10 make one tap on the list.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
		}
		// A second of looper time lets any delayed click handling run before checking that nothing
		// was started.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertNull(shadowOf(workers).getNextStartedActivity());
	}

	/** A next page that the server answers with a message and no rows adds nothing. */
	@Test
	public void aNextPageWithoutRowsAddsNothing() {
		StubServer server = TestServer.use();
		Activity workers = openApp(server, "hanmei", "外勤");
		ListView list = (ListView) workers.findViewById(R.id.ml_approve_list);
		waitFor("the workers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + 1);
		// Later pages now answer result 0 with a message and no rows.
		server.route("/api/dmc/GetMobileData", call -> Reply.json("{\"result\": \"0\", \"message\": \"没有更多记录\"}"));
		scrollToEnd(list);
		// The footer being hidden marks the next page as handled; the count must stay at 3 plus
		// headers plus 1.
		waitFor("the end of the list", () -> workers.findViewById(R.id.ll_list_footer_loading).getVisibility() == View.GONE);
		assertEquals(3 + list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
	}

	/** A failed next page puts the loading footer away and says so. */
	@Test
	public void aFailedNextPageEndsTheFooter() {
		StubServer server = TestServer.use();
		Activity workers = openApp(server, "hanmei", "外勤");
		ListView list = (ListView) workers.findViewById(R.id.ml_approve_list);
		waitFor("the workers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + 1);
		// Later pages now get HTTP 500.
		server.route("/api/dmc/GetMobileData", call -> Reply.status(500, "down"));
		scrollToEnd(list);
		waitForToast("加载失败，请稍后重试");
		// After the failure toast the loading footer must be gone.
		assertEquals(View.GONE, workers.findViewById(R.id.ll_list_footer_loading).getVisibility());
	}

	/** A year condition opens the year picker. */
	@Test
	public void aYearConditionOpensItsPicker() {
		StubServer server = TestServer.use();
		// Appends a date condition of year type to the search conditions before the app opens.
		server.data.get("fieldwork").getAsJsonObject().getAsJsonObject("legwork").getAsJsonArray("search")
				.add(JsonParser.parseString("{\"componentType\": \"date\", \"dateName\": \"year\", \"dateType\": \"year\", \"dateValue\": \"2026\"}"));
		Activity workers = openApp(server, "hanmei", "外勤");
		ViewGroup conditions = (ViewGroup) workers.findViewById(R.id.ll_condition);
		// Waits until the added condition appears in the condition bar.
		waitFor("the year condition", () -> conditions.findViewById(100) != null);
		conditions.findViewById(100).performClick();
		assertNotNull(shownDialog());
		// The picker dialog's title is built from the condition's value.
		assertEquals("2026年1月1日", String.valueOf(shadowOf(shownDialog()).getTitle()));
	}
}
