package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.waitForForm;
import static zb.s20151026132644538.LoginSteps.nextActivity;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A "detail" search group of a form (上级公司) opens the record it names as a sub-form, which is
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
		// the map writes its pick into the sub-form that opened it
		TextView address = field(form, "地址", TextView.class);
		FormsSteps.pickOnMap(address, "国贸", "北京市朝阳区建国门外大街1号国贸");
		assertTrue(address.getText().toString().startsWith("北京市朝阳区建国门外大街1号国贸"));
		FormsSteps.save(sub);
		assertEquals("刘总", FormsSteps.record(server, "101", "1001").get("contact").getAsString());
		assertEquals(address.getText().toString(), FormsSteps.record(server, "101", "1001").get("address").getAsString());
		assertEquals("王芳", FormsSteps.record(server, "101", "1002").get("contact").getAsString());

		// back on the record, its other tab pages still open
		FormsSteps.withText(record.findViewById(R.id.smartTabLayout), "联系人").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FormsSteps.shown(record, ConvenientServiceListFragment.class);
	}
}
