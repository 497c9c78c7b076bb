package zb.s20151026132644538;

import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before Robolectric sets up a test (and empties the main looper), waits until the background work
 * an earlier test started has finished (the app's AsyncTasks and request threads, the library
 * stand-ins' calls): otherwise its result reaches this test's main looper while Robolectric is
 * still setting it up, and runs against an app that is not there. The IM client's connection and
 * the push service's heartbeat run as long as their service, and are not waited for.
 */
public class BackgroundSettled implements TestEnvironmentLifecyclePlugin {

	private static final long WAIT_MS = 20000;
	private static final String[] APP = { "cn.galnevan.", "cn.lanvanix.", "cn.com.welrolix.", "com.lidroid.", "net.tsz.", "com.amap.", "android.os.AsyncTask" };

	@Override
	public void onSetupApplicationState() {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (busy() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Whether a thread other than this one runs the app's or a stand-in's work. */
	static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() != Thread.currentThread() && !"PushService".equals(t.getKey().getName()) && working(t.getValue())) {
				return true;
			}
		}
		return false;
	}

	/** Whether the thread runs the app's or a stand-in's work (not the IM client's, not waiting for a task in a pool). */
	private static boolean working(StackTraceElement[] stack) {
		boolean app = false;
		for (StackTraceElement e : stack) {
			String c = e.getClassName();
			if (c.startsWith("com.clcong.") || "getTask".equals(e.getMethodName()) && c.endsWith("ThreadPoolExecutor")) {
				return false;
			}
			for (String p : APP) {
				app |= c.startsWith(p);
			}
		}
		return app;
	}
}
