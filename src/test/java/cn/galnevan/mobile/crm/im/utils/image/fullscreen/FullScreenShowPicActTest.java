/*
 * Starts the full-screen picture screen with a picture file in the receive cache and a
 * TurnSendBean naming it, then uses the screen's long-press dialog twice. The first pick copies
 * the picture into the save directory, checked by the file count there; the second starts
 * TurnSendAct with the same bean.
 */
package cn.galnevan.mobile.crm.im.utils.image.fullscreen;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import cn.galnevan.mobile.crm.im.turnsend.TurnSendAct;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A picture shown full screen (FullScreenShowPicAct, which the manifest hosts and nothing
 * starts) is saved on the phone or forwarded.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenShowPicActTest {

	@Test
	public void aPictureShownFullScreenIsSavedOrForwarded() throws Exception {
		TestServer.use();
		// nanoTime in the name keeps this run's file apart from any left by earlier runs; its
		// content is a few text bytes, not image data.
		File picture = new File("/sdcard/im/imageCache/receiveImgcache/" + System.nanoTime() + ".jpg");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), "图".getBytes(StandardCharsets.UTF_8));
		TurnSendBean message = new TurnSendBean();
		message.setContent(picture.getPath());
		FullScreenShowPicAct shown = (FullScreenShowPicAct) launch(new Intent(RuntimeEnvironment.getApplication(),
				FullScreenShowPicAct.class).putExtra("imageList", picture.getPath()).putExtra("turn_message_bk", message));

		View root = shown.findViewById(R.id.rootView);
		root.performLongClick();
		// The directory must already exist here, since listFiles returns null for a missing one;
		// counting before and after shows exactly one file was added.
		int before = new File("/sdcard/im/saveImgCache").listFiles().length;
		// The dialog's option is found by its view id in the dialog the long press showed.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(10102).performClick();
		assertEquals(before + 1, new File("/sdcard/im/saveImgCache").listFiles().length);

		root.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(10101).performClick();
		// The forward option starts an activity instead of saving, so the started intent is read
		// and its bean compared.
		Intent forward = nextActivity();
		assertEquals(TurnSendAct.class.getName(), forward.getComponent().getClassName());
		assertEquals(picture.getPath(), ((TurnSendBean) forward.getSerializableExtra("turn_message_bk")).getContent());
	}
}
