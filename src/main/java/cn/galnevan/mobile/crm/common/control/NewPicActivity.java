/*
 * Shows full-screen, zoomable images that the user swipes through. invoke packs the start path,
 * the index flag and the path list into the intent, and onCreate reads them back to build a
 * ViewPager whose adapter creates one gesture image per path. The page indicator is set once at
 * start and then again from the page-change listener. Each page's touch and scale callbacks decide
 * whether the pager may keep swiping or must leave the drag to a zoomed image. Images load through
 * the shared ImageLoader, and toUri turns local paths into file URIs.
 */
package cn.galnevan.mobile.crm.common.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvanix.deeper.moblie.pic.view.GestureImageView;
import cn.lanvanix.deeper.moblie.pic.view.GestureImageViewListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import zb.s20151026132644538.R;

/**
 * 表单图片预览：左右滑动浏览 "paths" 中的图片（本地路径或网址），从 "path" 那张开始；
 * 图片可缩放、拖动（GestureImageView）。"showIndex" 为 true 时显示 “第几张/共几张”。
 */
public class NewPicActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_PATH = "path";
	public static final String EXTRA_SHOW_INDEX = "showIndex";
	public static final String EXTRA_PATHS = "paths";

	private ArrayList<String> paths;
	private boolean showIndex;
	private TextView tv_current_postion;

	/**
	 * 打开预览
	 * @param path 先显示的图片
	 * @param showIndex 是否显示当前位置
	 * @param paths 全部图片
	 */
	public static void invoke(Activity activity, String path, boolean showIndex, ArrayList<String> paths) {
		Intent intent = new Intent(activity, NewPicActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(EXTRA_SHOW_INDEX, showIndex);
		intent.putStringArrayListExtra(EXTRA_PATHS, paths);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_pic);

		Intent intent = getIntent();
		paths = intent.getStringArrayListExtra(EXTRA_PATHS);
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		String path = intent.getStringExtra(EXTRA_PATH);
		// With no list, the single path becomes a one-page gallery so there is still something to
		// show.
		if (paths.isEmpty() && path != null) {
			paths.add(path);
		}
		showIndex = intent.getBooleanExtra(EXTRA_SHOW_INDEX, false);
		// indexOf gives -1 when path is null or not in the list, and max clamps that to the first
		// page; path "b" in [a, b, c] starts on page 1.
		int position = Math.max(0, paths.indexOf(path));

		Button bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setOnClickListener(this);
		tv_current_postion = (TextView) findViewById(R.id.tv_current_postion);
		tv_current_postion.setVisibility(showIndex ? View.VISIBLE : View.GONE);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PicPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		viewPager.setCurrentItem(position);
		// Set directly because selecting the page that is already current, such as page 0, does
		// not raise onPageSelected.
		showPosition(position);
	}

	private void showPosition(int position) {
		// position is zero-based, so the second of five images passes 2 and 5 to the
		// viewpager_indicator string.
		tv_current_postion.setText(getString(R.string.viewpager_indicator, position + 1, paths.size()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

	/** 本地路径补上 file:// */
	static String toUri(String path) {
		return path.contains("://") ? path : "file://" + path;
	}

	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the image view itself, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final GestureImageView image = new GestureImageView(NewPicActivity.this);
			image.setGestureImageViewListener(new GestureImageViewListener() {
				@Override
				public void onTouch(float x, float y) {
					// 放大后拖动的是图片而不是翻页
					image.getParent().requestDisallowInterceptTouchEvent(image.getScale() > 1f);
				}

				@Override
				public void onScale(float scale) {
					// Same rule as onTouch but driven by the new scale: above 1x the pager stops
					// intercepting so a drag pans the image, and at or below 1x a swipe changes
					// the page.
					image.getParent().requestDisallowInterceptTouchEvent(scale > 1f);
				}

				@Override
				public void onPosition(float x, float y) {
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// Returning false leaves flings to the view's default handling.
					return false;
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A null entry leaves its page blank instead of failing in toUri.
			if (paths.get(position) != null) {
				ImageLoader.getInstance().displayImage(toUri(paths.get(position)), image);
			}
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView in instantiateItem so pages the pager drops do not pile up in the
			// container.
			container.removeView((View) object);
		}
	}
}
