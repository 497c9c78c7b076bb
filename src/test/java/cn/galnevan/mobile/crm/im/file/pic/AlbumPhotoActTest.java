/*
 * Follows the photo path of the chat's add panel across four activities. The chat starts the album
 * list for a result, the album list starts the photo grid, and the grid starts a pager. Each hop
 * is captured with startedForResult and built with launch, and the results are then handed back
 * innermost first with returnResult. The final check compares the bytes lisi downloads with the
 * local file the sent bean points to.
 */
package cn.galnevan.mobile.crm.im.file.pic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.ChatSteps.chatWith;
import static zb.s20151026132644538.ChatSteps.last;
import static zb.s20151026132644538.ChatSteps.returnResult;
import static zb.s20151026132644538.ChatSteps.settle;
import static zb.s20151026132644538.ChatSteps.startedForResult;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.bean.ImageChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.DeviceGallery;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A photo of the device's gallery, picked in an album, looked at and chosen, is uploaded and
 * sent; the other user gets it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoActTest {

	@Test
	public void aPhotoPickedInTheGalleryIsSent() throws Exception {
		String album = "相册" + System.nanoTime();
		// Two photos in a freshly named album let the grid count be checked exactly and the bucket
		// be found by name.
		DeviceGallery.photo(album, "a.jpg");
		DeviceGallery.photo(album, "b.jpg");
		StubServer server = TestServer.use();
		Peer lisi = new Peer(server, "lisi");
		ArrowChatAct chat = chatWith(server, "zhaoliu", lisi, "李四");

		chat.findViewById(R.id.add_btn).performClick();
		chat.findViewById(R.id.txt_pic).performClick();
		Intent toAlbum = startedForResult(chat);
		AlbumPhotoAct albums = (AlbumPhotoAct) launch(toAlbum);
		GridView buckets = (GridView) albums.findViewById(R.id.gridView_album);
		// settle lets the gallery query finish before the buckets are searched; the same holds
		// before the photo grid is read.
		settle();
		int at = ChatSteps.position(buckets, b -> album.equals(((ImageBucket) b).bucketName));
		buckets.performItemClick(buckets.getChildAt(at), at, at);

		Intent toGrid = startedForResult(albums);
		ImageGridAct grid = (ImageGridAct) launch(toGrid);
		GridView photos = (GridView) grid.findViewById(R.id.gridview);
		settle();
		assertEquals(2, photos.getCount());
		// a look at the second photo, chosen there
		photos.getChildAt(1).findViewById(R.id.image).performClick();
		settle();
		Intent toPager = startedForResult(grid);
		ImageViewPagerAct pager = (ImageViewPagerAct) launch(toPager);
		pager.findViewById(R.id.bt_check_icon).performClick();
		TextView send = (TextView) pager.findViewById(R.id.isselected_text);
		// The label counts the one photo ticked in the pager.
		assertEquals("发送(1/9)", send.getText().toString());
		send.performClick();
		// Results go back from pager to grid, grid to albums and albums to chat, the order in
		// which the screens would close.
		returnResult(pager, grid, toPager);
		returnResult(grid, albums, toGrid);
		returnResult(albums, chat, toAlbum);

		final ImageChatBean sent = (ImageChatBean) last(chat);
		// receive waits for lisi's SendMessageRequest with format IMAGE; its messageContent is the
		// uploaded URL.
		JsonObject got = lisi.receive("SendMessageRequest", d -> "IMAGE".equals(d.get("messageFormat").getAsString()));
		assertArrayEquals(Files.readAllBytes(new File(sent.getImageAbsolutePath()).toPath()),
				lisi.download(got.get("messageContent").getAsString()));
		// The send status changes only after the upload and send complete, so it is polled rather
		// than read once.
		waitFor("the sent mark", () -> sent.getSendMessageStatus() == 1);
		assertEquals(got.get("messageContent").getAsString(), sent.getImageUrlContent());
	}
}
