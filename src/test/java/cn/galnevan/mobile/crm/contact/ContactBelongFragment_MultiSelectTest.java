package cn.galnevan.mobile.crm.contact;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.waitForRow;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import stubserver.Reply;
import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * Several customers are picked for a form's field (a "checkgroup" search group), from the
 * module's records the SearchSelect page lists; the single pick is ConvenientServiceDetailFragmentTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactBelongFragment_MultiSelectTest {

	@Test
	public void severalCustomersPickedForAField() {
		StubServer server = TestServer.use();
		ANewActivity record = FormsSteps.openRecord(server, "zhangsan", "客户管理", "深圳前海金融服务公司", "*客户名称");
		View form = record.findViewById(R.id.ll_content);
		TextView related = field(form, "关联客户", TextView.class);
		related.performClick();

		ANewActivity picker = FormsSteps.page(nextActivity());
		ListView customers = (ListView) picker.findViewById(R.id.ml_approve_list);
		for (String customer : new String[] { "北京华远贸易有限公司", "天津联创科技有限公司" }) {
			int row = waitForRow(customers, customer);
			customers.getAdapter().getView(row, null, customers).findViewById(R.id.item_layout).performClick();
		}
		picker.findViewById(R.id.tv_right).performClick();

		assertEquals("北京华远贸易有限公司,天津联创科技有限公司", related.getText().toString());
		FormsSteps.save(record);
		assertEquals("1001;#1002", FormsSteps.record(server, "101", "1005").get("related").getAsString());
	}

	/** A list the server does not give ends the wait and tells the user. */
	@Test
	public void aFailedListIsReported() {
		StubServer server = TestServer.use();
		ANewActivity record = FormsSteps.openRecord(server, "zhangsan", "客户管理", "深圳前海金融服务公司", "*客户名称");
		server.route("/api/dmc/GetMobileData", call -> Reply.status(500, "down"));
		field(record.findViewById(R.id.ll_content), "关联客户", TextView.class).performClick();
		FormsSteps.page(nextActivity());
		waitForToast("网络请求失败");
	}
}
