package cn.lanvanix.deeper.moblie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.utils.WebUtils;

/** S1: the app process starts through the manifest's Application. */
@RunWith(RobolectricTestRunner.class)
public class MobileApplicationTest {

	@Test
	public void startsFromTheManifestAndTakesTheServerUrlSetting() {
		MobileApplication app = (MobileApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MobileApplication.getInstance());

		app.getSharedPreferences("sys_config", Context.MODE_PRIVATE).edit()
				.putString("serverURL", "http://127.0.0.1:1/DMCWebAPI").commit();
		app.onCreate();
		assertEquals("http://127.0.0.1:1/DMCWebAPI", WebUtils.rootUrl);
	}
}
