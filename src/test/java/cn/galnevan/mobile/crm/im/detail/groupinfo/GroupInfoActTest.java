package cn.galnevan.mobile.crm.im.detail.groupinfo;

import static org.junit.Assert.assertEquals;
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

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * I9: a group's details (as a search result) offer a user who is no member to join; his text goes
 * to the manager with the application, and once the manager agrees the group is among his groups.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoActTest {

	@Test
	public void aUserAsksToJoinAndTheManagerLetsHimIn() throws Exception {
		final StubServer server = TestServer.use();
		final String name = "加群组" + System.nanoTime();
		final int groupId = new ChatSteps.Peer(server, "zhangsan").newGroup(name, 10003);
		try {
			MainAct main = imLoggedIn(server, "lisi").get();
			final Activity info = Robolectric.buildActivity(GroupInfoAct.class, new GroupInfoIntent(main, GroupInfoAct.class,
					search(groupId)).getIntent()).setup().get();
			waitFor("the group", () -> name.equals(((TextView) info.findViewById(R.id.groupName)).getText().toString()));
			assertEquals(View.GONE, info.findViewById(R.id.startChat).getVisibility());

			tap(info.findViewById(R.id.joinGroup));
			final Activity text = launch(nextActivity());
			((EditText) text.findViewById(R.id.input)).setText("我是李四");
			tap(text.findViewById(R.id.tv_sure));
			waitFor("the application sent", () -> text.isFinishing());

			Client manager = new Client(server, 10001);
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
			ListView groups = (ListView) fragment(main, GroupMineListFrag.class).getView().findViewById(R.id.xlv);
			rowOf(groups, "the group among his", g -> name.equals(((GroupDbInfo) g).getGroupName()));
		} finally {
			dissolve(server, 10001, groupId);
		}
	}

	/** The group as a search result shows it to the user. */
	private static GroupInfoBean search(int groupId) {
		GroupInfoBean bean = new GroupInfoBean();
		bean.setGroupID(groupId);
		bean.setType(GroupInfoBean.SEARCH);
		bean.setUserId(10002);
		return bean;
	}
}
