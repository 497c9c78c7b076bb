package zb.s20151026132644538;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import stubserver.LoginApi;
import stubserver.StubServer;

/**
 * The login screen driven as a user drives it, against the stand-in server (tests and AppStart):
 * the user name, "get code", the code of the SMS the server sent to the user's phone, the password,
 * 登录. Answers of the server come on other threads and are handed to the main thread, so each
 * step runs the main thread until what it waits for has happened.
 */
public final class LoginSteps {

	/** How long to wait for a screen or an answer of the server. */
	public static final long WAIT_MS = 20000;

	/** The main screen of the latest login. */
	private static MainAct main;

	/** Runs the main thread until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main thread until the background work the app started has ended and its results have run. */
	public static void settle(String what) {
		waitFor(what, () -> !BackgroundSettled.busy() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Waits for a toast with this text to be the latest one. */
	public static void waitForToast(final String text) {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The latest dialog shown that is still showing and is not a progress dialog, or null. */
	public static AlertDialog shownDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
	}

	/** Waits for a dialog with this message and returns it. */
	public static AlertDialog waitForDialog(final String message) {
		waitFor("the dialog " + message, () -> shownDialog() != null
				&& message.equals(String.valueOf(shadowOf(shownDialog()).getMessage())));
		return shownDialog();
	}

	/** The next activity the app starts (waits for it). */
	public static Intent nextActivity() {
		final Intent[] next = new Intent[1];
		waitFor("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates, starts and resumes the activity the intent names. */
	public static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Types the user name and taps "get code"; returns the code the server sent to the user's phone. */
	public static String requestCode(StubServer server, final Activity login, String user) {
		((EditText) login.findViewById(R.id.et_username_login)).setText(user);
		login.findViewById(R.id.btn_getYzm).performClick();
		// the countdown of "get code" starts when the server's answer has been taken
		waitFor("the SMS code", () -> !login.findViewById(R.id.btn_getYzm).isEnabled());
		return LoginApi.of(server).lastCode(phone(server, user));
	}

	/** Fills in the code and the password and taps 登录. */
	public static void submit(Activity login, String code, String password) {
		((EditText) login.findViewById(R.id.et_yzm)).setText(code);
		((EditText) login.findViewById(R.id.et_password_login)).setText(password);
		login.findViewById(R.id.bt_login_confirm).performClick();
	}

	/** Logs in from a new login screen; returns the main screen that follows, started and resumed, once its answers are in. */
	public static ActivityController<MainAct> logIn(StubServer server, String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, requestCode(server, login, user), password);
		Intent next = nextActivity();
		assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
		ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, next).setup();
		main = controller.get();
		// what the main screen asks for on opening (the menu twice, the counts, the user's data)
		settle("the main screen's answers");
		return controller;
	}

	/**
	 * The user of the latest login logs out on the personal centre tab of his main screen, as before
	 * another user logs in on the device (while he is logged in, the login screen goes straight on
	 * to his main screen, with his session); the app then starts again, as its process ended.
	 */
	public static void logOut() {
		main.findViewById(R.id.person_center_radio).performClick();
		waitFor("the personal centre", () -> main.findViewById(R.id.ll_logout) != null);
		main.findViewById(R.id.ll_logout).performClick();
		waitForDialog("您确定退出账号吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Intent[] next = new Intent[1];
		waitFor("the login screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& LoginActivity.class.getName().equals(next[0].getComponent().getClassName()));
		waitFor("the IM logout", () -> main.isLogin() != 1);
		// the screens the ended process started are gone with it
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		TestServer.use();
	}

	/** The user's phone in the server's data. */
	public static String phone(StubServer server, String user) {
		return user(server, user).get("phone").getAsString();
	}

	/** The user in the server's data (kept in memory while it runs). */
	public static JsonObject user(StubServer server, String user) {
		for (JsonElement u : server.data.get("users").getAsJsonArray()) {
			if (user.equals(u.getAsJsonObject().get("userName").getAsString())) {
				return u.getAsJsonObject();
			}
		}
		throw new AssertionError("no user " + user);
	}
}
