/*
 * lisi makes a group with 10001 and 10003, opens its chat from the main screen and removes 10003
 * through the member grid in the chat's settings. The test then polls the server until the group's
 * icon is an http URL and checks that two members remain. It also decodes the picture found at
 * that URL. The group is dissolved in a finally block.
 */
package cn.galnevan.mobile.crm.im.refreshreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static zb.s20151026132644538.ImContactsSteps.dissolve;
import static zb.s20151026132644538.ImContactsSteps.group;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.openGroup;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.GridView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chatset.GroupMemberBean;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * When the manager removes a member in the group's chat settings, the group's avatar is
 * rebuilt from the remaining members' avatars and the picture is put on the IM server as the
 * group's icon.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateGroupIconReceiverTest {

	@Test
	public void removingAMemberPutsTheRebuiltAvatarOnTheServer() throws Exception {
		final StubServer server = TestServer.use();
		String name = "头像组" + System.nanoTime();
		final int groupId = new ChatSteps.Peer(server, "lisi").newGroup(name, 10001, 10003);
		try {
			MainAct main = imLoggedIn(server, "lisi").get();
			ArrowChatAct chat = openGroup(main, name);
			tap(chat.findViewById(R.id.iv_more_btn));
			Activity settings = launch(nextActivity());
			final GridView cells = (GridView) settings.findViewById(R.id.group_chat_user_gv);
			// Five cells are the three members plus the add and remove cells; the count is polled
			// because the members load asynchronously.
			waitFor("the members", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 5);
			// the remove cell after the add cell, then 王五's cell
			tap(cells.getAdapter().getView(4, null, cells).findViewById(R.id.item_icon));
			// The index of 10003 is searched because the test does not fix the member order in the
			// adapter.
			int wangwu = 0;
			while (((GroupMemberBean) cells.getAdapter().getItem(wangwu)).getUserId() != 10003) {
				wangwu++;
			}
			// With the grid in remove mode, tapping his cell removes him from the group.
			tap(cells.getAdapter().getView(wangwu, null, cells).findViewById(R.id.item_icon));

			// The icon changes only after the avatar is rebuilt and uploaded, so the server is
			// polled until it holds an http URL.
			waitFor("the new icon at the server", () -> group(server, 10001, groupId).get("groupIcon").getAsString().startsWith("http"));
			assertEquals(2, group(server, 10001, groupId).getAsJsonArray("members").size());
			InputStream in = new URL(group(server, 10001, groupId).get("groupIcon").getAsString()).openStream();
			// decodeStream returns null for bytes that are not an image, so this checks that a
			// real picture was stored.
			assertNotNull(BitmapFactory.decodeStream(in));
			in.close();
		} finally {
			dissolve(server, 10002, groupId);
		}
	}
}
