package zb.s20151026132644538;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.galnevan.mobile.crm.utils.WebUtils;
import stubserver.LoginApi;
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
			save(logIn(server, login, user, password), "3-after-login");
		}
	}

	/**
	 * Logs in on the login screen as the user would: the user name, "get code", the code of the SMS
	 * the stand-in server sent to the user's phone (its SMS inbox), the password, then 登录. Returns
	 * the screen that follows, or the login screen when the login is refused.
	 */
	private Activity logIn(StubServer server, Activity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.et_username_login)).setText(user);
		login.findViewById(R.id.btn_getYzm).performClick();
		idle(3000);
		((EditText) login.findViewById(R.id.et_yzm)).setText(smsCode(server, user));
		((EditText) login.findViewById(R.id.et_password_login)).setText(password);
		login.findViewById(R.id.bt_login_confirm).performClick();
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			idle(200);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return launch(next);
			}
		}
		System.out.println("Still on the login screen");
		return login;
	}

	/** The code of the last SMS the stand-in server sent to the user's phone, or "". */
	private static String smsCode(StubServer server, String user) {
		for (JsonElement u : server.data.get("users").getAsJsonArray()) {
			JsonObject o = u.getAsJsonObject();
			if (user.equals(o.get("userName").getAsString())) {
				String code = LoginApi.of(server).lastCode(o.get("phone").getAsString());
				return code == null ? "" : code;
			}
		}
		return "";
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

	/** Runs the main thread for a while, letting answers of the server arrive. */
	private static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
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
