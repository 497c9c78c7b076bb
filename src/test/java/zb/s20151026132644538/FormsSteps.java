package zb.s20151026132644538;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.clientmanager.ConvenientServiceFragment;
import cn.galnevan.mobile.crm.im.MainAct;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.FormsApi;
import stubserver.StubServer;

/**
 * The form screens driven as a user drives them: a workbench cell, a row of a group's list, the
 * page the app then opens (ANewActivity with its fragment), the views a server-defined form built.
 */
public final class FormsSteps {

	/** Taps the workbench cell with this caption, then the row with this caption of the group it opens (in the main screen). */
	public static MainAct openFromWorkbench(MainAct main, String group, String module) {
		main.findViewById(R.id.work_bench_radio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final RecyclerView cells = (RecyclerView) main.findViewById(R.id.home_rv);
		waitFor("the workbench cell " + group, () -> withText(cells, group) != null);
		for (int i = 0; i < cells.getChildCount(); i++) {
			if (withText(cells.getChildAt(i), group) != null) {
				cells.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) main.findViewById(R.id.lv_list_menu);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (module.equals(((TextView) row.findViewById(R.id.tv_syn_text)).getText().toString())) {
				rows.performItemClick(row, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return main;
			}
		}
		throw new AssertionError("no row " + module);
	}

	/** Logs in, opens the list module of the workbench and taps the row; the record's page, its form built (the label shows). */
	public static ANewActivity openRecord(StubServer server, String user, String module, String row, String label) {
		// as in a new process: the record pages an earlier test left open (no test closes them) would
		// hand their entered values on to this one, as pages of one caption and tab share them
		ConvenientServiceFragment.submitMap.clear();
		ConvenientServiceFragment.requiredMap.clear();
		Activity list = ListSteps.openModule(server, user, module);
		tapRow((ListView) list.findViewById(R.id.ml_approve_list), row);
		ANewActivity record = page(LoginSteps.nextActivity());
		waitForForm(record, label);
		return record;
	}

	/** Logs in, opens the list module on this tab and taps the title bar's add button; the new record's page, its form built. */
	public static ANewActivity openNewRecord(StubServer server, String user, String module, String tab, String label) {
		ConvenientServiceFragment.submitMap.clear();
		ConvenientServiceFragment.requiredMap.clear();
		Activity list = ListSteps.openModule(server, user, module);
		ListSteps.tap(list, tab);
		waitFor("the add button", () -> list.findViewById(R.id.iv_add).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.iv_add).performClick();
		ANewActivity record = page(LoginSteps.nextActivity());
		waitForForm(record, label);
		return record;
	}

	/** Taps the title bar's save button of the form's page and confirms the server's "提交成功". */
	public static void save(Activity page) {
		page.findViewById(R.id.tv_right).performClick();
		LoginSteps.waitForDialog("提交成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Taps the item with this text of the list dialog that shows. */
	public static void choose(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
				shadowOf(dialog).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** Taps the address field, searches the place on the map page, picks the result with this address and confirms it. */
	public static void pickOnMap(TextView field, String place, final String address) {
		field.performClick();
		final ANewActivity map = page(LoginSteps.nextActivity());
		map.findViewById(R.id.et_dest).performClick();
		ANewActivity search = page(LoginSteps.nextActivity());
		((EditText) search.findViewById(R.id.et_dest)).setText(place);
		search.findViewById(R.id.search_btn_layout).performClick();
		tapRow((ListView) search.findViewById(R.id.lv_search_map), address);
		// the map moved there: the pinned marker's window names the place under it
		waitFor("the marker's address", () -> {
			View title = find(map.getWindow().getDecorView(), v -> v.getId() == R.id.title);
			return title != null && ((TextView) title).getText().toString().startsWith(address);
		});
		map.findViewById(R.id.tv_right).performClick();
	}

	/** The record of the module with this id in the stand-in server's records store. */
	public static JsonObject record(StubServer server, String module, String id) {
		for (JsonElement r : FormsApi.records(server, module)) {
			if (id.equals(r.getAsJsonObject().get("id").getAsString())) {
				return r.getAsJsonObject();
			}
		}
		throw new AssertionError("no record " + id);
	}

	/** Opens the page the app started (ANewActivity shows the fragment handed to it). */
	public static ANewActivity page(Intent intent) {
		assertEquals(ANewActivity.class.getName(), intent.getComponent().getClassName());
		ANewActivity page = Robolectric.buildActivity(ANewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/** Waits for the row of the list that shows this text; its position. */
	public static int waitForRow(final ListView list, final String text) {
		waitFor("the row " + text, () -> row(list, text) >= 0);
		return row(list, text);
	}

	/** Waits for the row of the list that shows this text and taps it. */
	public static void tapRow(final ListView list, final String text) {
		int i = waitForRow(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int row(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (withText(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/** The fragment the page shows. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T shown(ANewActivity page, Class<T> type) {
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Waits until the form of the page has been built (its first label shows); the form is built 200 ms after its answer. */
	public static void waitForForm(final Activity page, final String label) {
		waitFor("the form with " + label, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return withText(page.findViewById(R.id.ll_content), label) != null;
		});
	}

	/** The first view (depth first) under root whose text is this text, or null. */
	public static View withText(View root, String text) {
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The first view (depth first) under root that matches, or null. */
	public static View find(View root, Predicate<View> match) {
		if (root == null) {
			return null;
		}
		if (match.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of this type in the form row whose label is this text (label cell, then the row). */
	public static <T extends View> T field(View root, String label, Class<T> type) {
		final View l = withText(root, label);
		if (l == null) {
			throw new AssertionError("no row " + label);
		}
		return type.cast(find((View) l.getParent().getParent(), v -> type.isInstance(v) && v != l));
	}
}
