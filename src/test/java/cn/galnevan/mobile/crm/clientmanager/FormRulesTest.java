package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.FormsSteps.choose;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.withText;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.FormsApi;
import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The rules of a server-defined form (ConvenientServiceDetailFragment): required fields and checks
 * before a submit, the submitted form string as the server stores it, linked selects, the date range.
 */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

	/** A new record of a list tab: what is missing or wrong stops the submit; then every kind of field arrives. */
	@Test
	public void requiredFieldsAndTheSubmittedForm() {
		StubServer server = TestServer.use();
		ANewActivity page = FormsSteps.openNewRecord(server, "zhangsan", "客户管理", "我的客户", "*客户名称");
		View form = page.findViewById(R.id.ll_content);
		View submit = page.findViewById(R.id.tv_right);
		submit.performClick();
		waitForToast("请输入客户名称");

		field(form, "*客户名称", EditText.class).setText("测试商贸公司");
		field(form, "客户评价", RatingBar.class).setRating(4);
		field(form, "联系电话", EditText.class).setText("12345");
		submit.performClick();
		waitForToast("请输入11位手机号码");
		field(form, "联系电话", EditText.class).setText("13912345678");

		field(form, "客户级别", Button.class).performClick();
		choose("B级");
		withText(form, "跟进").performClick();
		withText(form, "设备").performClick();
		withText(form, "培训").performClick();
		field(form, "客户评价", RatingBar.class).setRating(2);
		submit.performClick();
		waitForToast("少于3颗星的评价请输入您的建议");
		field(form, "客户评价", EditText.class).setText("响应慢");

		submit.performClick();
		waitForDialog("提交成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JsonObject added = FormsApi.records(server, "101").get(0).getAsJsonObject();
		assertEquals("测试商贸公司", added.get("name").getAsString());
		assertEquals("13912345678", added.get("phone").getAsString());
		assertEquals("B", added.get("level").getAsString());
		assertEquals("跟进", added.get("status").getAsString());
		assertEquals("设备;#培训", added.get("needs").getAsString());
		assertEquals("2;#响应慢", added.get("rating").getAsString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), added.get("created").getAsString());
		// a record added on "我的客户" is the user's
		assertEquals("zhangsan", added.get("owner").getAsString());
	}

	/** A choice of a checkgroup that is checked and unchecked again is not saved. */
	@Test
	public void aClearedCheckgroupSavesNothing() {
		StubServer server = TestServer.use();
		ANewActivity page = FormsSteps.openRecord(server, "zhangsan", "客户管理", "成都天府软件园公司", "*客户名称");
		View form = page.findViewById(R.id.ll_content);
		withText(form, "设备").performClick();
		withText(form, "设备").performClick();
		FormsSteps.save(page);
		JsonObject saved = FormsSteps.record(server, "101", "1008");
		assertEquals("", saved.has("needs") ? saved.get("needs").getAsString() : "");
	}

	/** A field that is not required but has a submit group of its own may stay empty. */
	@Test
	public void anOptionalFieldOfASubmitGroupMayStayEmpty() {
		StubServer server = TestServer.use();
		for (JsonElement row : server.data.get("forms").getAsJsonObject().getAsJsonObject("101").getAsJsonObject("forms")
				.getAsJsonObject("").getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("rows")) {
			if ("电子邮箱".equals(row.getAsJsonArray().get(0).getAsString())) {
				row.getAsJsonArray().get(1).getAsJsonObject().addProperty("submitflag", "email");
				row.getAsJsonArray().get(1).getAsJsonObject().addProperty("message", "请输入电子邮箱");
			}
		}
		FormsSteps.save(FormsSteps.openRecord(server, "zhangsan", "客户管理", "成都天府软件园公司", "*客户名称"));
	}

	/** A linked select: the options of the second come from the server (encrypted) for the first's choice; reopened, it shows the saved one. */
	@Test
	public void linkedSelects() {
		StubServer server = TestServer.use();
		Activity list = ListSteps.openModule(server, "zhangsan", "客户管理");
		ANewActivity page = FormsSteps.openRecord(list, "南京华新建材有限公司", "*客户名称");
		View form = page.findViewById(R.id.ll_content);
		field(form, "行业", Button.class).performClick();
		choose("科技");
		waitFor("the linked select", () -> withText(form, "主营产品") != null);
		field(form, "主营产品", Button.class).performClick();
		choose("硬件");
		FormsSteps.save(page);
		JsonObject saved = FormsSteps.record(server, "101", "1007");
		assertEquals("科技", saved.get("industry").getAsString());
		assertEquals("硬件", saved.get("product").getAsString());
		View reopened = FormsSteps.openRecord(list, "南京华新建材有限公司", "*客户名称").findViewById(R.id.ll_content);
		waitFor("the saved product", () -> withText(reopened, "硬件") != null);
	}

	/** Two dates bound to each other: the start can't be after the end; a time beside them. */
	@Test
	public void theDateRange() {
		StubServer server = TestServer.use();
		ANewActivity page = FormsSteps.openRecord(server, "zhangsan", "客户管理", "成都天府软件园公司", "*客户名称");
		View form = page.findViewById(R.id.ll_content);
		Button start = field(form, "合作开始", Button.class);
		Button end = field(form, "合作结束", Button.class);
		pickDate(end, 2015, 10, 10);
		assertEquals("2015-10-10", end.getText().toString());
		pickDate(start, 2015, 11, 1);
		waitForToast("选择时间必须早于2015-10-10");
		assertEquals("请选择", start.getText().toString());
		pickDate(start, 2015, 10, 1);
		assertEquals("2015-10-01", start.getText().toString());
		// a time: hours and minutes on two wheels, set to the time of the field
		Button visit = field(form, "拜访时间", Button.class);
		visit.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_btn).performClick();
		assertTrue(visit.getText().toString(), visit.getText().toString().matches("\\d\\d:\\d\\d"));

		FormsSteps.save(page);
		assertEquals("2015-10-01", FormsSteps.record(server, "101", "1008").get("start").getAsString());
		assertEquals("2015-10-10", FormsSteps.record(server, "101", "1008").get("end").getAsString());
		assertEquals(visit.getText().toString(), FormsSteps.record(server, "101", "1008").get("visitTime").getAsString());
	}

	private static void pickDate(Button date, int year, int month, int day) {
		date.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) FormsSteps.find(dialog.getWindow().getDecorView(), v -> v instanceof DatePicker)).updateDate(year, month - 1, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
