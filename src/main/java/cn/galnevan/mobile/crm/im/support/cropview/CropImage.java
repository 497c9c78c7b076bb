package cn.galnevan.mobile.crm.im.support.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import cn.galnevan.mobile.crm.im.support.cropview.view.CropImageView;

/**
 * Crops a picture shown in a CropImageView: crop() puts up the square frame, cropAndSave() cuts
 * the framed part out of the picture.
 */
public class CropImage {

	private final CropImageView cropImageView;

	public CropImage(Context context, CropImageView cropImageView) {
		this.cropImageView = cropImageView;
	}

	/** 显示裁剪框 */
	public void crop(Bitmap bitmap) {
		cropImageView.startCrop();
	}

	/** 裁出框内的部分；框还未显示时取居中的正方形 */
	public Bitmap cropAndSave(Bitmap bitmap) {
		RectF r = cropImageView.getCropRectInImage();
		if (r == null) {
			float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			r = new RectF((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
					(bitmap.getWidth() + side) / 2, (bitmap.getHeight() + side) / 2);
		}
		int left = Math.max(0, Math.round(r.left));
		int top = Math.max(0, Math.round(r.top));
		int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(r.width())));
		int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(r.height())));
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}
}
