/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the login events (main thread).
 */
package com.clcong.arrow.core;

import com.clcong.arrow.core.message.conn.ServerErrorMessage;
import com.clcong.arrow.core.message.login.LoginResult;
import com.clcong.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.clcong.arrow.core.message.user.DeleteUserRequest;

public interface ArrowListener {

	void onLoginResponse(LoginResult result);

	void onLogout();

	void onDeleteUser(DeleteUserRequest request);

	void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse response);

	void onServerError(ServerErrorMessage message);
}
