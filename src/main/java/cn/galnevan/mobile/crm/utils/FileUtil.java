/*
 * Builds random image file names from a UUID with the hyphens removed (32 hex characters plus the
 * extension), and creates a directory together with any missing parents.
 */
package cn.galnevan.mobile.crm.utils;

import java.io.File;
import java.util.UUID;

/**
 * 文件名与目录
 */
public class FileUtil {

	/** 随机的 jpg 文件名 */
	public static String getRandomJPG() {
		return UUID.randomUUID().toString().replace("-", "") + ".jpg";
	}

	/** 随机的 png 文件名 */
	public static String getRandomPNG() {
		return UUID.randomUUID().toString().replace("-", "") + ".png";
	}

	/** 创建目录（含上级目录） */
	public static void mkdirs(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
