/*
 * Covers starting and growing group chats from the lisi account. The first test opens the picker
 * from the message tab's popup, ticks two friends and confirms. It reads the started group chat's
 * bean and expects both friends to get an AddGroupMemberRequest and the first message. The second
 * test opens the picker from a group's member grid and expects the added friend to be told with
 * the group's name.
 */
package cn.galnevan.mobile.crm.im.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ChatSteps.imId;
import static zb.s20151026132644538.ChatSteps.settle;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.bean.StartGroupChatFriendInfo;
import cn.galnevan.mobile.crm.im.chatset.GroupSettingAct;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * From the message tab's "+", two friends are picked for a group chat; the group exists on
 * the server, its members hear of it and get what is said in it. From a group's settings a friend
 * is added to it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGroupChatActivityTest {

	/** Ticks the friend with this name in the list of the picking screen. */
	private static void pick(StartGroupChatActivity screen, final String name) {
		// Rows load asynchronously, so each poll calls settle before it looks for the name in the
		// adapter.
		ListView friends = (ListView) screen.findViewById(R.id.xlv);
		waitFor("the friend " + name, () -> {
			settle();
			return ChatSteps.position(friends, f -> f instanceof StartGroupChatFriendInfo
					&& name.equals(((StartGroupChatFriendInfo) f).getUserName())) >= 0;
		});
		// The position is looked up again because the wait only returns whether the name was
		// found.
		int at = ChatSteps.position(friends, f -> f instanceof StartGroupChatFriendInfo
				&& name.equals(((StartGroupChatFriendInfo) f).getUserName()));
		// Scrolling to the row makes sure it has a view; child indexes count from the first
		// visible row, so position 15 with row 12 on top is child 3.
		friends.setSelection(at);
		settle();
		friends.getChildAt(at - friends.getFirstVisiblePosition()).findViewById(R.id.start_groupchat_checklayout).performClick();
	}

	@Test
	public void twoFriendsPickedMakeAGroupWhoseMembersHearOfItAndItsMessages() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		Peer wangwu = new Peer(server, "wangwu");
		MainAct main = imLoggedIn(server, "lisi").get();

		main.findViewById(R.id.session_main_radio).performClick();
		settle();
		main.findViewById(R.id.iv_more_btn).performClick();
		// The "+" opens a PopupWindow rather than an activity, so the latest popup from
		// Robolectric is used to reach the group chat entry.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.start_groupchat_layout).performClick();
		StartGroupChatActivity screen = (StartGroupChatActivity) launch(nextActivity());
		pick(screen, "张三");
		pick(screen, "王五");
		TextView sure = (TextView) screen.findViewById(R.id.tv_sure);
		// The confirm button counts the ticked friends, so two picks give "确定(2)".
		assertEquals("确定(2)", sure.getText().toString());
		sure.performClick();

		// Robolectric's getNextStartedActivity takes the intent off its queue, so the one found is
		// kept in this array to reuse for reading and launching.
		final Intent[] next = new Intent[1];
		waitFor("the group's chat", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		ArrowChatBean group = (ArrowChatBean) next[0].getSerializableExtra("arrow_chat_bean");
		assertEquals(false, group.getIsSingle());
		// The bean's target id is the new group's id, and each member is expected to get an
		// AddGroupMemberRequest for it.
		JsonObject heard = zhangsan.receive("AddGroupMemberRequest", d -> d.get("groupId").getAsInt() == group.getTargetId());
		assertEquals(group.getTargetName(), heard.get("groupName").getAsString());
		wangwu.receive("AddGroupMemberRequest", d -> d.get("groupId").getAsInt() == group.getTargetId());

		ArrowChatAct chat = (ArrowChatAct) launch(next[0]);
		ChatSteps.send(chat, "欢迎大家");
		// The group message must carry the new group's id; wangwu only needs to receive it.
		assertEquals(group.getTargetId(), zhangsan.message("SendGroupMessageRequest", "欢迎大家").get("groupId").getAsInt());
		wangwu.message("SendGroupMessageRequest", "欢迎大家");
	}

	@Test
	public void aFriendAddedFromTheGroupSettingsJoinsTheGroup() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		String name = "项目组" + System.nanoTime();
		int groupId = zhangsan.newGroup(name, imId(server, "lisi"));
		zhangsan.send(groupId, true, "TEXT", "开工", null);
		ArrowChatAct chat = ChatSteps.openSession(imLoggedIn(server, "lisi").get(), name);
		chat.findViewById(R.id.iv_more_btn).performClick();
		GroupSettingAct settings = (GroupSettingAct) launch(nextActivity());
		final GridView members = (GridView) settings.findViewById(R.id.group_chat_user_gv);
		// The grid fills in after the members load; four cells are expected before the add cell is
		// used.
		waitFor("the members", () -> {
			settle();
			return members.getChildCount() == 4;
		});
		// the members zhangsan and lisi, then "添加群成员"
		View add = members.getChildAt(2);
		assertEquals("添加群成员", ((TextView) add.findViewById(R.id.groupchat_username)).getText().toString());
		add.findViewById(R.id.item_icon).performClick();
		StartGroupChatActivity screen = (StartGroupChatActivity) launch(nextActivity());
		pick(screen, "王五");
		screen.findViewById(R.id.tv_sure).performClick();

		// wangwu's peer is made only after the add; its receive is still expected to return the
		// request with the group's name.
		Peer newcomer = new Peer(server, "wangwu");
		assertEquals(name, newcomer.receive("AddGroupMemberRequest", d -> d.get("groupId").getAsInt() == groupId)
				.get("groupName").getAsString());
	}
}
