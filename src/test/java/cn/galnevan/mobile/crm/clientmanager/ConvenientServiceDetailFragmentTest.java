/*
 * Exercises the form the server defines for a record, through five paths: the SMS form opened from
 * the workbench with its customer picker, attachments opened in a viewer chosen by file type, a
 * camera photo uploaded with the form, the layout of the phone row, and voice input. Each test
 * starts from TestServer.use(), opens a page through the FormsSteps, ListSteps or LoginSteps
 * helpers and waits for the form to be built from its definition. Outcomes are checked both on
 * screen and in the records the server stored: FormsApi.records for a form's list and
 * FormsSteps.record for one record by id.
 */
package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.openFromWorkbench;
import static zb.s20151026132644538.FormsSteps.tapRow;
import static zb.s20151026132644538.FormsSteps.waitForForm;
import static zb.s20151026132644538.FormsSteps.withText;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.artifex.mupdf.MuPDFActivity;
import cn.galnevan.mobile.crm.common.control.ImageActivity;
import cn.galnevan.mobile.crm.common.control.OpenTifActivity;

import cn.galnevan.mobile.crm.im.MainAct;
import com.google.gson.JsonObject;

import stubserver.FormsApi;
import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A record as the form the server defines, opened from the workbench (短信服务 opens its form
 * directly) or from a list row, filled in and submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvenientServiceDetailFragmentTest {

	@Test
	public void smsFormFromTheWorkbench() {
		StubServer server = TestServer.use();
		MainAct main = logIn(server, "lisi", "123456").get();
		MainAct page = openFromWorkbench(main, "移动办公", "短信服务");
		// The form is built from a server definition, so its fields exist only once this labelled
		// field appears.
		waitForForm(page, "*短信内容");
		assertEquals("发送短信", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		field(page.findViewById(R.id.ll_content), "*短信内容", EditText.class).setText("明天上午十点开会");
		View form = page.findViewById(R.id.ll_content);
		withText(form, "发送").performClick();
		// With no receiver chosen, sending stops at this toast.
		waitForToast("请选择接收客户");

		// the receiver is picked from the customers; his mobile comes into the form
		field(form, "*接收客户", TextView.class).performClick();
		// Tapping the receiver field starts a picker activity listing the customers.
		ANewActivity picker = FormsSteps.page(nextActivity());
		tapRow((ListView) picker.findViewById(R.id.ml_approve_list), "北京华远贸易有限公司");
		// Choosing a row finishes the picker and hands the choice back to the form.
		assertTrue(picker.isFinishing());
		// The customer's mobile is filled in after the choice returns, so the test waits for it.
		waitFor("the customer's mobile", () -> withText(form, "13900000001") != null);
		assertEquals("北京华远贸易有限公司", field(form, "*接收客户", TextView.class).getText().toString());

		withText(form, "发送").performClick();
		waitForDialog("提交成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JsonObject sent = FormsApi.records(server, "202").get(0).getAsJsonObject();
		// The receiver is stored as the customer's record id, while the field shows the customer's
		// name.
		assertEquals("1001", sent.get("receiver").getAsString());
		assertEquals("明天上午十点开会", sent.get("content").getAsString());
		assertEquals("13900000001", sent.get("mobile").getAsString());

		// the sent messages' list (the module's list) shows it
		page.findViewById(R.id.tv_right).performClick();
		ANewActivity list = FormsSteps.page(nextActivity());
		// The list loads after it opens, so the new message is awaited as a row.
		FormsSteps.waitForRow((ListView) list.findViewById(R.id.ml_approve_list), "明天上午十点开会");
	}

	/** A file field's attachment: its address from the attachement page (10017), downloaded and opened in its viewer (PDF, picture, TIFF). */
	@Test
	public void attachmentsOpenInTheirViewers() {
		Activity list = ListSteps.openModule(TestServer.use(), "zhangsan", "客户管理");
		// Each record is paired with its attachment's file name, index by index with the viewers
		// below.
		String[][] records = { { "北京华远贸易有限公司", "report.pdf" }, { "天津联创科技有限公司", "photo.png" }, { "上海明德教育咨询公司", "fax.tif" } };
		Class<?>[] viewers = { MuPDFActivity.class, ImageActivity.class, OpenTifActivity.class };
		for (int i = 0; i < records.length; i++) {
			ANewActivity page = FormsSteps.openRecord(list, records[i][0], "*客户名称");
			withText(page.findViewById(R.id.ll_content), records[i][1]).performClick();
			// The file name is the failure message, so a failure shows which attachment opened the
			// wrong viewer.
			assertEquals(records[i][1], viewers[i].getName(), nextActivity().getComponent().getClassName());
		}
	}

	/** A photo taken with the camera goes up with the form (UpLoadCloudDiskFile) and becomes the record's picture. */
	@Test
	public void aPhotoFromTheCameraIsUploadedWithTheForm() throws Exception {
		StubServer server = TestServer.use();
		ANewActivity page = FormsSteps.openRecord(server, "zhangsan", "客户管理", "杭州西湖茶业有限公司", "*客户名称");
		GridView photos = field(page.findViewById(R.id.ll_content), "现场照片", GridView.class);
		// Position 0 of the photo grid opens the dialog that chooses a photo source.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		// The second button of that dialog starts the camera, as the next assertion on the capture
		// action confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog2).performClick();

		ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// No camera runs, so the test writes three bytes to the file the app named in EXTRA_OUTPUT
		// and then reports success.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Idling the main looper lets the result be handled before the grid is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, photos.getAdapter().getCount());

		FormsSteps.save(page);
		String url = FormsSteps.record(server, "101", "1006").get("photos").getAsString();
		// The stored address of the uploaded photo ends with the local file's name.
		assertTrue(url, url.endsWith(photo.getName()));
		try (InputStream in = new URL(url).openStream()) {
			// Reading it back gives the three bytes written above, so the upload carried the
			// file's content.
			assertEquals(3, in.readAllBytes().length);
		}
	}

	/** The phone row shows its number beside its icons (the mail and sms icons hidden, the call icon at the right). */
	@Test
	public void thePhoneRowShowsItsNumber() {
		ANewActivity page = FormsSteps.openRecord(TestServer.use(), "zhangsan", "客户管理", "北京华远贸易有限公司", "*客户名称");
		EditText phone = field(page.findViewById(R.id.ll_content), "联系电话", EditText.class);
		assertEquals("13900000001", phone.getText().toString());
		// A width above zero shows the number still gets room beside the icons once the row is
		// laid out.
		assertTrue(phone.getWidth() > 0);
	}

	/** Voice input into a field: the stand-in speech SDK has no recogniser, which the form reports. */
	@Test
	public void voiceInputReportsTheMissingRecognizer() {
		ANewActivity page = FormsSteps.openRecord(TestServer.use(), "zhangsan", "客户管理", "北京华远贸易有限公司", "*客户名称");
		page.findViewById(R.id.mack_img).performClick();
		// String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
		// throwing.
		waitFor("the recogniser's error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("本机没有语音识别组件"));
	}
}
