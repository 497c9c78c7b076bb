package cn.galnevan.mobile.crm.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Reply;
import stubserver.StubServer;
import zb.s20151026132644538.FormsSteps;
import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The 客户管理 cell of the workbench opens the module's record list: its first page of 10, the
 * next page at the end of the list, the search bar (name and level; a tab's months from and to)
 * searched on the server, and a row that opens its record. On a tab whose pageType is listaddtop the title bar's add button
 * opens a new record of that tab, which the list shows once it is saved; other tabs have none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ClientManagerFragmentTest {

	@Test
	public void recordListPagesSearchesAndOpensARecord() {
		StubServer server = TestServer.use();
		final List<String> all = ListSteps.records(server, "101", "name", null, null);
		final MyListView list = ListSteps.openList(server, "zhangsan", "客户管理", ClientManagerFragment.class);
		Activity screen = (Activity) list.getContext();
		waitFor("the first page", () -> ListSteps.titles(list).equals(all.subList(0, 10)));

		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the next page", () -> ListSteps.titles(list).equals(all));

		final LinearLayout bar = (LinearLayout) ListSteps.page(list).findViewById(R.id.ll_condition);
		((EditText) bar.getChildAt(0)).setText("华");
		((Spinner) bar.findViewById(R.id.spinnerBase1)).setSelection(1);
		ListSteps.page(list).findViewById(R.id.iv_search).performClick();
		waitFor("the search's result", () -> ListSteps.titles(list).equals(Arrays.asList("北京华远贸易有限公司")));

		// a tab with its own search bar: created from, 至, to (a month each, picked in the month picker)
		ListSteps.tap(screen, "重点客户");
		waitFor("the key clients", () -> ListSteps.titles(list).equals(ListSteps.records(server, "101", "name", "level", "A")));
		pickMonth((Button) bar.getChildAt(0), 2015, 9);
		ListSteps.page(list).findViewById(R.id.iv_search).performClick();
		waitFor("key clients from September", () -> ListSteps.titles(list).size() == 4);
		pickMonth((Button) bar.getChildAt(2), 2015, 9);
		ListSteps.page(list).findViewById(R.id.iv_search).performClick();
		waitFor("key clients of September", () -> ListSteps.titles(list).equals(Arrays.asList("成都天府软件园公司")));

		ListSteps.tap(screen, "全部客户");
		waitFor("the first page", () -> ListSteps.titles(list).equals(all.subList(0, 10)));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(ANewActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(ANewActivity.newFragment instanceof ConvenientServiceFragment);
		assertEquals("1001", ANewActivity.newFragment.getArguments().getString("ID"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_add).getVisibility());
	}

	/** A next page the server does not give puts the loading footer away again. */
	@Test
	public void aFailedNextPageEndsTheLoadingFooter() {
		StubServer server = TestServer.use();
		final MyListView list = ListSteps.openList(server, "zhangsan", "客户管理", ClientManagerFragment.class);
		final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.ll_list_footer_loading);
		server.route("/api/dmc/GetMobileData", call -> Reply.status(500, "down"));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the footer put away", () -> footer.getVisibility() == View.GONE);
	}

	/** Opens the month picker of the date button, sets the month and confirms it. */
	static void pickMonth(Button date, int year, int month) {
		date.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(year, month - 1, 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.format("%d-%02d", year, month), date.getText().toString());
	}

	@Test
	public void addButtonOpensANewRecordOfTheTab() {
		final MyListView list = ListSteps.openList(TestServer.use(), "zhangsan", "客户管理", ClientManagerFragment.class);
		Activity screen = (Activity) list.getContext();

		screen.findViewById(R.id.iv_add).performClick();
		ANewActivity form = FormsSteps.page(nextActivity());
		Bundle args = FormsSteps.shown(form, ConvenientServiceDetailFragment.class).getArguments();
		assertTrue(args.getBoolean("isEdit"));
		assertEquals("", args.getString("ID"));
		assertEquals("1", args.getString("tabID"));
		assertEquals("全部客户", ((CommonTab) args.getSerializable("tab")).title);
		FormsSteps.waitForForm(form, "*客户名称");
		FormsSteps.field(form.findViewById(R.id.ll_content), "*客户名称", EditText.class).setText("北京新华书店");
		form.findViewById(R.id.tv_right).performClick();
		waitForDialog("提交成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the new record on the list", () -> "北京新华书店".equals(ListSteps.titles(list).get(0)));

		ListSteps.tap(screen, "重点客户");
		assertEquals(View.GONE, screen.findViewById(R.id.iv_add).getVisibility());
	}
}
