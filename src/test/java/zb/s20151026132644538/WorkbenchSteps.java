package zb.s20151026132644538;

import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;

import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.trunk.MoreActivity;
import cn.galnevan.mobile.crm.utils.DataCache;
import stubserver.StubServer;

/**
 * The workbench driven as a user drives it: after the login the main screen loads the user's menu;
 * the workbench tab shows the user's apps as cells of a grid.
 */
public final class WorkbenchSteps {

	/** Logs the user in and waits until the main screen has the user's menu. */
	public static MainAct loggedIn(StubServer server, String user) {
		ActivityController<MainAct> main = LoginSteps.logIn(server, user, "123456");
		waitFor("the menu", () -> !DataCache.sinopecMenu.menuObject.isEmpty());
		return main.get();
	}

	/** Taps the workbench tab and returns its grid, laid out. */
	public static RecyclerView workbench(MainAct main) {
		main.findViewById(R.id.work_bench_radio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return laidOut(main.findViewById(R.id.home_rv));
	}

	/** Measures and lays the view out at the screen's size, so that a grid binds its cells. */
	public static <T extends View> T laidOut(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		View root = view.getRootView();
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		@SuppressWarnings("unchecked")
		T t = (T) view;
		return t;
	}

	/** The names the grid's cells show, in order ("" for the "add" cell). */
	public static List<String> names(RecyclerView grid) {
		laidOut(grid);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.works_name)).getText().toString());
		}
		return names;
	}

	/** The cell that shows this name. */
	public static View cell(RecyclerView grid, String name) {
		laidOut(grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (name.equals(((TextView) cell.findViewById(R.id.works_name)).getText().toString())) {
				return cell;
			}
		}
		throw new AssertionError("no cell " + name + " in " + names(grid));
	}

	/** Logs in the user whose menu's layout is "sodoku" and opens the more page with its shell's more button. */
	public static MoreActivity more(StubServer server) {
		LoginSteps.logIn(server, "wujiu", "123456");
		Activity shell = LoginSteps.launch(LoginSteps.nextActivity());
		tap(shell.findViewById(R.id.iv_more_btn));
		return (MoreActivity) LoginSteps.launch(LoginSteps.nextActivity());
	}

	/** The fragment of this class the activity shows. */
	public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isVisible()) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Taps the view and lets the main thread do what follows. */
	public static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The count the cell's badge shows, or null when it shows none. */
	public static String badge(RecyclerView grid, String name) {
		TextView badge = (TextView) cell(grid, name).findViewById(R.id.works_count_logo);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
	}

	/** Holds a finger on one cell until it is picked up, moves it onto another and lets go. */
	public static void drag(RecyclerView grid, View from, View to) {
		float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
		float toX = to.getLeft() + to.getWidth() / 2f, toY = to.getTop() + to.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		// a little past the other cell's middle, so that it gives way
		for (int i = 1; i <= 12; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
			laidOut(grid);
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				x + (toX - x) * 1.2f, y + (toY - y) * 1.2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		laidOut(grid);
	}

	/** The menu the server has for the logged-in user now. */
	public static String serverMenu(StubServer server) {
		return ask(server, "/api/dmc/GetUserMenu", "{\"CVersion\":\"0.0\"}");
	}

	/** The server's answer to a call of the logged-in user (with the app's session). */
	public static String ask(StubServer server, String path, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.rootUrl() + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.setRequestProperty("Cookie", Constants.cookie);
			OutputStream out = c.getOutputStream();
			out.write(json.getBytes(StandardCharsets.UTF_8));
			out.close();
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
