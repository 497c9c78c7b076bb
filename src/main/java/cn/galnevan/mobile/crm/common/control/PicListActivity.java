/*
 * Lists every image in the device's media albums and keeps an ordered list of chosen original
 * paths, capped at the requested maximum. A background task loads the images, and the grid adapter
 * reads both the images list and the selected list. Item clicks add or remove a path, then refresh
 * the count on the done button and the grid's check marks. Done returns the list to the caller,
 * and back finishes without setting a result.
 */
package cn.galnevan.mobile.crm.common.control;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.im.file.pic.AlbumHelper;
import cn.galnevan.mobile.crm.im.file.pic.ImageBean;
import cn.galnevan.mobile.crm.im.file.pic.ImageBucket;
import cn.galnevan.mobile.crm.utils.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 从手机相册选择图片：列出媒体库中的全部图片，最多选 "max" 张（表单剩余的图片数）。
 * "完成" 以 RESULT_OK 返回所选图片的路径（按选择先后），放在 "file_next_uris"。
 */
public class PicListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String EXTRA_MAX = "max";
	public static final String RESULT_URIS = "file_next_uris";

	private int max;
	private final List<ImageBean> images = new ArrayList<ImageBean>();
	/** 已选图片路径，按选择先后 */
	private final ArrayList<String> selected = new ArrayList<String>();

	private GridView gridview;
	private TextView tv_right;
	private TextView empty_data_tv;
	private PicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_list);
		// Without the extra the cap is 9.
		max = getIntent().getIntExtra(EXTRA_MAX, 9);

		Button bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("选择图片");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		empty_data_tv = (TextView) findViewById(R.id.empty_data_tv);
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new PicAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		updateCount();

		new LoadImagesTask().execute();
	}

	private void updateCount() {
		// With 2 chosen and a cap of 5 the button reads 完成(2/5).
		tv_right.setText("完成(" + selected.size() + "/" + max + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection is keyed by the original image path, not the thumbnail, so one path is never
		// counted twice.
		String path = images.get(position).imagePath;
		// Removing an already chosen path works even at the cap; only adding is blocked.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= max) {
			Toast.makeText(this, getString(R.string.max_send_pics, max), Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		updateCount();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.tv_right:
			// An empty selection keeps the screen open instead of returning an empty list.
			if (selected.isEmpty()) {
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent data = new Intent();
			// The list keeps click order, so the caller gets the paths in the order they were
			// picked.
			data.putStringArrayListExtra(RESULT_URIS, selected);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 后台读取媒体库（各相册合在一起）
	 */
	private class LoadImagesTask extends AsyncTask<Void, Void, List<ImageBean>> {
		@Override
		protected List<ImageBean> doInBackground(Void... params) {
			AlbumHelper helper = AlbumHelper.getHelper();
			// Runs on the worker thread with the application context rather than the activity.
			helper.init(getApplicationContext());
			List<ImageBean> all = new ArrayList<ImageBean>();
			// All buckets are flattened into one list in the order the helper returns them.
			for (ImageBucket bucket : helper.getImagesBucketList(true)) {
				all.addAll(bucket.imageList);
			}
			return all;
		}

		@Override
		protected void onPostExecute(List<ImageBean> result) {
			// onPostExecute runs on the main thread, so images changes only there and the adapter
			// never sees it half filled.
			images.clear();
			images.addAll(result);
			adapter.notifyDataSetChanged();
			// The empty-state text appears only once loading has finished with no images.
			empty_data_tv.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public ImageBean getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PicListActivity.this, R.layout.item_pic_list, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			ImageBean item = images.get(position);
			// 有缩略图时显示缩略图
			String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
			// The tag records which path this recycled cell already shows, so rebinding the same
			// cell skips the reload. On a change, the old picture is cleared first so the previous
			// image does not flash.
			if (!path.equals(image.getTag())) {
				image.setTag(path);
				image.setImageDrawable(null);
				ImageLoader.getInstance().displayImage("file://" + path, image);
			}
			// The check mark follows the selection list by original path, not by grid position.
			checkbox.setChecked(selected.contains(item.imagePath));
			return convertView;
		}
	}
}
