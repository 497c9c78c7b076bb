package cn.galnevan.mobile.crm.workbench;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.WorkbenchSteps.loggedIn;
import static zb.s20151026132644538.WorkbenchSteps.names;
import static zb.s20151026132644538.WorkbenchSteps.workbench;

import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import zb.s20151026132644538.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WorkBenchFragment1Test {

	@Test
	public void workbenchShowsTheUsersApps() {
		MainAct main = loggedIn(TestServer.use(), "zhangsan");
		RecyclerView grid = workbench(main);
		assertEquals(Arrays.asList("客户管理", "客户列表", "联系人", "移动办公", "企业门户", "企业资讯", "审批", ""), names(grid));
	}
}
