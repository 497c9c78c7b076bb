/*
 * Tests of MoreActivity, opened through WorkbenchSteps.more on a fresh stub server. Each test taps
 * rows of the more page, answers the dialogs and toasts that follow, and checks the outcome in
 * files, shared preferences, the next started activity or the server's stored data. The theme
 * tests rely on FileCache.getSkinPath as the folder where a theme named "blue" is unpacked.
 */
package cn.galnevan.mobile.crm.common.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;
import static zb.s20151026132644538.LoginSteps.waitForToast;
import static zb.s20151026132644538.WorkbenchSteps.ask;
import static zb.s20151026132644538.WorkbenchSteps.laidOut;
import static zb.s20151026132644538.WorkbenchSteps.more;
import static zb.s20151026132644538.WorkbenchSteps.shown;
import static zb.s20151026132644538.WorkbenchSteps.tap;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.trunk.MoreActivity;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.lanvanix.deeper.moblie.MobileApplication;
import stubserver.Reply;
import stubserver.StubServer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** The more page, opened with the title bar's more button of the shell after login. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	/** Clear the cache, read about, switch the developer mode (which logs in again). */
	@Test
	public void cacheAboutAndDeveloperMode() throws Exception {
		MoreActivity more = more(TestServer.use());
		// An empty file in the cache directory that clearing the cache has to delete.
		File cached = new File(new FileCache(more).cacheDir, "icon.png");
		new FileOutputStream(cached).close();
		tap(more.findViewById(R.id.ll_clear_cache_more));
		waitForDialog("是否要清除缓存内容").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("缓存清除成功");
		assertFalse(cached.exists());

		tap(more.findViewById(R.id.ll_account));
		shown(more, AboutFragment.class);
		// Back returns from the about page to MoreFragment, which is looked up again below.
		more.onBackPressed();

		CheckBox developer = (CheckBox) shown(more, MoreFragment.class).getView().findViewById(R.id.ck_logout_more);
		// Developer mode starts on for this user.
		assertTrue("on for a developer until he turns it off", developer.isChecked());
		tap(developer);
		// The negative button of the developer-mode dialog turns it off, stores "0" under
		// developerMode and starts login again.
		waitForDialog(more.getString(R.string.setting_developers_model)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("0", more.getSharedPreferences("sys_config", Context.MODE_PRIVATE).getString("developerMode", ""));
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	/** A theme of the server's is downloaded and unpacked, and the next start of the app takes it. */
	@Test
	public void themeFromTheServer() {
		MoreActivity more = more(TestServer.use());
		tap(more.findViewById(R.id.ll_style_more));
		AdapterView<?> themes = shown(more, StyleSettingFragment.class).getView().findViewById(R.id.gv_style);
		// The server offers two themes; laidOut is needed so that getChildAt returns rows.
		waitFor("the themes", () -> themes.getCount() == 2);
		laidOut(themes);
		assertEquals("商务蓝", ((TextView) themes.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		tap(themes.getChildAt(0).findViewById(R.id.ll_theme));
		AlertDialog relogin = waitForDialog("重新登录后，将启用新主题");
		// The theme is downloaded and unpacked before the relogin dialog appears.
		assertTrue(new File(FileCache.getSkinPath(), "blue/menu_status_bg.png").exists());
		relogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs one queued main-looper task. Per the message, the process is killed only after the
		// IM logout, so it must still be alive here.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse("the process ends after the IM logout, which comes with the bind callback", ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

		// A new TestServer.use() stands for the next app start, which must take the "blue" theme
		// from sys_config.
		TestServer.use();
		MobileApplication app = (MobileApplication) RuntimeEnvironment.getApplication();
		assertEquals("blue", app.folderName);
		assertEquals("blue", app.getSharedPreferences("sys_config", Context.MODE_PRIVATE).getString(Constants.Shared_skin, ""));
	}

	/** A theme download cancelled on its dialog leaves no package in the theme's folder, so the theme is not taken as downloaded. */
	@Test
	public void cancelledThemeDownloadLeavesNoPackage() throws Exception {
		StubServer server = TestServer.use();
		// asked signals that the download request has arrived; answer holds the reply until the
		// dialog has been cancelled.
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		server.route("/Themes/blue.zip", call -> {
			asked.countDown();
			answer.await();
			// A 4096-byte body of zeros, the size the loop below waits for.
			return new Reply(200, "application/zip", new byte[4096]);
		});
		MoreActivity more = more(server);
		tap(more.findViewById(R.id.ll_style_more));
		AdapterView<?> themes = shown(more, StyleSettingFragment.class).getView().findViewById(R.id.gv_style);
		waitFor("the themes", () -> themes.getCount() == 2);
		laidOut(themes);
		tap(themes.getChildAt(0).findViewById(R.id.ll_theme));
		// The request is waited for up to 20 seconds, then the download dialog is cancelled while
		// the server still holds the reply.
		assertTrue(asked.await(20, TimeUnit.SECONDS));
		ShadowDialog.getLatestDialog().cancel();
		// Idling runs the cancel's handling on the main thread before the reply is released.
		shadowOf(Looper.getMainLooper()).idle();
		answer.countDown();
		// the package is written while the main thread waits; the task's end comes on the main thread
		File pack = new File(FileCache.getSkinPath(), "blue/blue.zip");
		// Polls for at most 2000 × 10 ms, 20 seconds, until all 4096 bytes are written, so the
		// removal checked next happens after the write.
		for (int i = 0; i < 2000 && pack.length() < 4096; i++) {
			Thread.sleep(10);
		}
		waitFor("the package removed", () -> !pack.exists());
	}

	/** Child accounts: set one on a business system, delete another; the server keeps them. */
	@Test
	public void childAccountsKeptByTheServer() {
		StubServer server = TestServer.use();
		MoreActivity more = more(server);
		tap(more.findViewById(R.id.ll_account_name_more));
		AdapterView<?> systems = shown(more, MoreObtainChildAccounts.class).getView().findViewById(R.id.childList);
		// Two business systems: row 0 holds an erp account and row 1 is the oa system with none
		// yet.
		waitFor("the business systems", () -> systems.getCount() == 2);
		laidOut(systems);
		tap(systems.getChildAt(1).findViewById(R.id.ll_click));
		MoreChildAccounts oa = shown(more, MoreChildAccounts.class);
		// With no saved account there is nothing to delete, so delete starts disabled.
		assertFalse("nothing to delete yet", oa.getView().findViewById(R.id.bt_delete).isEnabled());
		((EditText) oa.getView().findViewById(R.id.et_loginNmae)).setText("wujiu_oa");
		((EditText) oa.getView().findViewById(R.id.et_loginpad)).setText("oa2016");
		tap(oa.getView().findViewById(R.id.bt_connmit));
		waitForToast("保存成功");

		AdapterView<?> again = shown(more, MoreObtainChildAccounts.class).getView().findViewById(R.id.childList);
		waitFor("the list again", () -> again.getCount() == 2);
		laidOut(again);
		tap(again.getChildAt(0).findViewById(R.id.ll_click));
		MoreChildAccounts erp = shown(more, MoreChildAccounts.class);
		// The erp system already has the account wujiu_erp from the server.
		assertEquals("wujiu_erp", ((EditText) erp.getView().findViewById(R.id.et_loginNmae)).getText().toString());
		tap(erp.getView().findViewById(R.id.bt_delete));
		waitForToast("删除成功");
		// The server's stored child accounts must hold the new oa account and no longer the erp
		// one.
		String kept = ask(server, "/api/dmc/GetChildAccount", "{}");
		assertTrue(kept, kept.contains("<detaname>wujiu_oa</detaname>") && !kept.contains("wujiu_erp"));
	}
}
