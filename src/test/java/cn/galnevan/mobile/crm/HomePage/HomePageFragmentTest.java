/*
 * Logs in as a test user and walks the home tab. It waits for the work list to load and checks its
 * single row's module name and count. It then follows the row, the add button and the first add
 * cell, checking each started activity and the fragment ANewActivity holds.
 */
package cn.galnevan.mobile.crm.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerFragment;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.im.MainAct;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * After the login the home tab shows the user's work of the day (10102) by module, with its
 * counts; a row opens its module's list, 新增 opens AddCustomerActivity, whose cells open the
 * module's new-record form.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

	@Test
	public void todaysWorkOpensItsModulesAndTheNewRecordForms() {
		MainAct main = logIn(TestServer.use(), "zhangsan", "123456").get();
		final ListView list = (ListView) main.findViewById(R.id.lv_list);
		// The list fills after a load the test must wait for, so it polls until the adapter has a
		// row.
		waitFor("today's work", () -> list.getAdapter().getCount() > 0);
		// only rows the app opens: 考勤 (1 to-do) is in the group 移动办公, not a top-level module
		assertEquals(1, list.getAdapter().getCount());
		// Builds the row straight from the adapter, so its texts can be read without a layout
		// pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("客户管理", text(row, R.id.tv_syn_text));
		assertEquals("3", text(row, R.id.tv_msg_count));

		list.performItemClick(row, 0, 0);
		assertEquals(ANewActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(ANewActivity.newFragment instanceof ClientManagerFragment);
		// The fragment's "entry" argument must be the module with id 101.
		assertEquals("101", ((SinopecMenuModule) ANewActivity.newFragment.getArguments().getSerializable("entry")).id);

		main.findViewById(R.id.btn_add).performClick();
		Intent add = nextActivity();
		assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
		// The recorded intent is launched to reach the add cells.
		AddCustomerActivity cells = (AddCustomerActivity) launch(add);
		RecyclerView grid = (RecyclerView) cells.findViewById(R.id.mListView);
		assertEquals(1, grid.getAdapter().getItemCount());
		View cell = grid.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("客户管理", text(cell, R.id.tv_aCusTitle));
		// A cell's click must open the new-record form, a ConvenientServiceDetailFragment in
		// ANewActivity.
		cell.performClick();
		assertEquals(ANewActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(ANewActivity.newFragment instanceof ConvenientServiceDetailFragment);
	}

	/**
	 * Reads the text of a TextView found by id inside a row or cell.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
