/*
 * Two device checks: whether external storage is mounted writable and whether a camera exists.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class HardWareUtils {

	public static boolean IsCanUseSdCard() {

		boolean bo = false;
		try {
			// Read-only media reports a different state, so it counts as unusable; an exception
			// also yields false.
			bo = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
			bo = false;
		}
		return bo;
	}

	public boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// 摄像头存在
			return true;
		} else {
			// 摄像头不存在
			return false;
		}
	}
}
