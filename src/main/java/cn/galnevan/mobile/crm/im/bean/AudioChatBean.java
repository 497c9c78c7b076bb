/*
 * Represents a voice message whose content string has the form "name###length". setContent splits
 * it into the audio name and length, and for incoming messages it also uses the name part as the
 * audio URL. Both from-methods initialise the base properties first, because setContent reads
 * isComing.
 */
package cn.galnevan.mobile.crm.im.bean;

import android.content.Context;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.message.base.ArrowMessage;

public class AudioChatBean extends BaseChatBean {

	/**
	 * 语音长度
	 */
	private String audioLenth;

	// 语音文件的长度
	public String getAudioLenth() {
		return audioLenth;
	}

	public void setAudioLenth(String audioLenth) {
		this.audioLenth = audioLenth;
	}

	private String audioName;

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	/**
	 * 这个声音文件的URL
	 */
	private String audioUrlContent;

	public String getAudioUrlContent() {
		return audioUrlContent;
	}

	public void setAudioUrlContent(String audioUrlContent) {
		this.audioUrlContent = audioUrlContent;
	}

	@Override
	public boolean fromArrowRequest(Context context, ArrowMessage arrowRequest,
			String content) {

		// Returns false when base init fails. Otherwise it returns setContent's result, so content
		// without "###" yields false even though the base properties were already set.
		return !initBaseProperties(context, arrowRequest) ? false
				: setContent(content);
	}

	@Override
	public boolean fromChatInfo(Context context, ChatInfo chatInfo,
			String content) {
		boolean result = false;
		if (!initBaseProperties(context, chatInfo)) {
			result = false;
		} else {
			// The stored file URL is set first. For incoming records setContent then overwrites it
			// with the name part, using isComing as set by initBaseProperties.
			setAudioUrlContent(chatInfo.getFileUrlContent());
			result = setContent(content);

		}
		return result;
	}

	/**
	 * 内容格式：语音名称###语音长度
	 */
	@Override
	public boolean setContent(String content) {
		boolean result = false;
		if (content != null) {
			// Example: "v.amr###12" gives name "v.amr" and length "12". "v###" splits to one
			// element because trailing empty strings are dropped, so it returns false. Extra "###"
			// parts are ignored. Null content returns false and leaves the fields untouched.
			String[] tmp = content.split("###");
			if (tmp.length >= 2) {
				setAudioName(tmp[0]);
				setAudioLenth(tmp[1]);
				if (isComing()) {
					setAudioUrlContent(tmp[0]);
				}
				result = true;
			}
		}
		return result;
	}
}
