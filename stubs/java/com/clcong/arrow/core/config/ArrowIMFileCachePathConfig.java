/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): where the IM client keeps its files.
 */
package com.clcong.arrow.core.config;

import android.os.Environment;

import java.io.File;

public class ArrowIMFileCachePathConfig {

	public static String getCachePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "im";
	}

	/** Creates the IM cache folders when they are missing. */
	public static void creatCachePath() {
		for (String dir : new String[] { "", "image", "voice", "video", "file" }) {
			File f = new File(getCachePath(), dir);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
	}
}
