package zb.s20151026132644538;

import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.clientmanager.CommonListItemBean;
import cn.galnevan.mobile.crm.im.MainAct;
import stubserver.StubServer;

/**
 * The approval module driven as a user drives it: from the workbench of the
 * main screen after login, through the screens each tap opens (ANewActivity with the module's page).
 */
public final class ApproveSteps {

	/** Logs the user in and taps the workbench cell with this caption; returns the screen it opens. */
	public static ANewActivity fromWorkbench(StubServer server, String user, String caption) {
		final MainAct main = LoginSteps.logIn(server, user, "123456").get();
		main.findViewById(R.id.work_bench_radio).performClick();
		final View[] cell = new View[1];
		waitFor("the workbench cell " + caption, () -> (cell[0] = cell(main.getWindow().getDecorView(), caption)) != null);
		cell[0].performClick();
		return (ANewActivity) next(ANewActivity.class);
	}

	/** Runs the main thread, its clock going on (screens post their drawing for later), until the condition holds. */
	public static void settle(String what, final BooleanSupplier condition) {
		waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	/**
	 * Taps the tab with this title of the module's list screen once the first tab's rows are in
	 * (the list has their adapter): answered after the tapped tab's, they would replace its rows.
	 */
	public static void tab(ANewActivity listScreen, String title) {
		final ListView list = (ListView) listScreen.findViewById(R.id.ml_approve_list);
		settle("the tab " + title + " and the first tab's rows", () -> withText(listScreen.getWindow().getDecorView(), title) != null && list.getAdapter() != null);
		withText(listScreen.getWindow().getDecorView(), title).performClick();
	}

	/** Taps the row with this title in the list of the module's screen; returns the screen it opens. */
	public static ANewActivity open(ANewActivity listScreen, final String title) {
		final ListView list = (ListView) listScreen.findViewById(R.id.ml_approve_list);
		settle("the row " + title, () -> rows(list).contains(title));
		list.performItemClick(null, list.getHeaderViewsCount() + rows(list).indexOf(title), 0);
		return (ANewActivity) next(ANewActivity.class);
	}

	/** Ticks the check box beside the shown text (an approver's row of a route screen). */
	public static void tick(View name) {
		ViewGroup row = (ViewGroup) name.getParent();
		row.getChildAt(row.indexOfChild(name) + 1).performClick();
	}

	/** Writes the opinion into the shown opinion box (审批意见) of a route screen. */
	public static void opinion(Activity route, String text) {
		View title = withText(route.getWindow().getDecorView(), "审批意见");
		ViewGroup box = (ViewGroup) title.getParent();
		((EditText) box.getChildAt(box.indexOfChild(title) + 1)).setText(text);
	}

	/** The item of the stand-in server's approvals (kept in memory while it runs). */
	public static JsonObject item(StubServer server, String id) {
		for (JsonElement e : server.data.get("approvals").getAsJsonObject().getAsJsonArray("items")) {
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no approval item " + id);
	}

	/** The next activity of this class the app starts (others started before it are passed over), started. */
	public static Activity next(final Class<? extends Activity> type) {
		final Intent[] next = new Intent[1];
		waitFor("the screen " + type.getSimpleName(), () -> {
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null && type.getName().equals(next[0].getComponent().getClassName());
		});
		return launch(next[0]);
	}

	/** The page a screen of the module shows. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T page(ANewActivity screen) {
		return (T) screen.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The titles of the rows a list shows. */
	public static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<String>();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getWrappedAdapter().getCount(); i++) {
			titles.add(((CommonListItemBean) adapter.getWrappedAdapter().getItem(i)).title);
		}
		return titles;
	}

	/** The shown view with this text (spaces around it aside) under root, or null. */
	public static View withText(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown text boxes under root, in order. */
	public static List<EditText> edits(View root) {
		List<EditText> found = new ArrayList<EditText>();
		if (root.isShown() && root instanceof EditText) {
			found.add((EditText) root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(edits(((ViewGroup) root).getChildAt(i)));
		}
		return found;
	}

	private static View cell(View root, String caption) {
		View v = withText(root, caption);
		while (v != null && !(v.getParent() instanceof RecyclerView)) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return v;
	}
}
