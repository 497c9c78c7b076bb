/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): changes the current user's gender and icon (a local file is uploaded).
 */
package com.clcong.arrow.core.httprequest.request.user;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class UpdateUserInfoHttpRequest extends BaseHttpRequest {

	private int markId;
	private int sex;
	private String userIcon;

	public UpdateUserInfoHttpRequest(Context context) {
		super(context);
	}

	public void setMarkId(int markId) {
		this.markId = markId;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
