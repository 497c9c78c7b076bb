/*
 * Checks the child and step tabs of a record opened from the client module. The child tab lists
 * contacts whose rows carry action buttons, and its add button opens a form whose save refreshes
 * that same list. The step tab lists steps, and tapping one opens it as its own form. Each tab is
 * opened through the record's tab layout, and the main looper is idled so its fragment is on
 * screen before its list is looked up.
 */
package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.tapRow;
import static zb.s20151026132644538.FormsSteps.waitForForm;
import static zb.s20151026132644538.FormsSteps.waitForRow;
import static zb.s20151026132644538.FormsSteps.withText;
import static zb.s20151026132644538.LoginSteps.nextActivity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A record's child list (联系人, with each contact's phone and mail buttons, and a contact added
 * from the tab's add button) and its step list (跟进记录, a step opens as its form).
 */
@RunWith(RobolectricTestRunner.class)
public class ConvenientServiceListFragmentTest {

	@Test
	public void aRecordsChildListAndStepList() {
		StubServer server = TestServer.use();
		ANewActivity record = FormsSteps.openRecord(server, "zhangsan", "客户管理", "北京华远贸易有限公司", "*客户名称");

		withText(record.findViewById(R.id.smartTabLayout), "联系人").performClick();
		// Idling runs the fragment switch that the tap queued, so shown() can find the tab's
		// fragment.
		shadowOf(Looper.getMainLooper()).idle();
		ListView contacts = (ListView) FormsSteps.shown(record, ConvenientServiceListFragment.class).getView().findViewById(R.id.lv_addressList);
		// waitForRow waits until the row appears and returns its position.
		int row = waitForRow(contacts, "刘强");
		View contact = contacts.getAdapter().getView(row, null, contacts);
		// The first visible image view with a click listener is the row's phone or mail button.
		FormsSteps.find(contact, v -> v.getVisibility() == View.VISIBLE && v instanceof android.widget.ImageView && v.hasOnClickListeners()).performClick();
		Intent action = shadowOf(record).getNextStartedActivity();
		// Either button passes the test: a dial carries the number at the end of its data, a mail
		// carries the address in the intent; the message prints the intent.
		assertTrue(String.valueOf(action), action.getDataString().endsWith("13900000001") || action.toString().contains("liuqiang"));

		assertEquals(View.VISIBLE, record.findViewById(R.id.iv_add).getVisibility());
		record.findViewById(R.id.iv_add).performClick();
		ANewActivity add = FormsSteps.page(nextActivity());
		waitForForm(add, "*姓名");
		View form = add.findViewById(R.id.ll_content);
		field(form, "*姓名", EditText.class).setText("王经理");
		field(form, "职务", EditText.class).setText("采购经理");
		FormsSteps.save(add);
		// Saving the new contact refreshes the same list view, so the new name appears in it.
		waitForRow(contacts, "王经理");

		withText(record.findViewById(R.id.smartTabLayout), "跟进记录").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The step tab's fragment uses the same list id as the child tab.
		ListView steps = (ListView) FormsSteps.shown(record, ConvenientServiceListStepFragment.class).getView().findViewById(R.id.lv_addressList);
		tapRow(steps, "报价");
		ANewActivity visit = FormsSteps.page(nextActivity());
		waitForForm(visit, "*跟进内容");
		assertEquals("报价", field(visit.findViewById(R.id.ll_content), "*跟进内容", EditText.class).getText().toString());
	}
}
