/*
 * Runs the login screen and the flows it starts against the StubServer, mostly through LoginSteps
 * helpers. requestCode asks for a user's SMS code and returns it, submit sends a code and
 * password, and nextActivity and launch take and build the next started screen. The login state
 * lives in the sys_config preferences, UserInfoSpUtils and static Constants fields, so many checks
 * read those rather than views. Tests that change a user record on the server restore the old
 * value in a finally block, so the change does not outlast the test.
 */
package cn.galnevan.mobile.crm.trunk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.requestCode;
import static zb.s20151026132644538.LoginSteps.shownDialog;
import static zb.s20151026132644538.LoginSteps.submit;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;
import static zb.s20151026132644538.LoginSteps.waitForToast;
import static zb.s20151026132644538.FormsSteps.find;
import static zb.s20151026132644538.MineSteps.personalCentre;
import static zb.s20151026132644538.MineSteps.tapAndOpen;
import static zb.s20151026132644538.MineSteps.waitForDelayed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.setting.SettingPersonForBindingPhoneAct;
import cn.galnevan.mobile.crm.im.version.UpdateVersionService;
import cn.galnevan.mobile.crm.im.version.Version;
import cn.galnevan.mobile.crm.utils.AppUpdateUtil;
import cn.galnevan.mobile.crm.utils.CrashHandler;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import stubserver.LoginApi;
import stubserver.Reply;
import stubserver.StubServer;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * What the login screen does, against the stand-in server: the SMS code and the
 * plates, the login, its refusals and the redone key exchange, auto-login and the re-login
 * dialog, a forgotten password, binding the phone, the crash logs, the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The Robolectric application, whose shadow records the activities and services the app
	 * starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * sys_config is the preferences file where the app keeps the login flag, the IM id, serverURL
	 * and developerMode.
	 */
	private final SharedPreferences sp = app.getSharedPreferences("sys_config", 0);

	@Test
	public void codeIsSentAndTheUsersPlatesOffered() {
		StubServer server = TestServer.use();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String code = requestCode(server, login, "zhangsan");

		// The code the server issued is six digits; the toast shows the phone masked as the other
		// screens do.
		assertTrue(code.matches("\\d{6}"));
		assertEquals("验证码已发送至138****0001", ShadowToast.getTextOfLatestToast());
		// The plate row appears after a code is requested; zhangsan's two plates are listed in
		// this order.
		assertEquals(View.VISIBLE, login.findViewById(R.id.plate_layout).getVisibility());
		Spinner plates = (Spinner) login.findViewById(R.id.sp_plate_name);
		assertEquals("营销板块", plates.getAdapter().getItem(0).toString());
		assertEquals("客服板块", plates.getAdapter().getItem(1).toString());
	}

	@Test
	public void loginWithThePickedPlateExchangesKeysAndOpensTheMainScreen() {
		StubServer server = TestServer.use();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String code = requestCode(server, login, "zhangsan");
		((Spinner) login.findViewById(R.id.sp_plate_name)).setSelection(1);
		// Idling lets the spinner's new selection reach the screen before submitting, so the
		// second plate is the one sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		submit(login, code, "123456");

		assertEquals(MainAct.class.getName(), nextActivity().getComponent().getClassName());
		// The second plate gives the user id zhangsan_2.
		assertEquals("zhangsan_2", UserInfoSpUtils.getUserID());
		// The login flag and the IM id are saved in sys_config.
		assertTrue(sp.getBoolean("islogin", false));
		assertEquals(10001, sp.getInt("imId", 0));
		// A session cookie is kept after the login.
		assertFalse(Constants.cookie.isEmpty());
		// the main key (10090) is the one the server made for this login
		assertEquals(LoginApi.of(server).aesKey("zhangsan"), Constants.aeskey);
	}

	@Test
	public void refusalsAreShownAndAnUnknownKeyIsExchangedAgain() {
		StubServer server = TestServer.use();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username_login)).setText("nobody");
		login.findViewById(R.id.btn_getYzm).performClick();
		// An unknown user is refused already at the code request.
		waitForDialog("用户不存在");

		String code = requestCode(server, login, "lisi");
		submit(login, code, "654321");
		// A wrong password is refused with its own toast, and the code stays valid for the next
		// try.
		waitForToast("密码错误");
		// Picks a code that must differ from the real one: 000000, or 111111 when the real code is
		// 000000.
		submit(login, code.equals("000000") ? "111111" : "000000", "123456");
		// A wrong code is refused with its own toast.
		waitForToast("验证码错误");
		submit(login, code, "123456");
		// The right pair logs lisi in, and launch builds the main screen that follows.
		launch(nextActivity());

		// lisi logged out; zhangsan logs in on this device with the key of lisi's login, which the
		// server refuses ("10"): the app exchanges keys again and logs him in
		sp.edit().putBoolean("islogin", false).commit();
		// lisi's ZID is kept to show it changes when the keys are exchanged again.
		String lisiZid = UserInfoSpUtils.getZID();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, requestCode(server, login, "zhangsan"), "123456");
		assertEquals(MainAct.class.getName(), nextActivity().getComponent().getClassName());
		// A new ZID, and the key now matching the server's key for zhangsan, show the exchange was
		// redone.
		assertNotEquals(lisiZid, UserInfoSpUtils.getZID());
		assertEquals(LoginApi.of(server).aesKey("zhangsan"), Constants.aeskey);
	}

	/** A login the server fails with an HTTP error is told as a network failure, not a server one. */
	@Test
	public void aFailedLoginRequestIsToldAsANetworkFailure() {
		StubServer server = TestServer.use();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String code = requestCode(server, login, "lisi");
		// Every login call now gets HTTP 500.
		server.route("/api/dmc/Login", call -> Reply.status(500, "down"));
		submit(login, code, "123456");
		waitForToast("请检查网络连接");
		// The screen stays open for another try.
		assertFalse(login.isFinishing());
	}

	@Test
	public void aPasswordWithAQuoteLogsIn() {
		StubServer server = TestServer.use();
		JsonObject user = LoginSteps.user(server, "lisi");
		try {
			// A quote in the password must survive the request; the shared user record is given
			// back 123456 in the finally block.
			user.addProperty("password", "12\"3456");
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			submit(login, requestCode(server, login, "lisi"), "12\"3456");
			assertEquals(MainAct.class.getName(), nextActivity().getComponent().getClassName());
		} finally {
			user.addProperty("password", "123456");
		}
	}

	@Test
	public void savedLoginSkipsTheLoginScreen() {
		StubServer server = TestServer.use();
		// logIn runs a full login, so the session cookie exists.
		logIn(server, "lisi", "123456");

		// the login screen opened again while the app runs (its session cookie kept): straight to
		// the main screen, which stays
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The second login screen finishes at once and starts the main screen.
		assertTrue(again.isFinishing());
		MainAct main = (MainAct) launch(nextActivity());
		shadowOf(Looper.getMainLooper()).idle();
		// After the main screen settles nothing else is started and the process is not killed, so
		// the app does not fall back to the login screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(main.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * The re-login dialog: the session lapses on the server while a module screen is open; its next
	 * encrypted call, answered "12", opens the re-login dialog over the screen, once; the password
	 * logs in again and the screen's call then succeeds.
	 */
	@Test
	public void aLapsedSessionOpensTheReLoginDialogOverTheScreen() {
		StubServer server = TestServer.use();
		Activity info = tapAndOpen(personalCentre(server, "hanmei"), R.id.person_info_setting);
		View form = info.findViewById(R.id.ll_content);
		// The form arrives later; its first EditText is the one changed below.
		waitForDelayed("the profile form", () -> find(form, v -> v instanceof EditText) != null);
		((EditText) find(form, v -> v instanceof EditText)).setText("010-61006099");

		// A timeout of 0 makes the server treat the session as lapsed on the next call.
		server.sessionTimeoutMs = 0;
		info.findViewById(R.id.tv_sure).performClick();
		// The first submit fails.
		waitForToast("提交失败");
		ShadowToast.reset();
		// A second submit fails too, but the check below allows only one re-login screen to be
		// started.
		info.findViewById(R.id.tv_sure).performClick();
		waitForToast("提交失败");
		// The usual timeout of 20 minutes is set back before logging in again.
		server.sessionTimeoutMs = 20 * 60 * 1000;
		Intent relogin = nextActivity();
		// The re-login screen is a LoginActivity started with isDialog true.
		assertTrue(relogin.getBooleanExtra("isDialog", false));
		assertNull("one dialog", shadowOf(app).getNextStartedActivity());

		LoginActivity dialog = (LoginActivity) launch(relogin);
		assertFalse("the dialog stays", dialog.isFinishing());
		// The user name is filled in from the lapsed login.
		assertEquals("hanmei", ((TextView) dialog.findViewById(R.id.et_username_login)).getText().toString());
		dialog.findViewById(R.id.bt_login_confirm).performClick();
		// An empty password is refused before any request is sent.
		waitForToast("请输入密码");
		((EditText) dialog.findViewById(R.id.et_password_login)).setText("654321");
		dialog.findViewById(R.id.bt_login_confirm).performClick();
		waitForToast("密码错误");
		// A wrong password leaves the dialog open.
		assertFalse(dialog.isFinishing());
		((EditText) dialog.findViewById(R.id.et_password_login)).setText("123456");
		dialog.findViewById(R.id.bt_login_confirm).performClick();
		waitFor("the dialog to close", dialog::isFinishing);
		// Closing the dialog starts no other screen, and the profile under it is still open.
		assertNull("no other screen", shadowOf(app).getNextStartedActivity());
		assertFalse(info.isFinishing());
		info.findViewById(R.id.tv_sure).performClick();
		waitForDialog("个人信息已保存");
		// The same submit now succeeds and the server keeps the new telephone.
		assertEquals("010-61006099", LoginSteps.user(server, "hanmei").get("telephone").getAsString());
	}

	@Test
	public void forgottenPasswordIsReplacedAndTheNewOneLogsIn() {
		StubServer server = TestServer.use();
		JsonObject user = LoginSteps.user(server, "zhaoliu");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.et_username_login)).setText("zhaoliu");
			login.findViewById(R.id.tv_forget_password).performClick();
			// The link passes the typed user name on to ForgetPasswordActivity.
			final ForgetPasswordActivity forget = (ForgetPasswordActivity) launch(nextActivity());
			assertEquals("zhaoliu", ((TextView) forget.findViewById(R.id.et_username)).getText().toString());

			forget.findViewById(R.id.btn_getYzm).performClick();
			// The button turns disabled once the code is sent, which is the signal to read the
			// code the server issued for zhaoliu's phone.
			waitFor("the SMS code", () -> !forget.findViewById(R.id.btn_getYzm).isEnabled());
			((EditText) forget.findViewById(R.id.et_yzm)).setText(LoginApi.of(server).lastCode(LoginSteps.phone(server, "zhaoliu")));
			((EditText) forget.findViewById(R.id.et_password)).setText("654321");
			forget.findViewById(R.id.tv_right).performClick();
			// Success finishes the screen with a toast asking for a login with the new password.
			waitFor("the new password", forget::isFinishing);
			assertEquals("密码修改成功，请使用新密码登录", ShadowToast.getTextOfLatestToast());

			// The new password must log zhaoliu in.
			logIn(server, "zhaoliu", "654321");
		} finally {
			// The server's password is set back to 123456 even if a step failed.
			user.addProperty("password", "123456");
		}
	}

	@Test
	public void phoneIsVerifiedBeforeTheMainScreen() {
		StubServer server = TestServer.use();
		JsonObject user = LoginSteps.user(server, "sunqi");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			submit(login, requestCode(server, login, "sunqi"), "123456");
			Intent next = nextActivity();
			// sunqi's phone is not yet checked, so the login leads to the binding screen before
			// the main screen.
			assertEquals(SettingPersonForBindingPhoneAct.class.getName(), next.getComponent().getClassName());
			final SettingPersonForBindingPhoneAct bind = (SettingPersonForBindingPhoneAct) launch(next);
			// The binding screen shows sunqi's phone masked.
			assertEquals("138****0005", ((TextView) bind.findViewById(R.id.setting_binding_phone)).getText().toString());

			bind.findViewById(R.id.get_verification_code_btn).performClick();
			waitForToast("短信验证码发送成功");
			((EditText) bind.findViewById(R.id.setting_binding_yan)).setText(LoginApi.of(server).lastCode("13800000005"));
			// The code the server sent to that phone checks it, and the main screen follows.
			bind.findViewById(R.id.setting_get_binding_btn).performClick();
			assertEquals(MainAct.class.getName(), nextActivity().getComponent().getClassName());
			// The server now records the phone as checked, and the login flag is set.
			assertTrue(user.get("phoneChecked").getAsBoolean());
			assertTrue(sp.getBoolean("islogin", false));
		} finally {
			// phoneChecked is set back to false so sunqi must bind again in later tests.
			user.addProperty("phoneChecked", false);
		}
	}

	@Test
	public void crashLogsAreUploadedAndMarkedSent() throws Exception {
		TestServer.use();
		// Two crash logs are written with a second of looper time between them.
		File first = CrashHandler.getInstance().saveCrashInfo(new IllegalStateException("first"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		File second = CrashHandler.getInstance().saveCrashInfo(new IllegalStateException("second"));
		// A sent log keeps its name without "error", so these are the files expected after the
		// upload.
		final File firstSent = new File(first.getParent(), first.getName().replace("error", ""));
		final File secondSent = new File(second.getParent(), second.getName().replace("error", ""));
		try {
			// Opening the login screen is what uploads the pending logs.
			Robolectric.buildActivity(LoginActivity.class).setup();
			waitFor("both logs sent", () -> firstSent.exists() && secondSent.exists());
			// The files named with error are gone once sent.
			assertFalse(first.exists() || second.exists());
			assertEquals("错误日志已上传", ShadowToast.getTextOfLatestToast());
		} finally {
			// All four files are deleted whatever the outcome.
			first.delete();
			second.delete();
			firstSent.delete();
			secondSent.delete();
		}
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalledAnEqualOneIsNot() throws Exception {
		StubServer server = TestServer.use();
		// The first app entry in the server data holds the version on offer, which starts equal to
		// the installed versionName.
		JsonObject apps = server.data.get("apps").getAsJsonArray().get(0).getAsJsonObject();
		String version = apps.get("version").getAsString();
		assertEquals(version, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
		try {
			// Constants.info is cleared so the wait below sees the result of this check only.
			Constants.info = null;
			Robolectric.buildActivity(LoginActivity.class).setup();
			waitFor("the update check", () -> Constants.info != null);
			// An equal version offers nothing.
			assertNull(shownDialog());

			// With 1.1 on the server, the check on the next login screen must offer an update.
			apps.addProperty("version", "1.1");
			Robolectric.buildActivity(LoginActivity.class).setup();
			waitFor("the offer", () -> shownDialog() != null);
			AlertDialog offer = shownDialog();
			assertEquals("发现新版本，是否立即更新", shadowOf(offer).getTitle());
			// the device's package manager reads the package's signature: the server's is the app's
			PackageManager pm = app.getPackageManager();
			// The installed package and the downloaded archive get the same signature, so the
			// app's comparison of the two passes.
			PackageInfo own = shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName());
			own.signatures = new Signature[] { new Signature("3082") };
			PackageInfo archive = new PackageInfo();
			archive.packageName = app.getPackageName();
			archive.signatures = own.signatures;
			shadowOf(pm).setPackageArchiveInfo(AppUpdateUtil.newApkAbsPath, archive);

			// Accepting the offer starts DownloadServiceUpdateNew.
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent download = shadowOf(app).getNextStartedService();
			assertEquals(DownloadServiceUpdateNew.class.getName(), download.getComponent().getClassName());
			// Robolectric does not run started services by itself, so the service is built and run
			// from the recorded intent.
			DownloadServiceUpdateNew service = Robolectric.buildService(DownloadServiceUpdateNew.class, download).create().startCommand(0, 1).get();
			// The install intent is started as soon as the download is done.
			Intent install = nextActivity();
			// the main thread goes on; the service and its notification go two seconds later
			assertFalse(shadowOf(service).isStoppedBySelf());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(shadowOf(service).isStoppedBySelf());
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file the install intent points at must match the server's apk byte for byte.
			assertArrayEquals(Files.readAllBytes(server.data.file("MobieOffice.apk").toPath()),
					Files.readAllBytes(new File(install.getData().getPath()).toPath()));

			// the IM module's check (im.version: the JSON answer, which xUtils keeps for a minute)
			// starts its download service
			assertEquals(200, versionState());
			// The second check is the IM module's; its state 200 and the started
			// UpdateVersionService show it also sees the newer version.
			assertEquals(UpdateVersionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		} finally {
			// The offered version is set back even if an assertion failed.
			apps.addProperty("version", version);
		}
	}

	/** What im.version's check tells its listener: 100 up to date, 200 a newer version. */
	private int versionState() {
		// A one-element array lets the lambda set the state; 0 means no answer yet.
		final int[] state = new int[1];
		Version check = new Version(app);
		check.setVersionListener(s -> state[0] = s);
		check.checkVersion();
		// Polls until the listener has given a state, then returns it.
		waitFor("im.version's check", () -> state[0] != 0);
		return state[0];
	}
}
