/*
 * Starts the common-phrase activity for an opinion field the way approval does, passing the menu
 * module and a phrase field as extras. The test waits for the server's phrases, adds one, deletes
 * one, and checks what the list keeps. It then taps a phrase and reads the result handed back to
 * the caller.
 */
package cn.galnevan.mobile.crm.common.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.utils.DataCache;
import zb.s20151026132644538.ListSteps;
import zb.s20151026132644538.LoginSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The common phrases of an opinion field, opened as the approval routing opens them (the
 * module of the form, the phrase field): the user's phrases from the server, one added and one
 * deleted there, and the tapped phrase handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DailyExpressionActivity2Test {

	@Test
	public void phrasesListedAddedDeletedAndChosen() {
		MainAct main = ListSteps.workbench(TestServer.use(), "zhangsan");
		// The workbench fills DataCache's menu asynchronously; module returns null until it is
		// there.
		waitFor("the menu", () -> module("101") != null);
		// UICommonphrase is an inner class, so it needs an outer SinopecApproveDetailEntry
		// instance.
		SinopecApproveDetailEntry.UICommonphrase field = new SinopecApproveDetailEntry().new UICommonphrase();
		field.name = "opinion";
		// Request code 2 is the value the result code is later compared with.
		main.startActivityForResult(new Intent(main, DailyExpressionActivity2.class).putExtra("entry", module("101")).putExtra("phrase", field), 2);
		DailyExpressionActivity2 phrases = (DailyExpressionActivity2) LoginSteps.launch(LoginSteps.nextActivity());
		final ListView list = (ListView) phrases.findViewById(R.id.lv_list);
		waitFor("the phrases", () -> shown(list).equals(Arrays.asList("同意", "不同意", "请补充材料后再提交")));

		((EditText) phrases.findViewById(R.id.et)).setText("请尽快办理");
		phrases.findViewById(R.id.bt_sure).performClick();
		waitForToast("添加成功");
		// Context menu item id 1 deletes a phrase; the expected list below shows 不同意 gone.
		phrases.onContextItemSelected(new RoboMenuItem(1));
		waitForToast("删除成功");
		phrases.findViewById(R.id.bt_right).performClick();
		// The kept list has the new phrase at the end and 不同意 removed.
		waitFor("the phrases kept", () -> shown(list).equals(Arrays.asList("同意", "请补充材料后再提交", "请尽快办理")));

		// getView with no convertView builds a fresh row for position 2, 请尽快办理, and taps it.
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals(2, shadowOf(phrases).getResultCode());
		// The chosen phrase is returned in the dExpress extra.
		assertEquals("请尽快办理", shadowOf(phrases).getResultIntent().getStringExtra("dExpress"));
	}

	/**
	 * Titles are trimmed so that whitespace around a row's text does not affect the comparison.
	 */
	private static List<String> shown(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (String t : ListSteps.titles(list)) {
			texts.add(t.trim());
		}
		return texts;
	}

	/** The menu's module with this id (the workbench's menu). */
	private static SinopecMenuModule module(String id) {
		// A linear scan that skips entries of menuObject that are not SinopecMenuModule; the first
		// one with a matching id wins.
		for (Object o : DataCache.sinopecMenu.menuObject) {
			if (o instanceof SinopecMenuModule && id.equals(((SinopecMenuModule) o).id)) {
				return (SinopecMenuModule) o;
			}
		}
		return null;
	}
}
