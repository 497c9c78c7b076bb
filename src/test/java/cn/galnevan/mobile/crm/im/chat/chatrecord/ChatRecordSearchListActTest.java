/*
 * Gives a friend chat three messages, searches its history from the chat settings by a word that
 * only the middle one contains, and checks that exactly that message is found. Tapping the result
 * opens the history starting at the found message, followed by the later one.
 */
package cn.galnevan.mobile.crm.im.chat.chatrecord;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.ChatSteps.chatWith;
import static zb.s20151026132644538.ChatSteps.settle;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.widget.EditText;
import android.widget.ListView;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.bean.TextChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chatset.FriendSettingAct;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * From the chat's settings the conversation's history is searched by a word, and read from
 * the message found on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordSearchListActTest {

	@Test
	public void aMessageFoundByAWordOpensTheHistoryFromIt() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		// The nanoTime suffix makes the word unique, so the search can only match this run's
		// middle message.
		String word = "报价" + System.nanoTime();
		int me = ChatSteps.imId(server, "lisi");
		zhangsan.say(me, "早上好");
		// The short pauses give the three messages distinct times, so the history has a fixed
		// order.
		Thread.sleep(3);
		zhangsan.say(me, "这是" + word + "单");
		Thread.sleep(3);
		zhangsan.say(me, "请查收");
		ArrowChatAct chat = chatWith(server, "lisi", zhangsan, "张三");

		chat.findViewById(R.id.iv_more_btn).performClick();
		FriendSettingAct settings = (FriendSettingAct) launch(nextActivity());
		settings.findViewById(R.id.personal_chat_record).performClick();
		ChatRecordSearchListAct search = (ChatRecordSearchListAct) launch(nextActivity());
		((EditText) search.findViewById(R.id.search_edit)).setText(word);
		final ListView found = (ListView) search.findViewById(R.id.lv);
		// The search list is filled after the text changes, so it must settle before the count is
		// read.
		settle();
		assertEquals(1, found.getCount());
		assertEquals("这是" + word + "单", ((ChatInfo) found.getItemAtPosition(0)).getContent());
		ChatSteps.tapRow(found, 0);

		ChatRecordAct history = (ChatRecordAct) launch(nextActivity());
		final ListView rows = (ListView) history.findViewById(R.id.lv);
		// The history starts at the found message, so "早上好" is absent and position 0 holds the
		// match.
		waitFor("the history", () -> rows.getCount() >= 2);
		assertEquals("这是" + word + "单", ((TextChatBean) rows.getItemAtPosition(0)).getContent());
		assertEquals("请查收", ((TextChatBean) rows.getItemAtPosition(1)).getContent());
	}
}
