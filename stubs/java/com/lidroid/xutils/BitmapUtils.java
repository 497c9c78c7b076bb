/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which can't be had: bitmap display, handed on to
 * Universal Image Loader (its memory and disk caches, its download). display loads the uri (a
 * URL, or a local path) for the view and reports through the BitmapLoadCallBack; without one the
 * bitmap goes into the ImageView (or behind another view).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Every display call here decodes with one default BitmapDisplayConfig: RGB_565, sized to the
 * view, which nothing in this stub changes. xUtils, by contrast, lets the default config be set on
 * BitmapUtils and takes a config for each display call.
 */
public class BitmapUtils {

	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/** The cache path and memory size are Universal Image Loader's, set where it is configured. */
	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
		this(context);
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new BitmapLoadCallBack<T>() {
			@Override
			public void onLoadCompleted(T c, String u, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				setBitmap(c, bitmap);
			}

			// Without a callback, a failed load leaves the view as it was in this stub. xUtils's
			// default callback instead puts the config's load-failed drawable into the view.
			@Override
			public void onLoadFailed(T c, String u, Drawable drawable) {
			}
		};
		final BitmapDisplayConfig config = defaultDisplayConfig;
		if (uri == null || uri.length() == 0) {
			cb.onLoadFailed(container, uri, null);
			return;
		}
		final String source = uri.startsWith("/") ? "file://" + uri : uri;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(config.getBitmapConfig()).displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						cb.onLoadCompleted(container, uri, bitmap, config, from(loadedFrom));
					}
				}).build();
		ImageAware aware = new ViewAware(container) {
			@Override
			public int getWidth() {
				BitmapSize max = config.getBitmapMaxSize();
				return max != null ? max.getWidth() : super.getWidth();
			}

			@Override
			public int getHeight() {
				BitmapSize max = config.getBitmapMaxSize();
				return max != null ? max.getHeight() : super.getHeight();
			}

			@Override
			protected void setImageDrawableInto(Drawable drawable, View view) {
				// the callback decides what the view shows
			}

			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View view) {
				// the callback decides what the view shows
			}
		};
		ImageLoader.getInstance().displayImage(source, aware, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				cb.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				cb.onLoadFailed(container, uri, null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				cb.onLoading(container, uri, config, total, current);
			}
		});
	}

	private static BitmapLoadFrom from(LoadedFrom loadedFrom) {
		switch (loadedFrom) {
		case MEMORY_CACHE:
			return BitmapLoadFrom.MEMORY_CACHE;
		case DISC_CACHE:
			return BitmapLoadFrom.DISK_CACHE;
		default:
			return BitmapLoadFrom.URI;
		}
	}
}
