/*
 * Binds ResultOfGetUserInfo rows in the search list, showing each user's name, login name and
 * avatar. getViewHolder supplies the SearchHolder that initAdapterView fills with the row's views
 * and that setHolderContent casts back, so both casts rely on it.
 */
package cn.galnevan.mobile.crm.im.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;

import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;

import zb.s20151026132644538.R;

public class SearchAdapter extends ArrowIMBaseAdapter<ResultOfGetUserInfo> {

	public SearchAdapter(Context mContext) {
		super(mContext);
	}

	private class SearchHolder extends ViewHolder {
		CircleImageView img;
		TextView title;
		TextView name;
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.g_group_creat_item;
	}

	@Override
	protected void initAdapterView(ViewHolder viewHolder, View convertView) {
		SearchHolder holder = (SearchHolder) viewHolder;
		holder.img = (CircleImageView) convertView.findViewById(R.id.head_img_del_memmber);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.name = (TextView) convertView.findViewById(R.id.name);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new SearchHolder();
	}

	@Override
	protected void setHolderContent(ViewHolder viewHolder, int position) {
		SearchHolder holder = (SearchHolder) viewHolder;
		String orgStateStr = list.get(position).getUserIcon();
		holder.title.setText(list.get(position).getUserName());
		holder.name.setText(list.get(position).getUserLoginName());

		holder.img.setUseDefaultStyle(true);
		// An empty, null or literal "null" icon falls back to the default avatar; "null" is what
		// SearchAct's + "" makes of a null icon. Any other value is loaded through the base
		// adapter.
		if (orgStateStr == null || orgStateStr.equals("") || orgStateStr.equals("null")) {
			holder.img.setImageResource(R.drawable.mini_avatar);
		} else {
			super.setImageViewContent(holder.img, orgStateStr, false);

		}
	}
}
