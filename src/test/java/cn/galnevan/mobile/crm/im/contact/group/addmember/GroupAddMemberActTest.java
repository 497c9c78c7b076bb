/*
 * Tests inviting a friend into a group. User 10002 creates a fresh group whose name ends in
 * nanoTime, so runs do not clash, and the invite activity is built with its id. One friend is
 * picked and the done button is tapped. Success is the activity finishing and the server listing
 * 10003 among the group's members; the group is dissolved in finally either way.
 */
package cn.galnevan.mobile.crm.im.contact.group.addmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ImContactsSteps.dissolve;
import static zb.s20151026132644538.ImContactsSteps.group;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.rowOf;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.ImContactsSteps.tapRow;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** Friends picked from the user's friend list are invited into his group and are its members. */
@RunWith(RobolectricTestRunner.class)
public class GroupAddMemberActTest {

	@Test
	public void aPickedFriendJoinsTheGroup() throws Exception {
		final StubServer server = TestServer.use();
		int groupId = new ChatSteps.Peer(server, "lisi").newGroup("邀请组" + System.nanoTime());
		try {
			MainAct main = imLoggedIn(server, "lisi").get();
			Intent open = new Intent(main, GroupAddMemberAct.class).putExtra("groupId", groupId);
			final Activity invite = Robolectric.buildActivity(GroupAddMemberAct.class, open).setup().get();
			ListView friends = (ListView) invite.findViewById(R.id.lv);
			tapRow(friends, rowOf(friends, "the friend 王五", f -> "王五".equals(((GroupAddMemberBean.ItemGroupAddMemberBean) f).getUserName())));
			Button done = (Button) invite.findViewById(R.id.sure_add_btn);
			// Picking one friend makes the done button show a count of 1.
			assertEquals("完成(1)", done.getText().toString());
			tap(done);
			// The activity finishing shows the invitation went out; membership is then read at the
			// server.
			waitFor("the invitation sent", () -> invite.isFinishing());
			assertTrue(group(server, 10002, groupId).getAsJsonArray("members").toString().contains("10003"));
		} finally {
			dissolve(server, 10002, groupId);
		}
	}
}
