/*
 * Drives the workbench tab of MainAct after a login and checks its app cells: which ones show,
 * their badges, their order after editing, and the screens they open. Each test takes a fresh
 * server from TestServer.use(), logs a user in, gets the grid through workbench(main) and finds
 * cells by caption. The cell with the empty caption "" comes last and opens the more-apps page in
 * R.id.userGridView. The server keeps its state in server.data, so a test can change to-do items
 * or permissions and watch the app read them again.
 */
package cn.galnevan.mobile.crm.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.WorkbenchSteps.badge;
import static zb.s20151026132644538.WorkbenchSteps.cell;
import static zb.s20151026132644538.WorkbenchSteps.drag;
import static zb.s20151026132644538.WorkbenchSteps.laidOut;
import static zb.s20151026132644538.WorkbenchSteps.loggedIn;
import static zb.s20151026132644538.WorkbenchSteps.names;
import static zb.s20151026132644538.WorkbenchSteps.serverMenu;
import static zb.s20151026132644538.WorkbenchSteps.tap;
import static zb.s20151026132644538.WorkbenchSteps.workbench;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.galnevan.mobile.crm.WebComponent.WebComponentFragment;
import cn.galnevan.mobile.crm.analysis.StatisticAnalysisFragment;
import cn.galnevan.mobile.crm.approvalcomponet.ApproveListFragment;
import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerFragment;
import cn.galnevan.mobile.crm.clientmanager.ClientManagerStepFragment;
import cn.galnevan.mobile.crm.clientmanager.CommonListBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListItemBean;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceDetailFragment;
import cn.galnevan.mobile.crm.common.control.AttendanceManageFragment;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.contact.ContactFragment;
import cn.galnevan.mobile.crm.gridinfo.GridInfoListFragment;
import cn.galnevan.mobile.crm.function.XmlParserLogic;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.legwork.LegworkListFragment;
import cn.galnevan.mobile.crm.utils.DataCache;
import zb.s20151026132644538.LoginSteps;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.trunk.MobileOATypeListFragment;
import cn.galnevan.mobile.crm.trunk.MobileOATypeSquaredFragment;
import cn.galnevan.mobile.crm.trunk.MobileOATypeTopFragment;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** The workbench tab of the main screen after login. */
@RunWith(RobolectricTestRunner.class)
public class WorkBenchFragment1Test {

	/** The badges show the to-do counts the server computes from its items, on the cells and the tab. */
	@Test
	public void badgesCountTheServersToDoItems() {
		StubServer server = TestServer.use();
		MainAct main = loggedIn(server, "zhouba");
		RecyclerView grid = workbench(main);
		// The counts arrive after the menu, so the test waits for the badge instead of reading it
		// at once. The tab's red dot is checked only once a cell has its count.
		waitFor("the counts", () -> "2".equals(badge(grid, "客户管理")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.workbenchRedDot).getVisibility());

		JsonObject item = new JsonObject();
		item.addProperty("user", "zhouba");
		item.addProperty("module", "101");
		item.addProperty("tab", "1");
		item.addProperty("title", "回访 无锡华兴");
		// One more to-do item for zhouba in module 101, the id 客户管理 is uploaded under, so its
		// badge should go from 2 to 3 once the counts are asked for again.
		server.data.get("todo").getAsJsonArray().add(item);
		// Leaving for the home tab and coming back through workbench(main) makes the tab ask for
		// the counts again. The grid is looked up anew rather than reusing grid.
		main.findViewById(R.id.homepage_main_radio).performClick();
		RecyclerView again = workbench(main);
		waitFor("the new count", () -> "3".equals(badge(again, "客户管理")));
	}

	/** The user's permissions (GetUserAuth, asked after the menu) leave only the permitted apps, also when the tab shows again. */
	@Test
	public void workbenchShowsThePermittedAppsOnly() {
		StubServer server = TestServer.use();
		// lisi may use only 101, 103 and 107, the ids of 客户管理, 联系人 and 企业门户, so every other app of
		// the menu must leave the grid.
		server.data.get("menu").getAsJsonObject().getAsJsonObject("users").add("lisi", JsonParser.parseString("{\"auth\": [\"101\", \"103\", \"107\"]}"));
		MainAct main = loggedIn(server, "lisi");
		List<String> permitted = Arrays.asList("客户管理", "联系人", "企业门户", "");
		assertEquals(permitted, names(workbench(main)));
		main.findViewById(R.id.homepage_main_radio).performClick();
		RecyclerView again = workbench(main);
		// Lets the menu request and the GetUserAuth request after it finish before the names are
		// read, so the permissions are applied again when the check runs.
		LoginSteps.settle("the menu and its permissions");
		assertEquals(permitted, names(again));
	}

	/** The user's apps in his order with their icons; the last cell opens the other apps. */
	@Test
	public void workbenchShowsTheUsersApps() {
		MainAct main = loggedIn(TestServer.use(), "zhangsan");
		RecyclerView grid = workbench(main);
		assertEquals(Arrays.asList("客户管理", "客户列表", "联系人", "移动办公", "企业门户", "企业资讯", "审批", ""), names(grid));
		// Icons load after the captions, so the test waits until both a group's cell (企业资讯) and a
		// module's cell (客户管理) have a picture.
		waitFor("the icons", () -> ((ImageView) cell(grid, "企业资讯").findViewById(R.id.works_logo)).getDrawable() != null
				&& ((ImageView) cell(grid, "客户管理").findViewById(R.id.works_logo)).getDrawable() != null);

		tap(cell(grid, ""));
		assertEquals(Arrays.asList("统计分析", "外勤", "网格信息", "服务中心"),
				names(laidOut(main.findViewById(R.id.userGridView))));
	}

	/**
	 * Which apps the workbench and the more-apps page show: the ids of their lists in that order,
	 * groups, and modules that may be shown ("isShow" 1); ids the menu lacks are left out.
	 */
	@Test
	public void cellsShowTheListedAppsThatMayBeShown() {
		MainAct main = loggedIn(TestServer.use(), "zhangsan");
		// The cached menu is replaced after login and before the tab is shown, so the grid is
		// built from this menu and not from the server's.
		DataCache.sinopecMenu = XmlParserLogic.receiverBeanMainMenuLists(new ByteArrayInputStream(("<menu itemTemplate='picword'>"
				+ "<beforemenus><id>2</id><id>9</id><id>0</id><id>G</id><id>1</id></beforemenus><aftermenus><id>4</id><id>3</id></aftermenus>"
				+ "<module id='1' caption='一' itemImg1='/i.png' isShow='1'/><module id='2' caption='二' itemImg1='/i.png' isShow='1'/><module id='0' caption='隐' itemImg1='/i.png' isShow='0'/>"
				+ "<group id='G' caption='组' itemImg1='/i.png'/><module id='3' caption='三' itemImg1='/i.png' isShow='1'/><module id='4' caption='四' itemImg1='/i.png' isShow='0'/></menu>")
				.getBytes(StandardCharsets.UTF_8)));
		RecyclerView grid = workbench(main);
		// beforemenus lists 2, 9, 0, G, 1. No element has id 9 and module 0 has isShow 0, so both
		// go. The group G has no isShow and stays, leaving 二, 组, 一 and the more-apps cell.
		assertEquals(Arrays.asList("二", "组", "一", ""), names(grid));
		tap(cell(grid, ""));
		// aftermenus lists 4 and 3; 4 has isShow 0, so only 三 is left.
		assertEquals(Arrays.asList("三"), names(laidOut(main.findViewById(R.id.userGridView))));
	}

	/** A module's cell opens the module's screen (ANewActivity), for each mClass of the menu; a group's modules open in its page. */
	@Test
	public void modulesOpenTheirScreens() {
		// logIn returns the controller, which the loop needs to pause and resume MainAct around
		// each opened screen.
		ActivityController<MainAct> controller = LoginSteps.logIn(TestServer.use(), "zhangsan", "123456");
		MainAct main = controller.get();
		RecyclerView grid = workbench(main);
		Map<String, Class<?>> screens = new LinkedHashMap<String, Class<?>>();
		screens.put("客户管理", ClientManagerFragment.class);
		screens.put("客户列表", ClientManagerStepFragment.class);
		screens.put("联系人", ContactFragment.class);
		screens.put("企业门户", WebComponentFragment.class);
		screens.put("审批", ApproveListFragment.class);
		screens.put("统计分析", StatisticAnalysisFragment.class);
		screens.put("外勤", LegworkListFragment.class);
		screens.put("网格信息", GridInfoListFragment.class);
		for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
			// 统计分析 and the apps after it in the LinkedHashMap sit on the more-apps page. The grid
			// is switched to that page once, before the first of them.
			if (screen.getKey().equals("统计分析")) {
				tap(cell(grid, ""));
				grid = laidOut(main.findViewById(R.id.userGridView));
			}
			tap(cell(grid, screen.getKey()));
			controller.pause();
			// The tap only asks for ANewActivity. The test starts it from the intent the tap sent
			// and runs it to resumed, so its page is attached when checked.
			ActivityController<ANewActivity> opened = Robolectric.buildActivity(ANewActivity.class, nextActivity()).setup();
			assertTrue(screen.getKey(), screen.getValue().isInstance(shown(opened.get())));
			opened.pause();
			controller.resume();
		}

		main.onBackPressed();
		tap(cell(workbench(main), "移动办公"));
		// 移动办公 is a group whose page opens inside MainAct. Its list is laid out once and tapped
		// again after back returns to it from the first module.
		AdapterView<?> modules = laidOut(shown(main).getView().findViewById(R.id.lv_list_menu));
		modules.performItemClick(modules.getChildAt(0), 0, 0);
		assertTrue(shown(main) instanceof AttendanceManageFragment);
		main.onBackPressed();
		modules.performItemClick(modules.getChildAt(1), 1, 1);
		assertTrue(shown(main) instanceof ConvenientServiceDetailFragment);
	}

	/** Drag to reorder and remove an app; the server keeps the order and the next login shows it. */
	@Test
	public void editedWorkbenchIsKeptForTheNextLogin() {
		StubServer server = TestServer.use();
		RecyclerView grid = workbench(loggedIn(server, "zhouba"));
		// the counts come after the menu and rebind the cells: a finger held before would lose its long press
		waitFor("the counts", () -> "2".equals(badge(grid, "客户管理")));
		// The long press that starts the drag also turns on editing, which shows the delete marks.
		// Dropping 联系人 on 客户管理 puts it first.
		drag(grid, cell(grid, "联系人"), cell(grid, "客户管理"));
		View remove = cell(grid, "客户列表").findViewById(R.id.delete_works_logo);
		assertEquals("editing", View.VISIBLE, remove.getVisibility());
		remove.performClick();
		// A tap on a cell while editing ends the editing, as the next two assertions show.
		cell(grid, "移动办公").performClick();
		assertEquals(Arrays.asList("联系人", "客户管理", "移动办公", "企业门户", "企业资讯", "审批", ""), names(grid));
		assertTrue("editing ended", cell(grid, "移动办公").findViewById(R.id.delete_works_logo).getVisibility() != View.VISIBLE);
		// The upload lists the new order as ids: 联系人 103, 客户管理 101, 移动办公 200, 企业门户 107, 企业资讯 300,
		// 审批 108. The removed 客户列表 is gone.
		waitFor("the upload", () -> serverMenu(server).contains("<beforemenus><id>103</id><id>101</id><id>200</id><id>107</id><id>300</id><id>108</id></beforemenus>"));

		LoginSteps.logOut();
		RecyclerView next = workbench(loggedIn(server, "zhouba"));
		assertEquals(Arrays.asList("联系人", "客户管理", "移动办公", "企业门户", "企业资讯", "审批", ""), names(next));
	}

	/** A group cell opens the group's page as its layout says; a group in a group opens through BaseFragment.navGroup. */
	@Test
	public void groupsOpenAsTheirLayoutSays() {
		MainAct main = loggedIn(TestServer.use(), "zhangsan");
		RecyclerView grid = workbench(main);
		cell(grid, "移动办公").performClick();
		Fragment list = shown(main);
		assertTrue(list instanceof MobileOATypeListFragment);
		assertEquals(2, ((AdapterView<?>) list.getView().findViewById(R.id.lv_list_menu)).getCount());
		main.onBackPressed();

		cell(grid, "企业资讯").performClick();
		assertTrue(shown(main) instanceof MobileOATypeTopFragment);
		main.onBackPressed();

		tap(cell(grid, ""));
		cell(laidOut(main.findViewById(R.id.userGridView)), "服务中心").performClick();
		Fragment squared = shown(main);
		assertTrue(squared instanceof MobileOATypeSquaredFragment);
		AdapterView<?> cells = laidOut(squared.getView().findViewById(R.id.gv_squared_menu));
		// The second cell of 服务中心 is itself a group. It opens as a top page titled 报表中心 with its
		// title bar shown.
		cells.performItemClick(cells.getChildAt(1), 1, 1);
		Fragment nested = shown(main);
		assertTrue(nested instanceof MobileOATypeTopFragment);
		assertEquals("报表中心", ((TextView) nested.getView().findViewById(R.id.tv_squared_userinfo)).getText().toString());
		assertEquals(View.VISIBLE, nested.getView().findViewById(R.id.ll_title).getVisibility());
	}

	/** An item that names the module whose caption is "*" opens the other apps, as that cell does. */
	@Test
	public void theStarModuleOpensTheOtherApps() {
		MainAct main = loggedIn(TestServer.use(), "zhangsan");
		SinopecMenuModule star = new SinopecMenuModule();
		// A module captioned "*" with remark "more"; the item below names it through m "more" and
		// dt "mod".
		star.caption = "*";
		star.remark = "more";
		DataCache.sinopecMenu.menuObject.add(star);
		CommonListItemBean item = new CommonListItemBean();
		item.dt = "mod";
		item.m = "more";
		ActivityInTab.navigateToPage(main, new CommonListBean(), item);
		assertTrue(shown(main) instanceof WorksListActivity);
	}

	/** The page on top in the activity's content. */
	private static Fragment shown(android.support.v4.app.FragmentActivity main) {
		// Pending fragment transactions run first, so a page a tap asked for is already in the
		// manager.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment top = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Only visible pages in main_content or content count. The last match in the manager's
			// list wins, and null comes back when nothing matches.
			if ((f.getId() == R.id.main_content || f.getId() == R.id.content) && f.isVisible()) {
				top = f;
			}
		}
		return top;
	}
}
