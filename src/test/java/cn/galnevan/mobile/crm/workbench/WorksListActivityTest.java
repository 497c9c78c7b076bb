/*
 * Checks the more-apps page of the workbench for chenyi. Removing an app there puts it on the
 * workbench. A dragged order is uploaded and kept. The page keeps its cells' size when shown again
 * after a group's page. Each server check reads the stored menu through serverMenu(server).
 */
package cn.galnevan.mobile.crm.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.WorkbenchSteps.cell;
import static zb.s20151026132644538.WorkbenchSteps.drag;
import static zb.s20151026132644538.WorkbenchSteps.laidOut;
import static zb.s20151026132644538.WorkbenchSteps.loggedIn;
import static zb.s20151026132644538.WorkbenchSteps.names;
import static zb.s20151026132644538.WorkbenchSteps.serverMenu;
import static zb.s20151026132644538.WorkbenchSteps.tap;
import static zb.s20151026132644538.WorkbenchSteps.workbench;

import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.legwork.LegworkListFragment;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** The apps that are not on the workbench ("*"): open one, put one back on the workbench. */
@RunWith(RobolectricTestRunner.class)
public class WorksListActivityTest {

	@Test
	public void moreAppsOpenOneAndPutOneBack() {
		StubServer server = TestServer.use();
		MainAct main = loggedIn(server, "chenyi");
		RecyclerView grid = workbench(main);
		tap(cell(grid, ""));
		RecyclerView more = laidOut(main.findViewById(R.id.userGridView));
		assertEquals(Arrays.asList("统计分析", "外勤", "网格信息", "服务中心"), names(more));

		// The long press turns on editing so the delete mark of 统计分析 can be tapped. On this page
		// that moves the app to the workbench instead of dropping it.
		cell(more, "统计分析").performLongClick();
		cell(more, "统计分析").findViewById(R.id.delete_works_logo).performClick();
		assertEquals(Arrays.asList("外勤", "网格信息", "服务中心"), names(more));
		// 统计分析's id 104 is appended to the workbench's list, after 108 of 审批.
		waitFor("the upload", () -> serverMenu(server).contains("<beforemenus><id>101</id><id>102</id><id>103</id><id>200</id><id>107</id><id>300</id><id>108</id><id>104</id></beforemenus>"));
		cell(more, "外勤").performClick();
		main.onBackPressed();
		waitFor("the app on the workbench", () -> names(grid).equals(Arrays.asList("客户管理", "客户列表", "联系人", "移动办公", "企业门户", "企业资讯", "审批", "统计分析", "")));

		tap(cell(grid, ""));
		more = laidOut(main.findViewById(R.id.userGridView));
		cell(more, "外勤").performClick();
		// This time 外勤 opens ANewActivity with a LegworkListFragment as its page.
		assertEquals(ANewActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(ANewActivity.newFragment instanceof LegworkListFragment);
	}

	/** Shown again after a group's page, the page keeps its cells' size; a dragged app keeps its place, on the server too. */
	@Test
	public void shownAgainTheAppsMoveOnceAndKeepTheirOrder() {
		StubServer server = TestServer.use();
		MainAct main = loggedIn(server, "chenyi");
		RecyclerView grid = workbench(main);
		tap(cell(grid, ""));
		RecyclerView more = laidOut(main.findViewById(R.id.userGridView));
		// The width is taken before the group page opens, to compare it once the page is laid out
		// again.
		int width = cell(more, "外勤").getWidth();
		tap(cell(more, "服务中心"));
		main.onBackPressed();
		laidOut(more);
		assertEquals(width, cell(more, "外勤").getWidth());

		drag(more, cell(more, "网格信息"), cell(more, "统计分析"));
		assertEquals(Arrays.asList("网格信息", "统计分析", "外勤", "服务中心"), names(more));
		cell(more, "外勤").performClick();
		// After dragging, the uploaded aftermenus read 106, 104, 105, 400: 网格信息, 统计分析, 外勤, 服务中心.
		waitFor("the upload", () -> serverMenu(server).contains("<aftermenus><id>106</id><id>104</id><id>105</id><id>400</id></aftermenus>"));
		main.onBackPressed();
		tap(cell(workbench(main), ""));
		assertEquals(Arrays.asList("网格信息", "统计分析", "外勤", "服务中心"), names(laidOut(main.findViewById(R.id.userGridView))));
	}
}
