package cn.galnevan.mobile.crm.common.control;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader display options used by the app's image lists.
 */
public class Options {

	/** 内存与磁盘缓存，按 EXIF 方向显示 */
	public static DisplayImageOptions getDefaultImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
