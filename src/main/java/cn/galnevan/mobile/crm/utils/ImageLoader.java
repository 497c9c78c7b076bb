/*
 * Loads bitmaps into ImageViews asynchronously. load first checks a shared in-memory LRU cache. On
 * a miss it shows the placeholder and submits work to a three-thread pool, which reads a local
 * file or, for URLs, tries the file cache and then the network. Results go into the memory cache
 * and are posted to the main thread. imageViews records the latest key for each view, so a view
 * reused for another image is not overwritten by an older request that finishes late.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.galnevan.mobile.crm.constants.Constants;

/**
 * 图片异步加载：内存缓存 + 文件缓存（FileCache.cacheDir，文件名为地址的 hashCode），
 * 在后台线程下载或读取，回到主线程显示；加载期间显示默认图
 */
public class ImageLoader {

	/**
	 * The capacity is one eighth of the VM's maximum heap in bytes, and sizeOf measures each
	 * bitmap in bytes (row bytes × height), so the limit is on memory, not on count. This cache is
	 * static and shared by every loader instance.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Static, so all loader instances share the same three worker threads.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let a view that is otherwise unreachable be garbage-collected without waiting for
	 * its request.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final FileCache fileCache;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	/** 显示网络图片，加载前与失败时显示 defaultRes */
	public void displayImage2(String url, ImageView imageView, int defaultRes) {
		load(url, imageView, defaultRes, false);
	}

	/** 显示本地图片 */
	public void disPlayLocalImage(String path, ImageView imageView) {
		// defaultRes 0 means no placeholder is set before loading or on failure.
		load(path, imageView, 0, true);
	}

	private void load(final String key, final ImageView imageView, final int defaultRes, final boolean local) {
		// An empty key only shows the placeholder and leaves the view's previous mapping in
		// imageViews unchanged.
		if (key == null || key.length() == 0) {
			if (defaultRes != 0) {
				imageView.setImageResource(defaultRes);
			}
			return;
		}
		// Recorded before the cache lookup, so the view's most recent request is always the one
		// the posted callback compares against.
		imageViews.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = local ? ImgUtil.getSmallBitmap(key) : getBitmap(key);
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Applies the result only if the view still maps to this key; if a newer
						// request replaced it, the bitmap is dropped here but stays in the memory
						// cache.
						if (bitmap != null && key.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** 先查文件缓存，没有时下载到文件缓存再读取 */
	private Bitmap getBitmap(String url) {
		// The cache file is named with the URL's decimal hashCode.
		File file = new File(fileCache.cacheDir, String.valueOf(url.hashCode()));
		// getSmallBitmap returns null for a missing file, so null here means the image is not
		// cached yet.
		Bitmap bitmap = ImgUtil.getSmallBitmap(file.getAbsolutePath());
		if (bitmap != null) {
			return bitmap;
		}
		try {
			download(url, file);
			return ImgUtil.getSmallBitmap(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 下载到文件（带登录的 cookie） */
	static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		// Sends the stored login cookie when one is set.
		if (!TextUtils.isEmpty(Constants.cookie)) {
			conn.setRequestProperty("Cookie", Constants.cookie);
		}
		InputStream in = null;
		FileOutputStream out = null;
		// done becomes true only after the whole body is copied and closed. On any exception the
		// finally block deletes the partial file, so a truncated download is never later mistaken
		// for a cached image. The exception still reaches the caller.
		boolean done = false;
		try {
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			done = true;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			conn.disconnect();
			if (!done) {
				file.delete();
			}
		}
	}
}
