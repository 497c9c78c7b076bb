package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import com.google.gson.JsonObject;

import stubserver.FormsApi;
import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * C6: a record as the form the server defines, opened from the workbench (短信服务 opens its form
 * directly) or from a list row, filled in and submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvenientServiceDetailFragmentTest {

	@Test
	public void smsFormFromTheWorkbench() {
		StubServer server = TestServer.use();
		MainAct main = logIn(server, "lisi", "123456").get();
		MainAct page = openFromWorkbench(main, "移动办公", "短信服务");
		waitForForm(page, "*短信内容");
		assertEquals("发送短信", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		field(page.findViewById(R.id.ll_content), "*短信内容", EditText.class).setText("明天上午十点开会");
		View form = page.findViewById(R.id.ll_content);
		withText(form, "发送").performClick();
		waitForToast("请选择接收客户");

		// the receiver is picked from the customers (K2); his mobile comes into the form
		field(form, "*接收客户", TextView.class).performClick();
		ANewActivity picker = FormsSteps.page(nextActivity());
		tapRow((ListView) picker.findViewById(R.id.ml_approve_list), "北京华远贸易有限公司");
		assertTrue(picker.isFinishing());
		waitFor("the customer's mobile", () -> withText(form, "13900000001") != null);
		assertEquals("北京华远贸易有限公司", field(form, "*接收客户", TextView.class).getText().toString());

		withText(form, "发送").performClick();
		waitForDialog("提交成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JsonObject sent = FormsApi.records(server, "202").get(0).getAsJsonObject();
		assertEquals("1001", sent.get("receiver").getAsString());
		assertEquals("明天上午十点开会", sent.get("content").getAsString());
		assertEquals("13900000001", sent.get("mobile").getAsString());

		// the sent messages' list (the module's list) shows it
		page.findViewById(R.id.tv_right).performClick();
		ANewActivity list = FormsSteps.page(nextActivity());
		FormsSteps.waitForRow((ListView) list.findViewById(R.id.ml_approve_list), "明天上午十点开会");
	}
}
