/*
 * Backs a list of group members, where each row shows a name, a login name and an avatar. Rows
 * come from the list passed to setData. onGetUserInfo later merges user-info results into that
 * same list: it updates known ids in place and appends new ones, leaving out the signed-in user.
 * Avatars load asynchronously for http values, are decoded locally otherwise, and fall back to a
 * default drawable when empty.
 */
package cn.galnevan.mobile.crm.im.selectlist.groupmember;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.chatset.GroupMemberBean;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.utils.ImgUtil;

import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

public class SelectGroupMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Holds the row data. After setData it is the caller's own list object, so the caller and the
	 * adapter each see the other's changes.
	 */
	List<GroupMemberBean> mList;
	private Context mContext;

	public SelectGroupMemberAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.mList = new ArrayList<GroupMemberBean>();
		mContext = context;
	}

	/**
	 * Stores the reference without copying or notifying, so the caller must call
	 * notifyDataSetChanged itself. The list must not be null, since getCount reads its size.
	 */
	public void setData(List<GroupMemberBean> list) {
		if (mList == null) {
			mList = new ArrayList<GroupMemberBean>();
		}
		mList = list;
	}

	/**
	 * Returns null and changes nothing when userIds is null, and otherwise returns the merged
	 * backing list. Example: rows exist for ids 5 and 7, the response holds 7 and 9, and the
	 * signed-in user is 9. Row 7 gets the new name, icon and login name, while 9 is created and
	 * then dropped, so nothing is appended.
	 */
	public List<GroupMemberBean> onGetUserInfo(List<SendGetUserInfoResponse.UserInfo> userIds) {
		if (userIds != null) {
			// Indexes existing rows by user id. For duplicate ids only the first row is kept, so
			// only that row gets updated.
			SparseArray<GroupMemberBean> tmp = new SparseArray<GroupMemberBean>();
			for (GroupMemberBean u : mList) {
				if (tmp.get(u.getUserId()) == null) {
					tmp.put(u.getUserId(), u);
				}
			}
			List<GroupMemberBean> tmpList = new ArrayList<GroupMemberBean>();
			GroupMemberBean member ;
			for (SendGetUserInfoResponse.UserInfo g : userIds) {
				member = tmp.get(g.getUserId());
				
				if (member != null) {
					member.setUserId(g.getUserId());
					member.setUserName(g.getUserName());
					member.setUserIcon(g.getUserIcon());
					member.setUserLoginName(g.getUserLoginName());
					continue;
				}
				
				GroupMemberBean groupMemberBean = new GroupMemberBean();
				groupMemberBean.setUserId(g.getUserId());
				groupMemberBean.setUserName(g.getUserName());
				groupMemberBean.setUserIcon(g.getUserIcon());
				groupMemberBean.setUserLoginName(g.getUserLoginName());
				tmpList.add(groupMemberBean);
			}
			// Only the last new entry that matches the signed-in user's id is removed before
			// appending.
			if (tmpList.size() > 0) {
				int del = -1;
				for (int i = 0; i < tmpList.size(); i++) {
					GroupMemberBean bean = tmpList.get(i);
					if (bean.getUserId() == new ArrowIMConfig(mContext).getUserId()) {
						del = i;
					}
				}
				if (del != -1) {
					tmpList.remove(del);
				}
				mList.addAll(tmpList);
			}
			// Notifies even when nothing was appended, because the in-place updates to existing
			// rows also need a redraw.
			this.notifyDataSetChanged();
			return mList;
		}
		return null;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupListHolder holder = null;

		if (convertView == null) {
			holder = new GroupListHolder();
			convertView = inflater.inflate(R.layout.select_group_member_list_item, null);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			convertView.setTag(holder);
		} else {
			holder = (GroupListHolder) convertView.getTag();
		}
		GroupMemberBean info = mList.get(position);
		
		holder.name.setText(info.getUserName());
		holder.id.setText(info.getUserLoginName());
		holder.icon.setUseDefaultStyle(true);
		// Cancels any pending load bound to this recycled icon, so an older row's image cannot
		// arrive after rebinding.
		ImageLoader.getInstance().cancelDisplayTask(holder.icon);
		if (info.getUserIcon() != null && !info.getUserIcon().equals("")) {

			// Values containing http are fetched through ImageLoader. Anything else goes to
			// ImgUtil.getSmallBitmap and is shown at once.
			if (info.getUserIcon().contains("http")) {
				iniImage(holder.icon, info.getUserIcon(), true);
			} else {
				holder.icon.setImageBitmap(ImgUtil.getSmallBitmap(info.getUserIcon()));
			}

		} else {
			holder.icon.setImageResource(R.drawable.mini_avatar);
		}
			return convertView;
	}
		
	/**
	 * On failure, shows mini_avatar when isgroup is true and default_group_bg otherwise. getView
	 * always passes true.
	 */
	private void iniImage(final ImageView image, String url, final boolean isgroup) {

		ImageLoader.getInstance().displayImage(url, image, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageView imageView = (ImageView) view;
				if (isgroup) {
					imageView.setImageResource(R.drawable.mini_avatar);
				} else {
					imageView.setImageResource(R.drawable.default_group_bg);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		});
	}

	/**
	 * Caches the row's three views in the view's tag, so recycled rows skip findViewById.
	 */
	private class GroupListHolder extends ViewHolder {
		private CircleImageView icon;
		private TextView name;
		private TextView id;
	}


}
