/*
 * Serializable query holder with a group id and a type code; the group id has only a setter, while
 * the type has both a getter and a setter.
 */
package cn.galnevan.mobile.crm.im.chatset.groupat;

import java.io.Serializable;

/**
 * 与我有关的消息（@我）的查询条件：群 id，类型 10003 群聊、10001 单聊
 */
public class GroupAtAboutMeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int groupId;
	private int type;

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
