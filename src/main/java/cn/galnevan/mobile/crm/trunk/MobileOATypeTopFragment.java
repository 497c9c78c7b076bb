/*
 * A tab screen for a menu group. onCreate reads the group, page index and tag, and keeps the
 * group's entries except modules flagged isGroupModule. onCreateView builds one equal-width tab
 * per entry, moves the tab row below the content for the bottom layout, and opens the newest
 * module reported by checkNewstModule. Tapping a tab either navigates into a sub-group through
 * navGroup or shows the module's page in frame_layout and highlights the tab. items and tabs share
 * indexes, so a tab's position is also its entry's position.
 */
package cn.galnevan.mobile.crm.trunk;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.MenuType;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.utils.MenuTypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zb.s20151026132644538.R;

/**
 * 标签布局（top / bottom）的分组：组内各项排成一排标签（bottom 时在下方），选中模块的页面显示在标签旁；
 * 点到子分组时按它的布局进入下一级。参数：entry 分组，tag（"1" 显示标题栏），pageIndex。
 * 打开时显示组内最新的模块（checkNewstModule）。
 */
public class MobileOATypeTopFragment extends BaseFragment {

	private SinopecMenuGroup group;
	private String tag;
	private int pageIndex;
	/** 标签：组内的分组和模块，不含 isGroupModule 的模块（同列表） */
	private List<Object> items = new ArrayList<Object>();
	private List<TextView> tabs = new ArrayList<TextView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		group = (SinopecMenuGroup) bundle.getSerializable("entry");
		pageIndex = bundle.getInt("pageIndex");
		tag = bundle.getString("tag");
		// A missing or empty tag becomes "0"; only "1" shows the title bar.
		if (TextUtils.isEmpty(tag)) {
			tag = "0";
		}
		for (Object obj : group.menuobjObjects) {
			if (obj instanceof SinopecMenuModule && ((SinopecMenuModule) obj).isGroupModule) {
				continue;
			}
			items.add(obj);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_type_top, container, false);
		view.findViewById(R.id.ll_title).setVisibility("1".equals(tag) ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.tv_squared_userinfo)).setText(group.caption == null ? "" : group.caption);
		CheckBox cb_left = (CheckBox) view.findViewById(R.id.cb_left);
		cb_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPrecious();
			}
		});
		LinearLayout ll_tabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
		if (MenuTypeUtil.chooseMenuType(group.layout) == MenuType.BOTTOM) {
			// Removing the tab row and adding it back puts it last in the vertical layout, below
			// the content.
			view.removeView(ll_tabs);
			view.addView(ll_tabs);
		}
		// tabs is rebuilt with each new view, while items is filled once in onCreate and kept, so
		// the two stay index-aligned.
		tabs.clear();
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			TextView tab = new TextView(getActivity());
			tab.setText(obj instanceof SinopecMenuGroup ? ((SinopecMenuGroup) obj).caption : ((SinopecMenuModule) obj).caption);
			tab.setGravity(Gravity.CENTER);
			// Padding here is in raw pixels, not dp.
			tab.setPadding(0, 20, 0, 20);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			// A width of 0 with weight 1 splits the row evenly; four entries get a quarter each.
			ll_tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);
		}
		// 最新的模块：它在标签里时选中该标签
		Map<Integer, SinopecMenuModule> newest = checkNewstModule(group);
		// Only the first value of the returned map is used, so the map must hold at least one
		// module; an empty map makes next() throw NoSuchElementException.
		SinopecMenuModule module = newest.values().iterator().next();
		// The page is opened only when the module has a class or an id to look up.
		if (module.mClass != null || module.id != null) {
			showModule(module);
		}
		// indexOf gives -1 when the module is not among the tab entries, and then every tab gets
		// the unselected colours.
		markTab(items.indexOf(module));
		return view;
	}

	private void select(int index) {
		Object obj = items.get(index);
		if (obj instanceof SinopecMenuGroup) {
			SinopecMenuGroup groupEntry = (SinopecMenuGroup) obj;
			Bundle bundle = new Bundle();
			bundle.putSerializable("entry", groupEntry);
			// The sub-group gets tag "1" so the next level shows its own title bar, and its layout
			// goes both into the arguments and to navGroup.
			bundle.putSerializable("ftitle", groupEntry.caption);
			bundle.putString("tag", "1");
			bundle.putString("type", groupEntry.layout);
			navGroup(bundle, groupEntry.layout);
		} else {
			showModule((SinopecMenuModule) obj);
			// Only module tabs move the highlight; a sub-group tab leaves the current selection as
			// it is.
			markTab(index);
		}
	}

	/**
	 * 模块页显示在标签旁（子页面），标题由本页显示
	 */
	private void showModule(SinopecMenuModule module) {
		android.support.v4.app.Fragment fragment = ((ActivityInTab) getActivity()).findFragmentByCode(module.mClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("entry", module);
		bundle.putInt("pageIndex", pageIndex);
		bundle.putString("tag", "0");
		fragment.setArguments(bundle);
		// replace leaves one module page in frame_layout at a time, and the child fragment manager
		// ties that page to this fragment.
		getChildFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
	}

	private void markTab(int index) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(i == index ? Color.WHITE : Color.parseColor("#333333"));
			tabs.get(i).setBackgroundColor(i == index ? Color.parseColor("#2982e7") : Color.parseColor("#eeeeee"));
		}
	}
}
