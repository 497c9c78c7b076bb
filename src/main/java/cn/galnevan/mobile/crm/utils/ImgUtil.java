/*
 * Decodes a local image at reduced size. A first pass reads only the dimensions. The code then
 * picks the largest power-of-two sample size that keeps both sides at or above the requested size,
 * and decodes the image with it.
 */
package cn.galnevan.mobile.crm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 按尺寸采样读取本地图片，避免内存溢出
 */
public class ImgUtil {

	private static final int REQ_WIDTH = 480;
	private static final int REQ_HEIGHT = 800;

	/** 读取缩小到约 480x800 的图片；路径不是文件时返回 null */
	public static Bitmap getSmallBitmap(String path) {
		return decodeSampled(path, REQ_WIDTH, REQ_HEIGHT);
	}

	/** 读取不超过 reqWidth x reqHeight 太多的图片；路径不是文件时返回 null */
	public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For example, 4000x3000 requested at 480x800: 2000 ≥ 480 and 1500 ≥ 800, so sample
		// becomes 2; 1000 ≥ 480 but 750 < 800, so it stops, giving 2000x1500. If the bounds pass
		// fails, outWidth is -1, sample stays 1, and the final decode returns null.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
