package zb.s20151026132644538;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before Robolectric sets up a test (and empties the main looper), waits until the AsyncTasks an
 * earlier test started have finished: otherwise such a task's result reaches this test's main
 * looper while Robolectric is still setting it up, and runs against an app that is not there.
 */
public class BackgroundSettled implements TestEnvironmentLifecyclePlugin {

	private static final long WAIT_MS = 20000;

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

	/** Whether an AsyncTask thread is at work (not waiting for a task in its pool). */
	private static boolean busy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey().getName().startsWith("AsyncTask #") && !idle(t.getValue())) {
				return true;
			}
		}
		return false;
	}

	private static boolean idle(StackTraceElement[] stack) {
		for (StackTraceElement e : stack) {
			if ("getTask".equals(e.getMethodName()) && e.getClassName().endsWith("ThreadPoolExecutor")) {
				return true;
			}
		}
		return false;
	}
}
