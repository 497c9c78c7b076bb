/*
 * Plays a camera capture from a chat: the chat's camera entry starts an image-capture intent, the
 * test acts as the camera app, and the chat then starts the photo screen for a result. The test
 * writes a small JPEG into the file named by the capture intent's output URI and answers
 * RESULT_OK, keeps the photo on the photo screen, and returns that screen's result to the chat.
 * The chat's last bean and the bytes the peer downloads are both compared with the written file.
 */
package cn.galnevan.mobile.crm.im.utils.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.ChatSteps.chatWith;
import static zb.s20151026132644538.ChatSteps.last;
import static zb.s20151026132644538.ChatSteps.returnResult;
import static zb.s20151026132644538.ChatSteps.startedForResult;
import static zb.s20151026132644538.LoginSteps.launch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.bean.ImageChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A photo taken with the device's camera, looked at and kept, is uploaded and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoSuccessActTest {

	@Test
	public void aPhotoTakenWithTheCameraIsSent() throws Exception {
		StubServer server = TestServer.use();
		Peer zhangsan = new Peer(server, "zhangsan");
		ArrowChatAct chat = chatWith(server, "lisi", zhangsan, "张三");

		chat.findViewById(R.id.add_btn).performClick();
		chat.findViewById(R.id.txt_camera).performClick();
		// the camera app takes the photo into the file it is given
		Intent camera = startedForResult(chat);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The chat chooses the file; its path is read back from EXTRA_OUTPUT so the photo is
		// written where the chat will look.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 40 by 30 RGB image written as JPEG gives a real, decodable photo file.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());

		Intent toShow = startedForResult(chat);
		TakePhotoSuccessAct shown = (TakePhotoSuccessAct) launch(toShow);
		shown.findViewById(R.id.saveBtn).performClick();
		// returnResult hands the photo screen's result to the chat as the answer to toShow, after
		// which the chat's last bean must be the image.
		returnResult(shown, chat, toShow);

		ImageChatBean sent = (ImageChatBean) last(chat);
		assertEquals(photo.getPath(), sent.getImageAbsolutePath());
		// The peer's request is picked by its IMAGE format; its content is the URL from which the
		// uploaded bytes are downloaded and compared with the file on disk.
		JsonObject got = zhangsan.receive("SendMessageRequest", d -> "IMAGE".equals(d.get("messageFormat").getAsString()));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), zhangsan.download(got.get("messageContent").getAsString()));
	}
}
