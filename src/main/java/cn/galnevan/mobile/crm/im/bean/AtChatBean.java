/*
 * Holds an @-mention chat message. After the shared base properties are filled in, a JSON content
 * string is parsed into the visible text and the array of mentioned user ids. Both from-methods
 * and setContent use the same private parser.
 */
package cn.galnevan.mobile.crm.im.bean;

import android.content.Context;

import cn.galnevan.mobile.crm.utils.StringUtils;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.message.base.ArrowMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtChatBean extends BaseChatBean {

	private String content;

	public String getContent() {
		return content;
	}

	/**
	 * Always returns true, even for empty or non-JSON input. In those cases content and beAtIds
	 * keep whatever values they had before.
	 */
	public boolean setContent(String content) {
		parser(content);
		return true;
	}

	/**
	 * 被@的好友的id
	 */
	private int[] beAtIds;

	public int[] getBeAtIds() {
		return beAtIds;
	}

	public void setBeAtIds(int[] beAtIds) {
		this.beAtIds = beAtIds;
	}

	@Override
	public boolean fromArrowRequest(Context context, ArrowMessage arrowRequest,
			String content) {
		boolean result = false;
		if (!initBaseProperties(context, arrowRequest)) {
			result = false;
		} else {
			// Content is parsed only after base initialisation succeeds. If it fails, content and
			// beAtIds stay null.
			parser(content);
			result = true;
		}
		return result;
	}

	@Override
	public boolean fromChatInfo(Context context, ChatInfo chatInfo,
			String content) {
		boolean result = false;
		if (!initBaseProperties(context, chatInfo)) {
			result = false;
		} else {
			parser(content);
			result = true;
		}
		return result;
	}

	public static final String ContentKey = "content";
	public static final String AtIdKey = "beAtIds";

	/**
	 * Example: {"content":"hi","beAtIds":[3,7]} sets content to "hi" and beAtIds to {3,7}. A
	 * missing key leaves that field unchanged. A JSONException is printed and swallowed, so a bad
	 * element at index 1 leaves the new array with zeros from that index on.
	 */
	private void parser(String jsonString) {
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				if (obj.has(ContentKey)) {
					content = obj.getString(ContentKey);
				}
				if (obj.has(AtIdKey)) {
					JSONArray array = obj.getJSONArray(AtIdKey);
					int len = array.length();
					beAtIds = new int[len];
					for (int i = 0; i < len; i++) {
						beAtIds[i] = array.getInt(i);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
