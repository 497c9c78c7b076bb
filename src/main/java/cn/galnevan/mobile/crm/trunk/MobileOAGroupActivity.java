/*
 * Follows the parent's flow, but the entry is a menu group and the root fragment is chosen by the
 * group's layout. Top and bottom layouts get the tab fragment, squared gets the grid, and any
 * other value, unknown ones included, gets the list. showRoot then attaches the fragment with the
 * same arguments.
 */
package cn.galnevan.mobile.crm.trunk;

import android.support.v4.app.Fragment;

import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.utils.MenuTypeUtil;

import java.io.Serializable;

/**
 * 分组页（九宫格主界面点击分组打开）：按分组的布局显示它的各项（top/bottom 标签、list 列表、sodoku 九宫格），
 * extras 同 MobileOAActivity，entry 为 SinopecMenuGroup。
 */
public class MobileOAGroupActivity extends MobileOAActivity {

	@Override
	protected void showEntry(Serializable entry) {
		SinopecMenuGroup group = (SinopecMenuGroup) entry;
		setTitle(group.caption);
		Fragment fragment;
		switch (MenuTypeUtil.chooseMenuType(group.layout)) {
		case TOP:
		case BOTTOM:
			fragment = new MobileOATypeTopFragment();
			break;
		case SQUARED:
			fragment = new MobileOATypeSquaredFragment();
			break;
		default:
			fragment = new MobileOATypeListFragment();
			break;
		}
		showRoot(fragment, group);
	}
}
