/*
 * Carries one change to a group's details as a Serializable bean: the target groupID, the kind of
 * change in modifyCode, the new content text and a groupIcon, each read and written through a
 * plain accessor pair.
 */
package cn.galnevan.mobile.crm.im.detail.groupinfo;

import java.io.Serializable;

/**
 * 修改群信息：modifyCode 1 为群名称
 */
public class ModifyGroupInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private int groupID;
	private int modifyCode;
	private String groupIcon;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public int getModifyCode() {
		return modifyCode;
	}

	public void setModifyCode(int modifyCode) {
		this.modifyCode = modifyCode;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}
}
