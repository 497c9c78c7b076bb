package cn.galnevan.mobile.crm.approve;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.ApproveSteps.edits;
import static zb.s20151026132644538.ApproveSteps.fromWorkbench;
import static zb.s20151026132644538.ApproveSteps.next;
import static zb.s20151026132644538.ApproveSteps.opinion;
import static zb.s20151026132644538.ApproveSteps.rows;
import static zb.s20151026132644538.ApproveSteps.settle;
import static zb.s20151026132644538.ApproveSteps.tick;
import static zb.s20151026132644538.ApproveSteps.withText;
import static zb.s20151026132644538.LoginSteps.waitForDialog;

import android.app.AlertDialog;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import stubserver.StubServer;
import zb.s20151026132644538.ApproveSteps;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A new application (我的申请, +) is a form whose definition carries an operation part, so its
 * 提交 goes on to routing: the applicant picks the first step, its approver and writes an opinion;
 * the server keeps the application at that step, the form closes back to 我的申请, which lists it, and
 * the approver's 待办 shows it first.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveOARouteFragmentTest {

	@Test
	public void newApplicationIsRoutedToItsApprover() {
		StubServer server = TestServer.use();
		final ANewActivity list = fromWorkbench(server, "lisi", "审批");
		ApproveSteps.tab(list, "我的申请");
		settle("the add button", () -> list.findViewById(R.id.iv_add).isShown());
		list.findViewById(R.id.iv_add).performClick();

		final ANewActivity form = (ANewActivity) next(ANewActivity.class);
		settle("the new application's form", () -> withText(form.getWindow().getDecorView(), "*标题") != null);
		edits(form.getWindow().getDecorView()).get(0).setText("出差申请 李四 广州");
		edits(form.getWindow().getDecorView()).get(1).setText("广州客户交流两天。");
		form.findViewById(R.id.tv_right).performClick();

		final ANewActivity route = (ANewActivity) next(ANewActivity.class);
		settle("the first step", () -> withText(route.getWindow().getDecorView(), "部门经理审批") != null);
		withText(route.getWindow().getDecorView(), "部门经理审批").performClick();
		tick(withText(route.getWindow().getDecorView(), "张三"));
		// the operation carries the opinion as written, quotes and line breaks too
		opinion(route, "请审批：\"广州\"两天\n谢谢");
		route.findViewById(R.id.tv_right).performClick();
		AlertDialog done = waitForDialog("提交成功");
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle("the route screen closing", route::isFinishing);
		// the form closes too, back to 我的申请, which lists the new application
		settle("the form closing", form::isFinishing);
		ListView mine = (ListView) list.findViewById(R.id.ml_approve_list);
		settle("the application in 我的申请", () -> rows(mine).contains("出差申请 李四 广州"));

		LoginSteps.logOut();
		final ListView todo = (ListView) fromWorkbench(server, "zhangsan", "审批").findViewById(R.id.ml_approve_list);
		settle("zhangsan's 待办", () -> rows(todo).size() > 0);
		assertEquals("出差申请 李四 广州", rows(todo).get(0));
		for (JsonElement e : server.data.get("approvals").getAsJsonObject().getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			if ("出差申请 李四 广州".equals(item.get("title").getAsString())) {
				assertEquals("2", item.get("step").getAsString());
				assertEquals("请审批：\"广州\"两天\n谢谢", item.getAsJsonArray("history").get(0).getAsJsonObject().get("opinion").getAsString());
			}
		}
	}
}
