/*
 * Checks paging, letter ordering, section headers and index-bar jumps on the contacts list against
 * the server's own records. The expected total is counted from the server before the app opens,
 * and the two scrolls must bring the adapter to exactly that count. The collected first letters
 * then drive the later checks: the sort order, the position of the first Z row for the header
 * check, and the row that the side bar must scroll to.
 */
package cn.galnevan.mobile.crm.contact;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.MineSteps.openApp;
import static zb.s20151026132644538.MineSteps.scrollToEnd;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ClientManagerListBean;
import cn.galnevan.mobile.crm.im.support.sidebar.SideBar;
import stubserver.FormsApi;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The rules of the contacts list: the next page comes at the end of the list and joins it, the end
 * of all rows changes nothing; every row is filed under the first letter of its name (others under
 * "#", last), a letter's header heads only its first row, and the index bar jumps to a letter.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListRulesTest {

	@Test
	public void pagesJoinTheListByLetterUpToTheEnd() {
		StubServer server = TestServer.use();
		// Counts the server's records for form "103" owned by hanmei; that count is the full
		// length the list must reach once every page is loaded.
		int own = 0;
		for (com.google.gson.JsonElement e : FormsApi.records(server, "103")) {
			own += "hanmei".equals(e.getAsJsonObject().get("owner").getAsString()) ? 1 : 0;
		}
		final int all = own;
		Activity contacts = openApp(server, "hanmei", "联系人");
		ListView list = (ListView) contacts.findViewById(R.id.xlv);
		CRM_ContactAdapter adapter = (CRM_ContactAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("the first page", () -> adapter.getCount() == 10);
		// A single scroll must complete the list, so the test expects every one of the user's rows
		// to fit in two pages.
		scrollToEnd(list);
		waitFor("the next page", () -> adapter.getCount() == all);
		// A second scroll past the last row must only hide the loading footer, leaving the count
		// unchanged.
		scrollToEnd(list);
		View more = list.findViewById(R.id.ll_list_footer_loading);
		waitFor("the page past the last row", () -> more.getVisibility() == View.GONE);
		assertEquals(all, adapter.getCount());

		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			letters.add(((ClientManagerListBean) adapter.getItem(i)).firstletter);
		}
		// The last row is left out of the sort check because "#" comes before "A" in String order,
		// yet the list files it last.
		List<String> sorted = new ArrayList<String>(letters.subList(0, all - 1));
		sorted.sort(null);
		assertEquals(sorted, letters.subList(0, all - 1));
		assertEquals("8号车队", ((ClientManagerListBean) adapter.getItem(all - 1)).title);
		assertEquals("#", letters.get(all - 1));

		// The header text view appears only on a letter's first row, so the row after the first Z
		// must hide it; this assumes at least two Z rows.
		int firstZ = letters.indexOf("Z");
		assertEquals(View.VISIBLE, catalog(adapter, list, firstZ).getVisibility());
		assertEquals("Z", catalog(adapter, list, firstZ).getText().toString());
		assertEquals(View.GONE, catalog(adapter, list, firstZ + 1).getVisibility());

		SideBar bar = (SideBar) contacts.findViewById(R.id.sidebar);
		// The bar is laid out as 27 equal slots of 20 px. A touch at y = 25*20+10 = 510 hits the
		// middle of slot 25 (0-based), which the assertions expect to be Z.
		bar.layout(0, 0, 40, 27 * 20);
		touch(bar, 25 * 20 + 10);
		// Laying the list out applies the selection the bar requested, so getFirstVisiblePosition
		// can be read; the position is shifted by the header count.
		list.layout(0, 0, 480, 100);
		assertEquals("the first Z row on top", firstZ + list.getHeaderViewsCount(), list.getFirstVisiblePosition());
		// The letter that was touched also shows in the overlay text view.
		assertEquals("Z", ((TextView) contacts.findViewById(R.id.dialog)).getText().toString());
	}

	private static TextView catalog(CRM_ContactAdapter adapter, ListView list, int position) {
		return (TextView) adapter.getView(position, null, list).findViewById(R.id.contactitem_catalog);
	}

	/**
	 * Sends only ACTION_DOWN at x = 10; the bar reacts on the down event, so no up event is
	 * needed.
	 */
	private static void touch(View view, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0);
		view.dispatchTouchEvent(down);
		down.recycle();
	}
}
