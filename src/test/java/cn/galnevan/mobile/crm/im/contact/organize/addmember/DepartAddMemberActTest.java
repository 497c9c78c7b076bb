/*
 * Drives the member picker as lisi against the stub IM server. A fresh group is made, the picker
 * opens on it and one member is ticked in the organisation tree. The test then checks the confirm
 * button's count and the server's member list. The group is dissolved in a finally block, so it is
 * removed whether or not an assertion fails.
 */
package cn.galnevan.mobile.crm.im.contact.organize.addmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ImContactsSteps.dissolve;
import static zb.s20151026132644538.ImContactsSteps.group;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.ImContactsSteps.tapMember;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** Members picked from the organisation the IM server gives are invited into the user's group. */
@RunWith(RobolectricTestRunner.class)
public class DepartAddMemberActTest {

	@Test
	public void aMemberPickedFromADepartmentJoinsTheGroup() throws Exception {
		StubServer server = TestServer.use();
		// The nanoTime suffix gives each run its own group name on the server.
		int groupId = new ChatSteps.Peer(server, "lisi").newGroup("部门组" + System.nanoTime());
		try {
			MainAct main = imLoggedIn(server, "lisi").get();
			Intent open = new Intent(main, DepartAddMemberAct.class).putExtra("groupId", groupId);
			final Activity pick = Robolectric.buildActivity(DepartAddMemberAct.class, open).setup().get();
			// Ticking the member with id 10005 is what makes the confirm button count one.
			tapMember((ExpandableListView) pick.findViewById(R.id.f_contact_organize_exListView), 10005);
			Button done = (Button) pick.findViewById(R.id.sure_add_btn);
			assertEquals("完成(1)", done.getText().toString());
			tap(done);
			// The picker finishes once the invitation has gone out, so polling isFinishing makes
			// the server check come after it.
			waitFor("the invitation sent", () -> pick.isFinishing());
			assertTrue(group(server, 10002, groupId).getAsJsonArray("members").toString().contains("10005"));
		} finally {
			dissolve(server, 10002, groupId);
		}
	}
}
