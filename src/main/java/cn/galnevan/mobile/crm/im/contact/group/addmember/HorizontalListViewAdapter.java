/*
 * Member strip adapter for group member picking. The overridden hooks supply a MemberHolder, the
 * member_strip_item layout, view lookup through MemberHolder.find and, for each position, the name
 * and icon taken from the inherited list.
 */
package cn.galnevan.mobile.crm.im.contact.group.addmember;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.contact.group.addmember.GroupAddMemberBean.ItemGroupAddMemberBean;

import zb.s20151026132644538.R;

/**
 * The strip of picked members: avatar and name of each.
 */
public class HorizontalListViewAdapter extends ArrowIMBaseAdapter<ItemGroupAddMemberBean> {

	public HorizontalListViewAdapter(Context context) {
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
		holder.name.setText(list.get(position).getUserName());
		// Passes true, the same flag SessionAdapter passes for one-to-one (person) icons.
		setImageViewContent(holder.icon, list.get(position).getUserIcon(), true);
	}

	/** 一个成员：头像与名字（部门选人的横向列表也用它） */
	public static class MemberHolder extends ViewHolder {
		public ImageView icon;
		public TextView name;

		/**
		 * Both fields stay null until this runs; initAdapterView in both strip adapters calls it
		 * before any content is set.
		 */
		public void find(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.icon);
			name = (TextView) convertView.findViewById(R.id.name);
		}
	}
}
