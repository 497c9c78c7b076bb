/*
 * Process-wide singleton that reads the device's images through the media ContentResolver and
 * groups them by bucket display name. init must be called with a Context before the first
 * getImagesBucketList, because load queries through the stored resolver. load first maps each
 * image id to its thumbnail path. It then walks the images newest first and appends each one to
 * its bucket. Results are kept until a refresh is requested.
 */
package cn.galnevan.mobile.crm.im.file.pic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：按目录（bucket）读取系统媒体库中的图片及其缩略图
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver resolver;
	/**
	 * Insertion order is kept, and images arrive newest first, so the bucket holding the newest
	 * image comes first.
	 */
	private final Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set after a full load; while it is true, getImagesBucketList reuses the buckets.
	 */
	private boolean loaded = false;

	/**
	 * Synchronized, so concurrent first calls still yield one instance.
	 */
	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context's resolver is kept; later calls change nothing.
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
	}

	/** 各相册及其图片；refresh 为 true 时重新读取媒体库 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !loaded) {
			load();
		}
		// A new list on each call, but the ImageBucket objects are shared, so changes made to them
		// persist until the next reload.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void load() {
		// Cleared first so buckets from an earlier load do not linger.
		buckets.clear();
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor thumbs = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (thumbs != null) {
			while (thumbs.moveToNext()) {
				// Keyed by the image id string so it matches images.getString(0) below; when
				// several thumbnails share an id, the last one read wins.
				thumbnails.put(thumbs.getString(0), thumbs.getString(1));
			}
			thumbs.close();
		}
		Cursor images = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (images != null) {
			while (images.moveToNext()) {
				// A null bucket name is allowed as a map key, so images without one are grouped
				// together under a null-named bucket.
				String name = images.getString(2);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageBean>();
					buckets.put(name, bucket);
				}
				ImageBean image = new ImageBean();
				image.imagePath = images.getString(1);
				// Null when the image has no thumbnail row.
				image.thumbnailPath = thumbnails.get(images.getString(0));
				bucket.imageList.add(image);
				// Kept equal to imageList's size.
				bucket.count++;
			}
			images.close();
		}
		loaded = true;
	}
}
