/*
 * Holds a notice with a title and a body, both parsed from a JSON string. The string can arrive as
 * a live message, come from a stored chat record, or be passed to setContent. Each path reports
 * success once the base properties are set, and setContent always does.
 */
package cn.galnevan.mobile.crm.im.bean;

import android.content.Context;

import cn.galnevan.mobile.crm.utils.StringUtils;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.message.base.ArrowMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知
 */
public class NotifationChatBean extends BaseChatBean {

	public static final String NOTIFATION_TITLE_KEY = "title";
	public static final String NOTIFATION_CONTENT_KEY = "content";

	private String title;
	private String content;

	/**
	 * 文本内容(公告内容)
	 * 
	 */
	@Override
	public boolean setContent(String content) {
		parser(content);
		return true;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean fromArrowRequest(Context context,
			ArrowMessage arrowMessage, String content) {
		if (!initBaseProperties(context, arrowMessage)) {
			return false;
		}
		parser(content);
		return true;
	}

	@Override
	public boolean fromChatInfo(Context context, ChatInfo chatInfo,
			String content) {
		if (!initBaseProperties(context, chatInfo)) {
			return false;
		}
		parser(content);
		return true;
	}
	
	/**
	 * Each key is read only when present, so a missing key keeps the earlier value; for example,
	 * {"title":"A"} sets only title. Empty content or malformed JSON leaves both fields untouched,
	 * and the JSON error is printed and swallowed.
	 */
	private void parser(String content){
		if (!StringUtils.isEmpty(content)) {
			try {
				JSONObject jo = new JSONObject(content);
				if (jo.has(NOTIFATION_TITLE_KEY)) {
					this.title = jo.getString(NOTIFATION_TITLE_KEY);
				}
				if (jo.has(NOTIFATION_CONTENT_KEY)) {
					this.content = jo.getString(NOTIFATION_CONTENT_KEY);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
