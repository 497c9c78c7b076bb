/*
 * Builds drawables from image files on disk: one method decodes a single file, and the other
 * combines two such images into a state list for a selectable item.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.File;

/**
 * 皮肤：从主题目录读取图片
 */
public class SkinUtils {

	/** 主题目录中的图片，文件不存在或读不出时返回 null */
	public static Drawable getSkinBitmapDrawable(Context context, String path) {
		// isFile is false for directories and missing paths, so nothing is decoded for them.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// decodeFile gives null when the file is not a decodable image.
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 选中（checked / selected / pressed）时显示 checkedPath、其它时显示 normalPath 的图片；
	 * 任一图片不存在时返回 null
	 */
	public static Drawable getMainBottomImg(Context context, String normalPath, String checkedPath) {
		Drawable normal = getSkinBitmapDrawable(context, normalPath);
		Drawable checked = getSkinBitmapDrawable(context, checkedPath);
		if (normal == null || checked == null) {
			return null;
		}
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable picks the first matching entry, so the empty state set, which matches
		// every state, must be added last or the normal image would always show.
		drawable.addState(new int[] { android.R.attr.state_checked }, checked);
		drawable.addState(new int[] { android.R.attr.state_selected }, checked);
		drawable.addState(new int[] { android.R.attr.state_pressed }, checked);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
}
