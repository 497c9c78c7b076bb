/*
 * Drives messages through their states against the stub server and reads the results both from the
 * chat rows and from the store, through MessageManager and SessionManager. A group message is
 * refused once the user has left the group, and is shown with a fail mark and stored with status
 * 0. It stays failed when the chat is reopened and is sent again, with status 1, after the user is
 * added back and taps the mark. A second test tracks the unread count of a friend session and
 * checks that only an @ naming the user is flagged on arrival.
 */
package cn.galnevan.mobile.crm.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ChatSteps.last;
import static zb.s20151026132644538.ChatSteps.openSession;
import static zb.s20151026132644538.ChatSteps.rowOf;
import static zb.s20151026132644538.ChatSteps.settle;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.view.View;

import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.SessionManager;
import com.clcong.arrow.core.buf.db.bean.SessionInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.bean.BaseChatBean;
import cn.galnevan.mobile.crm.im.bean.TextChatBean;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.ImContactsSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The states a message goes through: sent, failed (the server refuses it), kept failed in the
 * store, re-sent from its failure mark; received unread until the chat is opened, then read; an
 * @ naming the user marked seen as it comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStatesTest {

	/**
	 * Reads the stored send status of a shown message by its chat message id; the tests expect 0
	 * after a refusal and 1 after a successful send.
	 */
	private static int status(StubServer server, String user, BaseChatBean bean) {
		return MessageManager.instance().find(ChatSteps.imId(server, user), bean.getChatMessageId()).getSendStatus();
	}

	@Test
	public void aRefusedMessageFailsStaysFailedAndIsSentAgainFromItsMark() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		int zhaoliu = ChatSteps.imId(server, "zhaoliu");
		// The nanoTime suffix keeps the group name unique, because openSession looks the
		// conversation up by this name.
		String group = "周会" + System.nanoTime();
		int groupId = zhangsan.newGroup(group, zhaoliu);
		zhangsan.send(groupId, true, "TEXT", "开会", null);
		MainAct main = imLoggedIn(server, "zhaoliu").get();
		ArrowChatAct chat = openSession(main, group);
		waitFor("the first message", () -> last(chat) instanceof TextChatBean);
		// meanwhile he leaves the group on his other device
		JsonObject quit = new JsonObject();
		quit.addProperty("groupId", groupId);
		quit.addProperty("newManagerId", 0);
		quit.addProperty("isQuit", 0);
		// A response code of 0 means the server accepted the quit; without it, the refusal below
		// would not be caused by leaving.
		assertEquals(0, new ImContactsSteps.Client(server, zhaoliu).call("/groupinterface", "quitGroup", quit).get("code").getAsInt());

		ChatSteps.send(chat, "还在吗");
		final TextChatBean sent = (TextChatBean) last(chat);
		// Both conditions are needed: the toast shows the refusal, and isSending turning false
		// means the send attempt has finished.
		waitFor("the refusal", () -> "发送群消息失败!".equals(ShadowToast.getTextOfLatestToast()) && !sent.isSending());
		assertEquals(View.VISIBLE, rowOf(chat, sent).findViewById(R.id.sendFailRela).getVisibility());
		assertEquals(0, status(server, "zhaoliu", sent));

		// opened again, the chat shows it failed as the store keeps it
		chat.finish();
		final ArrowChatAct again = openSession(main, group);
		waitFor("the failed message", () -> last(again) instanceof TextChatBean
				&& "还在吗".equals(((TextChatBean) last(again)).getContent()));
		final BaseChatBean failed = last(again);
		assertEquals(View.VISIBLE, rowOf(again, failed).findViewById(R.id.sendFailRela).getVisibility());

		// back in the group, a tap on the mark sends it
		zhangsan.add(groupId, zhaoliu);
		rowOf(again, failed).findViewById(R.id.sendFailRela).performClick();
		// The peer is expected to receive a SendGroupMessageRequest that carries the same text.
		assertEquals("还在吗", zhangsan.message("SendGroupMessageRequest", "还在吗").get("messageContent").getAsString());
		waitFor("the sent mark", () -> failed.getSendMessageStatus() == 1 && !failed.isSending());
		// Once the send succeeds, the fail mark is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, rowOf(again, failed).findViewById(R.id.sendFailRela).getVisibility());
		assertEquals(1, status(server, "zhaoliu", failed));
	}

	/**
	 * Scans the session list for the one-to-one session with this friend, where a group id of 0
	 * marks a non-group session, and returns its unread count.
	 */
	private static int unread(MainAct main, int me, int friendId) throws Exception {
		for (SessionInfo s : SessionManager.instance().loadSessionList(main, me, false, false)) {
			if (s.getGroupId() == 0 && s.getFriendId() == friendId) {
				return s.getUnReadCount();
			}
		}
		// -1 means the session does not exist yet, which fails both ">= 2" and "== 0", so the
		// waits keep polling.
		return -1;
	}

	@Test
	public void messagesStayUnreadUntilTheChatIsOpenedAndAnAtNamingTheUserIsSeen() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		final int me = ChatSteps.imId(server, "zhaoliu");
		// The tag makes this run's messages and group name unique.
		String tag = String.valueOf(System.nanoTime());
		zhangsan.say(me, "一" + tag);
		zhangsan.say(me, "二" + tag);
		final MainAct main = imLoggedIn(server, "zhaoliu").get();
		waitFor("the unread messages", () -> {
			try {
				return unread(main, me, zhangsan.userId) >= 2;
			} catch (Exception e) {
				// Any error while reading the store turns into a test failure instead of a false
				// condition.
				throw new AssertionError(e);
			}
		});

		ArrowChatAct chat = openSession(main, "张三");
		waitFor("the messages read", () -> {
			try {
				return unread(main, me, zhangsan.userId) == 0;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		zhangsan.say(me, "三" + tag);
		// Only the third message arrives while the chat is open, and the unread count is expected
		// to stay 0 after settling.
		waitFor("the third message", () -> ((TextChatBean) last(chat)).getContent().equals("三" + tag));
		settle();
		assertEquals(0, unread(main, me, zhangsan.userId));

		// in a group, an @ naming him is seen as it comes in; a plain message is not
		String group = "通知" + tag;
		int groupId = zhangsan.newGroup(group, me);
		zhangsan.send(groupId, true, "TEXT", "各位" + tag, null);
		chat.finish();
		final ArrowChatAct inGroup = openSession(main, group);
		waitFor("the group's message", () -> last(inGroup) instanceof TextChatBean);
		BaseChatBean plain = last(inGroup);
		JsonObject at = new JsonObject();
		at.addProperty("content", "@赵六 请回复");
		JsonArray named = new JsonArray();
		named.add(me);
		at.add("beAtIds", named);
		// The AT payload is a JSON string with the text and a beAtIds array that holds only this
		// user's id.
		zhangsan.send(groupId, true, "AT", at.toString(), null);
		// Compares by reference, so the wait ends as soon as any newer message becomes the last
		// one.
		waitFor("the @", () -> last(inGroup) != plain);
		// Only the @ that names him is stored with the downloaded flag; the plain message before
		// it is not.
		assertTrue(MessageManager.instance().find(me, last(inGroup).getChatMessageId()).isDownLoaded());
		assertFalse(MessageManager.instance().find(me, plain.getChatMessageId()).isDownLoaded());
	}
}
