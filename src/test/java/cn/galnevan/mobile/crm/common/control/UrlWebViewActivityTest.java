/*
 * Opens the second message of zhangsan's message centre and checks that the URL loaded in the web
 * view points at the server's detail page, whose HTML holds the message. Back then finishes the
 * activity.
 */
package cn.galnevan.mobile.crm.common.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.HomeSteps.fileOfTheServer;
import static zb.s20151026132644538.HomeSteps.messageCentre;
import static zb.s20151026132644538.HomeSteps.rows;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A message's page, opened from the message centre, loads in UrlWebViewActivity from the
 * stand-in server, which shows the message; 返回 closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlWebViewActivityTest {

	@Test
	public void aMessagesPageLoadsFromTheServer() throws Exception {
		// Builds row 1 of the message centre's list and clicks its content text.
		rows(messageCentre("zhangsan"), 1).getView(1, null, null).findViewById(R.id.tvContent).performClick();
		UrlWebViewActivity page = (UrlWebViewActivity) launch(nextActivity());
		assertEquals("消息详情", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
		// The detail URL is the server root plus the page path with the message id 3.
		assertEquals(TestServer.get().rootUrl() + "/Message/Detail.aspx?id=3", url);
		// fileOfTheServer reads the bytes the server serves at this URL; they are decoded as UTF-8
		// before the text check.
		String html = new String(fileOfTheServer(url), "UTF-8");
		assertTrue(html, html.contains("升级期间（22:00-23:00）移动CRM暂停使用"));

		page.findViewById(R.id.bt_left).performClick();
		// bt_left, the back button, finishes the page.
		assertTrue(page.isFinishing());
	}
}
