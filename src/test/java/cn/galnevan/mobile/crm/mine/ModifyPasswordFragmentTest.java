/*
 * Walks the change-password flow of the personal centre as xuming. The SMS code is requested, a
 * wrong old password is refused, and the right one changes the password and sends the app back to
 * the login screen. A new login with the new password must then reach the main screen. The fill
 * helper types the old and new passwords and presses submit.
 */
package cn.galnevan.mobile.crm.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForToast;
import static zb.s20151026132644538.MineSteps.next;
import static zb.s20151026132644538.MineSteps.personalCentre;
import static zb.s20151026132644538.MineSteps.tapAndOpen;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.trunk.LoginActivity;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The password changed on the personal centre (old password, new one, the code sent to the
 * phone) ends the login; the next login takes the new password. A wrong old password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordFragmentTest {

	@Test
	public void passwordChangeTakesTheNewPasswordAtTheNextLogin() {
		StubServer server = TestServer.use();
		Activity modify = tapAndOpen(personalCentre(server, "xuming"), R.id.ll_modify_password);
		// The phone is shown masked: the first three and last four digits stay.
		assertEquals("138****6002", ((TextView) modify.findViewById(R.id.tv_phoneNum)).getText().toString());
		TextView getCode = (TextView) modify.findViewById(R.id.btn_getYzm);
		getCode.performClick();
		waitForToast("验证码已发送至138****6002");
		// The get-code button is disabled once the code is sent.
		assertFalse(getCode.isEnabled());

		// 111111 is not xuming's old password, so the server refuses it and the screen stays open
		// for the second try.
		fill(modify, "111111", "654321");
		waitForToast("旧密码错误");
		fill(modify, "123456", "654321");
		waitForToast("密码修改成功");
		// A successful change ends the login, so next is given the login screen.
		next(LoginActivity.class);

		// logIn's result is polled until it is not null, which shows the server now takes 654321.
		waitFor("the main screen", () -> logIn(server, "xuming", "654321").get() != null);
	}

	/**
	 * Types the old and new passwords into their fields and presses tv_right, the same steps for
	 * each attempt.
	 */
	private static void fill(Activity modify, String old, String password) {
		((EditText) modify.findViewById(R.id.et_old_password)).setText(old);
		((EditText) modify.findViewById(R.id.et_password)).setText(password);
		modify.findViewById(R.id.tv_right).performClick();
	}
}
