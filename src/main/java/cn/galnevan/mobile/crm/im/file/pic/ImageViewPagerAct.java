/*
 * Shows the passed image list full screen in a ViewPager and lets the user check or uncheck the
 * visible picture, keeping the count on the send button. The list and start position come from the
 * intent's "dataList" and "position" extras. The page listener and the check button share the
 * position field, so the button always acts on the visible page. Selection is capped at 9 together
 * with ImageGridUtils.drr's size; reaching it shows a toast through mHandler. Sending returns
 * RESULT_OK with "imageList", the paths of selected items; going back returns RESULT_OK with the
 * whole list under "dataList" so the caller gets the changed flags.
 */
package cn.galnevan.mobile.crm.im.file.pic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.support.dragview.DragView;
import cn.galnevan.mobile.crm.im.utils.image.BitMapUtil;
import cn.galnevan.mobile.crm.utils.ImageGridUtils;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 图片查看ViewPager
 */
public class ImageViewPagerAct extends ArrowIMBaseActivity implements
		android.view.View.OnClickListener {
	@ViewInject(R.id.bt_check_icon)
	private Button bt_check_icon;
	@ViewInject(R.id.isselected_text)
	private TextView isselected_text;
	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.vPager)
	private ViewPager vPager;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private List<ImageBean> dataList;
	private int position;
	Drawable drawable_select = null;
	Drawable drawable_border = null;
	private MobileApplication application;

	/**
	 * Only message 0, the cap warning, is handled here; any other message returns false.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showShort(ImageViewPagerAct.this, "最多选择9张图片");
				return true;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Counted from the items' isSelected flags in initView(List), then moved by one per check
	 * toggle.
	 */
	private int selectTotal = 0;

	@Override
	protected int getContentViewID() {
		return R.layout.chat_image_chose_viewpager;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {
		application = (MobileApplication) CTX.getApplication();
		RelativeLayout rl_bottom = (RelativeLayout) this
				.findViewById(R.id.rl_bottom_title);
		// With an empty folderName the bar gets the default colour; otherwise a skin image from
		// folderPath is tried, falling back to the same colour when it cannot be loaded.
		if (application.folderName.equals("")) {
			rl_bottom.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			Drawable drawable_textbg = SkinUtils.getSkinBitmapDrawable(CTX,
					application.folderPath + File.separator + "menu_status_bg.png");
			if (drawable_textbg == null) {
				rl_bottom.setBackgroundColor(Color.parseColor("#2982e7"));
			} else {
				rl_bottom.setBackground(drawable_textbg);
			}

		}
		Intent intent = getIntent();
		dataList = (List<ImageBean>) intent.getSerializableExtra("dataList");
		// A missing position yields -1, which initView(List) turns into 0.
		position = intent.getIntExtra("position", -1);
		bt_check_icon.setOnClickListener(this);
		bt_check_icon.setVisibility(View.VISIBLE);
		bt_check_icon.setText(" 选择");
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		tv_title.setText("选择图片");

		// Bounds are set because setCompoundDrawables draws a drawable at the bounds it already
		// has.
		drawable_select = getResources().getDrawable(
				R.drawable.setting_theme_select);
		drawable_select.setBounds(0, 0, drawable_select.getMinimumWidth(),
				drawable_select.getMinimumHeight());
		drawable_border = getResources().getDrawable(
				R.drawable.circle_view_border2);
		drawable_border.setBounds(0, 0, drawable_border.getMinimumWidth(),
				drawable_border.getMinimumHeight());

		initView(dataList);
	}

	private void initView(List<ImageBean> dataList) {
		vPager.setOffscreenPageLimit(0);
		vPager.setAdapter(new MyPagerAdapter());
		if (position == -1) {
			position = 0;
		}
		vPager.setCurrentItem(position);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The check icon shows the state of the starting page, since onPageSelected runs only
		// after later page changes.
		ImageBean imageBean = dataList.get(position);
		if (imageBean.isSelected) {
			bt_check_icon.setCompoundDrawables(drawable_select, null, null,
					null);
		} else if (!imageBean.isSelected) {
			bt_check_icon.setCompoundDrawables(drawable_border, null, null,
					null);
		}

		// Adds to selectTotal rather than resetting it, so this runs only once per activity.
		for (ImageBean item : dataList) {
			if (item.isSelected()) {
				selectTotal++;
			}
		}
		isselected_text.setOnClickListener(this);
		// The send button stays disabled while nothing is selected.
		if (selectTotal <= 0) {
			isselected_text.setEnabled(false);
			isselected_text.setTextColor(Color.parseColor("#ff666666"));
			isselected_text.setText("发送(0/9)");
		} else {
			isselected_text.setEnabled(true);
			isselected_text.setTextColor(Color.parseColor("#2982e7"));
			isselected_text.setText("发送(" + selectTotal + "/9)");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left: // 返回键
			confirmBack();
			break;
		case R.id.bt_check_icon: // check键
			ImageBean imageBean = dataList.get(position);
			// Below the cap the visible item toggles freely: with drr size 2 and selectTotal 6 the
			// sum 8 allows selecting, giving 7.
			if (ImageGridUtils.drr.size() + selectTotal < 9) {
				imageBean.isSelected = !imageBean.isSelected;
				if (imageBean.isSelected) {
					bt_check_icon.setCompoundDrawables(drawable_select, null,
							null, null);
					selectTotal++;
					isselected_text.setText("发送(" + selectTotal + "/9)");

				} else if (!imageBean.isSelected) {
					bt_check_icon.setCompoundDrawables(drawable_border, null,
							null, null);
					selectTotal--;
					isselected_text.setText("发送(" + selectTotal + "/9)");
				}
				// Deselecting the last item greys out and disables the send button again.
				if (selectTotal <= 0) {
					isselected_text.setEnabled(false);
					isselected_text.setTextColor(Color.parseColor("#ff666666"));
					isselected_text.setText("发送(0/9)");
				} else {
					isselected_text.setEnabled(true);
					isselected_text.setTextColor(Color.parseColor("#2982e7"));
				}
			} else if (ImageGridUtils.drr.size() + selectTotal >= 9) {
				if (imageBean.isSelected) {
					// Inside this branch isSelected is true, so the expression gives false and
					// unchecks the item.
					imageBean.isSelected = !imageBean.isSelected ? true : false;
					bt_check_icon.setCompoundDrawables(drawable_border, null,
							null, null);
					selectTotal--;
					isselected_text.setText("发送(" + selectTotal + "/9)");

				} else {
					// The count is shown unchanged and message 0 makes the handler show the cap
					// toast.
					isselected_text.setText("发送(" + selectTotal + "/9)");
					Message message = Message.obtain(mHandler, 0);
					message.sendToTarget();
				}
				// After a deselect at the cap the button state must follow the new count.
				isselected_text.setEnabled(selectTotal > 0);
				isselected_text.setTextColor(Color.parseColor(selectTotal > 0 ? "#2982e7" : "#ff666666"));
			}
			break;
		case R.id.isselected_text: // 发送按钮
			confirmAdd();
			break;
		}
	}

	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * Removes the page view ViewPager gives back, the same view instantiateItem added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object instantiateItem(final View container, final int position) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Each page decodes its own bitmap from the item's path through BitMapUtil.getBitmap,
			// passing 480 and 800.
			DragView imageView = new DragView(CTX);
			imageView.setLayoutParams(params);
			imageView.setImageBitmap(
					BitMapUtil.getBitmap(
							dataList.get(position).imagePath, 480, 800));

			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page views themselves serve as the keys returned from instantiateItem.
			return arg0 == arg1;
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public MyOnPageChangeListener() {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int postion) {
			// Updates the shared position so the check button and confirmAdd-related toggles
			// target the page now shown.
			position = postion;
			ImageBean imageBean = dataList.get(position);
			if (imageBean.isSelected) {
				bt_check_icon.setCompoundDrawables(drawable_select, null, null,
						null);
			} else if (!imageBean.isSelected) {
				bt_check_icon.setCompoundDrawables(drawable_border, null, null,
						null);
			}
		}
	}

	/* 加载menu文件中的布局 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.c_pic_grid_menu, menu);
		return true;
	}

	/* 对菜单项的相应事件响应处理 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		return super.onOptionsItemSelected(menu);
	}

	/**
	 * Collects paths of all items flagged selected, in list order, including ones checked in the
	 * grid before this screen opened.
	 */
	private void confirmAdd() {
		ArrayList<String> tmplist = new ArrayList<String>();
		for (ImageBean item : dataList) {
			if (item.isSelected()) {
				tmplist.add(item.getImagePath());
			}
		}
		Intent intent = new Intent();

		Bundle bundle = new Bundle();

		bundle.putStringArrayList("imageList", tmplist);

		intent.putExtras(bundle);

		setResult(RESULT_OK, intent);

		finish();
	}

	/**
	 * Returns the whole list, not just paths, so the caller can restore each item's flag.
	 */
	private void confirmBack() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("dataList", (Serializable) dataList);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Only the first press of back is taken over; key repeats and other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			confirmBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
