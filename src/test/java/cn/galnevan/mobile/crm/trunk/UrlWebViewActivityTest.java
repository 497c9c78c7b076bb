/*
 * Logs in as zhangsan and switches to the personal centre tab. It then waits for the settings
 * rows, clicks the second one and launches the resulting activity. The launched page's title and
 * the URL its WebView loaded are checked, and the content the server holds at that URL is read to
 * confirm the expected text.
 */
package cn.galnevan.mobile.crm.trunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.HomeSteps.fileOfTheServer;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.setting.SettingItemTabAct;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A row of the settings menu on the personal centre tab (10067) opens its page, an address
 * of the stand-in server, in this version of UrlWebViewActivity (SettingItemTabAct).
 */
@RunWith(RobolectricTestRunner.class)
public class UrlWebViewActivityTest {

	@Test
	public void aSettingsMenuRowsPageLoadsFromTheServer() throws Exception {
		final MainAct main = logIn(TestServer.use(), "zhangsan", "123456").get();
		main.findViewById(R.id.person_center_radio).performClick();
		// The rows arrive asynchronously, so waitFor polls until the container exists and holds
		// exactly two rows.
		waitFor("the settings menu's rows", () -> main.findViewById(R.id.setting_item_linear) != null
				&& ((LinearLayout) main.findViewById(R.id.setting_item_linear)).getChildCount() == 2);
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.setting_item_linear);
		assertEquals("通知公告", ((TextView) rows.getChildAt(1).findViewById(R.id.setting_item_name)).getText().toString());
		rows.getChildAt(1).performClick();

		// The cast to SettingItemTabAct checks the launched class. Assigning it to
		// UrlWebViewActivity requires that class to be its supertype.
		UrlWebViewActivity page = (SettingItemTabAct) launch(nextActivity());
		assertEquals("通知公告", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The WebView shadow only records the last loadUrl argument, so the URL is compared as a
		// string.
		String url = shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
		assertEquals(TestServer.get().rootUrl() + "/Notice/List.aspx", url);
		// The page bytes come straight from the server's file for that URL, decoded as UTF-8.
		String html = new String(fileOfTheServer(url), "UTF-8");
		assertTrue(html, html.contains("五月客户回访工作安排已发布"));
	}
}
