/*
 * Drives the contacts app end to end as one user on the test server: it opens the list, searches
 * it, opens a result and adds a contact through the same form activity. Rows are read from the
 * adapter wrapped inside the list's header adapter, and each step waits on that adapter's count
 * before asserting, because every answer from the server arrives asynchronously. The search is
 * never cleared, so after the add the count grows from the two search results to three rather than
 * to a full page.
 */
package cn.galnevan.mobile.crm.contact;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.FormsSteps.field;
import static zb.s20151026132644538.FormsSteps.waitForForm;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;
import static zb.s20151026132644538.MineSteps.next;
import static zb.s20151026132644538.MineSteps.openApp;
import static zb.s20151026132644538.MineSteps.shown;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerListBean;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The CRM contacts app of the workbench lists the user's contacts by their first letter,
 * searches them, opens one, and adds one (the search still on: it shows among the results).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

	@Test
	public void contactsByLetterSearchOpenAndAdd() {
		Activity contacts = openApp(TestServer.use(), "hanmei", "联系人");
		ListView list = (ListView) contacts.findViewById(R.id.xlv);
		// The list has header views, so getAdapter returns a HeaderViewListAdapter; reading the
		// wrapped adapter makes position 0 the first contact rather than a header.
		CRM_ContactAdapter adapter = (CRM_ContactAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Ten rows are one first page; later pages only arrive on scrolling.
		waitFor("the first page", () -> adapter.getCount() == 10);
		assertEquals("Anna", row(adapter, 0).title);
		assertEquals("C", row(adapter, 1).firstletter);
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.iv_add).getVisibility());

		// The search field is not reached by id; it is the first child of the condition bar.
		EditText name = (EditText) ((LinearLayout) contacts.findViewById(R.id.ll_condition)).getChildAt(0);
		name.setText("主任");
		shown(contacts, ContactFragment.class).getView().findViewById(R.id.iv_search).performClick();
		waitFor("the search", () -> adapter.getCount() == 2);
		assertEquals("刘主任", row(adapter, 0).title);
		assertEquals("张主任", row(adapter, 1).title);

		// The click position is shifted past the header views so it lands on data row 0, 刘主任 after
		// the search.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// The row click only requests the form activity; next takes that intent and launch starts
		// it.
		Activity contact = launch(next(ANewActivity.class));
		waitForForm(contact, "*姓名");
		assertEquals("刘主任", field(contact.findViewById(R.id.ll_content), "*姓名", EditText.class).getText().toString());

		// a new contact, filed under its letter
		contacts.findViewById(R.id.iv_add).performClick();
		Activity add = launch(next(ANewActivity.class));
		waitForForm(add, "*姓名");
		assertEquals("添加联系人", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
		field(add.findViewById(R.id.ll_content), "*姓名", EditText.class).setText("邓主任");
		field(add.findViewById(R.id.ll_content), "单位", EditText.class).setText("建国门车队");
		add.findViewById(R.id.tv_right).performClick();
		waitForDialog("提交成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Two search results plus the new contact give 3, and 邓 is filed under D, so it sorts
		// ahead of both 主任 rows under L and Z.
		waitFor("the new contact", () -> adapter.getCount() == 3);
		assertEquals("邓主任", row(adapter, 0).title);
		assertEquals("D", row(adapter, 0).firstletter);
	}

	/**
	 * Casts are safe here only because the wrapped adapter holds ClientManagerListBean items.
	 */
	private static ClientManagerListBean row(CRM_ContactAdapter adapter, int position) {
		return (ClientManagerListBean) adapter.getItem(position);
	}
}
