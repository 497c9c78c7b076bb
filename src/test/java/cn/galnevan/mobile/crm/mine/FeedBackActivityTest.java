/*
 * Opens the feedback screen from the personal centre, types and submits a text, confirms the
 * thank-you dialog and waits for the screen to finish. The server's copy is then read from the
 * user's feedbacks array.
 */
package cn.galnevan.mobile.crm.mine;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;
import static zb.s20151026132644538.MineSteps.personalCentre;
import static zb.s20151026132644538.MineSteps.tapAndOpen;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** Feedback typed on the personal centre's feedback screen is kept by the server, which thanks the user. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void feedbackIsSentAndKept() {
		StubServer server = TestServer.use();
		Activity feedback = tapAndOpen(personalCentre(server, "hanmei"), R.id.ll_feedback);
		((EditText) feedback.findViewById(R.id.fankui_text)).setText("地图上的客户点太小");
		feedback.findViewById(R.id.fankui_tijiao).performClick();
		// Presses the dialog's positive button, after which the screen is expected to close.
		waitForDialog("感谢您的反馈，我们会尽快处理").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the feedback screen to close", feedback::isFinishing);
		JsonArray kept = LoginSteps.user(server, "hanmei").getAsJsonArray("feedbacks");
		// The newest entry is the array's last, so feedback stored earlier does not affect the
		// check.
		assertEquals("地图上的客户点太小", kept.get(kept.size() - 1).getAsJsonObject().get("remark").getAsString());
	}
}
