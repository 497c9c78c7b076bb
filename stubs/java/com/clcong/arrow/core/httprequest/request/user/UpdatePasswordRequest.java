/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): changes the current user's IM password.
 */
package com.clcong.arrow.core.httprequest.request.user;

import android.content.Context;
import com.clcong.arrow.core.httprequest.request.BaseHttpRequest;

public class UpdatePasswordRequest extends BaseHttpRequest {

	private String oldPassword;
	private String password;

	public UpdatePasswordRequest(Context context) {
		super(context);
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
