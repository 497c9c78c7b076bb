/*
 * Holds a plain text chat message whose content is stored word for word from a live message, a
 * stored chat record or setContent. The first two return false only when the base properties fail
 * to initialise.
 */
package cn.galnevan.mobile.crm.im.bean;

import android.content.Context;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.message.base.ArrowMessage;

/**
 * 聊天文本内容
 */
public class TextChatBean extends BaseChatBean {

	/**
	 * 文本内容
	 * 
	 */
	private String content;

	public String getContent() {
		return content;
	}

	@Override
	public boolean setContent(String content) {
		this.content = content;
		return true;
	}

	@Override
	public boolean fromArrowRequest(Context context,
			ArrowMessage arrowMessage, String content) {
		if (!initBaseProperties(context, arrowMessage)) {
			return false;
		}
		this.content = content;
		return true;
	}

	@Override
	public boolean fromChatInfo(Context context, ChatInfo chatInfo,
			String content) {
		if (!initBaseProperties(context, chatInfo)) {
			return false;
		}
		this.content = content;
		return true;
	}
	

}
