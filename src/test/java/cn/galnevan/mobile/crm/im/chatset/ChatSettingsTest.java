/*
 * Drives the chat settings screens under Robolectric against the stub IM server: each test logs a
 * user in, opens a chat, taps its more button and launches the activity that tap started. The
 * group test checks the member grid, the @-me entry, renaming and quitting, then rejoins and
 * renames group 20001 through a second client in a finally block, so the shared server is back in
 * its starting state for later tests. The friend test checks the add-user entry and deleting the
 * friend, and befriends the two users again afterwards. The two private helpers read group 20001
 * straight from the server.
 */
package cn.galnevan.mobile.crm.im.chatset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ImContactsSteps.befriend;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.openGroup;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.StartGroupChatActivity;
import cn.galnevan.mobile.crm.im.chatset.groupat.GroupAtAboutMeAct;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The chat settings the chat's "more" button opens: a group's members, rename, the @-me list
 * and quitting; a friend's "+" (group chat) and deleting him.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

	@Test
	public void groupSettingsShowMembersRenameAndQuit() {
		StubServer server = TestServer.use();
		ArrowChatAct chat = openGroup(imLoggedIn(server, "lisi").get(), "营销讨论组");
		// A second client, for user 10001, reads group 20001 at the server, so the checks below do
		// not rest on what the app shows; it also undoes the changes in the finally block.
		Client manager = new Client(server, 10001);
		tap(chat.findViewById(R.id.iv_more_btn));
		final Activity settings = launch(nextActivity());
		final GridView members = (GridView) settings.findViewById(R.id.group_chat_user_gv);
		// The grid fills asynchronously, so the test waits until the adapter exists and has at
		// least three cells before reading the name.
		waitFor("the members", () -> members.getAdapter() != null && members.getAdapter().getCount() >= 3);
		assertEquals("营销讨论组", ((TextView) settings.findViewById(R.id.groupName)).getText().toString());

		tap(settings.findViewById(R.id.aboutMe));
		assertEquals(GroupAtAboutMeAct.class, launch(nextActivity()).getClass());

		tap(settings.findViewById(R.id.group_chat_details_layout));
		Activity rename = launch(nextActivity());
		((EditText) rename.findViewById(R.id.name_edit)).setText("营销讨论组二");
		tap(rename.findViewById(R.id.tv_sure));
		// The rename is checked at the server by polling getGroupInfo until the name has changed
		// there.
		waitFor("the new name", () -> groupName(manager).equals("营销讨论组二"));
		try {
			tap(settings.findViewById(R.id.cancel_group));
			waitForDialog("您确定要退出该群么？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the queued main-looper tasks, then moves the looper clock on two seconds so
			// that tasks the quit posted with a delay also run before the poll.
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The check is on the raw JSON text of the members array: the quit counts as done once
			// "10002" no longer appears in it.
			waitFor("lisi out of the group", () -> !group(manager).getAsJsonArray("members").toString().contains("10002"));
		} finally {
			// Runs whether or not the steps above passed: one object carries both the user to
			// rejoin and the old name, and it is sent to joinGroup and then to updateGroupInfo.
			JsonObject back = new JsonObject();
			back.addProperty("groupId", 20001);
			back.addProperty("groupName", "营销讨论组");
			back.addProperty("needManagerPower", 0);
			JsonArray users = new JsonArray();
			users.add(10002);
			back.add("users", users);
			manager.call("/groupinterface", "joinGroup", back);
			manager.call("/groupinterface", "updateGroupInfo", back);
		}
	}

	/** The manager sees each member's avatar and name, then the add and the remove cell, on all the grid's rows. */
	@Test
	public void groupSettingsShowEachMemberThenTheAddAndRemoveCells() {
		ArrowChatAct chat = openGroup(imLoggedIn(TestServer.use(), "zhangsan").get(), "营销讨论组");
		tap(chat.findViewById(R.id.iv_more_btn));
		final GridView members = (GridView) launch(nextActivity()).findViewById(R.id.group_chat_user_gv);
		// Five children are the three members plus the add and the remove cell; settle() runs
		// inside each poll so pending work lands before the count, and getChildCount only counts
		// cells the grid has laid out.
		waitFor("three members, the add and the remove cell", () -> {
			ChatSteps.settle();
			return members.getChildCount() == 5;
		});
		for (int i = 0; i < 5; i++) {
			ImageView icon = (ImageView) members.getChildAt(i).findViewById(R.id.item_icon);
			assertEquals(View.VISIBLE, icon.getVisibility());
			assertNotNull(icon.getDrawable());
			assertFalse(((TextView) members.getChildAt(i).findViewById(R.id.groupchat_username)).getText().toString().isEmpty());
		}
		// The last cell, index 4, must be the remove cell, which leaves index 3 for the add cell
		// that follows the three members.
		assertEquals("移除群成员", ((TextView) members.getChildAt(4).findViewById(R.id.groupchat_username)).getText().toString());
	}

	@Test
	public void friendSettingsStartAGroupChatAndDeleteTheFriend() throws Exception {
		StubServer server = TestServer.use();
		// Makes users 10002 and 10003 friends first, so the friend chat and the delete have a
		// friendship to act on.
		befriend(server, 10002, 10003);
		ArrowChatAct chat = ChatSteps.chatWith(server, "lisi", new ChatSteps.Peer(server, "wangwu"), "王五");
		tap(chat.findViewById(R.id.iv_more_btn));
		final Activity settings = launch(nextActivity());
		waitFor("the friend", () -> "王五".equals(((TextView) settings.findViewById(R.id.personal_chat_username)).getText().toString()));
		tap(settings.findViewById(R.id.personal_add_user));
		Intent start = nextActivity();
		// Only the started intent is checked; the group-chat activity is never launched.
		assertEquals(StartGroupChatActivity.class.getName(), start.getComponent().getClassName());
		try {
			tap(settings.findViewById(R.id.delFriend));
			waitForDialog("您确定要删除该好友么？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The settings activity finishing is the UI's sign that the delete went through.
			waitFor("the friend deleted", () -> settings.isFinishing());
			// Checked from the other side: user 10003's friend list must no longer contain 10002.
			assertFalse(new Client(server, 10003).call("/interface", "getFriends", null).toString().contains("10002"));
		} finally {
			// Restores the friendship even when an assertion above fails.
			befriend(server, 10002, 10003);
		}
	}

	/**
	 * getGroupInfo takes just the group id; the result is the group's JSON as the server holds it.
	 */
	private static JsonObject group(Client c) {
		JsonObject g = new JsonObject();
		g.addProperty("groupId", 20001);
		return c.call("/groupinterface", "getGroupInfo", g);
	}

	private static String groupName(Client c) {
		return group(c).get("groupName").getAsString();
	}
}
