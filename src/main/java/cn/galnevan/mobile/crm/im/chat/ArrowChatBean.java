/*
 * Serializable description of a chat target: whether it is a one-to-one or group chat, the
 * target's id, name and icon, and a session id.
 */
package cn.galnevan.mobile.crm.im.chat;

import java.io.Serializable;

/**
 * 聊天对象（单聊或群聊），以 "arrow_chat_bean" 传给聊天界面
 */
public class ArrowChatBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, but only the constructor assigns it, and it assigns it from a primitive, so it is
	 * never null once built; with no setter, the chat kind is fixed at construction.
	 */
	private Boolean isSingle; // true 单聊，false 群聊
	private int targetId; // 好友或群的 id
	private String targetName;
	private String targetIcon;
	/**
	 * Starts null and is filled only through setSessionId.
	 */
	private String sessionId;

	public ArrowChatBean(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public Boolean getIsSingle() {
		return isSingle;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetIcon() {
		return targetIcon;
	}

	public void setTargetIcon(String targetIcon) {
		this.targetIcon = targetIcon;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
