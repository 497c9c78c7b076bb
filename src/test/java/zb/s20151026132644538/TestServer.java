package zb.s20151026132644538;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import cn.lanvanix.deeper.moblie.MobileApplication;
import stubserver.StubServer;

/**
 * The stand-in server for tests: one per test JVM, on a free loopback port. The app's URLs are
 * fixed when ConnectionUrl is first used, so every test that reaches the network calls use()
 * before the app touches ConnectionUrl.
 */
public final class TestServer {

	private static StubServer server;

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

	/** Points the app at the server as the serverURL setting does, then restarts the app's onCreate. */
	public static StubServer use() {
		StubServer s = get();
		MobileApplication app = (MobileApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("sys_config", Context.MODE_PRIVATE).edit().putString("serverURL", s.rootUrl()).commit();
		app.onCreate();
		return s;
	}
}
