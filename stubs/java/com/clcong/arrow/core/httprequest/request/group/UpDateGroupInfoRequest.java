/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): changes a group's name, introduction or icon (needManagerPower 1: only its manager may).
 */
package com.clcong.arrow.core.httprequest.request.group;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class UpDateGroupInfoRequest extends BaseHttpRequest {

	private int groupId;
	private String groupName;
	private String groupIntroduce;
	private int needManagerPower;
	private String groupIcon;

	public UpDateGroupInfoRequest(Context context) {
		super(context);
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupIntroduce(String groupIntroduce) {
		this.groupIntroduce = groupIntroduce;
	}

	public void setNeedManagerPower(int needManagerPower) {
		this.needManagerPower = needManagerPower;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}
}
