/*
 * Opens the FAQ from the personal centre and waits for its expandable list's adapter. Then it
 * checks the group count, the title, the first question and its answer.
 */
package cn.galnevan.mobile.crm.mine;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.MineSteps.personalCentre;
import static zb.s20151026132644538.MineSteps.tapAndOpen;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** The FAQ of the "My" module opens from the personal centre with its first page of questions, each opening to its answer. */
@RunWith(RobolectricTestRunner.class)
public class MineFAQFragmentTest {

	@Test
	public void faqShowsQuestionsAndAnswers() {
		Activity faq = tapAndOpen(personalCentre(TestServer.use(), "hanmei"), R.id.ll_FAQ);
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.expandlist);
		// The adapter is set only once the questions arrive.
		waitFor("the questions", () -> list.getExpandableListAdapter() != null);
		// Ten groups make up the first page of questions.
		assertEquals(10, list.getExpandableListAdapter().getGroupCount());
		assertEquals("常见问题", ((TextView) faq.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("忘记密码怎么办？", ((FAQAdapter) list.getExpandableListAdapter()).getGroup(0).question);
		// getChild gives the answer text itself for group 0, child 0.
		assertEquals("在登录页点击\"忘记密码\"，用登记的手机号获取验证码后设置新密码。", list.getExpandableListAdapter().getChild(0, 0));
	}
}
