/*
 * Opens 考勤 from the 移动办公 group of the workbench as zhangsan and checks the list, a search by place
 * and a check-in submit. Reopening attendance gives a fresh fragment whose list must contain the
 * new record first.
 */
package cn.galnevan.mobile.crm.common.control;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.galnevan.mobile.crm.im.MainAct;
import zb.s20151026132644538.ApproveSteps;
import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * 考勤 in the workbench's 移动办公 group opens attendance: the user's records, searched by
 * place on the server; the check-in tab shows today's form, whose submit the server keeps, and the
 * records show it when attendance is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AttendanceManageFragmentTest {

	@Test
	public void recordsSearchAndCheckIn() {
		MainAct main = ListSteps.workbench(TestServer.use(), "zhangsan");
		ListSteps.tap(main, "移动办公");
		ListSteps.tap(main, "考勤");
		View page = ListSteps.shown(main, AttendanceManageFragment.class).getView();
		final ListView list = (ListView) page.findViewById(R.id.ml_approve_list);
		// zhangsan has four attendance records on the server before the check-in.
		waitFor("the records", () -> ListSteps.titles(list).size() == 4);

		// The second child of the condition bar is the place field.
		EditText place = (EditText) ((LinearLayout) page.findViewById(R.id.ll_condition)).getChildAt(1);
		place.setText("天津");
		page.findViewById(R.id.iv_search).performClick();
		// The titles of records are their dates; two records match 天津.
		waitFor("the records found", () -> ListSteps.titles(list).equals(Arrays.asList("2015-10-22", "2015-10-22")));

		ListSteps.tap(main, "签到签退");
		// The date is formatted at run time in the same yyyy-MM-dd form as the record titles, so
		// the form and the new record must carry the current date.
		final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		waitFor("the check-in form", () -> ApproveSteps.withText(page.findViewById(R.id.content), today) != null);
		ListSteps.tap(main, "提交考勤");
		// Submitting first asks for confirmation; btn_submit confirms it.
		assertEquals("确定提交本次考勤吗？", ((TextView) page.findViewById(R.id.tip_content)).getText().toString());
		page.findViewById(R.id.btn_submit).performClick();
		waitForToast("提交成功");

		// cb_left leaves the check-in page before attendance is opened again.
		page.findViewById(R.id.cb_left).performClick();
		ListSteps.tap(main, "考勤");
		final ListView again = (ListView) ListSteps.shown(main, AttendanceManageFragment.class).getView().findViewById(R.id.ml_approve_list);
		// Four records plus the one submitted, with the newest at the top.
		waitFor("the new record", () -> ListSteps.titles(again).size() == 5 && today.equals(ListSteps.titles(again).get(0)));
	}
}
