/*
 * Logs in through LoginSteps against TestServer as users whose menus have different layouts. Each
 * test checks which shell activity comes next, launches it, and inspects the page, title or grid
 * it shows. The last test clears DataCache.sinopecMenu to check both shells' prompt when no menu
 * is loaded. shown, the helper that finds the visible page in main_content, is also used by
 * MenuRulesTest.
 */
package cn.galnevan.mobile.crm.trunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitForDialog;
import static zb.s20151026132644538.WorkbenchSteps.laidOut;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ClientManagerFragment;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.utils.DataCache;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A menu whose layout is "left" or "sodoku" opens that shell after login, with the menu the
 * user is permitted (MainProcess: GetUserApps, GetDate.aspx, GetUserAuth); the sodoku shell opens
 * groups and modules in pages of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellsTest {

	/**
	 * The user "zhengshi" is expected to land in the left-menu shell, with the list page and the
	 * title "移动办公" first.
	 */
	@Test
	public void leftMenuShell() {
		LoginSteps.logIn(TestServer.use(), "zhengshi", "123456");
		Intent next = nextActivity();
		assertEquals(SinopecLeftMenuActivity.class.getName(), next.getComponent().getClassName());
		FragmentActivity shell = (FragmentActivity) launch(next);
		assertTrue(shown(shell) instanceof MobileOATypeListFragment);
		assertEquals("移动办公", ((TextView) shell.findViewById(R.id.tv_title)).getText().toString());

		// The switch button opens the sliding menu, which is held in a static field of
		// SinopecLeftMenuActivity.
		shell.findViewById(R.id.iv_switch_menu).performClick();
		assertTrue(SinopecLeftMenuActivity.menu.isMenuShowing());
		AdapterView<?> side = laidOut(shell.findViewById(R.id.lv_menus));
		// Clicking side row 5 replaces the page, so the looper is idled before shown reads the
		// fragments. The squared page and the title "服务中心" are expected.
		side.performItemClick(side.getChildAt(5), 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(shell) instanceof MobileOATypeSquaredFragment);
		assertEquals("服务中心", ((TextView) shell.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void squaredShellShowsThePermittedMenu() {
		// The user "wujiu" is expected to land in the squared shell.
		LoginSteps.logIn(TestServer.use(), "wujiu", "123456");
		Intent next = nextActivity();
		assertEquals(SinopecSquaredActivity.class.getName(), next.getComponent().getClassName());
		FragmentActivity shell = (FragmentActivity) launch(next);
		AdapterView<?> grid = laidOut(shell.findViewById(R.id.gv_squared_menu));
		List<String> names = new ArrayList<String>();
		// Only cells that laidOut has laid out are read, each through its tv_syn_text label.
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_syn_text)).getText().toString());
		}
		// These are the permitted entries in server order. Any entry the permissions removed must
		// be absent.
		assertEquals(Arrays.asList("移动办公", "客户管理", "联系人", "服务中心", "统计分析"), names);

		// Cell 0 is a group, so it opens MobileOAGroupActivity with the group serialized in the
		// "entry" extra.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent group = nextActivity();
		assertEquals(MobileOAGroupActivity.class.getName(), group.getComponent().getClassName());
		SinopecMenuGroup office = (SinopecMenuGroup) group.getSerializableExtra("entry");
		// The group arrives already filtered, so only the one module the user may see is left.
		assertEquals("only the permitted module of the group", 1, office.menuobjObjects.size());
		assertTrue(shown((FragmentActivity) launch(group)) instanceof MobileOATypeListFragment);

		// Cell 1 is a module, which opens MobileOAActivity hosting ClientManagerFragment rather
		// than a group page.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent module = nextActivity();
		assertEquals(MobileOAActivity.class.getName(), module.getComponent().getClassName());
		assertTrue(shown((FragmentActivity) launch(module)) instanceof ClientManagerFragment);
	}

	/** A shell opened without a loaded menu (the process started again) asks to log in again. */
	@Test
	public void shellsWithoutAMenuAskToLogInAgain() {
		// Setting the cached menu to null stands for a restarted process that never logged in.
		DataCache.sinopecMenu = null;
		Robolectric.buildActivity(SinopecLeftMenuActivity.class).setup();
		waitForDialog("没有获取到主菜单信息,需重新登录?");
		Robolectric.buildActivity(SinopecSquaredActivity.class).setup();
		waitForDialog("没有获取到主菜单信息,需重新登录?");
	}

	/** The page shown in the activity's main_content. */
	static Fragment shown(FragmentActivity activity) {
		// Idling commits pending fragment transactions, so getFragments reflects the latest
		// navigation.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Both the container id and visibility must match, so a hidden fragment in
			// main_content is skipped.
			if (f.getId() == R.id.main_content && f.isVisible()) {
				return f;
			}
		}
		// Throwing AssertionError makes callers fail with a message instead of a cast or null
		// error.
		throw new AssertionError("no page shown");
	}
}
