package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.waitForForm;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitForDialog;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FormsApi;
import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * C9: a "detail" search group of a form (上级公司) opens the record it names as a sub-form, which is
 * edited and saved back to that record.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvenientServiceAboutSubmitFragmentTest {

	@Test
	public void aDetailGroupOpensItsRecordAsASubForm() {
		StubServer server = TestServer.use();
		ANewActivity record = FormsSteps.openRecord(server, "zhangsan", "客户管理", "天津联创科技有限公司", "*客户名称");
		TextView parent = field(record.findViewById(R.id.ll_content), "上级公司", TextView.class);
		assertEquals("北京华远贸易有限公司", parent.getText().toString());
		parent.performClick();

		ANewActivity sub = FormsSteps.page(nextActivity());
		waitForForm(sub, "*客户名称");
		View form = sub.findViewById(R.id.ll_content);
		assertEquals("北京华远贸易有限公司", field(form, "*客户名称", EditText.class).getText().toString());
		field(form, "联系人", EditText.class).setText("刘总");
		sub.findViewById(R.id.tv_right).performClick();
		waitForDialog("提交成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("刘总", FormsApi.records(server, "101").get(0).getAsJsonObject().get("contact").getAsString());
		assertEquals("王芳", FormsApi.records(server, "101").get(1).getAsJsonObject().get("contact").getAsString());

		// back on the record, its other tab pages still open
		FormsSteps.withText(record.findViewById(R.id.smartTabLayout), "联系人").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FormsSteps.shown(record, ConvenientServiceListFragment.class);
	}
}
