/*
 * Covers how the app starts and how its server address is changed. The first test resolves the
 * package's launch intent, builds the splash from it and advances the main looper two seconds to
 * see it start the login screen and finish. The second opens LoginSetting by tapping the login
 * logo, saves the address of a second StubServer, and plays the restart by calling the
 * Application's onCreate again. A token update then has to arrive at the new server. The finally
 * block stops that server and calls TestServer.use() again, since the address is shared by the
 * whole app.
 */
package cn.galnevan.mobile.crm.trunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;
import stubserver.Reply;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The launcher (the manifest's MAIN/LAUNCHER activity) is the splash, which leads to the login
 * screen. The server address entered in LoginSetting (quick taps on the login logo) is saved as
 * the serverURL setting, the app restarts through the splash, and the restarted app calls that server.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * The Robolectric application, used for the package manager, the preferences and the shadow
	 * that records started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherShowsSplashThenLogin() {
		TestServer.use();
		// The intent comes from the package manager, so this checks the MAIN/LAUNCHER declaration
		// as well as the class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

		// The splash moves on after a delay; idling two seconds of looper time lets that delayed
		// step run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("the splash leads nowhere", next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// isShown is true only if the button and all its parents are visible.
		assertTrue(login.findViewById(R.id.bt_login_confirm).isShown());
	}

	@Test
	public void serverAddressSetOnTheLoginScreenIsCalledAfterTheRestart() throws Exception {
		TestServer.use();
		// Port 0 lets the system pick a free port; the server reads the same data folder.
		StubServer other = new StubServer(0, new File("stubs/server/data"));
		final List<String> tokens = new ArrayList<String>();
		// This server's UpdateToken route records each PushToken it gets, so the test can tell
		// which server was called.
		other.route("/api/dmc/UpdateToken", new StubServer.Route() {
			@Override
			public Reply handle(stubserver.Call call) {
				tokens.add(call.params().get("PushToken"));
				// Answers with message 1; updateToken, asserted true below, gets this reply.
				return Reply.xml("<root><message>1</message></root>");
			}
		});
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			Intent setting = null;
			// The logo opens the setting only after several quick taps, so up to five clicks are
			// tried, stopping at the first that starts an activity.
			for (int i = 0; i < 5 && setting == null; i++) {
				login.findViewById(R.id.login_logo).performClick();
				setting = shadowOf(app).getNextStartedActivity();
			}
			assertNotNull("quick taps on the logo open nothing", setting);
			assertEquals(LoginSetting.class.getName(), setting.getComponent().getClassName());
			LoginSetting screen = Robolectric.buildActivity(LoginSetting.class, setting).setup().get();
			EditText et = (EditText) screen.findViewById(R.id.et);
			// The field starts with the address the app uses now.
			assertEquals(WebUtils.rootUrl, et.getText().toString());

			et.setText(other.rootUrl());
			screen.findViewById(R.id.save).performClick();
			// Saving stores the typed address as serverURL in sys_config.
			assertEquals(other.rootUrl(), app.getSharedPreferences("sys_config", 0).getString("serverURL", ""));
			// Saving then restarts the app: the splash is started and the process is killed.
			assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));

			// the new process: the Application starts again and reads the setting
			((MobileApplication) app).onCreate();
			// After onCreate runs again, WebUtils.rootUrl holds the saved address.
			assertEquals(other.rootUrl(), WebUtils.rootUrl);
			assertTrue(DataCollectionUtils.updateToken("t1", "d1", "1", app.getPackageName(), ""));
			// Exactly one token, t1, reached the new server.
			assertEquals("[t1]", tokens.toString());
		} finally {
			// Runs even when an assertion fails: stops the second server and calls
			// TestServer.use() again, since rootUrl and the saved setting were changed.
			other.stop();
			TestServer.use();
		}
	}
}
