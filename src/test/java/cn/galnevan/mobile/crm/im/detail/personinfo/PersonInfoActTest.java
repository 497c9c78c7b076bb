/*
 * Makes 10003 lisi's friend on the stub server, logs in as lisi and opens the first friend row. It
 * then checks the profile's fields and the intents its four buttons start.
 */
package cn.galnevan.mobile.crm.im.detail.personinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ImContactsSteps.befriend;
import static zb.s20151026132644538.ImContactsSteps.friends;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.ImContactsSteps.tapRow;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A friend's profile from the contacts tab shows his contact fields (10058) and calls, texts,
 * mails him or opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActTest {

	@Test
	public void aFriendsProfileCallsTextsMailsAndChats() {
		StubServer server = TestServer.use();
		befriend(server, 10002, 10003);
		MainAct main = imLoggedIn(server, "lisi").get();
		final ListView friends = friends(main, 2);
		// Row 0 is the only friend, 10003, whose profile shows 王五.
		tapRow(friends, 0);
		final Activity person = launch(nextActivity());
		// The profile loads asynchronously; startChat becoming visible is the sign that it has
		// arrived.
		waitFor("the profile", () -> person.findViewById(R.id.startChat).getVisibility() == View.VISIBLE);
		assertEquals("王五", ((TextView) person.findViewById(R.id.Name)).getText().toString());
		assertEquals("营销部", ((TextView) person.findViewById(R.id.department_name)).getText().toString());
		// addFriend stays hidden because 10003 is already a friend.
		assertEquals(View.GONE, person.findViewById(R.id.addFriend).getVisibility());

		// Each button starts an intent that nextActivity reads. Calls and texts use tel: and
		// smsto: URIs with his phone 13800000003, and mail uses SENDTO with a mailto: URI.
		tap(person.findViewById(R.id.phone_call));
		assertEquals("tel:13800000003", nextActivity().getDataString());
		tap(person.findViewById(R.id.phone_message));
		assertEquals("smsto:13800000003", nextActivity().getDataString());
		tap(person.findViewById(R.id.email_send));
		Intent mail = nextActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:wangwu@example.com", mail.getDataString());
		tap(person.findViewById(R.id.startChat));
		assertEquals(ArrowChatAct.class.getName(), nextActivity().getComponent().getClassName());
	}
}
