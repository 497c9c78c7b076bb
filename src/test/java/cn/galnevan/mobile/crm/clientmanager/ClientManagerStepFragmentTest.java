/*
 * Drives the client-list screen through its menu cell and checks the rows the server sends back
 * after each choice. Screening uses a two-level popup: a first-level list on the left and its
 * second-level choices on the right, confirmed with an OK button. Ordering uses a popup with a
 * single list. Both popups are found as the application's latest popup window, so each must be
 * read right after the click that opens it. The last step opens a record from a row and reads the
 * fragment that ANewActivity keeps in its static newFragment field.
 */
package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The 客户列表 cell opens the client list with its screen panel (client level, then client
 * status, each a second-level choice) and its order-by panel; the list the server returns follows
 * the choices, and a row opens its record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ClientManagerStepFragmentTest {

	@Test
	public void screenPanelAndOrderByChooseTheClients() {
		// openList logs in, taps the cell and returns the list, which then loads its first page in
		// the background.
		final MyListView list = ListSteps.openList(TestServer.use(), "lisi", "客户列表", ClientManagerStepFragment.class);
		Activity screen = (Activity) list.getContext();
		View page = ListSteps.page(list);
		// waitFor polls until the condition holds, because rows arrive from the server after the
		// screen is shown.
		waitFor("the first page", () -> ListSteps.titles(list).size() == 10);
		assertEquals("北京京城餐饮集团", ListSteps.titles(list).get(0));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_addNew).getVisibility());

		ViewGroup bar = (ViewGroup) page.findViewById(R.id.ll_condition);
		// The drop-down at index 2 of the condition row opens the screen panel; panel() clicks
		// that drop-down's first child.
		panel(bar, 2);
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView left = (ListView) panel.findViewById(R.id.lv_left);
		ListView right = (ListView) panel.findViewById(R.id.lv_right);
		// The order matters: this picks the first right-hand entry of the left group that starts
		// selected, then switches to the left group at 1 and picks its entry at 1.
		right.performItemClick(null, 0, 0);
		left.performItemClick(null, 1, 1);
		right.performItemClick(null, 1, 1);
		// Confirming closes the panel and reloads the list with both choices, so only the two
		// matching clients remain.
		panel.findViewById(R.id.tv_ok).performClick();
		waitFor("the chosen clients", () -> ListSteps.titles(list).equals(Arrays.asList("杭州钱塘纺织公司", "大连滨海渔业公司")));

		panel(bar, 0);
		ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_orderBy);
		// The order-by list answers an item click by position alone, so no row view is passed;
		// position 2 reverses the two rows.
		orders.performItemClick(null, 2, 2);
		waitFor("the clients by name", () -> ListSteps.titles(list).equals(Arrays.asList("大连滨海渔业公司", "杭州钱塘纺织公司")));

		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(ANewActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(ANewActivity.newFragment instanceof ConvenientServiceFragment);
		// The ID argument carries the record id of the tapped row, the second row after the
		// reordering.
		assertEquals("2012", ANewActivity.newFragment.getArguments().getString("ID"));
	}

	/** Opens the panel of the drop-down bar at this place of the condition row. */
	private static void panel(ViewGroup bar, int at) {
		((ViewGroup) bar.getChildAt(at)).getChildAt(0).performClick();
	}
}
