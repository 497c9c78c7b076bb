/*
 * Supplies the hooks ArrowIMBaseAdapter needs to show a list of GroupDbInfo rows. These are the
 * item layout, a holder type and the lookup of its three views. The last hook fills those views
 * for one position from the inherited list.
 */
package cn.galnevan.mobile.crm.im.contact.group.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;

import com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo;

import zb.s20151026132644538.R;

public class GroupListAdapter extends ArrowIMBaseAdapter<GroupDbInfo> {

	public GroupListAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.g_group_list_item;
	}

	@Override
	protected void initAdapterView(ViewHolder viewHolder, View convertView) {
		// The cast relies on the holder having been created by getViewHolder below.
		GroupListHolder holder = (GroupListHolder) viewHolder;
		holder.group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
		holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
		holder.group_id = (TextView) convertView.findViewById(R.id.group_id);
	}

	@Override
	protected GroupListHolder getViewHolder() {
		return new GroupListHolder();
	}

	@Override
	protected void setHolderContent(ViewHolder viewHolder, int position) {
		GroupListHolder holder = (GroupListHolder) viewHolder;
		GroupDbInfo info = list.get(position);
		holder.group_name.setText(info.getGroupName());
		// The id is an int, so it is turned into text first, because setText(int) would treat it
		// as a string resource id instead.
		holder.group_id.setText(String.valueOf(info.getGroupId()));
		super.setImageViewContent(holder.group_icon, info.getGroupIcon(), false);
	}

	private class GroupListHolder extends ViewHolder {
		private ImageView group_icon;
		private TextView group_id;
		private TextView group_name;
	}

}
