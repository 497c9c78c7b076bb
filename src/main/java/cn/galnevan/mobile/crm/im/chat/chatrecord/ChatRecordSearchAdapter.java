/*
 * Builds the rows of a chat-record search result list, one per ChatInfo, showing the sender's name
 * and icon, the message date and a content preview. For messages the current user sent, the name
 * and icon come from the IM config, read once when the adapter is built. Incoming messages use the
 * friend's name and icon instead. The base adapter gets a holder from getViewHolder, finds its
 * views in initAdapterView and fills them for a position in setHolderContent.
 */
package cn.galnevan.mobile.crm.im.chat.chatrecord;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.utils.DateUtil;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.config.ArrowIMConfig;

import zb.s20151026132644538.R;

/**
 * 聊天记录搜索的简单适配器
 */
public class ChatRecordSearchAdapter extends ArrowIMBaseAdapter<ChatInfo> {

	private String userName;
	private String userIcon;
	public ChatRecordSearchAdapter(Context mContext) {
		super(mContext);
		// The name and icon are cached here, so later changes to the config do not show until a
		// new adapter is created.
		ArrowIMConfig config = new ArrowIMConfig(mContext);
		userName = config.getUserName();
		userIcon = config.getUserIcon();
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.r_record_search_item;
	}

	@Override
	protected void initAdapterView(ViewHolder viewHolder, View convertView) {
		// The cast holds because getViewHolder always returns this holder type.
		ChatRecordSearchHolder chatRecordSearchHolder = (ChatRecordSearchHolder) viewHolder;
		chatRecordSearchHolder.img = (ImageView) convertView.findViewById(R.id.img_rec_search);
		chatRecordSearchHolder.title = (TextView) convertView.findViewById(R.id.title_rec_search);
		chatRecordSearchHolder.text = (TextView) convertView.findViewById(R.id.text_rec_search);
		chatRecordSearchHolder.time = (TextView) convertView.findViewById(R.id.time_rec_search);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new ChatRecordSearchHolder();
	}

	@Override
	protected void setHolderContent(ViewHolder viewHolder, int position) {
		ChatRecordSearchHolder chatRecordSearchHolder = (ChatRecordSearchHolder) viewHolder;
		// A non-incoming message was sent by the current user, so it shows the cached name and
		// icon.
		if (!list.get(position).isComing()){
			chatRecordSearchHolder.title.setText(userName);
			super.setImageViewContent(chatRecordSearchHolder.img,  userIcon, true);
		}else{
			chatRecordSearchHolder.title.setText(list.get(position).getFriendName());
			super.setImageViewContent(chatRecordSearchHolder.img,  list.get(position).getFriendIcon(), true);

		}
		// The date is formatted through DateUtil.getYearDate.
		String time = DateUtil.getYearDate(list.get(position).getDateTime());
		chatRecordSearchHolder.time.setText(time);
		// Only text shows its content. Image, audio, video and file rows show a bracketed label,
		// and any other format clears the text view.
		switch (list.get(position).getMessageFormat()) {
		case TEXT:
			chatRecordSearchHolder.text.setText(list.get(position).getContent());
			break;
		case IMAGE:
			chatRecordSearchHolder.text.setText("[图片]");
			break;
		case AUDIO:
			chatRecordSearchHolder.text.setText("[语音]");
			break;
		case VEDIO:
			chatRecordSearchHolder.text.setText("[视频]");
			break;
		case FILE:
			chatRecordSearchHolder.text.setText("[文件]");
			break;
		default:
			chatRecordSearchHolder.text.setText("");
			break;
		}
	}

	/**
	 * Its views are found in initAdapterView and filled for each position in setHolderContent.
	 */
	private class ChatRecordSearchHolder extends ViewHolder {
		private TextView title;
		private ImageView img;
		private TextView text;
		private TextView time;
	}
}
