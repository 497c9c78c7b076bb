/*
 * Tests of picking several customers for a form's 关联客户 field. Each test opens a 客户管理 record, taps
 * the field to open the picker page, picks rows and confirms with tv_right. It then checks the
 * field's text, and in the first test what the server stores on save. Routes on
 * /api/dmc/GetMobileData replace the picker's list to test preset checks and a failed request.
 */
package cn.galnevan.mobile.crm.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.waitForRow;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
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
		// waitForRow returns the position of the row with that title; clicking a freshly built
		// row's item_layout picks it.
		for (String customer : new String[] { "北京华远贸易有限公司", "天津联创科技有限公司" }) {
			int row = waitForRow(customers, customer);
			customers.getAdapter().getView(row, null, customers).findViewById(R.id.item_layout).performClick();
		}
		picker.findViewById(R.id.tv_right).performClick();

		// The field shows the picked names joined by commas.
		assertEquals("北京华远贸易有限公司,天津联创科技有限公司", related.getText().toString());
		FormsSteps.save(record);
		// The saved value of "related" in record 1005 of module 101 holds the picked ids joined by
		// ";#".
		assertEquals("1001;#1002", FormsSteps.record(server, "101", "1005").get("related").getAsString());
	}

	/** Rows that the server marks as checked start among the picked, and no other row is picked or shown checked as the list scrolls. */
	@Test
	public void rowsTheServerChecksStartPicked() {
		StubServer server = TestServer.use();
		ANewActivity record = FormsSteps.openRecord(server, "zhangsan", "客户管理", "深圳前海金融服务公司", "*客户名称");
		StringBuilder rows = new StringBuilder();
		// Sixteen rows with ids 2000 to 2015 and titles 客户0 to 客户15. isCheck is true where i % 7
		// == 0 or i == 1, which is i = 0, 1, 7 and 14.
		for (int i = 0; i < 16; i++) {
			rows.append(i == 0 ? "" : ",").append("{\"id\": \"" + (2000 + i) + "\", \"title\": \"客户" + i + "\", \"isCheck\": " + (i % 7 == 0 || i == 1) + "}");
		}
		// A one-element array so the lambda can count calls; only the first request gets the rows
		// and any later one gets an empty list.
		final int[] calls = { 0 };
		server.route("/api/dmc/GetMobileData", call -> Reply.json("{\"list\": [" + (calls[0]++ == 0 ? rows : "") + "]}"));
		TextView related = field(record.findViewById(R.id.ll_content), "关联客户", TextView.class);
		related.performClick();

		ANewActivity picker = FormsSteps.page(nextActivity());
		ListView customers = (ListView) picker.findViewById(R.id.ml_approve_list);
		// Waiting for the last row makes sure all sixteen rows are loaded.
		waitForRow(customers, "客户15");
		for (int i = 0; i < 16; i++) {
			// Each position is scrolled to and the looper idled so that recycled rows are laid
			// out. Every visible checkbox must be unchecked, the server-checked ones included.
			customers.smoothScrollToPosition(i);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < customers.getChildCount(); c++) {
				CheckBox box = (CheckBox) customers.getChildAt(c).findViewById(R.id.checkbox);
				assertFalse(box != null && box.isChecked());
			}
		}
		picker.findViewById(R.id.tv_right).performClick();
		// Compared as sets, so the order of the names in the field does not matter.
		assertEquals(new java.util.TreeSet<String>(java.util.Arrays.asList("客户0", "客户1", "客户7", "客户14")),
				new java.util.TreeSet<String>(java.util.Arrays.asList(related.getText().toString().split(","))));
	}

	/** A list the server does not give ends the wait and tells the user. */
	@Test
	public void aFailedListIsReported() {
		StubServer server = TestServer.use();
		ANewActivity record = FormsSteps.openRecord(server, "zhangsan", "客户管理", "深圳前海金融服务公司", "*客户名称");
		// The route is set after the record is open, so only the picker's list request gets status
		// 500.
		server.route("/api/dmc/GetMobileData", call -> Reply.status(500, "down"));
		field(record.findViewById(R.id.ll_content), "关联客户", TextView.class).performClick();
		FormsSteps.page(nextActivity());
		// The failure is reported with a toast.
		waitForToast("网络请求失败");
	}
}
