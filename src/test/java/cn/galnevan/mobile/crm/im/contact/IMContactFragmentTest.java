/*
 * Walks the main activity's contacts tab against the stub server in one test: it befriends users
 * 10002 and 10003, checks the first two friend rows and their order, the target of the header row
 * above them, deleting the first friend by long press, and then the my-groups list. The delete
 * sits in try/finally, so the friendship comes back even when an assertion fails, and the groups
 * part runs with the list as it started.
 */
package cn.galnevan.mobile.crm.im.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ImContactsSteps.befriend;
import static zb.s20151026132644538.ImContactsSteps.fragment;
import static zb.s20151026132644538.ImContactsSteps.friends;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.longPressRow;
import static zb.s20151026132644538.ImContactsSteps.rowOf;
import static zb.s20151026132644538.ImContactsSteps.rows;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.ImContactsSteps.tapRow;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;

import android.app.AlertDialog;
import android.widget.ListView;

import com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.contact.friend.notify.FriendNotifyAct;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import stubserver.StubServer;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The contacts tab lists the friends A-Z (the new-friends row above them); a long press deletes
 * one at the server; "my groups" lists the user's groups and opens a group chat.
 */
@RunWith(RobolectricTestRunner.class)
public class IMContactFragmentTest {

	@Test
	public void friendsAtoZDeleteOneAndMyGroups() {
		StubServer server = TestServer.use();
		befriend(server, 10002, 10003);
		MainAct main = imLoggedIn(server, "lisi").get();
		final ListView friends = friends(main, 2);
		// Rows 0 and 1 must hold the two friends in the list's sort order, the first before the
		// second.
		assertEquals("王五", ((ResultOfGetFriends.FriendInfo) rows(friends).getItem(0)).getUserName());
		assertEquals("张三", ((ResultOfGetFriends.FriendInfo) rows(friends).getItem(1)).getUserName());

		// The header above the friends starts the notices activity; only the intent is checked.
		tap(friends.findViewById(R.id.contact_top));
		assertEquals(FriendNotifyAct.class.getName(), nextActivity().getComponent().getClassName());

		try {
			// Row 0 is the friend checked first above, so the confirmation dialog must name him.
			longPressRow(friends, 0);
			waitForDialog("您确定要删除王五么？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// In the UI the delete shows as the list shrinking to one row; the server is then
			// checked from user 10003's side.
			waitFor("the friend deleted", () -> rows(friends).getCount() == 1);
			assertFalse(new Client(server, 10003).call("/interface", "getFriends", null).toString().contains("10002"));
		} finally {
			befriend(server, 10002, 10003);
		}

		// The groups radio brings up GroupMineListFrag, and its list is found through that
		// fragment's view.
		tap(main.findViewById(R.id.Group_Notify_radio));
		final ListView groups = (ListView) fragment(main, GroupMineListFrag.class).getView().findViewById(R.id.xlv);
		tapRow(groups, rowOf(groups, "my group 营销讨论组", g -> "营销讨论组".equals(((GroupDbInfo) g).getGroupName())));
		assertEquals(ArrowChatAct.class.getName(), nextActivity().getComponent().getClassName());
	}
}
