/*
 * Each test starts from lisi's leave application, which applicationForm opens on a fresh stub
 * server, and then follows one of the form's two links. 查看正文 shows the document as HTML handed to
 * the web view as data, or a toast when the server's data call fails. 查看附件 loads the attachments
 * page; the test follows that page's first link through the web view client. It then waits until a
 * view intent for the downloaded file is started.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ApproveSteps.fromWorkbench;
import static zb.s20151026132644538.ApproveSteps.open;
import static zb.s20151026132644538.ApproveSteps.settle;
import static zb.s20151026132644538.ApproveSteps.withText;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import stubserver.Reply;
import zb.s20151026132644538.ApproveSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The links of an approval's form open its document as the server renders it (HTML, 10021) and
 * its attachments page, whose office links are downloaded through the file page (10017) and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveDocumentViewsTest {

	@Test
	public void documentShownAsTheServersHtml() {
		ANewActivity form = applicationForm();
		withText(form.getWindow().getDecorView(), "查看正文").performClick();
		ANewActivity doc = (ANewActivity) ApproveSteps.next(ANewActivity.class);
		assertTrue(ApproveSteps.page(doc) instanceof SinopecApproveOADetailHtmlFragment);
		final ShadowWebView web = shadowOf((WebView) doc.findViewById(R.id.wv));
		// The document is given to the web view through loadDataWithBaseURL rather than a URL, so
		// the shadow's last loaded data is what is awaited and searched.
		settle("the document", () -> web.getLastLoadDataWithBaseURL() != null);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("因家中有事，申请事假三天"));
	}

	@Test
	public void documentTheServerFailsIsToldAsSuch() {
		ANewActivity form = applicationForm();
		// The route is replaced only after the form has loaded, so the form still opens normally
		// and only the document request made after the click gets the 500.
		TestServer.get().route("/Integrated/GetMobileData.aspx", call -> Reply.status(500, "down"));
		withText(form.getWindow().getDecorView(), "查看正文").performClick();
		// The document screen is still started; the failure shows only as the toast.
		ApproveSteps.next(ANewActivity.class);
		waitForToast("获取数据失败");
	}

	@Test
	public void attachmentDownloadedAndOpened() throws Exception {
		ANewActivity form = applicationForm();
		withText(form.getWindow().getDecorView(), "查看附件").performClick();
		ANewActivity files = (ANewActivity) ApproveSteps.next(ANewActivity.class);
		assertTrue(ApproveSteps.page(files) instanceof SinopecApproveOADetailUrlFragment);
		WebView web = (WebView) files.findViewById(R.id.wv);
		String page = shadowOf(web).getLastLoadedUrl();
		// the web view shows the attachments page; its user taps the link of the first one
		String html;
		// The shadow web view does not render pages, so the test fetches the attachments page
		// itself over HTTP from the stub server and decodes it as UTF-8.
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The first href in the page is taken; it is HTML-escaped there, so &amp; is turned back
		// into & before the URL is handed to the client.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(link.find());
		// A true return from shouldOverrideUrlLoading means the client handles the link itself
		// instead of letting the web view load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));

		// A one-element array lets the lambda keep the intent it finds, since it assigns inside
		// the check.
		final Intent[] opened = new Intent[1];
		// Started activities are taken one at a time until one with ACTION_VIEW appears; any other
		// intent started before it is skipped.
		settle("the attachment opened", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(opened[0].getAction()));
		assertEquals("application/msword", opened[0].getType());
		// The data URI's path names the downloaded local file, whose UTF-8 content must match the
		// attachment's text.
		assertEquals("请假单：李四，事假三天。", new String(Files.readAllBytes(new File(Uri.parse(opened[0].getData().toString()).getPath()).toPath()),
				StandardCharsets.UTF_8));
	}

	/** lisi's leave application opened from his 我的申请. */
	private static ANewActivity applicationForm() {
		final ANewActivity list = fromWorkbench(TestServer.use(), "lisi", "审批");
		ApproveSteps.tab(list, "我的申请");
		final ANewActivity form = open(list, "请假申请 李四 3天");
		// The 查看附件 link is awaited as the sign that the form's links are drawn, before either test
		// clicks one.
		settle("the form's links", () -> withText(form.getWindow().getDecorView(), "查看附件") != null);
		return form;
	}
}
