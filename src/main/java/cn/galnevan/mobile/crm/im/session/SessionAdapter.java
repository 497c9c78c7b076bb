/*
 * Binds SessionInfo entries to session_item rows. setList replaces the data through the base
 * setData and turns null into an empty list. initAdapterView looks the row's views up once into a
 * SessionHolder. setHolderContent picks friend or group fields by the group id, formats the last
 * message and the time through StringUtils and DateUtil, and caps the unread badge.
 */
package cn.galnevan.mobile.crm.im.session;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.im.view.BadgeView;
import cn.galnevan.mobile.crm.utils.DateUtil;
import cn.galnevan.mobile.crm.utils.StringUtils;

import com.clcong.arrow.core.buf.db.bean.SessionInfo;

import java.util.ArrayList;

import zb.s20151026132644538.R;

/**
 * 会话列表：头像、好友或群名称、最后一条消息（图片、语音、视频、文件显示为占位文字）、时间和未读数。
 * 群 id 为 0 的会话是单聊。
 */
public class SessionAdapter extends ArrowIMBaseAdapter<SessionInfo> {

	public SessionAdapter(Context context) {
		super(context);
	}

	public void setList(ArrayList<SessionInfo> list) {
		setData(list != null ? list : new ArrayList<SessionInfo>());
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.session_item;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new SessionHolder();
	}

	@Override
	protected void initAdapterView(ViewHolder viewHolder, View convertView) {
		SessionHolder holder = (SessionHolder) viewHolder;
		holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
		holder.title_session = (TextView) convertView.findViewById(R.id.title_session);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.time_session = (TextView) convertView.findViewById(R.id.time_session);
		holder.red_point = (BadgeView) convertView.findViewById(R.id.red_point_session);
	}

	@Override
	protected void setHolderContent(ViewHolder viewHolder, int position) {
		SessionHolder holder = (SessionHolder) viewHolder;
		SessionInfo info = list.get(position);
		// This flag chooses the title, the icon address and the flag passed to the image helper.
		boolean single = info.getGroupId() == 0;
		holder.title_session.setText(single ? info.getFriendName() : info.getGroupName());
		holder.content.setText(StringUtils.getMessageFormatText(info.getMessageFormat(), info));
		holder.time_session.setText(DateUtil.getDate(info.getMillis()));
		// single doubles as the image helper's flag; the member strips always pass true here.
		super.setImageViewContent(holder.icon, single ? info.getFriendIcon() : info.getGroupIcon(), single);
		int unRead = info.getUnReadCount();
		if (unRead > 0) {
			// Counts above 99 are capped: e.g. 150 shows "99+" and 42 shows "42".
			holder.red_point.setText(unRead > 99 ? "99+" : String.valueOf(unRead));
			holder.red_point.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between read and unread.
			holder.red_point.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fields are filled in initAdapterView and read in setHolderContent.
	 */
	static class SessionHolder extends ViewHolder {
		CircleImageView icon;
		TextView title_session;
		TextView content;
		TextView time_session;
		/** 未读数（红点），点击会话时先隐藏 */
		BadgeView red_point;
	}
}
