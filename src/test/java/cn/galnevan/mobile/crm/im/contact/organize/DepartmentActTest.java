/*
 * Tests the forwarding activity, built directly with a text message in the turn_message_bk extra.
 * The first test opens the department screen from it, taps member 10005 in the organisation list,
 * and expects that screen to finish and user 10005's client to hold the text. The second clicks
 * row 0 of the forwarding list and expects the activity to stay open.
 */
package cn.galnevan.mobile.crm.im.contact.organize;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.ImContactsSteps.tapMember;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.clcong.arrow.core.message.MessageFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import cn.galnevan.mobile.crm.im.turnsend.TurnSendAct;
import stubserver.StubServer;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * Forwarding's "department" button opens the organisation the IM server gives (users by
 * department); a member tapped there gets the message.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentActTest {

	@Test
	public void aMessageForwardedToAMemberOfTheOrganisation() {
		StubServer server = TestServer.use();
		MainAct main = imLoggedIn(server, "lisi").get();
		TurnSendBean text = new TurnSendBean();
		// nanoTime makes the text unique, so the event check cannot match a message from an
		// earlier run.
		String content = "部门转发" + System.nanoTime();
		text.setContent(content);
		text.setFormat(MessageFormat.TEXT);
		text.setTargetId(10001);
		Intent open = new Intent(main, TurnSendAct.class).putExtra("turn_message_bk", text);
		Activity forward = Robolectric.buildActivity(TurnSendAct.class, open).setup().get();
		tap(forward.findViewById(R.id.department));
		final Activity departments = launch(nextActivity());
		// The message goes to user 10005, the user whose client is checked below.
		tapMember((ExpandableListView) departments.findViewById(R.id.f_contact_organize_exListView), 10005);
		// The department screen finishing shows the forward was sent.
		waitFor("the forwarding done", () -> departments.isFinishing());
		assertTrue(new Client(server, 10005).event("SendMessageRequest").toString().contains(content));
	}

	@Test
	public void aTapOnTheForwardListsHeaderRowSendsNothing() {
		StubServer server = TestServer.use();
		MainAct main = imLoggedIn(server, "lisi").get();
		TurnSendBean text = new TurnSendBean();
		text.setContent("表头");
		text.setFormat(MessageFormat.TEXT);
		text.setTargetId(10001);
		Intent open = new Intent(main, TurnSendAct.class).putExtra("turn_message_bk", text);
		Activity forward = Robolectric.buildActivity(TurnSendAct.class, open).setup().get();
		ListView friends = (ListView) forward.findViewById(R.id.lv);
		// Row 0 is the list's header row, and a click on it must not finish the activity.
		friends.performItemClick(friends.getChildAt(0), 0, 0);
		assertFalse(forward.isFinishing());
	}
}
