/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the users the client has seen, kept per
 * current user.
 */
package com.clcong.arrow.core.buf.db;

import android.content.Context;

import com.clcong.arrow.core.buf.db.bean.friend.UserDbInfo;

import java.util.HashMap;
import java.util.Map;

public class UserMemoryManager {

	private static UserMemoryManager instance;
	private final Map<String, UserDbInfo> users = new HashMap<String, UserDbInfo>();

	public static synchronized UserMemoryManager instance() {
		if (instance == null) {
			instance = new UserMemoryManager();
		}
		return instance;
	}

	public synchronized void saveUserInfo(Context context, int currentUserId, UserDbInfo info) {
		users.put(currentUserId + "/" + info.getUserId(), info);
	}

	/** The stored user, or null when the client has not seen it. */
	public synchronized UserDbInfo loadUserInfo(Context context, int currentUserId, int userId) {
		return users.get(currentUserId + "/" + userId);
	}
}
