/*
 * Grid adapter for the album list. Each cell shows one ImageBucket's name, its count with a "张"
 * suffix, and a thumbnail of its first image loaded through ImageCache. The image view's tag holds
 * the path being loaded, so a view that is reused for another position ignores late results meant
 * for the earlier one.
 */
package cn.galnevan.mobile.crm.im.file.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zb.s20151026132644538.R;

/**
 * 相册选择
 *
 */
public class AlbumAdpapter extends BaseAdapter {

	private List<ImageBucket> list;
	private LayoutInflater inflater;
	private ImageCache cache;
	
	/**
	 * Sets the bitmap only while params[0] still equals the view's tag set in getView; otherwise
	 * the view has since been bound to another bucket.
	 */
	private ImageCache.ImageCallback callback = new ImageCache.ImageCallback() {
		
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView!=null&&bitmap!=null) {
				String url=(String) params[0];
				if (url!=null&&url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}

			}
		}
	};
	
	public AlbumAdpapter(Context ctx, List<ImageBucket> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
		// Each adapter builds its own ImageCache and gives it the context before any displayBmp
		// call.
		cache=new ImageCache();
		cache.initContext(ctx);
	}
	
	@Override
	public int getCount() {
		// A null list counts as an empty grid.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		ImageBucket bucket = list.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.c_pic_item_image_bucket, parent, false);
			holder.iv = (ImageView) convertView.findViewById(R.id.image_c_pic);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected_c_pic);
			holder.name = (TextView) convertView.findViewById(R.id.name_c_pic);
			holder.count = (TextView) convertView.findViewById(R.id.count_c_pic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.count.setText(bucket.count+"张");
		holder.name.setText(bucket.bucketName);
		// The selection mark is always hidden in the album list.
		holder.selected.setVisibility(View.GONE);
		String thumb = null;

		if (bucket.imageList!=null&&bucket.imageList.size()>0) {
			thumb = bucket.imageList.get(0).thumbnailPath;
			String path = bucket.imageList.get(0).imagePath;
			holder.iv.setTag(path);
			cache.displayBmp(holder.iv, thumb, path, callback);
		}else {
			// An empty bucket clears the tag, so a pending load for an earlier path fails the tag
			// check; it also clears the image and the background.
			holder.iv.setTag(null);
			holder.iv.setImageBitmap(null);
			holder.iv.setBackgroundResource(0);
		}

		return convertView;
	}

	/**
	 * Caches the child views in the cell's tag so that reused cells skip findViewById.
	 */
	private class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView name;
		private TextView count;
	}

}
