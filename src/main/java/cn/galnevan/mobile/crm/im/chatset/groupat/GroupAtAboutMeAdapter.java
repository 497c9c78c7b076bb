/*
 * Turns ChatInfo records into display rows for the list of @-mention messages. setData rewrites
 * each record's content in place into one preview line, then hands the collection to the base
 * adapter. setHolderContent later shows the group name, the icon, the formatted time and that
 * preview in red. The current user's name is read once from ArrowIMConfig in the constructor and
 * is used as the prefix for messages the user sent.
 */
package cn.galnevan.mobile.crm.im.chatset.groupat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.view.BadgeView;
import cn.galnevan.mobile.crm.utils.StringUtils;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.MessageFormat;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * @ClassName GroupAtAboutMeAdapter
 * @Description 群聊/单聊@ 适配器
 */
public class GroupAtAboutMeAdapter extends ArrowIMBaseAdapter<ChatInfo> {

	/**
	 * The user's own account name, used as the sender prefix for outgoing group messages.
	 */
	private String userName;

	public GroupAtAboutMeAdapter(Context CTX) {
		super(CTX);
		this.CTX = CTX;
		ArrowIMConfig config = new ArrowIMConfig(CTX);
		userName = config.getUserName();
	}

	@Override
	public void setData(Collection<? extends ChatInfo> data) {
		// A null collection is ignored and super.setData is not called, so the adapter keeps the
		// rows it had before.
		if (data != null) {
			Iterator iter = data.iterator();
			while (iter.hasNext()) {
				ChatInfo info = (ChatInfo) iter.next();
				MessageFormat format = info.getMessageFormat();
				// AT messages hold JSON, and only its "content" field is kept; unparsable JSON
				// leaves the text empty. TEXT content is left as it is, and any other format is
				// replaced by its display label from StringUtils.
				if (format == MessageFormat.AT) {
					try {
						JSONObject obj = new JSONObject(info.getContent());
						if (obj.has("content")) {
							info.setContent(obj.getString("content"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						info.setContent("");
					}
				} else if (format != MessageFormat.TEXT) {
					info.setContent(StringUtils.getMessageFormatText(info.getMessageFormat()));
				}
				String name = "";
				// A group id of 0 gives no sender prefix. Example: an incoming group message from
				// friend "Tom" with AT content {"content":"hi"} becomes "Tom: hi". The same
				// message sent by the user gets the user's own name instead.
				if (info.getGroupId() != 0) {
					if (info.isComing()) {
						name = info.getFriendName();
					} else {
						name = userName;
					}	
				}
				String prefix = "";
				if (!StringUtils.isEmpty(name)) {
					prefix = name + ": ";
				}
				// Content is changed on the passed objects themselves, so the same objects passed
				// to setData twice carry the prefix twice.
				info.setContent(prefix + info.getContent());
			}
			super.setData(data);
		}
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.g_group_at_aboutme_item;
	}

	@Override
	protected void initAdapterView(ViewHolder holder, View convertView) {
		AtHolder ahd = (AtHolder) holder;
		ahd.head = (ImageView) convertView.findViewById(R.id.head_at);
		ahd.red_point = (BadgeView) convertView.findViewById(R.id.red_point_at);
		ahd.title = (TextView) convertView.findViewById(R.id.title_at);
		ahd.content = (TextView) convertView.findViewById(R.id.content_at);
		ahd.time = (TextView) convertView.findViewById(R.id.time_at);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new AtHolder();
	}

	@Override
	protected void setHolderContent(ViewHolder holder, int position) {
		AtHolder ahd = (AtHolder) holder;
		ChatInfo gad = list.get(position);
		// A null item leaves the recycled row showing its previous values.
		if (gad != null) {
			ahd.title.setText(gad.getGroupName());
			super.setImageViewContent(ahd.head, gad.getGroupIcon(), false);
			long time = gad.getMillis();
			ahd.time.setText(StringUtils.getListTime(time));
			String contentStr = gad.getContent();
			ahd.content.setText(contentStr == null ? "" : contentStr);
			ahd.content.setTextColor(Color.RED);
		}
	}

	/**
	 * Row views, looked up once per inflated row in initAdapterView and reused by
	 * setHolderContent.
	 */
	protected class AtHolder extends ViewHolder {
		private ImageView head;
		public BadgeView red_point;
		private TextView title;
		private TextView content;
		private TextView time;
	}

}
