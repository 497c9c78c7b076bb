package zb.s20151026132644538;

import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.galnevan.mobile.crm.clientmanager.MyListView;
import cn.galnevan.mobile.crm.im.MainAct;
import stubserver.StubServer;

/**
 * The list modules driven from the workbench, as a user reaches them: log in, the workbench tab, a
 * module's cell; then what a list shows.
 */
public final class ListSteps {

	/** Logs the user in and returns the main screen on its workbench tab. */
	public static MainAct workbench(StubServer server, String user) {
		MainAct main = LoginSteps.logIn(server, user, "123456").get();
		main.findViewById(R.id.work_bench_radio).performClick();
		return main;
	}

	/** Taps the shown view with this text (a button, a workbench cell, a list's row) once it is shown. */
	public static void tap(final Activity screen, final String text) {
		waitFor("the item " + text, () -> ApproveSteps.withText(screen.getWindow().getDecorView(), text) != null);
		View v = ApproveSteps.withText(screen.getWindow().getDecorView(), text);
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int at = list.getPositionForView(v);
			list.performItemClick(v, at, list.getItemIdAtPosition(at));
		} else {
			v.performClick();
		}
	}

	/** Logs in, taps the module's cell on the workbench and returns the module's screen that opens. */
	public static Activity openModule(StubServer server, String user, String caption) {
		tap(workbench(server, user), caption);
		return LoginSteps.launch(LoginSteps.nextActivity());
	}

	/** Pulls the list down from its top, a move every 20 pixels, and lets go (pull to refresh). */
	public static void pull(View list) {
		// the list lays its rows out (a frame passes) before the finger comes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		for (int y = 10; y <= 610; y += 20) {
			int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 610 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + y, action, 50, y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Logs in, opens the module's cell and returns the list of its page of this type once its first rows show. */
	public static MyListView openList(StubServer server, String user, String caption, Class<? extends Fragment> page) {
		final MyListView list = (MyListView) shown((FragmentActivity) openModule(server, user, caption), page).getView()
				.findViewById(R.id.ml_approve_list);
		waitFor("the first rows", () -> !titles(list).isEmpty());
		return list;
	}

	/** The view of the page (the fragment in the screen's content) that holds this view. */
	public static View page(View view) {
		while (((View) view.getParent()).getId() != R.id.content && ((View) view.getParent()).getId() != R.id.main_content) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The fragment of this type the activity shows (waits for it). */
	public static <T extends Fragment> T shown(final FragmentActivity screen, final Class<T> type) {
		waitFor("the page " + type.getSimpleName(), () -> find(screen, type) != null);
		return find(screen, type);
	}

	private static <T extends Fragment> T find(FragmentActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** The records the server holds for the module (data/records.json, kept in memory while it runs), with a field of each. */
	public static List<String> records(StubServer server, String module, String field, String where, String is) {
		List<String> values = new ArrayList<String>();
		JsonObject store = server.data.get("records").getAsJsonObject().getAsJsonObject("modules").getAsJsonObject(module);
		for (JsonElement e : store.getAsJsonArray("records")) {
			JsonObject r = e.getAsJsonObject();
			if (where == null || is.equals(r.get(where).getAsString())) {
				values.add(r.get(field).getAsString());
			}
		}
		return values;
	}

	/** The rows' titles (the text of R.id.tv_title, else the first text that is not empty) of a list, header and footer left out. */
	public static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.isEnabled(i) && adapter.getItemViewType(i) >= 0) {
				View row = adapter.getView(i, null, list);
				TextView title = (TextView) row.findViewById(R.id.tv_title);
				titles.add(title != null ? title.getText().toString() : firstText(row));
			}
		}
		return titles;
	}

	private static String firstText(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = firstText(((ViewGroup) v).getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
