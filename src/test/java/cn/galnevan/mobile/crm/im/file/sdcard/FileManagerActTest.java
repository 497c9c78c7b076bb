/*
 * Runs as zhaoliu chatting with zhangsan, in two directions. First the file picker path (chat,
 * file type chooser, SD card list) returns a chosen file, and the chat uploads and sends it. Then
 * zhangsan sends a file back; a first tap on its row downloads it and a second tap opens it. Both
 * directions use the message content form url###size###name, and the checks read chat rows through
 * rowOf and the message store through MessageManager.
 */
package cn.galnevan.mobile.crm.im.file.sdcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ChatSteps.chatWith;
import static zb.s20151026132644538.ChatSteps.last;
import static zb.s20151026132644538.ChatSteps.returnResult;
import static zb.s20151026132644538.ChatSteps.rowOf;
import static zb.s20151026132644538.ChatSteps.settle;
import static zb.s20151026132644538.ChatSteps.startedForResult;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.clcong.arrow.core.buf.db.MessageManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.bean.FileChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.file.ChooseFileTypeAct;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A file of the SD card is chosen, uploaded and sent; a file the other user sends is
 * downloaded and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActTest {

	/**
	 * Reads a row's text field by id; the file rows show their state as text.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aFileIsSentAndAReceivedOneDownloadedAndOpened() throws Exception {
		// The stamp keeps file names unique, so the row found by name is this run's file.
		String stamp = String.valueOf(System.nanoTime());
		StubServer server = TestServer.use();
		File document = new File(Environment.getExternalStorageDirectory(), "报价单" + stamp + ".pdf");
		Files.write(document.toPath(), ("报价 " + stamp).getBytes(StandardCharsets.UTF_8));
		Peer zhangsan = new Peer(server, "zhangsan");
		final ArrowChatAct chat = chatWith(server, "zhaoliu", zhangsan, "张三");

		chat.findViewById(R.id.add_btn).performClick();
		chat.findViewById(R.id.txt_file).performClick();
		Intent toChoose = startedForResult(chat);
		ChooseFileTypeAct choose = (ChooseFileTypeAct) launch(toChoose);
		choose.findViewById(R.id.relLay_expand_sdcard).performClick();
		Intent toFiles = startedForResult(choose);
		FileManagerAct files = (FileManagerAct) launch(toFiles);
		ListView list = (ListView) files.findViewById(R.id.lv);
		settle();
		int at = ChatSteps.position(list, f -> document.getName().equals(((FileInfoBean) f).getFileName()));
		ChatSteps.tapRow(list, at);
		files.findViewById(R.id.send_file_btn).performClick();
		returnResult(files, choose, toFiles);
		returnResult(choose, chat, toChoose);
		// the row of the file starts its upload when it is shown
		settle();

		final FileChatBean sent = (FileChatBean) last(chat);
		JsonObject got = zhangsan.receive("SendMessageRequest", d -> "FILE".equals(d.get("messageFormat").getAsString()));
		// The content splits into url, byte length and name. For a stamp of 42, the text 报价 42 is
		// 9 UTF-8 bytes, so content[1] is "9".
		String[] content = got.get("messageContent").getAsString().split("###");
		assertEquals(document.getName(), content[2]);
		assertEquals(String.valueOf(document.length()), content[1]);
		assertArrayEquals(Files.readAllBytes(document.toPath()), zhangsan.download(content[0]));
		waitFor("the sent mark", () -> sent.getSendMessageStatus() == 1);
		assertEquals("已发送", text(rowOf(chat, sent), R.id.sendFileText));

		// his file comes in; a tap downloads it, the next opens it
		byte[] contract = ("合同 " + stamp).getBytes(StandardCharsets.UTF_8);
		String name = "合同" + stamp + ".doc";
		String url = zhangsan.upload(contract, name);
		// The wire string is built by hand in the same url###size###name form the app sent.
		String wire = url + "###" + contract.length + "###" + name;
		zhangsan.send(ChatSteps.imId(server, "zhaoliu"), false, "FILE", wire, wire);
		// Waiting on both the bean type and isComing avoids mistaking the file zhaoliu just sent
		// for the incoming one.
		waitFor("his file", () -> last(chat) instanceof FileChatBean && last(chat).isComing());
		final FileChatBean received = (FileChatBean) last(chat);
		View row = rowOf(chat, received);
		assertEquals(name, text(row, R.id.receiveFileName));
		// Before any tap the row reads 未下载; the first tap on receiveFileLayout starts the
		// download.
		assertEquals("未下载", text(row, R.id.receiveFileText));
		row.findViewById(R.id.receiveFileLayout).performClick();
		waitFor("the download", () -> "已下载".equals(text(rowOf(chat, received), R.id.receiveFileText)));
		// The download lands under /sdcard/im/fileCache/receiveFile with the sender's file name.
		File saved = new File("/sdcard/im/fileCache/receiveFile/" + name);
		assertArrayEquals(contract, Files.readAllBytes(saved.toPath()));
		// The store, looked up by zhaoliu's IM id and the message id, also marks the message as
		// downloaded.
		assertTrue(MessageManager.instance().find(ChatSteps.imId(server, "zhaoliu"), received.getChatMessageId()).isDownLoaded());
		// The row is fetched again because the list redraws after the download. A tap on a
		// downloaded file starts ACTION_VIEW on its saved file instead of downloading it again.
		rowOf(chat, received).findViewById(R.id.receiveFileLayout).performClick();
		Intent open = nextActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(saved), open.getData());
	}
}
