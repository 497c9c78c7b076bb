/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: hands navigation on to
 * the AMap app (package com.autonavi.minimap) when it is installed, else fails with
 * AMapException; getLatestAMapApp opens the app's page in the app market.
 */
package com.amap.api.maps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

public class AMapUtils {

	private static final String AMAP_APP = "com.autonavi.minimap";

	public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
		try {
			context.getPackageManager().getPackageInfo(AMAP_APP, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AMapException("移动设备上未安装高德地图或高德地图版本较旧");
		}
		LatLng target = para.getTargetPoint();
		if (target == null) {
			throw new AMapException("非法坐标值");
		}
		Uri uri = Uri.parse("androidamap://navi?sourceApplication=" + Uri.encode(context.getPackageName()) + "&lat="
				+ target.latitude + "&lon=" + target.longitude + "&dev=0&style=" + para.getNaviStyle());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(AMAP_APP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void getLatestAMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AMAP_APP))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app market on the device
		}
	}
}
