/*
 * Both tests open wangwu's 审批 screen on a fresh stub server and read the rows of ml_approve_list
 * through rows(...). The first switches to 我的申请, loads a second page with scrollEnd and then
 * searches by title. The second lets the first page load, makes the next-page call fail, and
 * checks that the loading footer is hidden again.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.ApproveSteps.fromWorkbench;
import static zb.s20151026132644538.ApproveSteps.page;
import static zb.s20151026132644538.ApproveSteps.rows;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import stubserver.Reply;
import stubserver.StubServer;
import zb.s20151026132644538.ApproveSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The workbench's 审批 cell opens the approval list: the server's tabs, the rows of the chosen
 * tab ten at a time, the next ten at the end of the list, the search bar's conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveListFragmentTest {

	@Test
	public void tabsPagesAndSearchOfTheApprovalList() {
		ANewActivity screen = fromWorkbench(TestServer.use(), "wangwu", "审批");
		ApproveListFragment list = page(screen);
		final ListView rows = (ListView) list.getView().findViewById(R.id.ml_approve_list);
		assertEquals("审批", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		ApproveSteps.tab(screen, "我的申请");
		// The first page holds ten rows, and scrollEnd asks for the rest; wangwu's three further
		// applications make 10 + 3 = 13.
		waitFor("the first page of 我的申请", () -> rows(rows).size() == 10);
		list.scrollEnd();
		waitFor("the next page", () -> rows(rows).size() == 13);

		LinearLayout conditions = (LinearLayout) list.getView().findViewById(R.id.ll_condition);
		((EditText) conditions.getChildAt(0)).setText("请假");
		list.getView().findViewById(R.id.iv_search).performClick();
		waitFor("the rows found", () -> rows(rows).size() == 3);
		// The rows are compared as sets, so the order the server returns them in does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("请假申请 王五 1天", "请假申请 王五 半天", "请假申请 王五 年假")), new HashSet<String>(rows(rows)));
	}

	/** A next page the server does not give puts the loading footer away again. */
	@Test
	public void aFailedNextPageEndsTheLoadingFooter() {
		StubServer server = TestServer.use();
		ApproveListFragment list = page(fromWorkbench(server, "wangwu", "审批"));
		final ListView rows = (ListView) list.getView().findViewById(R.id.ml_approve_list);
		waitFor("the first page", () -> rows(rows).size() > 0);
		// The footer view is taken from the adapter's last position while the first page is shown,
		// before any failure.
		View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.ll_list_footer_loading);
		// The route is swapped only after the first page has loaded, so only the next-page request
		// gets the 500.
		server.route("/api/dmc/GetMobileData", call -> Reply.status(500, "down"));
		list.scrollEnd();
		waitFor("the footer put away", () -> footer.getVisibility() == View.GONE);
	}
}
