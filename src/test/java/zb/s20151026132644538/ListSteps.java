package zb.s20151026132644538;

import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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

	/** Taps the workbench cell (or group row) with this caption once it is shown. */
	public static void tap(final Activity screen, final String caption) {
		waitFor("the cell " + caption, () -> withText(screen.getWindow().getDecorView(), caption) != null);
		withText(screen.getWindow().getDecorView(), caption).performClick();
	}

	/** Logs in, taps the module's cell on the workbench and returns the module's screen that opens. */
	public static Activity openModule(StubServer server, String user, String caption) {
		tap(workbench(server, user), caption);
		return LoginSteps.launch(LoginSteps.nextActivity());
	}

	/** The shown view (or the clickable ancestor of the text view) whose text is this, or null. */
	public static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			return v.isClickable() ? v : root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The fragment of this type the activity shows (waits for it). */
	public static <T extends Fragment> T shown(final android.support.v4.app.FragmentActivity screen, final Class<T> type) {
		waitFor("the page " + type.getSimpleName(), () -> find(screen, type) != null);
		return find(screen, type);
	}

	private static <T extends Fragment> T find(android.support.v4.app.FragmentActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** The rows' titles (the text of R.id.tv_title, else the first text) of a list, header and footer left out. */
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
		if (v instanceof TextView) {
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
