/*
 * Each test opens an item from the 审批 list, and routeScreen saves its form to reach the route
 * screen. The test then presses the submit button tv_right. submitRefused clicks it and asserts
 * that the latest toast gives the expected reason and that the screen stays open. A submit that
 * goes through is shown by the route screen finishing and by the step and approver of the item in
 * the stub server's data.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static zb.s20151026132644538.ApproveSteps.fromWorkbench;
import static zb.s20151026132644538.ApproveSteps.item;
import static zb.s20151026132644538.ApproveSteps.next;
import static zb.s20151026132644538.ApproveSteps.open;
import static zb.s20151026132644538.ApproveSteps.opinion;
import static zb.s20151026132644538.ApproveSteps.settle;
import static zb.s20151026132644538.ApproveSteps.withText;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The routing rules of the route screen: one next step at a time, each asking for what it needs
 * (its approver, an opinion) before the submit goes out; a step offered as a radio input (rather
 * than a switch) is chosen the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveRoutingRulesTest {

	@Test
	public void oneStepAtATimeEachWithWhatItNeeds() {
		StubServer server = TestServer.use();
		final ANewActivity route = routeScreen(server, "zhangsan", "加班申请 王五 周六", "总经理审批");
		// With no step chosen yet, the refusal asks for an approver.
		submitRefused(route, "请选择审批人");

		withText(route.getWindow().getDecorView(), "总经理审批").performClick();
		opinion(route, "同意");
		// A chosen step and an opinion are not enough while the step's approver is unticked, so
		// the refusal again asks for an approver.
		submitRefused(route, "请选择审批人");

		withText(route.getWindow().getDecorView(), "退回申请人").performClick();
		// Ticking 退回申请人 unticks 总经理审批, so only one next step is ever chosen.
		assertFalse(((CheckBox) withText(route.getWindow().getDecorView(), "总经理审批")).isChecked());
		// The return step asks for no approver, and the refusal now names the opinion instead.
		submitRefused(route, "请填写审批意见");

		opinion(route, "请补充加班事由");
		route.findViewById(R.id.tv_right).performClick();
		settle("the route screen closing", route::isFinishing);
		// Step "0" with the applicant wangwu as approver records that item 6 went back to its
		// applicant.
		assertEquals("0", item(server, "6").get("step").getAsString());
		assertEquals("the applicant", "wangwu", item(server, "6").get("approver").getAsString());
	}

	@Test
	public void stepOfferedAsARadioInput() {
		StubServer server = TestServer.use();
		final ANewActivity route = routeScreen(server, "zhaoliu", "差旅报销 王五 860元", "办结");
		withText(route.getWindow().getDecorView(), "办结").performClick();
		route.findViewById(R.id.tv_right).performClick();
		settle("the route screen closing", route::isFinishing);
		assertEquals("9", item(server, "7").get("step").getAsString());
		// The 办结 step is saved as step "9" with an empty approver.
		assertEquals("", item(server, "7").get("approver").getAsString());
	}

	/** The route screen of the user's item, its steps shown. */
	private static ANewActivity routeScreen(StubServer server, String user, String title, final String step) {
		final ANewActivity detail = open(fromWorkbench(server, user, "审批"), title);
		// The form's 保存 button being shown marks the form as loaded; clicking it opens the route
		// screen.
		settle("the form's 保存", () -> detail.findViewById(R.id.tv_right).isShown());
		detail.findViewById(R.id.tv_right).performClick();
		final ANewActivity route = (ANewActivity) next(ANewActivity.class);
		settle("the next steps", () -> withText(route.getWindow().getDecorView(), step) != null);
		return route;
	}

	private static void submitRefused(ANewActivity route, String why) {
		// The toast record is cleared so the assert reads the toast of this click, not one left
		// from earlier.
		ShadowToast.reset();
		route.findViewById(R.id.tv_right).performClick();
		assertEquals(why, ShadowToast.getTextOfLatestToast());
		assertFalse(route.isFinishing());
	}
}
