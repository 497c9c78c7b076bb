package zb.s20151026132644538;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.galnevan.mobile.crm.utils.WebUtils;
import stubserver.StubServer;

/**
 * The app's start under Robolectric, its host here (README: mvn -q test -Dtest=AppStart; not part of
 * the normal test run). Starts the stand-in server, points the serverURL setting at it, launches the
 * manifest's launcher and saves a PNG of each screen it reaches into target/screens/: the splash, then
 * the login screen. Given -Dstart.user=... -Dstart.password=... it logs in there and saves the screen
 * that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	private static final File SCREENS = new File("target/screens");
	/** How long to wait for a screen or an answer of the server. */
	private static final long WAIT_MS = 20000;

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		StubServer server = TestServer.use();
		System.out.println("Stand-in server " + server.rootUrl() + ", serverURL " + WebUtils.rootUrl);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = launch(launcher);
		save(splash, "1-splash");
		Activity login = launch(nextScreen());
		save(login, "2-login");

		String user = System.getProperty("start.user");
		String password = System.getProperty("start.password");
		if (user != null && password != null) {
			Activity next = login;
			try {
				LoginSteps.submit(login, LoginSteps.requestCode(server, login, user), password);
				next = launch(LoginSteps.nextActivity());
			} catch (AssertionError refused) {
				System.out.println("Still on the login screen: " + refused.getMessage());
			}
			save(next, "3-after-login");
		}
	}

	/** The activity the app starts next (waits for it, running the main thread). */
	private Intent nextScreen() throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no next screen");
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("Screen: " + type.getName());
		return activity;
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		SCREENS.mkdirs();
		File file = new File(SCREENS, name + ".png");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Saved " + file.getPath());
	}
}
