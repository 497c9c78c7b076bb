/*
 * Checks the messages tab as lisi (10002). Messages from other users' clients create
 * conversations, which the list shows newest first and which are read through the rows helper. The
 * first test opens, deletes and navigates the popup from a single conversation, and checks that
 * the local session store empties too. The second makes the list reload while the delete menu is
 * open and checks that the pressed conversation, not the one now on top, is deleted.
 */
package cn.galnevan.mobile.crm.im.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ImContactsSteps.fragment;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.longPressRow;
import static zb.s20151026132644538.ImContactsSteps.rows;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.ImContactsSteps.tapInDialog;
import static zb.s20151026132644538.ImContactsSteps.tapRow;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.clcong.arrow.core.buf.db.SessionManager;
import com.clcong.arrow.core.buf.db.bean.SessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.StartGroupChatActivity;
import cn.galnevan.mobile.crm.im.search.SearchAct;
import stubserver.StubServer;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The messages tab lists the conversation a friend's message opened; a tap opens the chat, the
 * long-press menu deletes the conversation, the "+" popup starts a group chat or the friend search.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionFragTest {

	@Test
	public void aFriendsMessageOpensAConversationThatOpensAndIsDeleted() throws Exception {
		StubServer server = TestServer.use();
		MainAct main = imLoggedIn(server, "lisi").get();
		tap(main.findViewById(R.id.session_main_radio));
		final ListView list = (ListView) fragment(main, SessionFrag.class).getView().findViewById(R.id.xlv);

		// A message from 10001, 张三, is what creates the conversation; the list is polled until it
		// appears.
		new Client(server, 10001).send(10002, false, "下午开会");
		waitFor("the conversation", () -> rows(list).getCount() == 1);
		SessionInfo session = (SessionInfo) rows(list).getItem(0);
		assertEquals("张三", session.getFriendName());

		tapRow(list, 0);
		assertEquals(ArrowChatAct.class.getName(), nextActivity().getComponent().getClassName());

		longPressRow(list, 0);
		// tapInDialog picks the delete entry of the long-press menu.
		tapInDialog(10476);
		assertEquals(0, rows(list).getCount());
		// The session is gone from SessionManager's stored list as well as from the adapter.
		assertEquals(0, SessionManager.instance().loadSessionList(main, 10002, false, false).size());

		tap(main.findViewById(R.id.iv_more_btn));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The latest popup is fetched again after every tap on the more button, because each tap
		// opens a new one.
		tap(popup.getContentView().findViewById(R.id.start_groupchat_layout));
		assertEquals(StartGroupChatActivity.class.getName(), nextActivity().getComponent().getClassName());
		tap(main.findViewById(R.id.iv_more_btn));
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(popup.getContentView().findViewById(R.id.add_user_layout));
		assertEquals(SearchAct.class.getName(), nextActivity().getComponent().getClassName());

		// the session search screen opens with its layout
		Robolectric.buildActivity(SessionSearchAct.class).setup().get().findViewById(R.id.session_search_et);
	}

	@Test
	public void theDeleteRemovesThePressedConversationAfterTheListReloads() throws Exception {
		StubServer server = TestServer.use();
		MainAct main = imLoggedIn(server, "lisi").get();
		tap(main.findViewById(R.id.session_main_radio));
		final ListView list = (ListView) fragment(main, SessionFrag.class).getView().findViewById(R.id.xlv);
		new Client(server, 10001).send(10002, false, "上午好");
		waitFor("the first conversation", () -> rows(list).getCount() == 1);
		new Client(server, 10003).send(10002, false, "上午好");
		// The newer conversation, 10003's, is on top, so row 0 is the one pressed.
		waitFor("the second conversation on top", () -> rows(list).getCount() == 2
				&& ((SessionInfo) rows(list).getItem(0)).getFriendId() == 10003);

		longPressRow(list, 0);
		// 张三 writes again while the menu is open, so his conversation moves to the top
		new Client(server, 10001).send(10002, false, "在吗");
		// The reload has put 张三 at row 0 before the delete is confirmed.
		waitFor("the reload", () -> ((SessionInfo) rows(list).getItem(0)).getFriendId() == 10001);
		tapInDialog(10476);
		assertEquals(1, rows(list).getCount());
		// Only 张三's conversation remains, so the delete acted on 10003's pressed conversation
		// rather than on row 0 after the reload.
		assertEquals(10001, ((SessionInfo) rows(list).getItem(0)).getFriendId());
	}
}
