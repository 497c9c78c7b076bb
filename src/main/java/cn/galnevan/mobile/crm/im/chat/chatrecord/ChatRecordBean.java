/*
 * Serializable set of chat-history query values: a record type, two user ids, a title name, a
 * start time and a search keyword, each changeable through its setter.
 */
package cn.galnevan.mobile.crm.im.chat.chatrecord;

import java.io.Serializable;

/**
 * 聊天记录的查询条件，以 "chat_record_bean" 传给聊天记录界面
 */
public class ChatRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setChatRecordType is called.
	 */
	private ChatRecordType chatRecordType;
	/**
	 * Both ids default to 0 when a caller leaves them unset.
	 */
	private int userId;
	private int targetId;
	private String userName; // 标题
	/**
	 * Stored as a long and left at 0 if its setter is never called.
	 */
	private long recordTime; // 从这条消息的时间开始显示
	private String keyWord; // 搜索关键字

	public ChatRecordType getChatRecordType() {
		return chatRecordType;
	}

	public void setChatRecordType(ChatRecordType chatRecordType) {
		this.chatRecordType = chatRecordType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
