/*
 * Builds a square group avatar in three steps: getBitmapEntitys computes one tile rectangle per
 * member, getScaleBitmap loads each member's picture or a default, and getCombineBitmaps paints
 * them onto a grey square. getCombineBitmaps matches its two lists by index, so entity i frames
 * bitmap i.
 */
package cn.galnevan.mobile.crm.im.chatset;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import cn.galnevan.mobile.crm.utils.DensityUtil;
import cn.galnevan.mobile.crm.utils.ImgUtil;

/**
 * 群头像：把最多 9 个成员头像拼成一张方图
 */
public class GroupHeadIconUtils {

	/** 群头像边长（dp）与间隔（dp） */
	private static final int SIZE_DP = 60;
	private static final int GAP_DP = 2;

	/**
	 * count 个头像在方图中的位置：1 个占满，2-4 个每行 2 个，5-9 个每行 3 个；
	 * 不满的一行放在最上面并居中，整体上下居中
	 */
	public static List<MyBitmapEntity> getBitmapEntitys(Context context, int count) {
		List<MyBitmapEntity> list = new ArrayList<MyBitmapEntity>();
		float size = DensityUtil.dip2px(context, SIZE_DP);
		float gap = DensityUtil.dip2px(context, GAP_DP);
		int columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
		// Ceiling division: 5 tiles in 3 columns give 2 rows.
		int rows = (count + columns - 1) / columns;
		// For count 5 at density 1: size 60, gap 2, 3 columns, so each tile is (60 - 8) / 3 ≈
		// 17.33.
		float tile = (size - gap * (columns + 1)) / columns;
		// Vertical margin that centres the block; for that case it is (60 - 2*17.33 - 2) / 2 ≈
		// 11.67.
		float top = (size - rows * tile - (rows - 1) * gap) / 2;
		// Number of tiles in the top, possibly partial row: 5 - 1*3 = 2; for a full grid this
		// equals columns.
		int firstRow = count - (rows - 1) * columns;
		for (int i = 0; i < count; i++) {
			int row = i < firstRow ? 0 : 1 + (i - firstRow) / columns;
			int inRow = row == 0 ? firstRow : columns;
			int col = row == 0 ? i : (i - firstRow) % columns;
			// Centres each row on its own tile count; for the 2-tile top row, left = (60 - 34.67 -
			// 2) / 2 ≈ 11.67.
			float left = (size - inRow * tile - (inRow - 1) * gap) / 2;
			MyBitmapEntity entity = new MyBitmapEntity();
			entity.x = left + col * (tile + gap);
			entity.y = top + row * (tile + gap);
			entity.width = tile;
			entity.height = tile;
			list.add(entity);
		}
		return list;
	}

	/** 成员头像：iconPath 为本地图片时读取它，否则用默认图 defaultRes */
	public static Bitmap getScaleBitmap(Resources res, int defaultRes, String iconPath, Context context) {
		// Uses the default resource whenever ImgUtil returns null for the path.
		Bitmap bitmap = ImgUtil.getSmallBitmap(iconPath);
		return bitmap != null ? bitmap : BitmapFactory.decodeResource(res, defaultRes);
	}

	/** 按 entities 的位置把 bitmaps 画到一张方图上 */
	public static Bitmap getCombineBitmaps(List<MyBitmapEntity> entities, List<Bitmap> bitmaps) {
		float right = 0, bottom = 0, left = Float.MAX_VALUE, top = Float.MAX_VALUE;
		for (MyBitmapEntity e : entities) {
			right = Math.max(right, e.x + e.width);
			bottom = Math.max(bottom, e.y + e.height);
			left = Math.min(left, e.x);
			top = Math.min(top, e.y);
		}
		// 各行水平居中、整体上下居中，边长为最右边加最左边的留白
		int side = Math.max((int) Math.ceil(Math.max(right + left, bottom + top)), 1);
		Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.parseColor("#DDDDDD"));
		// Stops at the shorter of the two lists; a null bitmap leaves its tile showing the grey
		// background.
		for (int i = 0; i < entities.size() && i < bitmaps.size(); i++) {
			if (bitmaps.get(i) != null) {
				MyBitmapEntity e = entities.get(i);
				canvas.drawBitmap(bitmaps.get(i), null, new RectF(e.x, e.y, e.x + e.width, e.y + e.height), null);
			}
		}
		return result;
	}
}
