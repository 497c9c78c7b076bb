/*
 * Tests of which tabs a record list shows and keeps. Kept choices are stored through
 * UserInfoSpUtils under the list name plus the module id, as comma-separated tab ids. The first
 * test checks the default choice and the chooser's minimum. The second saves a choice before the
 * list opens and checks the tabs and rows that come from it.
 */
package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import stubserver.StubServer;
import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The tab choice of a record list: a first visit shows and keeps the first three tabs; the tab
 * chooser keeps at least three; a kept choice is shown in its order, without the tabs the server
 * no longer has, and the list shows the records of its first tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TabChoiceRulesTest {

	@Test
	public void firstVisitKeepsThreeTabsAndTheChooserNoFewer() {
		View page = ListSteps.openList(TestServer.use(), "zhangsan", "客户管理", ClientManagerFragment.class).getRootView();
		// The tabs helper reads the tab titles from the page; this waits until the server's tabs
		// are laid out.
		waitFor("the tabs", () -> ClientManagerEditTabFragmentTest.tabs(page).size() == 3);
		// A first visit stores the first three tab ids under the list name with "101" appended.
		assertEquals("1,2,3", UserInfoSpUtils.getTab("客户管理101"));

		page.findViewById(R.id.add_tab_btn).performClick();
		FragmentActivity chooser = (FragmentActivity) LoginSteps.launch(LoginSteps.nextActivity());
		ListView chosen = (ListView) ListSteps.shown(chooser, ClientManagerEditTabFragment.class).getView().findViewById(R.id.other_drag_list);
		// The chooser lists the current three tabs; unchecking 全部客户 would leave two.
		CheckBox first = (CheckBox) ClientManagerEditTabFragmentTest.row(chosen, "全部客户").findViewById(R.id.check_del);
		first.performClick();
		waitForToast("最低不能少于3个选项卡");
		// The rejected uncheck leaves the box checked and all three rows in place, besides showing
		// the toast.
		assertEquals(true, first.isChecked());
		assertEquals(3, chosen.getAdapter().getCount());
	}

	@Test
	public void keptChoiceInItsOrderWithoutTabsTheServerDropped() {
		StubServer server = TestServer.use();
		// The records of module "101" with status 签约, expected under the first kept tab.
		final List<String> signed = ListSteps.records(server, "101", "name", "status", "签约");
		MainAct main = ListSteps.workbench(server, "zhangsan");
		// Saved before the list opens so that the list reads this choice instead of the default.
		UserInfoSpUtils.saveTab("客户管理101", "5,9,2");
		ListSteps.tap(main, "客户管理");
		Activity screen = LoginSteps.launch(LoginSteps.nextActivity());
		View page = ListSteps.shown((FragmentActivity) screen, ClientManagerFragment.class).getView();
		final MyListView list = (MyListView) page.findViewById(R.id.ml_approve_list);
		waitFor("the records of 已签约", () -> ListSteps.titles(list).equals(signed));
		// Only two of the three saved ids are shown, in the saved order, and the rows come from
		// the first of them.
		assertEquals(Arrays.asList("已签约", "我的客户"), ClientManagerEditTabFragmentTest.tabs(page));
	}
}
