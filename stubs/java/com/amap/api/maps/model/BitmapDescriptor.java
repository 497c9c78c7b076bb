/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which can't be had: a marker's picture, an
 * image resource or the default pin in a hue.
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptor {

	private final int resourceId;
	private final float hue;
	private Bitmap bitmap;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/** The picture, made on first use. */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resourceId != 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		}
		if (bitmap == null) {
			float density = context.getResources().getDisplayMetrics().density;
			int size = Math.max(1, (int) (24 * density));
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.HSVToColor(new float[] { hue, 0.9f, 0.9f }));
			Canvas canvas = new Canvas(bitmap);
			canvas.drawCircle(size / 2f, size / 3f, size / 3f, paint);
			canvas.drawRect(size / 2f - density, size / 3f, size / 2f + density, size, paint);
		}
		return bitmap;
	}
}
