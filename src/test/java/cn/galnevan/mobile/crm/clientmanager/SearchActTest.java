/*
 * Opens the client list as lisi, taps search and launches the activity Robolectric recorded as
 * started. It types a keyword and waits for the server's matches, then taps a match and checks the
 * activity and fragment that the tap would open.
 */
package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The search button of the client list opens the keyword search; the server finds the clients
 * whose name holds the keyword, and a found row opens its record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SearchActTest {

	@Test
	public void keywordFindsClientsOnTheServer() {
		Activity screen = (Activity) ListSteps.openList(TestServer.use(), "lisi", "客户列表", ClientManagerStepFragment.class).getContext();
		screen.findViewById(R.id.btn_search).performClick();
		Activity search = LoginSteps.launch(nextActivity());
		// The search field's hint names the field that is searched.
		assertEquals("客户名称", ((EditText) search.findViewById(R.id.search_edit)).getHint().toString());
		((EditText) search.findViewById(R.id.search_edit)).setText("京");
		search.findViewById(R.id.tv_search).performClick();
		final MyListView found = (MyListView) search.findViewById(R.id.lv_addressList);
		// Each expected name contains the keyword 京, and the rows keep the order the server
		// returns.
		waitFor("the clients found", () -> ListSteps.titles(found).equals(Arrays.asList("北京京城餐饮集团", "南京秦淮文化公司", "沈阳盛京重工公司")));

		// Position 2 is the third row, 沈阳盛京重工公司. The id argument is 1, yet the record ID checked
		// below is "2007", so the ID comes from the row's data and not from the click's id.
		found.performItemClick(found.getChildAt(2), 2, 1);
		assertEquals(ANewActivity.class.getName(), nextActivity().getComponent().getClassName());
		// ANewActivity.newFragment is static, so it is read here without launching the recorded
		// activity.
		assertTrue(ANewActivity.newFragment instanceof ConvenientServiceFragment);
		assertEquals("2007", ANewActivity.newFragment.getArguments().getString("ID"));
	}
}
