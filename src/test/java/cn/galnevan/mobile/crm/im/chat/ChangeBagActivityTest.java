/*
 * Walks one friend chat from its settings screen, through the picture source dialog, to the
 * background grid, and picks the third background there. It then checks that the choice is stored
 * under the friend's key as a PNG path, that the file exists, and that the chat's message area has
 * a bitmap background once the chat is resumed.
 */
package cn.galnevan.mobile.crm.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ChatSteps.chatWith;
import static zb.s20151026132644538.ChatSteps.settle;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.chatset.FriendSettingAct;
import cn.galnevan.mobile.crm.im.utils.photo.PhotoDialogAct;
import cn.galnevan.mobile.crm.utils.ArrowIMSharePrefUtil;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A background picked in the chat's settings is saved and shown behind the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeBagActivityTest {

	@Test
	public void aPickedBackgroundIsShownBehindTheChat() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		ArrowChatAct chat = chatWith(server, "zhaoliu", zhangsan, "张三");
		// Before anything is picked, the message area has no background, so the later bitmap check
		// can only pass through the pick.
		assertEquals(null, chat.findViewById(R.id.chatting_pull_down_view).getBackground());

		chat.findViewById(R.id.iv_more_btn).performClick();
		// Each launch(nextActivity()) builds the activity that the previous click asked for, so
		// the steps must run in this order.
		final FriendSettingAct settings = (FriendSettingAct) launch(nextActivity());
		// The settings screen loads the friend's data on its own, so the test waits for the name
		// before it uses the background entry.
		waitFor("the friend's data", () -> "张三".equals(((TextView) settings.findViewById(R.id.personal_chat_username)).getText().toString()));
		settings.findViewById(R.id.personal_chatbg_setting).performClick();
		PhotoDialogAct source = (PhotoDialogAct) launch(nextActivity());
		source.findViewById(R.id.select_rela).performClick();
		final ChangeBagActivity backgrounds = (ChangeBagActivity) launch(nextActivity());
		GridView grid = (GridView) backgrounds.findViewById(R.id.grid_view);
		// The grid must be laid out before the click, because getChildAt returns null for cells
		// that are not built yet.
		settle();
		// Clicks the third cell (position 2, id 2), which the path checked below expects to be
		// ic_talk_bg4.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		waitFor("the saving", () -> backgrounds.isFinishing());
		// Saving the background is expected to close the settings and source screens as well, not
		// just the grid.
		assertTrue(settings.isFinishing());
		assertTrue(source.isFinishing());

		// The key is "chat_bg" followed by the friend's user id; the default "" fails the next
		// check if nothing was saved.
		String saved = ArrowIMSharePrefUtil.getString(chat, "chat_bg" + zhangsan.userId, "");
		assertEquals("/sdcard/im/chatbg/" + R.drawable.ic_talk_bg4 + ".png", saved);
		assertTrue(new File(saved).isFile());
		// back in the chat
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(chat);
		settle();
		assertTrue(chat.findViewById(R.id.chatting_pull_down_view).getBackground() instanceof BitmapDrawable);
	}
}
