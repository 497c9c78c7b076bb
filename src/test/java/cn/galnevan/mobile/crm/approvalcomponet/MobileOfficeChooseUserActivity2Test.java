/*
 * Follows an approver pick across two screens. The route screen starts the org tree for a result,
 * and the test launches that activity itself from the recorded intent. After the person is picked,
 * the tree's result code and intent are handed back by hand with receiveResult. The route screen
 * then shows the picked person ticked, and the submit makes the stub server give item 2 to that
 * person.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ApproveSteps.fromWorkbench;
import static zb.s20151026132644538.ApproveSteps.item;
import static zb.s20151026132644538.ApproveSteps.next;
import static zb.s20151026132644538.ApproveSteps.open;
import static zb.s20151026132644538.ApproveSteps.opinion;
import static zb.s20151026132644538.ApproveSteps.settle;
import static zb.s20151026132644538.ApproveSteps.withText;
import static zb.s20151026132644538.LoginSteps.launch;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * On the route screen the approver's people icon opens the org tree; a department opens on a
 * tap (its people fetched from the server), the one ticked comes back as the step's approver and
 * the server gives the item to him.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileOfficeChooseUserActivity2Test {

	@Test
	public void approverPickedFromTheOrgTree() {
		StubServer server = TestServer.use();
		ANewActivity detail = open(fromWorkbench(server, "zhangsan", "审批"), "差旅报销 李四 1200元");
		settle("the form's 保存", () -> detail.findViewById(R.id.tv_right).isShown());
		detail.findViewById(R.id.tv_right).performClick();
		final ANewActivity route = (ANewActivity) next(ANewActivity.class);
		settle("the next steps", () -> withText(route.getWindow().getDecorView(), "总经理审批") != null);
		withText(route.getWindow().getDecorView(), "总经理审批").performClick();
		// The approver row labelled 审批人 appears only once a step is chosen; its parent holds the
		// people icon iv_choose_user.
		settle("the approvers", () -> withText(route.getWindow().getDecorView(), "审批人") != null);
		((View) withText(route.getWindow().getDecorView(), "审批人").getParent()).findViewById(R.id.iv_choose_user).performClick();

		// The recorded request is kept because its intent both launches the tree and is matched
		// when the result is delivered back.
		ShadowActivity.IntentForResult asked = shadowOf(route).getNextStartedActivityForResult();
		final MobileOfficeChooseUserActivity2 tree = (MobileOfficeChooseUserActivity2) launch(asked.intent);
		assertEquals("审批人", ((android.widget.TextView) tree.findViewById(R.id.tv_title)).getText().toString());
		settle("the departments", () -> withText(tree.getWindow().getDecorView(), "客服部") != null);
		// Tapping the department makes the tree fetch its people from the server, so 孙七 is awaited
		// before being ticked.
		withText(tree.getWindow().getDecorView(), "客服部").performClick();
		settle("the department's people", () -> withText(tree.getWindow().getDecorView(), "孙七") != null);
		withText(tree.getWindow().getDecorView(), "孙七").performClick();
		// bt_right confirms the pick; the tree finishing shows its result has been set.
		tree.findViewById(R.id.bt_right).performClick();
		assertTrue(tree.isFinishing());
		// The route screen only learns of the pick through this hand delivery of the tree's
		// result.
		shadowOf(route).receiveResult(asked.intent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());

		settle("the picked approver", () -> withText(route.getWindow().getDecorView(), "孙七") != null);
		View row = (View) withText(route.getWindow().getDecorView(), "孙七").getParent();
		// The picked person comes back as a row whose second child is a CheckBox already ticked,
		// so no separate tick is needed before submitting.
		assertTrue(((CheckBox) ((android.view.ViewGroup) row).getChildAt(1)).isChecked());
		opinion(route, "请孙七审批");
		route.findViewById(R.id.tv_right).performClick();
		settle("the route screen closing", route::isFinishing);
		// The server's item 2 now names sunqi, the login behind 孙七, as approver.
		assertEquals("sunqi", item(server, "2").get("approver").getAsString());
	}
}
