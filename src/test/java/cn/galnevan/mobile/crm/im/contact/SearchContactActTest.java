/*
 * Tests the local contact search reached from the main activity's search icon. Both tests first
 * open the my-groups list and wait for a known group row, then type a keyword into the search
 * activity, tap search and poll its group and friend lists. The second test also taps a friend row
 * in the gap between a new search filling the activity's mlistfri field and the list being
 * redrawn. It expects that tap to open the chat of the row shown, and the later redraw to show the
 * empty state.
 */
package cn.galnevan.mobile.crm.im.contact;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.ImContactsSteps.fragment;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.rowOf;
import static zb.s20151026132644538.ImContactsSteps.rows;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** The contacts tab's local search finds the friends and groups the client knows by a keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchContactActTest {

	@Test
	public void findsLocalFriendsAndGroupsAndOpensTheChat() {
		MainAct main = imLoggedIn(TestServer.use(), "lisi").get();
		tap(main.findViewById(R.id.contact_main_radio));
		tap(main.findViewById(R.id.Group_Notify_radio));
		// the client knows the groups once the list has come
		final ListView mine = (ListView) fragment(main, GroupMineListFrag.class).getView().findViewById(R.id.xlv);
		// The returned row is dropped; only the wait for the group to be listed matters here.
		rowOf(mine, "my group 营销讨论组", g -> "营销讨论组".equals(((GroupDbInfo) g).getGroupName()));
		tap(main.findViewById(R.id.iv_search));
		Intent next = nextActivity();
		assertEquals(SearchContactAct.class.getName(), next.getComponent().getClassName());
		final Activity search = launch(next);

		((EditText) search.findViewById(R.id.search_edit)).setText("营销讨论组");
		tap(search.findViewById(R.id.tv_search));
		final ListView groups = (ListView) search.findViewById(R.id.seach_group);
		// A full group name finds that one group and no friend.
		waitFor("the group found", () -> rows(groups).getCount() == 1);
		assertEquals(0, rows((ListView) search.findViewById(R.id.seach_friend)).getCount());

		((EditText) search.findViewById(R.id.search_edit)).setText("张");
		tap(search.findViewById(R.id.tv_search));
		final ListView friends = (ListView) search.findViewById(R.id.seach_friend);
		waitFor("the friend found", () -> rows(friends).getCount() == 1);
		// Clicks row 0 through the list's item-click handling, passing a row view built from the
		// adapter, since the list may have no laid-out children.
		friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
		assertEquals(ArrowChatAct.class.getName(), nextActivity().getComponent().getClassName());
	}

	/** A later search shows its own hits only; a row tapped while it runs opens the contact shown. */
	@Test
	public void aLaterSearchReplacesTheRowsShown() throws Exception {
		MainAct main = imLoggedIn(TestServer.use(), "lisi").get();
		tap(main.findViewById(R.id.contact_main_radio));
		tap(main.findViewById(R.id.Group_Notify_radio));
		final ListView mine = (ListView) fragment(main, GroupMineListFrag.class).getView().findViewById(R.id.xlv);
		rowOf(mine, "my group 营销讨论组", g -> "营销讨论组".equals(((GroupDbInfo) g).getGroupName()));
		tap(main.findViewById(R.id.iv_search));
		final SearchContactAct search = (SearchContactAct) launch(nextActivity());
		((EditText) search.findViewById(R.id.search_edit)).setText("张");
		tap(search.findViewById(R.id.tv_search));
		final ListView friends = (ListView) search.findViewById(R.id.seach_friend);
		waitFor("the friend found", () -> rows(friends).getCount() == 1);

		// Keeps the field's current object, so the loop below can tell when the new search has
		// replaced it.
		Object before = search.mlistfri;
		((EditText) search.findViewById(R.id.search_edit)).setText("无此人");
		search.findViewById(R.id.tv_search).performClick();
		// its hits have come but are not shown yet
		while (search.mlistfri == before) {
			// The field is assigned on another thread, so the test thread only sleeps between
			// checks.
			Thread.sleep(10);
		}
		// Row 0 is still the earlier hit, the one friend found, and the tap must open its chat
		// rather than act on the new, empty results.
		friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
		assertEquals(ArrowChatAct.class.getName(), nextActivity().getComponent().getClassName());

		// Once the redraw runs, the empty-state layout shows, the friend list has no rows and the
		// friends section is hidden.
		waitFor("no data", () -> search.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(friends).getCount());
		assertEquals(View.GONE, search.findViewById(R.id.layout_for_seach_fri).getVisibility());
	}
}
