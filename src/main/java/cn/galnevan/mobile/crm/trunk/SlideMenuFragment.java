/*
 * Lists the top-level menu entries from DataCache.sinopecMenu with their icons and, for modules, a
 * count badge from DataCache.taskCount. A tap sends the LEFT_MENU_DIRECT broadcast with the tapped
 * position as index; the fragment itself switches no pages. The adapter reads the cache on every
 * call instead of keeping a copy, so onResume's refresh shows the current menu and counts.
 */
package cn.galnevan.mobile.crm.trunk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.ImageLoader;

import java.util.List;

import zb.s20151026132644538.R;

/**
 * 侧滑菜单（SinopecLeftMenuActivity 的 menu_frame）：列出一级菜单，点击后发广播 LEFT_MENU_DIRECT，
 * extra index 为该项在 DataCache.sinopecMenu.menuObject 中的位置，由主界面切换页面
 */
public class SlideMenuFragment extends Fragment implements AdapterView.OnItemClickListener {

	private MenuAdapter adapter;
	private ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.slide_menu, container, false);
		imageLoader = new ImageLoader(getActivity());
		ListView lv_menus = (ListView) view.findViewById(R.id.lv_menus);
		adapter = new MenuAdapter();
		lv_menus.setAdapter(adapter);
		lv_menus.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 待办数可能已更新
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Constants.LEFT_MENU_DIRECT);
		intent.putExtra("index", position);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * 与主界面同一份菜单、同样的顺序，位置即广播的 index
	 */
	private class MenuAdapter extends BaseAdapter {

		private List<Object> menus() {
			// Gives null until the menu is loaded; getCount then reports 0, so the list shows no
			// rows.
			return DataCache.sinopecMenu == null ? null : DataCache.sinopecMenu.menuObject;
		}

		@Override
		public int getCount() {
			return menus() == null ? 0 : menus().size();
		}

		@Override
		public Object getItem(int position) {
			return menus().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when none is recycled. The badge's visibility and text are
			// set on every call, so a reused row never keeps an old count.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_syn_nav_list_menu, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_syn_icon);
			TextView text = (TextView) convertView.findViewById(R.id.tv_syn_text);
			TextView count = (TextView) convertView.findViewById(R.id.tv_msg_count);
			Object obj = menus().get(position);
			int num = 0;
			if (obj instanceof SinopecMenuGroup) {
				SinopecMenuGroup group = (SinopecMenuGroup) obj;
				text.setText(group.caption);
				imageLoader.displayImage2(group.itemImg1, icon, R.drawable.ic_default_item1);
			} else if (obj instanceof SinopecMenuModule) {
				SinopecMenuModule module = (SinopecMenuModule) obj;
				text.setText(module.caption);
				imageLoader.displayImage2(module.itemImg1, icon, R.drawable.ic_default_item1);
				// Only modules with an entry in taskCount get a number; groups and modules without
				// an entry keep 0, which hides the badge.
				if (DataCache.taskCount.containsKey(module.id)) {
					num = DataCache.taskCount.get(module.id);
				}
			}
			count.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
			// Counts above 99 are capped, so 150 shows as "99"; a count of 0 is still written but
			// its view is hidden.
			count.setText(num > 99 ? "99" : String.valueOf(num));
			return convertView;
		}
	}
}
