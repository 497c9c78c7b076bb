/*
 * Bitmap helpers. They decode local photos with power-of-two downsampling toward 1280x1280 through
 * ImgUtil, correct orientation from EXIF, scale and rotate, and write bitmaps to files as PNG or
 * JPEG. getDegreeBitmap chains decodeFile, readPictureDegree and rotaingBitmap to load a photo
 * upright.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片的读取、缩放、旋转与保存
 */
public class ImageUtils {

	/** 头像缓存目录，文件名为 名称.png */
	public static final String HEAD_CACHE = "/sdcard/im/headCache/";
	private static final int MAX_SIDE = 1280;

	/** 按宽度等比缩放 */
	public static Bitmap zoomImgByWidth(Bitmap bitmap, int width) {
		if (bitmap == null || bitmap.getWidth() == 0) {
			return bitmap;
		}
		// The product is computed in long so that height × width cannot overflow an int. For
		// example, 1000x500 scaled to width 300 gives 500*300/1000 = 150. The height is clamped to
		// at least 1 because a zero size is rejected.
		int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
	}

	public static Bitmap getPhotoFromSDCard(String path) {
		return decodeFile(path);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/** 读取本地图片（边长不超过约 1280）；不是文件时返回 null */
	public static Bitmap decodeFile(String path) {
		return ImgUtil.decodeSampled(path, MAX_SIDE, MAX_SIDE);
	}

	/** 视频的缩略图，取不到时返回 null */
	public static Bitmap getVideoThumbnail(String videoPath, String thumbPath) {
		return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/** 保存到 absPath（.png 为 PNG，其它为 JPEG） */
	public static void saveBitmapToSDCard(Bitmap bitmap, String absPath) {
		// The extension check ignores case, so "A.PNG" is saved as PNG; every other path is saved
		// as JPEG, and a null path is caught in saveBitmap.
		boolean png = absPath != null && absPath.toLowerCase().endsWith(".png");
		saveBitmap(bitmap, absPath, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100);
	}

	/** 保存头像到 /sdcard/im/headCache/name.png */
	public static void saveBitmapToSDCardHead(Bitmap bitmap, String name) {
		// PNG is lossless, so the quality value has no effect here.
		saveBitmap(bitmap, HEAD_CACHE + name + ".png", Bitmap.CompressFormat.PNG, 100);
	}

	static void saveBitmap(Bitmap bitmap, String absPath, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || absPath == null) {
			return;
		}
		try {
			File file = new File(absPath);
			// Missing parent directories are created first so the stream can open.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(format, quality, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			// Failures are only printed; the caller gets no signal that nothing was written.
			e.printStackTrace();
		}
	}

	/** 以较省内存的方式读取资源图片 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops the alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		try {
			in.close();
		} catch (Exception e) {
		}
		return bitmap;
	}

	/** 照片的旋转角度（EXIF） */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped; a missing tag and mirrored orientations
			// give 0, as does an unreadable file.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** 旋转图片 */
	public static Bitmap rotaingBitmap(int angle, Bitmap bitmap) {
		if (bitmap == null || angle == 0) {
			// Angle 0 returns the same instance; otherwise a new bitmap is created and the
			// original is left for the caller.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 读取照片并按 EXIF 角度转正 */
	public static Bitmap getDegreeBitmap(String path) {
		// decodeFile returns null for a non-file path, and rotaingBitmap passes that null straight
		// through.
		return rotaingBitmap(readPictureDegree(path), decodeFile(path));
	}

	/** 缩放到指定宽高 */
	public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// Scales to exactly width × height, so the aspect ratio is not preserved.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 删除目录下的文件 */
	public static void deleteFiles(File dir) {
		FileCache.deleteFiles(dir);
	}
}
