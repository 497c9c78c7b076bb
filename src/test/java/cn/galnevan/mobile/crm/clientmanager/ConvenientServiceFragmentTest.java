package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.withText;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A record of a list opens as its tab pages (10093): the record's form (edited and saved),
 * its child list and its step list.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvenientServiceFragmentTest {

	@Test
	public void aListRowOpensTheRecordsTabPages() {
		StubServer server = TestServer.use();
		Activity list = ListSteps.openModule(server, "zhangsan", "客户管理");
		ANewActivity record = FormsSteps.openRecord(list, "北京华远贸易有限公司", "*客户名称");
		View tabs = record.findViewById(R.id.smartTabLayout);
		for (String tab : new String[] { "客户信息", "联系人", "跟进记录" }) {
			assertEquals(tab, ((android.widget.TextView) withText(tabs, tab)).getText().toString());
		}
		View form = record.findViewById(R.id.ll_content);
		assertEquals("北京华远贸易有限公司", field(form, "*客户名称", EditText.class).getText().toString());

		field(form, "联系人", EditText.class).setText("刘强强");
		FormsSteps.save(record);
		assertEquals("刘强强", FormsSteps.record(server, "101", "1001").get("contact").getAsString());
		// the list refreshes: the row shows the record's new contact
		FormsSteps.waitForRow((ListView) list.findViewById(R.id.ml_approve_list), "刘强强");
	}
}
