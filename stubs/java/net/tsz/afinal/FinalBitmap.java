/*
 * Stand-in for afinal (net.tsz.afinal), which can't be had: image display, handed on to
 * Universal Image Loader. display shows the loading image, then the image of the URL in the
 * ImageView (or behind another view), or the failure image. With a configured Downloader the
 * bytes come from it, are kept in the disk cache folder (afinal's cache in the app's cache folder
 * unless configured) and are decoded from there.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import net.tsz.afinal.bitmap.download.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images through Universal Image Loader; with a configured Downloader it first saves the
 * downloaded bytes to a cache file named after the URL's hash code, then displays that file.
 */
public class FinalBitmap {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Context context;
	private int loadingImage;
	private int loadfailImage;
	private String diskCachePath;
	private Downloader downloader;
	/** The URL each view was last asked to show, so a late download does not overwrite a newer one. */
	private final Map<View, String> requested = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
		}
	}

	/**
	 * Makes a new instance on each call, unlike afinal, whose create hands back one shared
	 * instance.
	 */
	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap(ctx);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public FinalBitmap configDiskCachePath(String strPath) {
		diskCachePath = strPath;
		return this;
	}

	public FinalBitmap configDownlader(Downloader downlader) {
		downloader = downlader;
		return this;
	}

	public void display(final View imageView, final String uri) {
		final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(loadingImage).showImageOnFail(loadfailImage).showImageForEmptyUri(loadfailImage)
				.build();
		final ImageAware aware = imageView instanceof ImageView ? new ImageViewAware((ImageView) imageView)
				: new ViewAware(imageView) {
					@Override
					protected void setImageDrawableInto(Drawable drawable, View view) {
						view.setBackgroundDrawable(drawable);
					}

					@Override
					protected void setImageBitmapInto(Bitmap bitmap, View view) {
						view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
					}
				};
		requested.put(imageView, uri);
		if (downloader == null || uri == null || uri.length() == 0) {
			ImageLoader.getInstance().displayImage(uri, aware, options);
			return;
		}
		File dir = diskCachePath != null ? new File(diskCachePath) : new File(context.getCacheDir(), "afinalCache");
		final File cached = new File(dir, Integer.toHexString(uri.hashCode()));
		if (cached.isFile()) {
			ImageLoader.getInstance().displayImage("file://" + cached.getPath(), aware, options);
			return;
		}
		if (loadingImage != 0) {
			aware.setImageDrawable(context.getResources().getDrawable(loadingImage));
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final boolean saved = save(downloader.download(uri), cached);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(requested.get(imageView))) {
							return;
						}
						if (saved) {
							ImageLoader.getInstance().displayImage("file://" + cached.getPath(), aware, options);
						} else if (loadfailImage != 0) {
							aware.setImageDrawable(context.getResources().getDrawable(loadfailImage));
						}
					}
				});
			}
		});
	}

	private static boolean save(byte[] data, File file) {
		if (data == null || data.length == 0) {
			return false;
		}
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			file.delete();
			return false;
		}
	}
}
