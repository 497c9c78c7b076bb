/*
 * Checks the rules behind the personal centre's screens, each test opening one screen from the tab
 * with tapAndOpen and trying what it allows or refuses. Refusals are checked on screen (dialogs,
 * toasts, field errors) and, where a change could reach the server, by reading the StubServer's
 * user record to show nothing was stored. The static edits helper, which MineInfoFragmentActTest
 * also uses, collects a form's EditTexts in layout order.
 */
package cn.galnevan.mobile.crm.mine;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;
import static zb.s20151026132644538.LoginSteps.waitForToast;
import static zb.s20151026132644538.MineSteps.next;
import static zb.s20151026132644538.MineSteps.personalCentre;
import static zb.s20151026132644538.MineSteps.scrollToEnd;
import static zb.s20151026132644538.MineSteps.tapAndOpen;
import static zb.s20151026132644538.MineSteps.waitForDelayed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import stubserver.StubServer;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The rules the personal centre's screens rest on: developer mode only for developers, taking
 * effect at the next login; feedback neither empty nor over 200 characters; a new password of 6 to
 * 8 characters; the profile's required and checked fields; the FAQ's next page at the list's end.
 */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

	@Test
	public void developerModeIsForDevelopersAndTakesEffectAtTheNextLogin() {
		MainAct main = personalCentre(TestServer.use(), "zhangsan");
		// zhangsan, unlike hanmei, sees the developer row.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_develop).getVisibility());
		main.findViewById(R.id.switch_develop).performClick();
		waitForToast("已启用开发者模式");
		// Turning the switch on is confirmed by a toast; the dialog's positive button leads to the
		// login screen, and the setting is stored as "1" under developerMode in sys_config.
		waitForDialog("重新登录后将改变开发者模式").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(LoginActivity.class);
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("sys_config", 0).getString("developerMode", ""));
	}

	@Test
	public void feedbackIsNeitherEmptyNorOver200Characters() {
		Activity feedback = tapAndOpen(personalCentre(TestServer.use(), "hanmei"), R.id.ll_feedback);
		// Submitting with nothing typed is refused by a dialog, which is dismissed before the text
		// is typed.
		feedback.findViewById(R.id.fankui_tijiao).performClick();
		waitForDialog("输入信息不能为空").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditText text = (EditText) feedback.findViewById(R.id.fankui_text);
		// 201 copies of one character, one over the limit.
		text.setText(String.join("", Collections.nCopies(201, "长")));
		waitForDialog("输入内容不能超过200字");
		// The dialog appears as soon as the text is set, and the field keeps only the first 200
		// characters.
		assertEquals(200, text.getText().length());
	}

	@Test
	public void newPasswordHas6To8Characters() {
		StubServer server = TestServer.use();
		Activity modify = tapAndOpen(personalCentre(server, "hanmei"), R.id.ll_modify_password);
		((EditText) modify.findViewById(R.id.et_old_password)).setText("123456");
		EditText password = (EditText) modify.findViewById(R.id.et_password);
		password.setText("12345");
		modify.findViewById(R.id.tv_right).performClick();
		// A 5-character password fails the 6-to-8 rule, shown as the field's error.
		assertEquals("请输入6到8位密码", password.getError().toString());
		password.setText("123456789");
		modify.findViewById(R.id.tv_right).performClick();
		// A 9-character password fails the same rule.
		assertEquals("请输入6到8位密码", password.getError().toString());
		// The stored password is still 123456, so neither attempt was sent to the server.
		assertEquals("123456", LoginSteps.user(server, "hanmei").get("password").getAsString());
	}

	@Test
	public void profileNeedsTheMailAndAWellFormedOne() {
		StubServer server = TestServer.use();
		Activity info = tapAndOpen(personalCentre(server, "hanmei"), R.id.person_info_setting);
		List<EditText> inputs = new ArrayList<EditText>();
		// Fields are gathered as in MineInfoFragmentActTest; index 1 is the mail, saved so the
		// server's copy can be compared at the end.
		waitForDelayed("the form", () -> !edits(info.findViewById(R.id.ll_content), inputs).isEmpty());
		String mail = inputs.get(1).getText().toString();
		inputs.get(1).setText("");
		info.findViewById(R.id.tv_sure).performClick();
		// An empty mail is refused before anything is sent.
		waitForToast("请输入邮箱");
		inputs.get(1).setText("hanmei.example.com");
		info.findViewById(R.id.tv_sure).performClick();
		// A mail without an @ fails the format check.
		waitForToast("邮箱格式不正确");
		// The server still holds the original mail, so neither submit reached it.
		assertEquals(mail, LoginSteps.user(server, "hanmei").get("mail").getAsString());
	}

	@Test
	public void faqPagesJoinAtTheEndOfTheList() {
		Activity faq = tapAndOpen(personalCentre(TestServer.use(), "hanmei"), R.id.ll_FAQ);
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.expandlist);
		// The adapter is set only once the first page arrives, so it is checked for null first;
		// the first page holds 10 groups.
		waitFor("the first page", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 10);
		scrollToEnd(list);
		// Scrolling to the end loads the next page, which adds 2 groups for 12 in all.
		waitFor("the next page", () -> list.getExpandableListAdapter().getGroupCount() == 12);
		// Index 11 is the last group, which shows the new page's entries are joined after the
		// first page's.
		assertEquals("如何反馈问题？", ((FAQAdapter) list.getExpandableListAdapter()).getGroup(11).question);
	}

	/** The text fields under the view, in order. */
	static List<EditText> edits(View v, List<EditText> found) {
		// Depth-first, children in index order, so fields come out in layout order; a view that is
		// neither an EditText nor a ViewGroup adds nothing.
		if (v instanceof EditText) {
			found.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				edits(((ViewGroup) v).getChildAt(i), found);
			}
		}
		// Returns the list it was given, so a caller can pass a new list and test for emptiness in
		// one expression; passing the same list twice adds every field twice.
		return found;
	}
}
