/*
 * Holds an image chat message, built from a live message or a stored chat record once the base
 * properties check passes, and sorts its content string into one of two fields.
 */
package cn.galnevan.mobile.crm.im.bean;

import android.content.Context;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.message.base.ArrowMessage;

/**
 * 图片
 */
public class ImageChatBean extends BaseChatBean {

	/**
	 * 图片本地发送路径或接收到的图片路径(相对路径)
	 */
	private String imageAbsolutePath;
	/**
	 * 接收到的图片路径（绝对路径）
	 */
	private String imageUrlContent;

	public String getImageAbsolutePath() {
		return imageAbsolutePath;
	}

	public void setImageAbsolutePath(String imageAbsolutePath) {
		this.imageAbsolutePath = imageAbsolutePath;
	}

	public String getImageUrlContent() {
		return imageUrlContent;
	}

	public void setImageUrlContent(String imageUrlContent) {
		this.imageUrlContent = imageUrlContent;
	}

	@Override
	public boolean fromArrowRequest(Context context,
			ArrowMessage arrowMessage, String content) {
		if (!initBaseProperties(context, arrowMessage)) {
			return false;
		}
		return setContent(content);
	}

	@Override
	public boolean setContent(String content) {
		// Any content containing "http" is treated as a URL and anything else as a local path.
		// Only one of the two fields is written, and the other keeps its earlier value. Content
		// must be non-null.
		if(!content.contains("http")){
			imageAbsolutePath = content;
		}else{
			imageUrlContent = content;
		}
		return true;
	}

	@Override
	public boolean fromChatInfo(Context context, ChatInfo chatInfo,
			String content) {
		if (!initBaseProperties(context, chatInfo)) {
			return false;
		}
		// Set before setContent, so a URL in content replaces it while a local path in content
		// leaves it as it is.
		setImageUrlContent(chatInfo.getFileUrlContent());
		return setContent(content);
	}

}
