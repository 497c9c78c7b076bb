/*
 * Checks MobileApplication under Robolectric in two ways. It is the manifest's Application, and
 * its onCreate takes the server root from the sys_config preferences into WebUtils.rootUrl.
 * getNetworkState reports NETWORN_NONE when Wi-Fi is disconnected and there is no mobile radio.
 */
package cn.lanvanix.deeper.moblie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.galnevan.mobile.crm.utils.WebUtils;

/** The app process starts through the manifest's Application. */
@RunWith(RobolectricTestRunner.class)
public class MobileApplicationTest {

	@Test
	public void startsFromTheManifestAndTakesTheServerUrlSetting() {
		MobileApplication app = (MobileApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MobileApplication.getInstance());

		// commit writes the setting at once, before onCreate runs again and reads it. The port-1
		// address is only a value to compare; nothing is requested from it.
		app.getSharedPreferences("sys_config", Context.MODE_PRIVATE).edit()
				.putString("serverURL", "http://127.0.0.1:1/DMCWebAPI").commit();
		app.onCreate();
		assertEquals("http://127.0.0.1:1/DMCWebAPI", WebUtils.rootUrl);
	}

	/** A device without a mobile radio and with Wi-Fi off has no network, and the check says so. */
	@Test
	public void noMobileRadioAndWifiOffMeansNoNetwork() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// A null mobile entry stands for a device without a mobile radio.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(MobileApplication.NETWORN_NONE, MobileApplication.getNetworkState(app));
	}
}
