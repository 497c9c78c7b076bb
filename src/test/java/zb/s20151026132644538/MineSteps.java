package zb.s20151026132644538;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.FormsSteps.withText;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.utils.DataCache;
import stubserver.StubServer;

/**
 * Steps of the personal centre tab and the workbench apps, driven as a user drives
 * them: log in, open the tab or tap the app's cell, follow the screen that opens.
 */
public final class MineSteps {

	/** Logs the user in (password 123456) and opens the personal centre tab once the menu is there. */
	public static MainAct personalCentre(StubServer server, String user) {
		MainAct main = logIn(server, user, "123456").get();
		waitFor("the menu", () -> !DataCache.sinopecMenu.menuObject.isEmpty());
		main.findViewById(R.id.person_center_radio).performClick();
		waitFor("the personal centre", () -> main.findViewById(R.id.ll_logout) != null);
		return main;
	}

	/** Runs the main thread, its clock going on by a quarter second each round, until the condition holds (for delayed work). */
	public static void waitForDelayed(String what, BooleanSupplier condition) {
		waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return condition.getAsBoolean();
		});
	}

	/** Scrolls the list to its last row, as a user's fling that comes to rest there. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps the view and opens the screen it starts (created, started and resumed). */
	public static Activity tapAndOpen(Activity on, int id) {
		on.findViewById(id).performClick();
		return launch(nextActivity());
	}

	/**
	 * Logs the user in (password 123456) and taps the workbench cell with this caption, or, for an
	 * app not on the workbench, the last cell ("more apps") and the app there; opens its screen.
	 */
	public static Activity openApp(StubServer server, String user, final String caption) {
		final MainAct main = logIn(server, user, "123456").get();
		main.findViewById(R.id.work_bench_radio).performClick();
		waitFor("the workbench", () -> main.findViewById(R.id.home_rv) != null
				&& ((RecyclerView) main.findViewById(R.id.home_rv)).getChildCount() > 1);
		RecyclerView workbench = (RecyclerView) main.findViewById(R.id.home_rv);
		if (withText(workbench, caption) == null) {
			workbench.getChildAt(workbench.getChildCount() - 1).performClick();
			waitFor("more apps", () -> main.findViewById(R.id.userGridView) != null);
		}
		final View[] cell = new View[1];
		waitFor("the app " + caption, () -> (cell[0] = withText(main.getWindow().getDecorView(), caption)) != null);
		while (!(cell[0].getParent() instanceof RecyclerView)) {
			cell[0] = (View) cell[0].getParent();
		}
		cell[0].performClick();
		return launch(nextActivity());
	}

	/** The fragment of this type the activity shows. */
	public static <T extends Fragment> T shown(Activity activity, Class<T> type) {
		return ListSteps.shown((FragmentActivity) activity, type);
	}

	/** Asserts the next screen the app starts is of this type and returns its intent. */
	public static Intent next(Class<? extends Activity> type) {
		Intent next = nextActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}
}
