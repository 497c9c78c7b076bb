package cn.galnevan.mobile.crm.WebComponent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.HomeSteps.fileOfTheServer;
import static zb.s20151026132644538.HomeSteps.portal;
import static zb.s20151026132644538.LoginSteps.waitForToast;
import static zb.s20151026132644538.LoginSteps.nextActivity;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zb.s20151026132644538.TestServer;

/**
 * The workbench's web module (企业门户) shows the page 10040 names, the stand-in server's portal;
 * an office document it links to is looked up through 10017 and downloaded, then handed to the
 * device's viewer for its type; one the server does not have is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class WebComponentFragmentTest {

	@Test
	public void portalPageAndItsOfficeDocuments() throws Exception {
		WebView page = portal("zhangsan");
		String root = TestServer.get().rootUrl();
		assertEquals(root + "/Portal/Index.aspx", shadowOf(page).getLastLoadedUrl());
		String html = new String(fileOfTheServer(shadowOf(page).getLastLoadedUrl()), "UTF-8");
		assertTrue(html, html.contains("href=\"" + root + "/Files/rules.doc\""));

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, root + "/Files/rules.doc");
		Intent view = nextActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/msword", view.getType());
		assertArrayEquals(fileOfTheServer(root + "/Files/rules.doc"), Files.readAllBytes(new File(view.getData().getPath()).toPath()));

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, root + "/Files/none.doc");
		waitForToast("文件加载失败，请尝试重新打开");
	}
}
