package cn.galnevan.mobile.crm.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.HomeSteps.messageCentre;
import static zb.s20151026132644538.HomeSteps.rows;
import static zb.s20151026132644538.LoginSteps.nextActivity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.common.control.UrlWebViewActivity;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The home tab's message row opens the message centre: a tab per category of the user's
 * messages (10104), in each the days newest first, a date row over that day's messages; a message
 * with a page opens it in UrlWebViewActivity. Then the rules the rows rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeFragment_TabTest {

	@Test
	public void messageCentreShowsTheUsersMessagesByCategoryAndDay() {
		ViewPager pager = messageCentre("zhangsan");
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("审批提醒", pager.getAdapter().getPageTitle(0));
		assertEquals("系统通知", pager.getAdapter().getPageTitle(1));
		assertEquals(Arrays.asList("2026-05-12", "赵六提交了外出申请，请审批", "2026-05-10", "李四提交了补签卡申请，请审批", "上海明德的续签合同已通过"),
				texts(rows(pager, 0)));

		rows(pager, 0).getView(4, null, null).findViewById(R.id.tvContent).performClick();
		Intent page = nextActivity();
		assertEquals(UrlWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("消息详情", page.getStringExtra("title"));
		assertEquals(TestServer.get().rootUrl() + "/Message/Detail.aspx?id=1", page.getStringExtra("httpUrl"));
	}

	/** Each user sees his own messages; a message without a page opens nothing. */
	@Test
	public void eachUsersOwnMessagesAndWhatTheyOpen() {
		ViewPager pager = messageCentre("lisi");
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("客户提醒", pager.getAdapter().getPageTitle(1));
		assertEquals(Arrays.asList("2026-05-12", "天津联创科技的合同下月到期"), texts(rows(pager, 1)));
		rows(pager, 1).getView(1, null, null).findViewById(R.id.tvContent).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noMessagesNoTabs() {
		assertEquals(0, messageCentre("wangwu").getAdapter().getCount());
	}

	private static List<String> texts(ListAdapter rows) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, null);
			TextView text = (TextView) row.findViewById(rows.getItemViewType(i) == 1 ? R.id.tvTime : R.id.tvContent);
			texts.add(text.getText().toString());
		}
		return texts;
	}
}
