/*
 * Tests the forwarding screen opened from a chat message's long-press menu. Both tests befriend
 * users 10002 and 10003, open a chat and pass its last message to the forward helper, which
 * returns the forwarding activity. The first test taps a friend row and then a group row, and
 * checks that each send request reached the receiver's client at the server. The second deletes a
 * friend from the forwarding list and checks the server and that the screen stays open.
 */
package cn.galnevan.mobile.crm.im.contact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ImContactsSteps.befriend;
import static zb.s20151026132644538.ImContactsSteps.forward;
import static zb.s20151026132644538.ImContactsSteps.fragment;
import static zb.s20151026132644538.ImContactsSteps.longPressRow;
import static zb.s20151026132644538.ImContactsSteps.rowOf;
import static zb.s20151026132644538.ImContactsSteps.rows;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.ImContactsSteps.tapRow;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends.FriendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.bean.TextChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** A message forwarded from the chat's long-press menu reaches the friend and the group chosen. */
@RunWith(RobolectricTestRunner.class)
public class StartContactMsActTest {

	@Test
	public void aForwardedTextReachesTheFriendAndTheGroup() throws Exception {
		StubServer server = TestServer.use();
		befriend(server, 10002, 10003);
		ArrowChatAct chat = ChatSteps.chatWith(server, "lisi", new ChatSteps.Peer(server, "zhangsan"), "张三");
		// The text of the chat's last message, looked for later in the receivers' events.
		String text = ((TextChatBean) ChatSteps.last(chat)).getContent();
		FragmentActivity forward = (FragmentActivity) forward(chat, ChatSteps.last(chat));

		final ListView friends = (ListView) fragment(forward, ContactFrag.class).getView().findViewById(R.id.xlv);
		// The row is matched by user id 10003, not by its position or name.
		tapRow(friends, rowOf(friends, "the friend 王五", f -> ((FriendInfo) f).getUserId() == 10003));
		// Reads a SendMessageRequest event recorded for client 10003 and checks that its JSON text
		// holds the forwarded text.
		assertTrue(new Client(server, 10003).event("SendMessageRequest").toString().contains(text));

		// Switches the same forwarding screen to its groups tab.
		tap(forward.findViewById(R.id.Group_Notify_radio));
		final ListView groups = (ListView) fragment(forward, GroupMineListFrag.class).getView().findViewById(R.id.xlv);
		tapRow(groups, rowOf(groups, "my group 营销讨论组", g -> "营销讨论组".equals(((GroupDbInfo) g).getGroupName())));
		// The group send is checked through member 10001's client.
		assertTrue(new Client(server, 10001).event("SendGroupMessageRequest").toString().contains(text));
	}

	/** A friend deleted from the forwarding screen's list (long press) is gone at the server, and the screen stays. */
	@Test
	public void aFriendDeletedOnTheForwardingScreenIsGone() throws Exception {
		final StubServer server = TestServer.use();
		befriend(server, 10002, 10003);
		ArrowChatAct chat = ChatSteps.chatWith(server, "lisi", new ChatSteps.Peer(server, "zhangsan"), "张三");
		FragmentActivity forward = (FragmentActivity) forward(chat, ChatSteps.last(chat));

		final ListView friends = (ListView) fragment(forward, ContactFrag.class).getView().findViewById(R.id.xlv);
		// A long press on the row matched by id opens the delete confirmation that names the
		// friend.
		longPressRow(friends, rowOf(friends, "the friend 王五", f -> ((FriendInfo) f).getUserId() == 10003));
		tap(waitForDialog("您确定要删除王五么？").getButton(DialogInterface.BUTTON_POSITIVE));
		// Polls until no row holds user 10003; a row count alone would not show which friend went.
		waitFor("王五 gone from the list", () -> {
			for (int i = 0; i < rows(friends).getCount(); i++) {
				if (((FriendInfo) rows(friends).getItem(i)).getUserId() == 10003) {
					return false;
				}
			}
			return true;
		});
		// Server side, from user 10002: the friends data no longer contains 10003.
		assertFalse(new Client(server, 10002).call("/interface", "getFriends", null).get("datas").toString().contains("10003"));
		// Deleting must leave the forwarding screen open.
		assertFalse(forward.isFinishing());
	}
}
