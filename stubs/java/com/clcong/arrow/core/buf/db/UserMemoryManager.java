/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the users the client knows (friends, group
 * members, senders), kept in the local store (buf.db) per current user.
 */
package com.clcong.arrow.core.buf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.clcong.arrow.core.service.ImCore;

import java.util.ArrayList;
import java.util.List;

public class UserMemoryManager {

	private static final UserMemoryManager INSTANCE = new UserMemoryManager();

	public static UserMemoryManager instance() {
		return INSTANCE;
	}

	private static SQLiteDatabase db() {
		return ImCore.get().db();
	}

	/**
	 * The known users among the ids, in their order. With fetchMissing the client fetches the
	 * others in the background (onGetUserInfoResponse tells when they are there).
	 */
	public List<UserDbInfo> loadUserList(Context context, List<Integer> userIds, boolean fetchMissing)
			throws ServiceNotBindException {
		ImCore core = ImCore.get();
		core.checkBound();
		List<UserDbInfo> list = new ArrayList<UserDbInfo>();
		List<Integer> missing = new ArrayList<Integer>();
		for (Integer id : userIds) {
			UserDbInfo u = loadUserInfo(context, core.userId(), id);
			if (u == null) {
				missing.add(id);
			} else {
				list.add(u);
			}
		}
		if (fetchMissing) {
			core.events.fetchUsers(missing);
		}
		return list;
	}

	/** The stored user, or null when the client has not seen it. */
	public UserDbInfo loadUserInfo(Context context, int currentUserId, int userId) {
		Cursor c = db().query("user", null, "currentUserId=? AND userId=?", ArrowDbHelper.args(currentUserId, userId),
				null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			UserDbInfo u = new UserDbInfo();
			u.setUserId(userId);
			u.setUserName(c.getString(c.getColumnIndexOrThrow("userName")));
			u.setUserIcon(c.getString(c.getColumnIndexOrThrow("userIcon")));
			u.setUserLoginName(c.getString(c.getColumnIndexOrThrow("loginName")));
			return u;
		} finally {
			c.close();
		}
	}

	// ---- used by the client itself

	/** Keeps what is known of a user; a null value keeps the stored one. */
	public void save(int currentUserId, int userId, String userName, String userIcon, String loginName) {
		ContentValues v = new ContentValues();
		if (userName != null) {
			v.put("userName", userName);
		}
		if (userIcon != null) {
			v.put("userIcon", userIcon);
		}
		if (loginName != null) {
			v.put("loginName", loginName);
		}
		if (v.size() == 0 || db().update("user", v, "currentUserId=? AND userId=?",
				ArrowDbHelper.args(currentUserId, userId)) == 0) {
			v.put("currentUserId", currentUserId);
			v.put("userId", userId);
			v.put("friend", 0);
			db().insertWithOnConflict("user", null, v, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	public void setFriend(int currentUserId, int userId, boolean friend) {
		ContentValues v = new ContentValues();
		v.put("friend", friend ? 1 : 0);
		db().update("user", v, "currentUserId=? AND userId=?", ArrowDbHelper.args(currentUserId, userId));
	}

	/** The friend list as the server gave it: exactly these users are friends. */
	public void setFriends(int currentUserId, List<Integer> friendIds) {
		ContentValues v = new ContentValues();
		v.put("friend", 0);
		db().update("user", v, "currentUserId=?", ArrowDbHelper.args(currentUserId));
		for (Integer id : friendIds) {
			setFriend(currentUserId, id, true);
		}
	}
}
