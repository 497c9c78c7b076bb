/*
 * Loads album thumbnails off the main thread and caches them in memory. displayBmp either answers
 * from the cache at once or clears the view, decodes on a two-thread pool and posts the bitmap
 * back to the main thread through the callback. The cache and the pool are static and shared by
 * all instances, while the target size belongs to each instance.
 */
package cn.galnevan.mobile.crm.im.file.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.galnevan.mobile.crm.utils.ImgUtil;

/**
 * 相册缩略图的异步加载与内存缓存：有缩略图时读缩略图，否则按尺寸缩小读取原图
 */
public class ImageCache {

	/** 加载完成回调，params[0] 为原图路径 */
	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	/**
	 * Edge in pixels for sampled decoding; 200 until initContext runs, e.g. a 1080 px wide screen
	 * gives 270.
	 */
	private int thumbSize = 200;
	/**
	 * Budget is one sixteenth of the heap limit, counted in bytes by sizeOf; e.g. a 256 MB limit
	 * allows 16 MB of bitmaps.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 缩略图边长取屏幕宽度的四分之一 */
	public void initContext(Context context) {
		thumbSize = Math.max(context.getResources().getDisplayMetrics().widthPixels / 4, 1);
	}

	public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (sourcePath == null && thumbPath == null) {
			return;
		}
		// Keyed by the source path when there is one, so a hit does not depend on which thumbnail
		// path is passed.
		final String key = sourcePath != null ? sourcePath : thumbPath;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			// A cache hit calls back synchronously on the caller's thread.
			callback.imageLoad(imageView, cached, sourcePath);
			return;
		}
		imageView.setImageBitmap(null);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// Tries the thumbnail first, then decodes the source file at the same target size.
				Bitmap bitmap = ImgUtil.decodeSampled(thumbPath, thumbSize, thumbSize);
				if (bitmap == null) {
					bitmap = ImgUtil.decodeSampled(sourcePath, thumbSize, thumbSize);
				}
				// When both decodes fail, the callback is never called and the view stays cleared.
				if (bitmap == null) {
					return;
				}
				cache.put(key, bitmap);
				final Bitmap result = bitmap;
				// The result is posted to the main looper so the callback can touch the ImageView.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(imageView, result, sourcePath);
					}
				});
			}
		});
	}
}
