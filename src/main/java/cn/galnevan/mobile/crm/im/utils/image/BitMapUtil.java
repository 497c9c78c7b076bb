package cn.galnevan.mobile.crm.im.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸缩小解码图片，避免大图占满内存。
 */
public class BitMapUtil {

	/**
	 * Decodes the picture at path, sampled down so that it fits within maxWidth x maxHeight
	 * (either orientation). Returns null when the file is not a picture.
	 */
	public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int w = opts.outWidth, h = opts.outHeight;
		int sample = 1;
		if (w > 0 && h > 0) {
			int longSide = Math.max(w, h), shortSide = Math.min(w, h);
			int maxLong = Math.max(maxWidth, maxHeight), maxShort = Math.min(maxWidth, maxHeight);
			while ((longSide + sample - 1) / sample > maxLong || (shortSide + sample - 1) / sample > maxShort) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
