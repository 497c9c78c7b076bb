package cn.galnevan.mobile.crm.contact;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.MineSteps.next;
import static zb.s20151026132644538.MineSteps.openApp;
import static zb.s20151026132644538.MineSteps.shown;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerListBean;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * K1: the CRM contacts app of the workbench lists the contacts of the user's department by their
 * first letter, searches them, opens one, and offers to add one.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

	@Test
	public void contactsByLetterSearchOpenAndAdd() {
		Activity contacts = openApp(TestServer.use(), "hanmei", "联系人");
		ListView list = (ListView) contacts.findViewById(R.id.xlv);
		CRM_ContactAdapter adapter = (CRM_ContactAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("the first page", () -> adapter.getCount() == 10);
		assertEquals("Anna", row(adapter, 0).title);
		assertEquals("C", row(adapter, 1).firstletter);
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.iv_add).getVisibility());

		EditText name = (EditText) ((LinearLayout) contacts.findViewById(R.id.ll_condition)).getChildAt(0);
		name.setText("主任");
		shown(contacts, ContactFragment.class).getView().findViewById(R.id.iv_search).performClick();
		waitFor("the search", () -> adapter.getCount() == 2);
		assertEquals("刘主任", row(adapter, 0).title);
		assertEquals("张主任", row(adapter, 1).title);

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("c04", opened().getArguments().getString("ID"));

		contacts.findViewById(R.id.iv_add).performClick();
		assertEquals("添加联系人", opened().getArguments().getString("title"));
	}

	/** The record form the app opened in a new screen. */
	private static ConvenientServiceDetailFragment opened() {
		next(ANewActivity.class);
		return (ConvenientServiceDetailFragment) ANewActivity.newFragment;
	}

	private static ClientManagerListBean row(CRM_ContactAdapter adapter, int position) {
		return (ClientManagerListBean) adapter.getItem(position);
	}
}
