package cn.galnevan.mobile.crm.approvalcomponet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ApproveSteps.fromWorkbench;
import static zb.s20151026132644538.ApproveSteps.item;
import static zb.s20151026132644538.ApproveSteps.next;
import static zb.s20151026132644538.ApproveSteps.tick;
import static zb.s20151026132644538.ApproveSteps.open;
import static zb.s20151026132644538.ApproveSteps.rows;
import static zb.s20151026132644538.ApproveSteps.settle;
import static zb.s20151026132644538.ApproveSteps.withText;
import static zb.s20151026132644538.LoginSteps.launch;

import android.widget.ListView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.common.control.DailyExpressionActivity2;
import stubserver.StubServer;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The routing from the approval list: the department manager opens an item of his 待办, goes on to
 * 操作, picks the next step, its approver and takes his opinion from his common phrases; the server
 * moves the item on, the detail closes back to his 待办, which no longer lists it, and the next
 * approver's 待办 shows it first.
 */
@RunWith(RobolectricTestRunner.class)
public class SinopecApproveOARouteFragment2Test {

	@Test
	public void routedItemReachesTheNextApproversList() {
		StubServer server = TestServer.use();
		ANewActivity list = fromWorkbench(server, "zhangsan", "审批");
		ANewActivity detail = open(list, "请假申请 李四 3天");
		settle("the form's 保存", () -> detail.findViewById(R.id.tv_right).isShown());
		detail.findViewById(R.id.tv_right).performClick();

		ANewActivity route = (ANewActivity) next(ANewActivity.class);
		settle("the next steps", () -> withText(route.getWindow().getDecorView(), "总经理审批") != null);
		withText(route.getWindow().getDecorView(), "总经理审批").performClick();
		settle("the approvers", () -> withText(route.getWindow().getDecorView(), "赵六") != null);
		tick(withText(route.getWindow().getDecorView(), "赵六"));
		// the opinion taken from the common phrases
		route.findViewById(R.id.bt_option).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(route).getNextStartedActivityForResult();
		final DailyExpressionActivity2 phrases = (DailyExpressionActivity2) launch(asked.intent);
		settle("zhangsan's phrases", () -> withText(phrases.getWindow().getDecorView(), "请补充材料后再提交") != null);
		withText(phrases.getWindow().getDecorView(), "请补充材料后再提交").performClick();
		shadowOf(route).receiveResult(asked.intent, shadowOf(phrases).getResultCode(), shadowOf(phrases).getResultIntent());
		route.findViewById(R.id.tv_right).performClick();
		settle("the route screen closing", route::isFinishing);
		// the detail closes too, back to his 待办, which no longer lists the item
		settle("the detail closing", detail::isFinishing);
		ListView pending = (ListView) list.findViewById(R.id.ml_approve_list);
		settle("the item gone from 待办", () -> !rows(pending).contains("请假申请 李四 3天"));

		assertEquals("3", item(server, "1").get("step").getAsString());
		assertEquals("zhaoliu", item(server, "1").get("approver").getAsString());
		JsonArray history = item(server, "1").getAsJsonArray("history");
		assertEquals("请补充材料后再提交", history.get(history.size() - 1).getAsJsonObject().get("opinion").getAsString());
		LoginSteps.logOut();
		ListView todo = (ListView) fromWorkbench(server, "zhaoliu", "审批").findViewById(R.id.ml_approve_list);
		settle("zhaoliu's 待办", () -> rows(todo).size() > 0);
		assertEquals("请假申请 李四 3天", rows(todo).get(0));
	}
}
