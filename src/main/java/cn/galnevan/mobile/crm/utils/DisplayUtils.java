/*
 * Small view helpers that load an image from a URL into an ImageView through xUtils BitmapUtils,
 * falling back to a bundled drawable when no URL is given, and switch between a content view and
 * its empty-state view.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

public class DisplayUtils	{

	/**
	 * 设定ImageView的图片.
	 * @param mContext Context
	 * @param imgView ImageView
	 * @param strUrl 显示图片的URL
	 * @param defaultSource 默认图片
	 */
	public static void setImageViewContent(Context mContext, ImageView imgView, String strUrl, int defaultSource) {
		// A new BitmapUtils is built on every call; with no URL, the default resource is decoded
		// through ImageUtils and set directly.
		com.lidroid.xutils.BitmapUtils bitmapUtils = new com.lidroid.xutils.BitmapUtils(mContext);
		if (!StringUtils.isEmpty(strUrl)) {
			bitmapUtils.display(imgView, strUrl);
		} else {
			imgView.setImageBitmap(ImageUtils.readBitmap(mContext, defaultSource));
		}
	}

	/**
	 * 设定ImageView的图片.
	 * @param mContext Context
	 * @param imgView ImageView
	 * @param strUrl 显示图片的URL
	 * @param defaultSource 默认图片
	 */
	public static void setImageViewContent(Context mContext, ImageView imgView, String strUrl, int defaultSource, BitmapLoadCallBack<View> callBack) {
		com.lidroid.xutils.BitmapUtils bitmapUtils = new com.lidroid.xutils.BitmapUtils(mContext);
		if (!StringUtils.isEmpty(strUrl)) {
			// The callback is passed to BitmapUtils only when a URL is present; the default-image
			// branch never invokes it.
			bitmapUtils.display(imgView, strUrl, callBack);
		} else {
			imgView.setImageBitmap(ImageUtils.readBitmap(mContext, defaultSource));
		}
	}

	/**
	 * 根据逻辑变量，对noData布局进行显示逻辑处理.
	 */
	public static void setNoDataDisplay(View mainView, View noDataView, boolean isHasItem)	{

		if (mainView == null || noDataView == null) {
			Log.e("DisplayUtils", "setNoDataDisplay参数View存在空值!");
			return;
		}

		// Exactly one of the two views is visible afterward; GONE also removes the hidden view
		// from layout, so the other takes its space.
		if (isHasItem) {
			mainView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.VISIBLE);
			mainView.setVisibility(View.GONE);
		}
	}



}
