/*
 * Exercises the group details screen and the join-application screen as lisi (user id 10002), with
 * the client of user 10001 acting as the group's manager. Each test makes a group with a unique
 * name and drives the screens through the helpers open and apply. The manager answers the
 * application through a processNotify call, and the test checks both the server's member list and
 * what lisi sees locally. Groups are dissolved in finally blocks, so a failed assertion leaves
 * none behind.
 */
package cn.galnevan.mobile.crm.im.detail.groupinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ImContactsSteps.dissolve;
import static zb.s20151026132644538.ImContactsSteps.fragment;
import static zb.s20151026132644538.ImContactsSteps.group;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.rowOf;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.NotifyManager;
import com.clcong.arrow.core.buf.db.bean.NotifyInfo;
import com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.contact.group.AddOrRefusAddGroupContentAct;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A group's details (as a search result) offer a user who is no member to join; his text goes
 * to the manager with the application, and once the manager agrees the group is among his groups.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoActTest {

	@Test
	public void aUserAsksToJoinAndTheManagerLetsHimIn() throws Exception {
		final StubServer server = TestServer.use();
		final String name = "加群组" + System.nanoTime();
		// zhangsan creates the group with 10003 passed as well; lisi's 10002 is not passed, so the
		// details must offer joining rather than the chat.
		final int groupId = new ChatSteps.Peer(server, "zhangsan").newGroup(name, 10003);
		try {
			MainAct main = imLoggedIn(server, "lisi").get();
			final Activity info = open(main, groupId);
			// The name is filled in asynchronously, so it is polled; matching the unique name
			// shows that this run's group was loaded.
			waitFor("the group", () -> name.equals(((TextView) info.findViewById(R.id.groupName)).getText().toString()));
			assertEquals(View.GONE, info.findViewById(R.id.startChat).getVisibility());

			tap(info.findViewById(R.id.joinGroup));
			// The join tap only records an intent; launch builds the text screen from it so that
			// its views exist.
			final Activity text = launch(nextActivity());
			((EditText) text.findViewById(R.id.input)).setText("我是李四");
			tap(text.findViewById(R.id.tv_sure));
			waitFor("the application sent", () -> text.isFinishing());

			Client manager = new Client(server, 10001);
			// event yields the manager's AddGroupMemberRequest notice. Its id is the notifyId the
			// answer below must carry, and its content is lisi's text.
			JsonObject asks = manager.event("AddGroupMemberRequest");
			assertEquals("我是李四", asks.getAsJsonObject("data").get("content").getAsString());
			JsonObject agree = new JsonObject();
			agree.addProperty("notifyId", asks.get("id").getAsString());
			agree.addProperty("status", "AGREE");
			agree.addProperty("reason", "");
			manager.call("/interface", "processNotify", agree);
			assertTrue(group(server, 10001, groupId).getAsJsonArray("members").toString().contains("10002"));

			tap(main.findViewById(R.id.contact_main_radio));
			tap(main.findViewById(R.id.Group_Notify_radio));
			// The two taps switch to the contacts tab and its group view, where GroupMineListFrag
			// lists the user's groups.
			ListView groups = (ListView) fragment(main, GroupMineListFrag.class).getView().findViewById(R.id.xlv);
			// The group counts as his once a row of the list holds a GroupDbInfo with this run's
			// name.
			rowOf(groups, "the group among his", g -> name.equals(((GroupDbInfo) g).getGroupName()));
		} finally {
			dissolve(server, 10001, groupId);
		}
	}

	/**
	 * The membership rules: no group id, no request; a group that is not found shows no details; a
	 * member is offered the chat, and his application is refused; a refusal carries the manager's
	 * reason to the user, who stays out.
	 */
	@Test
	public void membersChatAndARefusalCarriesItsReason() throws Exception {
		final StubServer server = TestServer.use();
		final int groupId = new ChatSteps.Peer(server, "zhangsan").newGroup("满员组" + System.nanoTime());
		try {
			final MainAct main = imLoggedIn(server, "lisi").get();
			// Group id 0 is rejected before any request: the screen finishes at once with the
			// 参数错误! toast.
			assertTrue(open(main, 0).isFinishing());
			assertEquals("参数错误!", ShadowToast.getTextOfLatestToast());
			// 29999 is taken as an id with no group, so the screen swaps its main layout for the
			// no-data view.
			final Activity unknown = open(main, 29999);
			waitFor("no group", () -> unknown.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, unknown.findViewById(R.id.main_Linear).getVisibility());

			// lisi belongs to group 20001, so the screen shows startChat and hides joinGroup, the
			// reverse of a stranger's view.
			final Activity member = open(main, 20001);
			waitFor("the chat offered", () -> member.findViewById(R.id.startChat).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, member.findViewById(R.id.joinGroup).getVisibility());
			tap(member.findViewById(R.id.startChat));
			assertEquals(ArrowChatAct.class.getName(), nextActivity().getComponent().getClassName());
			// Applying to a group he is already in fails with a toast instead of reaching the
			// manager.
			apply(main, 20001, "");
			waitForToast("申请加群失败!");

			final Activity text = apply(main, groupId, "想加入");
			waitFor("the application sent", () -> text.isFinishing());
			Client manager = new Client(server, 10001);
			JsonObject refuse = new JsonObject();
			refuse.addProperty("notifyId", manager.event("AddGroupMemberRequest").get("id").getAsString());
			refuse.addProperty("status", "DISAGREE");
			refuse.addProperty("reason", "满员了");
			manager.call("/interface", "processNotify", refuse);
			// The answer arrives over the IM connection and is stored as a notice, so it is polled
			// from the local store.
			waitFor("the refusal", () -> refusal(main) != null);
			assertEquals(2, refusal(main).getStatus());
			assertEquals("满员了", refusal(main).getContent());
			assertFalse(group(server, 10001, groupId).getAsJsonArray("members").toString().contains("10002"));
		} finally {
			dissolve(server, 10001, groupId);
		}
	}

	/**
	 * Starts GroupInfoAct the way a search result would, through GroupInfoIntent and the bean from
	 * search. setup runs the lifecycle up to resume, so the views exist and the details request is
	 * made.
	 */
	private static Activity open(Context context, int groupId) {
		return Robolectric.buildActivity(GroupInfoAct.class, new GroupInfoIntent(context, GroupInfoAct.class, search(groupId))
				.getIntent()).setup().get();
	}

	/** The join screen GroupInfoAct opens, with the text sent. */
	private static Activity apply(Context context, int groupId, String text) {
		Intent join = new Intent(context, AddOrRefusAddGroupContentAct.class).putExtra("groupid", groupId)
				.putExtra(AddOrRefusAddGroupContentAct.IS_JOIN_GROUP, true);
		Activity screen = Robolectric.buildActivity(AddOrRefusAddGroupContentAct.class, join).setup().get();
		((EditText) screen.findViewById(R.id.input)).setText(text);
		tap(screen.findViewById(R.id.tv_sure));
		// The screen is returned without waiting; callers poll isFinishing for success or wait for
		// a toast on failure.
		return screen;
	}

	/** The manager's answer to lisi's application among his group notices, or null. */
	private static AllowOrDisallowUserAddedToGroupRequest refusal(Context context) {
		try {
			// Reads lisi's (10002) group notices from the local store and returns the first whose
			// message is an allow-or-disallow answer. When there is none yet it returns null,
			// which the caller keeps polling on.
			for (NotifyInfo n : NotifyManager.instance().loadNotifyList(context, 10002, NotifyManager.TYPE_GROUP, true, false)) {
				if (n.getMessage() instanceof AllowOrDisallowUserAddedToGroupRequest) {
					return (AllowOrDisallowUserAddedToGroupRequest) n.getMessage();
				}
			}
			return null;
		} catch (ServiceNotBindException e) {
			// The checked exception becomes an AssertionError, so callers need no throws clause
			// and the test still fails.
			throw new AssertionError(e);
		}
	}

	/** The group as a search result shows it to the user. */
	private static GroupInfoBean search(int groupId) {
		// Type SEARCH and user 10002 make the details screen show the group to lisi as a search
		// result.
		GroupInfoBean bean = new GroupInfoBean();
		bean.setGroupID(groupId);
		bean.setType(GroupInfoBean.SEARCH);
		bean.setUserId(10002);
		return bean;
	}
}
