package cn.galnevan.mobile.crm.im.contact;

import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ImContactsSteps.befriend;
import static zb.s20151026132644538.ImContactsSteps.fragment;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.rowOf;
import static zb.s20151026132644538.ImContactsSteps.rows;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.ImContactsSteps.tapRow;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.clcong.arrow.core.message.MessageFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import stubserver.StubServer;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** I10: a message forwarded (as the chat's long-press forward opens it) reaches the friend and the group chosen. */
@RunWith(RobolectricTestRunner.class)
public class StartContactMsActTest {

	@Test
	public void aForwardedTextReachesTheFriendAndTheGroup() {
		StubServer server = TestServer.use();
		befriend(server, 10002, 10003);
		imLoggedIn(server, "lisi");
		TurnSendBean text = new TurnSendBean();
		text.setContent("周五交周报");
		text.setFormat(MessageFormat.TEXT);
		text.setTargetId(10001);
		text.setSingle(true);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), StartContactMsAct.class).putExtra("turn_message_bk", text);
		FragmentActivity forward = Robolectric.buildActivity(StartContactMsAct.class, open).setup().get();

		final ListView friends = (ListView) fragment(forward, ContactFrag.class).getView().findViewById(R.id.xlv);
		waitFor("the friends", () -> rows(friends).getCount() == 2);
		tapRow(friends, 0);
		assertTrue(new Client(server, 10003).event("SendMessageRequest").toString().contains("周五交周报"));

		tap(forward.findViewById(R.id.Group_Notify_radio));
		final ListView groups = (ListView) fragment(forward, GroupMineListFrag.class).getView().findViewById(R.id.xlv);
		tapRow(groups, rowOf(groups, "my group 营销讨论组", g -> "营销讨论组".equals(((GroupDbInfo) g).getGroupName())));
		assertTrue(new Client(server, 10001).event("SendGroupMessageRequest").toString().contains("周五交周报"));
	}
}
