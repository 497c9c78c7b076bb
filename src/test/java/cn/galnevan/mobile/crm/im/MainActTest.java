/*
 * Checks the main screen after the IM login and every path that ends a session. Three parallel
 * arrays pair each tab with its label and the fragment class it must show. Each logout test ends
 * in backAtLogin, which requires all of the following: the next activity is the login screen,
 * "islogin" is false in sys_config, the process was killed, and the IM client reports logged out.
 * The other-device test posts a login for the same account straight to the server's /connection
 * endpoint, so the server itself puts the app out.
 */
package cn.galnevan.mobile.crm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.clcong.arrow.utils.encrypt.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import cn.galnevan.mobile.crm.HomePage.HomePageFragment;
import cn.galnevan.mobile.crm.im.contact.IMContactFragment;
import cn.galnevan.mobile.crm.im.session.SessionFrag;
import cn.galnevan.mobile.crm.im.setting.SettingInfoForPersonAct;
import cn.galnevan.mobile.crm.mine.MineFragmentNew;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.galnevan.mobile.crm.workbench.WorkBenchFragment1;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * After the login the main screen shows its five tabs, with the IM client logged in and no
 * not-connected banner. The ways back to the login screen (log out on the personal centre tab
 * or in the personal settings, an hour away from the app, the account logged in on another device);
 * each ends the IM login and the saved login, and the process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {

	/**
	 * TABS, LABELS and PAGES are indexed together; entry i of each describes the same tab, so all
	 * three must keep the same length and order.
	 */
	private static final int[] TABS = { R.id.homepage_main_radio, R.id.session_main_radio, R.id.contact_main_radio,
			R.id.work_bench_radio, R.id.person_center_radio };
	private static final int[] LABELS = { R.string.homepage, R.string.message, R.string.contact, R.string.workbench,
			R.string.personalcenter };
	private static final Class<?>[] PAGES = { HomePageFragment.class, SessionFrag.class, IMContactFragment.class,
			WorkBenchFragment1.class, MineFragmentNew.class };

	@Test
	public void mainScreenShowsFiveTabsWithTheImLoggedIn() {
		final MainAct main = imLoggedIn(TestServer.use(), "lisi").get();
		// Runs from the last tab to the first, clicking each one and checking its label and the
		// fragment it shows.
		for (int i = TABS.length - 1; i >= 0; i--) {
			CompoundButton tab = (CompoundButton) main.findViewById(TABS[i]);
			assertEquals(main.getString(LABELS[i]), tab.getText().toString());
			tab.performClick();
			// Idling the main looper lets the fragment switch queued by the click complete before
			// the shown page is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(PAGES[i], shown(main).getClass());
		}
		// The session fragment is found among all fragments, whether or not it is visible now.
		Fragment sessions = main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SessionFrag).findFirst().get();
		// The session list's own header is its only header view; a not-connected banner would be a
		// second.
		assertEquals("only the list's own header, no banner", 1,
				((ListView) sessions.getView().findViewById(R.id.xlv)).getHeaderViewsCount());
	}

	@Test
	public void logoutOnThePersonalCentreTab() {
		MainAct main = imLoggedIn(TestServer.use(), "wangwu").get();
		main.findViewById(R.id.person_center_radio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.ll_logout).performClick();
		confirm(waitForDialog("您确定退出账号吗？"));
		backAtLogin(main);
	}

	@Test
	public void logoutInThePersonalSettings() {
		MainAct main = imLoggedIn(TestServer.use(), "zhaoliu").get();
		// A separate settings activity is built; its logout must still end the session held by
		// main.
		SettingInfoForPersonAct settings = Robolectric.buildActivity(SettingInfoForPersonAct.class).setup().get();
		settings.findViewById(R.id.cancelLogin).performClick();
		confirm(waitForDialog("您确定退出账号吗？"));
		backAtLogin(main);
	}

	@Test
	public void anHourAwayLogsOut() {
		ActivityController<MainAct> main = imLoggedIn(TestServer.use(), "lisi");
		// Stopping the screen records the leaving time under time_leaving.
		main.pause().stop();
		// left an hour ago
		long left = TestServer.userStore(UserInfoSpUtils.time_leaving_prefer).getLong("time_leaving", 0);
		// Moving that stored time back by 3600 * 1000 ms makes it an hour old, so the restart sees
		// an hour away and logs out.
		TestServer.userStore(UserInfoSpUtils.time_leaving_prefer).edit().putLong("time_leaving", left - 3600 * 1000).commit();
		main.restart().start().resume();
		backAtLogin(main.get());
	}

	@Test
	public void loginOnAnotherDeviceEndsThisOne() throws Exception {
		StubServer server = TestServer.use();
		MainAct main = imLoggedIn(server, "wangwu").get();
		// the other device logs in to the IM server as wangwu, putting this one out
		URL root = new URL(server.rootUrl());
		// The request goes to the same host and port as the server's root URL, on the /connection
		// path.
		HttpURLConnection other = (HttpURLConnection) new URL("http", root.getHost(), root.getPort(), "/connection").openConnection();
		other.setDoOutput(true);
		other.setRequestProperty("Content-Type", "application/json");
		OutputStream out = other.getOutputStream();
		// A JSON login for the same account, with the password hashed by MD5Util and killOtherUser
		// set so the server drops the existing connection.
		out.write(("{\"cmd\":\"login\",\"userId\":10003,\"password\":\"" + MD5Util.getMD5Code("123456")
				+ "\",\"appId\":520,\"killOtherUser\":true}").getBytes("UTF-8"));
		out.close();
		// The server must accept the login before the app can be expected to show the dialog.
		assertEquals(200, other.getResponseCode());

		confirm(waitForDialog("您的账号已在其他地方登录!"));
		backAtLogin(main);
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The login screen comes next; the IM login and the saved login have ended, and the process. */
	private static void backAtLogin(MainAct main) {
		// nextActivity is the intent the app started last.
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		// The default of true makes a missing key fail; only an explicit false passes.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("sys_config", 0).getBoolean("islogin", true));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The IM logout ends asynchronously, so isLogin is polled rather than checked once.
		waitFor("the IM logout", () -> main.isLogin() != 1);
	}

	/** The page shown in the main screen's content. */
	private static Fragment shown(MainAct main) {
		// Picks the fragment in the main_content container that is visible; hidden tab fragments
		// stay attached but are skipped.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.main_content && f.isVisible()) {
				return f;
			}
		}
		// Reaching this point means no page in main_content is visible.
		throw new AssertionError("no page shown");
	}
}
