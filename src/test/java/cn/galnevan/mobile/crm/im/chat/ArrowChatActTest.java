/*
 * Runs the chat screen against the test server, with a Peer playing a second user on another
 * device. Each test tags its text with System.nanoTime(), so rows left on the shared server by
 * other tests are filtered out by texts. Messages sent by the Peer before the login must be
 * waiting when the chat opens; later ones must arrive live. The helpers read rows from
 * ChatSteps.rows. longPress invokes the list's long-click listener directly with the bean's index
 * and then taps an entry by view id in the latest AlertDialog. Removing a row changes the indexes
 * the later calls use.
 */
package cn.galnevan.mobile.crm.im.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ChatSteps.openSession;
import static zb.s20151026132644538.ChatSteps.rows;
import static zb.s20151026132644538.ChatSteps.settle;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.clcong.arrow.core.buf.db.MessageManager;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.bean.AudioChatBean;
import cn.galnevan.mobile.crm.im.bean.BaseChatBean;
import cn.galnevan.mobile.crm.im.bean.CommonUserBean;
import cn.galnevan.mobile.crm.im.bean.NotifyMessageChatBean;
import cn.galnevan.mobile.crm.im.bean.TextChatBean;
import cn.galnevan.mobile.crm.im.contact.StartContactMsAct;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiverUtils;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import cn.galnevan.mobile.crm.im.chatset.GroupMemberBean;
import cn.galnevan.mobile.crm.im.selectlist.groupmember.SelectGroupMemberAct;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.DeviceRecorder;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The chat screen opened from the app's start, with a second user on another device.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrowChatActTest {

	/** The texts of the chat's text rows that hold the tag, oldest first. */
	private static List<String> texts(ArrowChatAct chat, String tag) {
		// Keeps only TextChatBean rows whose content contains the tag, in the order rows returns
		// them.
		List<String> texts = new ArrayList<String>();
		for (BaseChatBean b : rows(chat)) {
			if (b instanceof TextChatBean && ((TextChatBean) b).getContent().contains(tag)) {
				texts.add(((TextChatBean) b).getContent());
			}
		}
		return texts;
	}

	@Test
	public void conversationOpensWithItsNewestPageAndAPullBringsTheOlder() throws Exception {
		StubServer server = TestServer.use();
		Peer sunqi = new Peer(server, "sunqi");
		// The nanoTime suffix keeps these twelve messages apart from any others left on the
		// server.
		String tag = "历史" + System.nanoTime() + "-";
		for (int i = 1; i <= 12; i++) {
			sunqi.say(ChatSteps.imId(server, "zhaoliu"), tag + i);
			// The short sleep gives each message its own send time, so "1" to "12" keep their
			// order.
			Thread.sleep(3);
		}
		MainAct main = imLoggedIn(server, "zhaoliu").get();
		final ArrowChatAct chat = openSession(main, "孙七", 12);
		assertEquals("孙七", ((android.widget.TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		// The chat opens with the newest ten, so the oldest shown is 3 and the newest is 12.
		waitFor("the newest page", () -> texts(chat, tag).size() == 10);
		assertEquals(tag + 3, texts(chat, tag).get(0));
		assertEquals(tag + 12, texts(chat, tag).get(9));

		ListView list = (ListView) chat.findViewById(R.id.listview);
		// The pull only loads older messages from the top of the list, so the list is first
		// scrolled to row 0 and allowed to settle.
		list.setSelection(0);
		settle();
		ChatSteps.pull(chat.findViewById(R.id.chatting_pull_down_view), 300);
		// The pull of 300 px brings in messages 1 and 2, giving 12 rows with 1 first.
		waitFor("the older messages", () -> texts(chat, tag).size() == 12);
		assertEquals(tag + 1, texts(chat, tag).get(0));
	}

	@Test
	public void textAndEmojiReachTheOtherUserAndHisAnswerComesIn() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		String tag = "你好" + System.nanoTime();
		zhangsan.say(ChatSteps.imId(server, "lisi"), tag);
		MainAct main = imLoggedIn(server, "lisi").get();
		final ArrowChatAct chat = openSession(main, "张三");
		waitFor("the first message", () -> texts(chat, tag).size() == 1);

		// 表情: the emoji keyboard's first emoji goes into the input after the text
		chat.findViewById(R.id.face_btn).performClick();
		settle();
		android.widget.EditText input = (android.widget.EditText) chat.findViewById(R.id.input_editText);
		input.setText("收到" + tag);
		// The cursor is moved to the end so the emoji is inserted after the text, not at the
		// start.
		input.setSelection(input.length());
		android.widget.GridView emojis = ChatSteps.find(chat, android.widget.GridView.class);
		String emoji = ((cn.galnevan.mobile.crm.emojicon.emoji.Emojicon) emojis.getItemAtPosition(0)).getEmoji();
		emojis.performItemClick(emojis.getChildAt(0), 0, 0);
		assertEquals("收到" + tag + emoji, input.getText().toString());
		chat.findViewById(R.id.button_send).performClick();
		// A send clears the input.
		assertEquals("", input.getText().toString());
		// 删除: an arrow is no emoji, so only it goes
		input.setText("收到→");
		// The deletion acts at the cursor, which is placed at the end, after the arrow.
		input.setSelection(input.length());
		chat.findViewById(R.id.send_btn).performClick();
		assertEquals("收到", input.getText().toString());

		// The peer receives the text with the emoji appended, exactly as it stood in the input.
		JsonObject got = zhangsan.message("SendMessageRequest", "收到" + tag);
		assertEquals("收到" + tag + emoji, got.get("messageContent").getAsString());
		final TextChatBean sent = (TextChatBean) rows(chat).get(rows(chat).size() - 1);
		// The row is sent once sending has ended with status 1; only then is the failure mark
		// checked.
		waitFor("the sent mark", () -> !sent.isSending() && sent.getSendMessageStatus() == 1);
		View row = ChatSteps.rowOf(chat, sent);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.sendFailRela).getVisibility());

		// his answer comes in while the chat is open
		zhangsan.say(ChatSteps.imId(server, "lisi"), "再见" + tag);
		waitFor("the answer", () -> texts(chat, "再见" + tag).size() == 1);
		// A row received from the other user is marked as coming in.
		assertTrue(rows(chat).get(rows(chat).size() - 1).isComing());
	}

	@Test
	@Config(shadows = DeviceRecorder.class)
	public void voiceIsRecordedWhileHeldAndSentAndAReceivedOnePlays() throws Exception {
		StubServer server = TestServer.use();
		Peer wangwu = new Peer(server, "wangwu");
		String tag = "语音" + System.nanoTime();
		wangwu.say(ChatSteps.imId(server, "zhangsan"), tag);
		MainAct main = imLoggedIn(server, "zhangsan").get();
		final ArrowChatAct chat = openSession(main, "王五");
		waitFor("the first message", () -> texts(chat, tag).size() == 1);

		// hold "按住 说话" a second and let go: the recording goes to him
		chat.findViewById(R.id.pop_long_call_btn).performClick();
		settle();
		View hold = chat.findViewById(R.id.long_press_call);
		assertEquals(View.VISIBLE, hold.getVisibility());
		ChatSteps.touch(hold, chat, MotionEvent.ACTION_DOWN, 0);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.record_popup).getVisibility());
		// Holding for 1100 ms gives a recording reported as 1 second.
		Thread.sleep(1100);
		ChatSteps.touch(hold, chat, MotionEvent.ACTION_UP, 0);
		assertEquals(View.GONE, chat.findViewById(R.id.record_popup).getVisibility());
		final AudioChatBean voice = (AudioChatBean) rows(chat).get(rows(chat).size() - 1);
		assertEquals("1", voice.getAudioLenth());
		JsonObject got = wangwu.receive("SendMessageRequest", d -> "AUDIO".equals(d.get("messageFormat").getAsString()));
		// The audio content is "url###seconds": [0] is the upload URL and [1] is the length, here
		// "1".
		String[] content = got.get("messageContent").getAsString().split("###");
		assertEquals("1", content[1]);
		// The uploaded file must be exactly what the recorder wrote in AMR_NB.
		assertArrayEquals(DeviceRecorder.recorded(MediaRecorder.OutputFormat.AMR_NB), wangwu.download(content[0]));
		waitFor("the sent mark", () -> voice.getSendMessageStatus() == 1 && !voice.isSending());

		// his voice comes in with a red point, which goes when it is played
		String url = wangwu.upload(DeviceRecorder.recorded(MediaRecorder.OutputFormat.AMR_NB), "answer.amr");
		// The player must know the URL's duration (3000 ms) before it can prepare and play it;
		// 3000 ms shows as 3".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The same "url###3" form as an outgoing voice message, sent as a one-to-one (non-group)
		// message.
		wangwu.send(ChatSteps.imId(server, "zhangsan"), false, "AUDIO", url + "###3", url + "###3");
		waitFor("his voice", () -> rows(chat).get(rows(chat).size() - 1).isComing()
				&& rows(chat).get(rows(chat).size() - 1) instanceof AudioChatBean);
		AudioChatBean answer = (AudioChatBean) rows(chat).get(rows(chat).size() - 1);
		View row = ChatSteps.rowOf(chat, answer);
		assertEquals(View.VISIBLE, row.findViewById(R.id.receiveAudio_red_point).getVisibility());
		assertEquals("3\"", ((TextView) row.findViewById(R.id.receiveAudioLength)).getText().toString());
		row.findViewById(R.id.receiveAudioLayout).performClick();
		// Playing hides the red point, runs the animation and marks the stored message as
		// downloaded.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.receiveAudio_red_point).getVisibility());
		Drawable playing = ((ImageView) row.findViewById(R.id.receiveAudioImg)).getDrawable();
		assertTrue(playing instanceof AnimationDrawable && ((AnimationDrawable) playing).isRunning());
		assertTrue(MessageManager.instance().find(ChatSteps.imId(server, "zhangsan"), answer.getChatMessageId()).isDownLoaded());
	}

	/** The texts of the chat's notice rows, oldest first. */
	private static List<String> notices(ArrowChatAct chat) {
		// Keeps only NotifyMessageChatBean rows, the group notices.
		List<String> texts = new ArrayList<String>();
		for (BaseChatBean b : rows(chat)) {
			if (b instanceof NotifyMessageChatBean) {
				texts.add(((NotifyMessageChatBean) b).getNotifyContent());
			}
		}
		return texts;
	}

	/** Long-presses the message's row and taps the entry of the dialog that opens (10474 copy, 10478 forward, 10476 delete). */
	private static void longPress(ArrowChatAct chat, BaseChatBean bean, int entry) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		View row = ChatSteps.rowOf(chat, bean);
		// The bean's index in rows is passed as the list position, with no shift for headers.
		int position = rows(chat).indexOf(bean);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		// The long press opens an AlertDialog whose entries are looked up by view id.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(entry).performClick();
	}

	@Test
	public void groupNoticesComeInLiveAndAMessageIsCopiedForwardedAndDeleted() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		String group = "讨论" + System.nanoTime();
		// zhangsan creates the group with zhaoliu in it and posts the first message before zhaoliu
		// logs in.
		int groupId = zhangsan.newGroup(group, ChatSteps.imId(server, "zhaoliu"));
		String tag = "大家好" + System.nanoTime();
		zhangsan.send(groupId, true, "TEXT", tag, null);
		MainAct main = imLoggedIn(server, "zhaoliu").get();
		final ArrowChatAct chat = openSession(main, group);
		waitFor("the first message", () -> texts(chat, tag).size() == 1);

		// zhangsan brings sunqi in, who leaves again
		zhangsan.add(groupId, ChatSteps.imId(server, "sunqi"));
		// sunqi is added while the chat is open, and the notice must appear without reopening it.
		waitFor("the joining", () -> notices(chat).contains("张三邀请孙七加入了群聊"));
		JsonObject quit = new JsonObject();
		quit.addProperty("groupId", groupId);
		quit.addProperty("newManagerId", 0);
		quit.addProperty("isQuit", 0);
		// The quit request is sent as sunqi, with the group id and both other fields set to 0.
		new Peer(server, "sunqi").group("quitGroup", quit);
		waitFor("the leaving", () -> notices(chat).contains("孙七已退出群"));

		TextChatBean message = null;
		// The last text row whose content equals the tag is the one acted on.
		for (BaseChatBean b : rows(chat)) {
			if (b instanceof TextChatBean && ((TextChatBean) b).getContent().equals(tag)) {
				message = (TextChatBean) b;
			}
		}
		longPress(chat, message, 10474);
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(tag, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		longPress(chat, message, 10478);
		// Forwarding opens the contact picker and passes the message as a TurnSendBean whose
		// target is the group.
		Intent forward = nextActivity();
		assertEquals(StartContactMsAct.class.getName(), forward.getComponent().getClassName());
		TurnSendBean turn = (TurnSendBean) forward.getSerializableExtra("turn_message_bk");
		assertEquals(tag, turn.getContent());
		assertEquals(groupId, turn.getTargetId());

		// Deleting removes the row from the chat and from MessageManager's store.
		longPress(chat, message, 10476);
		assertEquals(0, texts(chat, tag).size());
		assertEquals(null, MessageManager.instance().find(ChatSteps.imId(server, "zhaoliu"), message.getChatMessageId()));
	}

	@Test
	public void anAtInAGroupOpenedFromTheContactsReachesWhomItNames() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		Peer wangwu = new Peer(server, "wangwu");
		String group = "销售" + System.nanoTime();
		// The group holds zhaoliu and wangwu, so wangwu can be picked from the members.
		int groupId = zhangsan.newGroup(group, ChatSteps.imId(server, "zhaoliu"), wangwu.userId);
		zhangsan.send(groupId, true, "TEXT", "开会", null);
		final ArrowChatAct chat = ChatSteps.openGroup(imLoggedIn(server, "zhaoliu").get(), group);
		assertEquals(group, ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

		// "@" opens the group's members; the one picked is named in the input
		final android.widget.EditText input = (android.widget.EditText) chat.findViewById(R.id.input_editText);
		input.append("@");
		SelectGroupMemberAct members = (SelectGroupMemberAct) launch(nextActivity());
		final ListView list = (ListView) members.findViewById(R.id.lv);
		// The member list fills asynchronously, so each poll settles first and then looks for 王五.
		waitFor("the members", () -> {
			settle();
			return ChatSteps.position(list, m -> "王五".equals(((GroupMemberBean) m).getUserName())) >= 0;
		});
		ChatSteps.tapRow(list, ChatSteps.position(list, m -> "王五".equals(((GroupMemberBean) m).getUserName())));
		// The pick writes the name with a trailing space into the input.
		waitFor("the name in the input", () -> "@王五 ".equals(input.getText().toString()));
		input.append("看一下");
		chat.findViewById(R.id.button_send).performClick();

		JsonObject got = wangwu.receive("SendGroupMessageRequest", d -> "AT".equals(d.get("messageFormat").getAsString()));
		// An AT message carries JSON inside messageContent, holding the text and the ids it names.
		JsonObject at = com.google.gson.JsonParser.parseString(got.get("messageContent").getAsString()).getAsJsonObject();
		assertEquals("@王五 看一下", at.get("content").getAsString());
		assertEquals(wangwu.userId, at.getAsJsonArray("beAtIds").get(0).getAsInt());

		// a closed chat takes no more picks
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(chat);
		CommonUserBean pick = new CommonUserBean();
		pick.setUserName("王五");
		BackReceiverUtils.getIntance().sendAtMessageBroad(chat, pick);
		settle();
		assertEquals("", input.getText().toString());
	}
}
