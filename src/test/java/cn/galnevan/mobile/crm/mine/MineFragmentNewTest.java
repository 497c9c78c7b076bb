/*
 * Drives the personal centre tab of the main screen with Robolectric, logged in as hanmei through
 * personalCentre against the test server. The single test puts a one-megabyte file in the app's
 * cache folder before the tab opens. It then checks the header name, the cache size, the rows the
 * server sends and the hidden developer row. Last, it clears the cache through its confirmation
 * dialog, checks for an update and opens the settings screen. The size TextView is fetched once
 * and read again after clearing, so the later checks see the same widget's updated text.
 */
package cn.galnevan.mobile.crm.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForDialog;
import static zb.s20151026132644538.LoginSteps.waitForToast;
import static zb.s20151026132644538.MineSteps.next;
import static zb.s20151026132644538.MineSteps.personalCentre;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.setting.SettingInfoForPersonAct;
import zb.s20151026132644538.MineSteps;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The personal centre tab shows the user's name, the size of the cache, the rows the server
 * configures for his department and the fixed rows; clearing the cache empties it, "设置" opens the
 * personal settings, checking for an update finds none.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentNewTest {

	@Test
	public void personalCentreShowsTheUserAndClearsTheCache() throws Exception {
		// The file is made before personalCentre opens the tab, so the size the tab shows on
		// opening already counts it; mkdirs creates the folder if it is not there yet.
		File cache = new File(Environment.getExternalStorageDirectory(), Constants.home_cache);
		cache.mkdirs();
		File icon = new File(cache, "icon.png");
		// 1024 * 1024 zero bytes make exactly one megabyte, which is why the shown size is
		// expected to start with 1.0; startsWith leaves room for the other data the app keeps
		// there.
		Files.write(icon.toPath(), new byte[1024 * 1024]);
		MainAct main = personalCentre(TestServer.use(), "hanmei");

		TextView name = (TextView) main.findViewById(R.id.name_setting);
		assertEquals("韩梅", name.getText().toString());
		TextView size = (TextView) main.findViewById(R.id.tv_Cache);
		assertTrue("the picture and the menu the app keeps: " + size.getText(), size.getText().toString().startsWith("1.0"));
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.setting_item_linear);
		// The department's rows arrive from the server after the tab opens, so the test polls
		// until both are added instead of reading the layout at once.
		waitFor("the rows of the department", () -> rows.getChildCount() == 2);
		assertEquals("营销日报", ((TextView) rows.getChildAt(0).findViewById(R.id.setting_item_name)).getText().toString());
		// hanmei is not a developer, so the developer row stays GONE; MineRulesTest checks the
		// visible case with zhangsan.
		assertEquals("the developer row is for developers", View.GONE, main.findViewById(R.id.ll_develop).getVisibility());

		main.findViewById(R.id.clear_cache).performClick();
		// Clearing is only asked for by the click; the cache is emptied when the dialog's positive
		// button is pressed.
		waitForDialog("您确定清除缓存吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("缓存已清除");
		// The size text drops to 0.0M, and the planted file is removed from disk, not just left
		// out of the count.
		assertEquals("0.0M", size.getText().toString());
		assertFalse(icon.exists());

		main.findViewById(R.id.ll_checkUpdate).performClick();
		// The version check finds nothing newer here, so it ends with this toast and no update
		// offer.
		waitForToast("已是最新版本");

		main.findViewById(R.id.setting_layout).performClick();
		// next is given the class the settings row must start.
		next(SettingInfoForPersonAct.class);
	}
}
