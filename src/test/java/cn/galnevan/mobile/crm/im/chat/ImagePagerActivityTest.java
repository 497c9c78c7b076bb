/*
 * Has a friend send a picture and checks the received row in two ways. Tapping the picture starts
 * the picture viewer with that one URL and a "1/1" counter. Tapping the sender's avatar in the
 * same row opens a profile that shows his name.
 */
package cn.galnevan.mobile.crm.im.chat;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.ChatSteps.chatWith;
import static zb.s20151026132644538.ChatSteps.last;
import static zb.s20151026132644538.ChatSteps.rowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.bean.ImageChatBean;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A received picture opens in the picture viewer, the sender's avatar opens his profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

	@Test
	public void aReceivedPictureAndTheSendersProfileOpen() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		ArrowChatAct chat = chatWith(server, "lisi", zhangsan, "张三");
		// The uploaded bytes only need to exist on the stub server; send then passes the returned
		// URL as both of its last two arguments.
		String url = zhangsan.upload("图".getBytes(StandardCharsets.UTF_8), "photo.jpg");
		// The target is lisi's IM id with false, whereas group sends elsewhere pass a group id
		// with true.
		zhangsan.send(ChatSteps.imId(server, "lisi"), false, "IMAGE", url, url);
		waitFor("his picture", () -> last(chat) instanceof ImageChatBean);
		View row = rowOf(chat, last(chat));

		row.findViewById(R.id.receiveImage).performClick();
		Intent viewer = nextActivity();
		// The viewer gets its pictures through the "image_urls" extra, which must hold exactly the
		// one URL received.
		assertEquals(new ArrayList<String>(Arrays.asList(url)), viewer.getStringArrayListExtra("image_urls"));
		ImagePagerActivity pager = (ImagePagerActivity) launch(viewer);
		// One URL shown from its first position gives the counter "1/1".
		assertEquals("1/1", ((TextView) pager.findViewById(R.id.tv_count)).getText().toString());

		// The row found before the viewer opened is reused, because its avatar belongs to the same
		// received message.
		row.findViewById(R.id.left_header).performClick();
		PersonInfoAct profile = (PersonInfoAct) launch(nextActivity());
		assertEquals("张三", ((TextView) profile.findViewById(R.id.Name)).getText().toString());
	}
}
