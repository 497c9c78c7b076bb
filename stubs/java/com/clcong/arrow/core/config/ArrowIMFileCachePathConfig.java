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

	/** Creates the IM cache folders (those the chat screens write to) when they are missing. */
	public static void creatCachePath() {
		for (String dir : new String[] { "imageCache/sendImgcache", "imageCache/receiveImgcache", "audioCache/sendAudio",
				"videoCache/sendVideo", "videoCache/receiveVideo", "fileCache/receiveFile", "headCache", "saveImgCache" }) {
			File f = new File(getCachePath(), dir);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
	}
}
