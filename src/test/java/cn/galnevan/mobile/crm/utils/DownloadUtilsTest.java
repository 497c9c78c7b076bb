/*
 * Checks that DownloadUtils downloads a file from the test server and opens the viewer that
 * matches its extension. The downloaded bytes are compared with the server's copy from
 * fileOfTheServer. The last test covers the progress dialog that DownloadUtils keeps in the static
 * _pd between calls.
 */
package cn.galnevan.mobile.crm.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.HomeSteps.fileOfTheServer;
import static zb.s20151026132644538.HomeSteps.portal;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.common.control.ImageActivity;
import cn.galnevan.mobile.crm.common.control.OpenTifActivity;
import com.artifex.mupdf.MuPDFActivity;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * A PDF the web module links to is downloaded from the stand-in server and opens in the PDF
 * viewer. Then the rule DownloadUtils opens a download by: an image in ImageActivity, a TIFF
 * (decoded) in OpenTifActivity (an office document: WebComponentFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

	@Test
	public void pdfFromTheWebModuleOpensInTheViewer() throws Exception {
		// portal logs in as lisi and returns the web module's WebView.
		WebView page = portal("lisi");
		String pdf = TestServer.get().rootUrl() + "/Files/report.pdf";
		// Calling the page's WebViewClient directly stands for the page following a link to the
		// PDF.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, pdf);
		Intent open = nextActivity();
		assertEquals(MuPDFActivity.class.getName(), open.getComponent().getClassName());
		// The intent's data path is the local download, and it must match the server file byte for
		// byte.
		assertArrayEquals(fileOfTheServer(pdf), Files.readAllBytes(new File(open.getData().getPath()).toPath()));
		Activity viewer = launch(open);
		// The viewer names the local copy, "temp.pdf", not the server's "report.pdf".
		assertEquals("temp.pdf", ((TextView) viewer.findViewById(R.id.mupdf_file_name)).getText().toString());
	}

	@Test
	public void opensEachTypeInItsViewer() throws Exception {
		String files = TestServer.use().rootUrl() + "/Files/";
		// A bare Activity is enough as the context that starts each viewer.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		DownloadUtils.downLoadRealPdf(files + "photo.png", host);
		Intent image = nextActivity();
		assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
		String local = image.getStringExtra("url");
		assertArrayEquals(fileOfTheServer(files + "photo.png"), Files.readAllBytes(new File(local.substring("file://".length())).toPath()));
		final WebView shown = (WebView) launch(image).findViewById(R.id.imageWebView);
		waitFor("the image page", () -> shadowOf(shown).getLastLoadDataWithBaseURL() != null);
		// ImageActivity shows the image through an HTML IMG tag whose src is the local URL. It
		// loads asynchronously, hence the waitFor.
		assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.startsWith("<HTML><IMG src=\"" + local + "\""));

		DownloadUtils.downLoadRealPdf(files + "fax.tif", host);
		Intent tif = nextActivity();
		assertEquals(OpenTifActivity.class.getName(), tif.getComponent().getClassName());
		LinearLayout pages = (LinearLayout) launch(tif).findViewById(R.id.ll_tif);
		// The first child of ll_tif is the ImageView for the first decoded page.
		Bitmap fax = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
		// The size and one pixel are compared with the image as served, which shows the TIFF was
		// really decoded.
		assertEquals(20, fax.getWidth());
		assertEquals(10, fax.getHeight());
		assertEquals(0xFF2982E7, fax.getPixel(5, 5));
	}

	/** A query after the name is no part of the extension: the image still opens as an image. */
	@Test
	public void queryIsNoPartOfTheExtension() throws Exception {
		// With "?v=1" after the name, the download must still be treated as a .png.
		DownloadUtils.downLoadRealPdf(TestServer.use().rootUrl() + "/Files/photo.png?v=1", Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals(ImageActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	/** A progress dialog cancelled with back is not shown again for the next screen's download. */
	@Test
	public void cancelledDialogIsNotReshownOnTheNextScreen() {
		DownloadUtils.showProgress("提示", "正在加载附件...", null, Robolectric.buildActivity(Activity.class).setup().get());
		// showProgress keeps its dialog in the static _pd, which is read here before cancelling.
		ProgressDialog cancelled = DownloadUtils._pd;
		cancelled.cancel();
		// Idling lets the cancel callbacks run before the next showProgress call.
		shadowOf(Looper.getMainLooper()).idle();
		DownloadUtils.showProgress("提示", "正在加载附件...", null, Robolectric.buildActivity(Activity.class).setup().get());
		// The second call must create a new dialog rather than reuse the cancelled one.
		assertNotSame(cancelled, DownloadUtils._pd);
		DownloadUtils.dismissProgress();
	}
}
