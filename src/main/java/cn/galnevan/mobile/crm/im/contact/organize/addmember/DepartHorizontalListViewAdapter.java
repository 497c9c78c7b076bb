/*
 * Fills the same strip layout with the same MemberHolder as the group picker's
 * HorizontalListViewAdapter, but for department UserList entries. Only DISPLAY_NAME is shown, and
 * the icon gets a null address.
 */
package cn.galnevan.mobile.crm.im.contact.organize.addmember;

import android.content.Context;
import android.view.View;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.contact.group.addmember.HorizontalListViewAdapter.MemberHolder;
import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartBean.Data.UserList;

import zb.s20151026132644538.R;

/**
 * The strip of department members picked so far.
 */
public class DepartHorizontalListViewAdapter extends ArrowIMBaseAdapter<UserList> {

	public DepartHorizontalListViewAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MemberHolder();
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.member_strip_item;
	}

	@Override
	protected void initAdapterView(ViewHolder viewHolder, View convertView) {
		((MemberHolder) viewHolder).find(convertView);
	}

	@Override
	protected void setHolderContent(ViewHolder viewHolder, int position) {
		MemberHolder holder = (MemberHolder) viewHolder;
		holder.name.setText(list.get(position).getDISPLAY_NAME());
		// UserList has no icon address, so null is passed and the base image helper decides what
		// to show.
		setImageViewContent(holder.icon, null, true);
	}
}
