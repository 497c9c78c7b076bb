/*
 * Exercises the profile screen opened from the personal centre's person_info_setting row, and the
 * crop screen it sends photos to. The form test gathers the EditTexts of the form the server
 * describes, edits them, submits, and reads the stored user back from the StubServer. The photo
 * test plays the camera and crop steps itself through ShadowActivity: it takes each intent started
 * for a result, supplies the result, and feeds it back with receiveResult, camera first and then
 * crop. The last test builds the crop screen directly, with a source file that does not exist.
 */
package cn.galnevan.mobile.crm.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;
import static zb.s20151026132644538.LoginSteps.waitForToast;
import static zb.s20151026132644538.MineSteps.personalCentre;
import static zb.s20151026132644538.MineSteps.waitForDelayed;
import static zb.s20151026132644538.MineSteps.tapAndOpen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.galnevan.mobile.crm.im.support.cropview.ImageCropAct;
import stubserver.StubServer;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * My profile, from the personal centre: the form the server describes with the user's fields,
 * its editable fields changed and submitted (the server keeps them); a camera photo cropped and
 * uploaded as the avatar (the server keeps it).
 */
@RunWith(RobolectricTestRunner.class)
public class MineInfoFragmentActTest {

	/**
	 * The form is built from the server's description, so its fields are found by walking the
	 * content layout rather than by id, in layout order.
	 */
	@Test
	public void profileFormIsLoadedAndItsChangesKept() {
		StubServer server = TestServer.use();
		Activity info = tapAndOpen(personalCentre(server, "hanmei"), R.id.person_info_setting);
		List<EditText> inputs = new ArrayList<EditText>();
		// A poll that finds no fields adds nothing to the list, so once the wait ends the list
		// holds the fields from the pass that ended it; the size check of two would catch extra
		// entries.
		waitForDelayed("the form", () -> !MineRulesTest.edits(info.findViewById(R.id.ll_content), inputs).isEmpty());
		assertEquals(2, inputs.size());
		// The first field is the telephone and the second the mail, as the server holds them for
		// hanmei.
		assertEquals("010-61006001", inputs.get(0).getText().toString());
		assertEquals("hanmei@example.com", inputs.get(1).getText().toString());
		// tv_sure must be visible, since it is the button clicked below to submit.
		assertEquals(View.VISIBLE, info.findViewById(R.id.tv_sure).getVisibility());

		inputs.get(0).setText("010-61006099");
		inputs.get(1).setText("han.mei@example.com");
		info.findViewById(R.id.tv_sure).performClick();
		// The save is confirmed by a dialog; the screen is expected to finish after its positive
		// button, hence the wait that follows.
		waitForDialog("个人信息已保存").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the profile to close", info::isFinishing);
		// The new values are read from the server's own user record, which shows the submit
		// reached the server and not just the screen.
		JsonObject u = LoginSteps.user(server, "hanmei");
		assertEquals("010-61006099", u.get("telephone").getAsString());
		assertEquals("han.mei@example.com", u.get("mail").getAsString());
	}

	/**
	 * No real camera or crop screen runs by itself: the test writes the photo and hands each
	 * result back through the shadow.
	 */
	@Test
	public void cameraPhotoIsCroppedAndUploaded() throws Exception {
		StubServer server = TestServer.use();
		Activity info = tapAndOpen(personalCentre(server, "hanmei"), R.id.person_info_setting);
		info.findViewById(R.id.head_setting).performClick();
		// The head setting opens a dialog whose show_paizhao item chooses the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.show_paizhao).performClick();

		// the camera writes its photo where it is asked to
		ShadowActivity shadow = shadowOf(info);
		// The first activity started for a result must be the image capture.
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app names the file the camera should write through EXTRA_OUTPUT; the test writes a
		// 400 by 300 PNG to that path so the app finds a real image there.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// RESULT_OK with an empty intent, since the photo is already at the output path.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		// The camera result makes the profile screen start ImageCropAct for a result.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(ImageCropAct.class.getName(), crop.intent.getComponent().getClassName());
		// Built from the same intent, the crop screen gets every extra the profile screen set.
		ImageCropAct cropAct = Robolectric.buildActivity(ImageCropAct.class, crop.intent).setup().get();
		cropAct.findViewById(R.id.save).performClick();
		waitFor("the crop", cropAct::isFinishing);
		// The crop screen's own result code and intent go back to the profile screen, which then
		// uploads the avatar.
		shadow.receiveResult(crop.intent, shadowOf(cropAct).getResultCode(), shadowOf(cropAct).getResultIntent());

		waitForToast("头像上传成功");
		// has only checks that the server's user now has a photo field, not what it holds.
		assertTrue(LoginSteps.user(server, "hanmei").has("photo"));
	}

	/**
	 * The crop screen is opened directly, its source path pointing at a file that is missing.
	 */
	@Test
	public void aPickedPictureThatCannotBeReadLeavesTheCropScreenUsable() {
		TestServer.use();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageCropAct.class).putExtra("sourceFileAbs", "/sdcard/DCIM/gone.jpg")
				.putExtra("cropFileAbs", "/sdcard/im/crop.jpg").putExtra("cropType", 963);
		ImageCropAct cropAct = Robolectric.buildActivity(ImageCropAct.class, open).setup().get();
		cropAct.findViewById(R.id.save).performClick();
		// Idling the main looper lets the work posted by the save click run before the dialog is
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// No progress dialog may be left showing after the failed read: either none was made or it
		// was dismissed.
		assertFalse(progress != null && progress.isShowing());
		cropAct.findViewById(R.id.cancel).performClick();
		// Cancel still works afterwards and finishes the screen.
		assertTrue(cropAct.isFinishing());
	}
}
