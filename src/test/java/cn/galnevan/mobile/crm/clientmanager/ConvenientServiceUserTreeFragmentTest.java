/*
 * Fills a record's people field from an org tree, then saves the record. The tree page loads its
 * departments first, and tapping a department loads that department's people, each with a check
 * box. Confirming writes the checked people's display names into the field, joined with commas.
 * The saved record stores their user names instead, joined with ";#".
 */
package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.withText;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.view.MarqueeTextView;
import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A form's people field is picked from the org tree (departments, then their people, as the
 * stand-in server's treelist page answers them); the names show in the field, the user names are
 * submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvenientServiceUserTreeFragmentTest {

	@Test
	public void peoplePickedFromTheOrgTree() {
		StubServer server = TestServer.use();
		ANewActivity record = FormsSteps.openRecord(server, "zhangsan", "客户管理", "广州华南物流有限公司", "*客户名称");
		View form = record.findViewById(R.id.ll_content);
		// The field's image view opens the tree page.
		field(form, "负责人", ImageView.class).performClick();

		final ANewActivity tree = FormsSteps.page(nextActivity());
		final View groups = tree.findViewById(R.id.usergroup_layout);
		// Departments load after the page opens, so the test waits for one of them.
		waitFor("the departments", () -> withText(groups, "客服部") != null);
		// Tapping a department asks for its people, who appear below it.
		withText(groups, "营销部").performClick();
		waitFor("the people of 营销部", () -> withText(groups, "李四") != null);
		((View) withText(groups, "李四").getParent()).findViewById(R.id.cb_ischeck).performClick();
		((View) withText(groups, "王五").getParent()).findViewById(R.id.cb_ischeck).performClick();
		// Confirming sends every checked person back to the form that opened the tree.
		tree.findViewById(R.id.tv_right).performClick();

		assertEquals("李四,王五", field(form, "负责人", MarqueeTextView.class).getText().toString());
		FormsSteps.save(record);
		// The server receives user names, not the shown names, separated by ";#".
		assertEquals("lisi;#wangwu", FormsSteps.record(server, "101", "1004").get("owner").getAsString());
	}
}
