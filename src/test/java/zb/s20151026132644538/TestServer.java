package zb.s20151026132644538;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.galnevan.mobile.crm.common.model.SinopecMenu;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.UserInfoSpUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;
import stubserver.StubServer;

/**
 * The stand-in server for tests: one per test JVM, on a free loopback port, started anew (same
 * port, data as in its files) by the first use() of each test; a later use() in the same test (the
 * app started again) keeps what the server holds. The app's URLs are
 * fixed when ConnectionUrl is first used, so every test that reaches the network calls use()
 * before the app touches ConnectionUrl.
 */
public final class TestServer {

	private static StubServer server;
	/** The test the server was started anew for. */
	private static String serverTest;

	public static synchronized StubServer get() {
		if (server == null) {
			try {
				server = new StubServer(0, new File("stubs/server/data"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/**
	 * Points the app at the server as the serverURL setting does, then restarts the app's onCreate,
	 * on a device with its SD card (external storage mounted). The test starts as a fresh install:
	 * UserInfoSpUtils reads the Application once, when its class loads (the first test's), so its
	 * stores are emptied here as Robolectric empties the others, and the menu cache (DataCache) and
	 * the download progress dialog (DownloadUtils) are those of a new process.
	 */
	public static StubServer use() {
		StubServer s = fresh();
		for (String store : new String[] { UserInfoSpUtils.user_prefer, UserInfoSpUtils.time_leaving_prefer, UserInfoSpUtils.photo_prefer }) {
			userStore(store).edit().clear().commit();
		}
		DataCache.sinopecMenu = new SinopecMenu();
		DataCache.beforemenuList.clear();
		DataCache.aftermenuList.clear();
		DataCache.taskCount.clear();
		DataCache.listNumber = new ArrayList<String[]>();
		DownloadUtils._pd = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MobileApplication app = (MobileApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("sys_config", Context.MODE_PRIVATE).edit().putString("serverURL", s.rootUrl()).commit();
		app.onCreate();
		return s;
	}

	/**
	 * For a new test, the server anew, with its data as the files hold them and no sessions, on the
	 * port the app already knows: what an earlier test changed on the server is gone.
	 */
	private static synchronized StubServer fresh() {
		String test = currentTest();
		if (server != null && (test == null || !test.equals(serverTest))) {
			int port = server.port();
			server.stop();
			try {
				server = new StubServer(port, new File("stubs/server/data"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		serverTest = test;
		return get();
	}

	/** The test method (class#method) this call comes from, or null. */
	private static String currentTest() {
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			try {
				if (Class.forName(e.getClassName(), false, TestServer.class.getClassLoader()).getMethod(e.getMethodName()).isAnnotationPresent(Test.class)) {
					return e.getClassName() + "#" + e.getMethodName();
				}
			} catch (ReflectiveOperationException | LinkageError ignored) {
				// not a test method
			}
		}
		return null;
	}

	/** A store of UserInfoSpUtils (it keeps the Application its class was loaded with). */
	public static SharedPreferences userStore(String name) {
		try {
			Field kept = UserInfoSpUtils.class.getDeclaredField("context");
			kept.setAccessible(true);
			return ((Context) kept.get(null)).getSharedPreferences(name, Context.MODE_PRIVATE);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
