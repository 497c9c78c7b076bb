/*
 * Shows the children of one menu group as a scrolling list with a title bar and a back button.
 * onCreate reads the group and a "tag" flag from the fragment arguments. onCreateView builds the
 * list, and the private adapter drops group modules before binding each row through
 * perpareIndicator. Tapping a row either opens a nested group, passing tag "1" so its title bar
 * shows, or opens a module through the inherited navigation calls.
 */
package cn.galnevan.mobile.crm.trunk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.MenuDisplayType;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.utils.ImageLoader;
import cn.galnevan.mobile.crm.utils.MenuTypeUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 类型列表
 */
public class MobileOATypeListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private SinopecMenuGroup group;
	/**
	 * Replaced in onCreate by the group's own child list; the adapter then copies a filtered
	 * version, so row positions refer to the adapter's list, not this one.
	 */
	List<Object> objects = new ArrayList<Object>();
	private BaseActivity activity;
	private LinearLayout ll_title;
	private String tag;
	SquaredTypeAdapter typeAdapter;
	private ImageLoader imageLoader;
	/**
	 * Shared by all rows; getView overwrites it on every call before binding, so it only holds the
	 * row currently being bound.
	 */
	private ViewHolder holder;
	private String menuDisplayType;
	private CheckBox cb_left;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(getActivity());
		Bundle bundle = getArguments();
		tag = bundle.getString("tag");
		// A missing or empty tag becomes "0", which hides the title bar in onCreateView.
		if (TextUtils.isEmpty(tag)) {
			tag = "0";
		}
		group = (SinopecMenuGroup) bundle.getSerializable("entry");
		objects = group.menuobjObjects;
		if (group != null) {
			// The group's item template decides, in perpareIndicator, whether rows show icon only,
			// text only or both.
			menuDisplayType = group.itemTemplate;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (BaseActivity) getActivity();
		View view = inflater.inflate(R.layout.layout_type_list, container, false);
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		// onItemClick passes "1" when opening a nested group, so the title bar appears only on
		// lists reached from another list.
		if (tag.equals("1")) {
			ll_title.setVisibility(View.VISIBLE);
		} else {
			ll_title.setVisibility(View.GONE);
		}
		ListView gv_squared_menu = (ListView) view.findViewById(R.id.lv_list_menu);
		typeAdapter = new SquaredTypeAdapter(objects);
		gv_squared_menu.setAdapter(typeAdapter);
		gv_squared_menu.setOnItemClickListener(this);
		TextView tv_squared_userinfo = (TextView) view.findViewById(R.id.tv_squared_userinfo);
		if (TextUtils.isEmpty(group.caption)) {
			tv_squared_userinfo.setText("");
		} else {
			tv_squared_userinfo.setText(group.caption);
		}
		cb_left = (CheckBox) view.findViewById(R.id.cb_left);
		cb_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPrecious();
			}
		});
		// A skin is used only when a skin folder name is set and the SD card is present; the back
		// icon then comes from vetting_back.png in that folder, otherwise from the bundled
		// drawable. The text colour is the same either way.
		if (!activity.application.folderName.equals("") && activity.sdCardExists) {
			cb_left.setCompoundDrawablesWithIntrinsicBounds(
					SkinUtils.getSkinBitmapDrawable(
							activity,
							activity.application.folderPath + File.separator + "vetting_back.png"),
					new ColorDrawable(0), new ColorDrawable(0), new ColorDrawable(0));
			cb_left.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
		} else {
			cb_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.approve_back, 0, 0, 0);
			cb_left.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
		}
		return view;
	}

	/**
	 * 准备obj数据
	 */
	public void perpareIndicator(ViewHolder view, String iconName, String iconName1, String text, String count) {
		ImageView ivIcon = view.imageView;
		TextView textView = view.text;
		TextView tv_msg_count = view.count;
		// The badge is shown only for a non-null, non-empty count other than "0"; getView always
		// passes "0", so rows from this adapter never show it.
		if (count!=null&&!"0".equals(count)&&!"".equals(count)) {
			tv_msg_count.setVisibility(View.VISIBLE);
		} else {
			tv_msg_count.setVisibility(View.GONE);
		}
		textView.setText(text);
		// When hasNewMenu is set the icon always goes through the loader; otherwise a cached file
		// named after the last path segment is tried first, e.g. "a/b/icon.png" maps to
		// "/sdcard/sunboxsoft/menucache/icon.png".
		if (MobileApplication.hasNewMenu) {
			imageLoader.displayImage2(iconName, ivIcon, R.drawable.ic_default_item1);
		}else {
			File file = new File("/sdcard/sunboxsoft/menucache/"+iconName.substring(iconName.lastIndexOf("/")+1));
			if (file.exists()) {
				ivIcon.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),"/sdcard/sunboxsoft/menucache/"+iconName.substring(iconName.lastIndexOf("/")+1)));
			} else {
				imageLoader.displayImage2(iconName, ivIcon, R.drawable.ic_default_item1);
			}
		}
		
		// PICTURE hides the caption and WORD hides the icon; any other type keeps both visible.
		switch (MenuTypeUtil.chooseMenuDisplayType(menuDisplayType)) {
		case PICTURE:
			textView.setVisibility(View.GONE);
			break;
		case WORD:
			ivIcon.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Reads from the adapter's filtered list so that pos matches the rows actually displayed.
		Object obj = typeAdapter.menus.get(pos);
		if (obj instanceof SinopecMenuGroup) {
			SinopecMenuGroup groupEntry = (SinopecMenuGroup) obj;
			Bundle mmain = new Bundle();
			mmain.putSerializable("entry", groupEntry);
			mmain.putSerializable("ftitle", groupEntry.caption);
			mmain.putString("tag", "1");
			// The group's layout is passed both in the bundle and to navGroup, which picks the
			// screen from it.
			mmain.putString("type", groupEntry.layout);
			navGroup(mmain, groupEntry.layout);
		} else if (obj instanceof SinopecMenuModule) {
			SinopecMenuModule menuMudule = (SinopecMenuModule) obj;
			navdModule(menuMudule);
		}
	}

	private class SquaredTypeAdapter extends BaseAdapter {
		List<Object> menus = new ArrayList<Object>();

		/**
		 * Modules flagged isGroupModule are skipped; groups and all other entries keep their
		 * original order.
		 */
		public SquaredTypeAdapter(List<Object> menus) {
			for (Object obj : menus) {
				if (obj instanceof SinopecMenuModule) {
					SinopecMenuModule module = (SinopecMenuModule) obj;
					if (module.isGroupModule) {
						continue;
					}
				}
				this.menus.add(obj);
			}
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			// Always returns null, so callers read menus directly, as onItemClick does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Rows are inflated once and their child views cached in the tag, so recycled rows
			// skip the findViewById lookups.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_syn_nav_list_menu, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_syn_icon);
				holder.text = (TextView) convertView.findViewById(R.id.tv_syn_text);
				holder.count = (TextView) convertView.findViewById(R.id.tv_msg_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Object obj = menus.get(pos);
			// Groups and modules are bound the same way, from caption and itemImg1.
			if (obj instanceof SinopecMenuGroup) {
				SinopecMenuGroup groupEntry = (SinopecMenuGroup) obj;
				String iconName = groupEntry.itemImg1;
				String iconname1 = groupEntry.itemImg2;
				String titleName = groupEntry.caption;
				perpareIndicator(holder, iconName, iconname1, titleName, "0");
			} else if (obj instanceof SinopecMenuModule) {
				SinopecMenuModule menuMudule = (SinopecMenuModule) obj;
				String iconName = menuMudule.itemImg1;
				String iconname1 = menuMudule.itemImg2;
				String titleName = menuMudule.caption;
				perpareIndicator(holder, iconName, iconname1, titleName, "0");
			}
			return convertView;

		}
	}

	/**
	 * Caches the icon, caption and badge views of one row layout.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView text;
		TextView count;
	}
}
