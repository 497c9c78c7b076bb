package cn.galnevan.mobile.crm.utils;

import android.graphics.Bitmap;

/**
 * 图片压缩
 */
public class CompressPicUtils {

	private static final int QUALITY = 80;

	/** 读取缩小后的图片；路径不是文件时返回 null */
	public static Bitmap getSmallBitmap(String path) {
		return ImgUtil.getSmallBitmap(path);
	}

	/** 把 src 缩小、按 JPEG 质量 80 压缩后写到 dst */
	public static void compressAndSave(String src, String dst) {
		Bitmap bitmap = getSmallBitmap(src);
		if (bitmap != null) {
			ImageUtils.saveBitmap(bitmap, dst, Bitmap.CompressFormat.JPEG, QUALITY);
		}
	}
}
