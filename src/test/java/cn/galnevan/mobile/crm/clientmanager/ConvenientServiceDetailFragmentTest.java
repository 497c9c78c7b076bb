package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.openFromWorkbench;
import static zb.s20151026132644538.FormsSteps.waitForForm;
import static zb.s20151026132644538.FormsSteps.withText;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import stubserver.StubServer;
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
		withText(page.findViewById(R.id.ll_content), "发送").performClick();
		waitForToast("请选择接收客户");
	}
}
