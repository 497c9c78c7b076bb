/*
 * Binds each group to a g_group_list_item row. The base adapter gets a holder from getViewHolder
 * and lets initAdapterView look up the icon, name and id views. It then calls setHolderContent
 * with a position into list to fill those views.
 */
package cn.galnevan.mobile.crm.im.selectlist.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;

import com.clcong.arrow.core.httprequest.result.GroupListBean.GroupInfor;

import zb.s20151026132644538.R;

public class SelectGroupListAdapter extends ArrowIMBaseAdapter<GroupInfor> {

	public SelectGroupListAdapter(Context CTX) {
		super(CTX);
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.g_group_list_item;
	}

	@SuppressLint("WrongViewCast")
	@Override
	protected void initAdapterView(ViewHolder paramH, View conentView) {
		// The cast relies on getViewHolder returning a GroupListHolder.
		GroupListHolder holder = (GroupListHolder) paramH;
		holder.group_icon = (CircleImageView) conentView.findViewById(R.id.group_icon);
		holder.group_name = (TextView) conentView.findViewById(R.id.group_name);
		holder.group_id = (TextView) conentView.findViewById(R.id.group_id);
	}

	@Override
	protected GroupListHolder getViewHolder() {
		return new GroupListHolder();
	}

	@Override
	protected void setHolderContent(ViewHolder paramH, int position) {
		GroupListHolder holder = (GroupListHolder) paramH;
		GroupInfor bean = list.get(position);
		holder.group_name.setText(bean.getGroupName());
		// The id is turned into text first, because setText with an int argument would be treated
		// as a string resource id.
		holder.group_id.setText(String.valueOf(bean.getGroupId()));
		super.setImageViewContent(holder.group_icon, bean.getGroupIcon(), false);
	}

	private class GroupListHolder extends ViewHolder {
		private CircleImageView group_icon;
		private TextView group_name, group_id;
	}

}
