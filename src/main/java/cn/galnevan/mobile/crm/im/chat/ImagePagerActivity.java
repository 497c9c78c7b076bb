/*
 * Full-screen image browser that reads a list of image strings and a start index from the
 * launching intent and feeds the list to a ViewPager through an inner adapter. A counter text
 * follows the visible page. Each page is a DragView whose content DisplayUtils loads, with a
 * fallback drawable. urls must be set in initView before the adapter is attached, because the
 * adapter reads it for its count and its items.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.support.dragview.DragView;
import cn.galnevan.mobile.crm.utils.DisplayUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import zb.s20151026132644538.R;

/**
 * 查看大图：左右滑动浏览 "image_urls" 中的图片（网络地址或本地路径），从 "image_index" 那一张开始，
 * 下方显示 "第几张/共几张"，双指缩放。
 */
public class ImagePagerActivity extends ArrowIMBaseActivity {

	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.tv_count)
	private TextView tv_count;

	private ArrayList<String> urls;

	@Override
	protected int getContentViewID() {
		return R.layout.image_pager_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		urls = getIntent().getStringArrayListExtra("image_urls");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		// 调用方找不到所点图片时传来的序号可能越界，落到最近的一张
		int index = getIntent().getIntExtra("image_index", 0);
		// Clamps the index: with 5 urls, 9 becomes 4 and -2 becomes 0; with an empty list, min
		// gives -1 and max lifts it to 0.
		index = Math.max(0, Math.min(index, urls.size() - 1));
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount(position);
			}
		});
		pager.setCurrentItem(index);
		// Called directly because onPageSelected does not fire when the start page is already
		// current, as with index 0.
		showCount(index);
	}

	private void showCount(int position) {
		// Shows the one-based position over the total, so page index 0 of 3 images reads as 1 and
		// 3.
		tv_count.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key object, so the object returned by instantiateItem is
			// matched by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			DragView image = new DragView(CTX);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			DisplayUtils.setImageViewContent(CTX, image, urls.get(position), R.drawable.mini_avatar);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes each page the pager discards, so off-screen views do not pile up in the
			// container.
			container.removeView((View) object);
		}
	}
}
