/*
 * Picks a storage root and measures file or directory sizes in megabytes.
 */
package cn.lanvanix.deeper.moblie.pic.util;

import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 存储路径与文件大小
 */
public class Utils {

	/** 外部存储根目录，没有时用系统数据目录 */
	public static String savePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return Environment.getDataDirectory().getAbsolutePath();
	}

	/** 文件或目录的大小，以 MB 计，保留两位小数 */
	public static double getAutoFileOrFilesSize(File file) {
		long size = file.isDirectory() ? getFolderSize(file) : file.length();
		// Divides the bytes by 1048576, then rounds half-up to two places: 5,000,000 bytes gives
		// 4.768… and returns 4.77.
		return new BigDecimal(size / 1048576.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable directory, which then counts as 0 bytes;
		// subdirectory sizes add up recursively.
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}
}
