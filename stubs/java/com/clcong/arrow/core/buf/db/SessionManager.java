/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the conversations of the local store (buf.db),
 * each with its last message and its count of unread received messages.
 */
package com.clcong.arrow.core.buf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.buf.db.bean.SessionInfo;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.service.ImCore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

	private static final SessionManager INSTANCE = new SessionManager();

	public static SessionManager instance() {
		return INSTANCE;
	}

	private static SQLiteDatabase db() {
		return ImCore.get().db();
	}

	/**
	 * The user's conversations, newest first (oldest first when ascending). With needUserInfo the
	 * client fetches the names it does not know yet in the background (onGetUserInfoResponse,
	 * onGetGroupInfoResponse tell when they are there).
	 */
	public List<SessionInfo> loadSessionList(Context context, int userId, boolean ascending, boolean needUserInfo)
			throws ServiceNotBindException {
		ImCore.get().checkBound();
		List<SessionInfo> list = new ArrayList<SessionInfo>();
		List<Integer> users = new ArrayList<Integer>();
		List<Integer> groups = new ArrayList<Integer>();
		Cursor c = db().query("session", null, "currentUserId=?", ArrowDbHelper.args(userId), null, null,
				ascending ? "millis ASC" : "millis DESC");
		try {
			while (c.moveToNext()) {
				SessionInfo s = new SessionInfo();
				s.setSessionId(c.getLong(c.getColumnIndexOrThrow("sessionId")));
				s.setFriendId(c.getInt(c.getColumnIndexOrThrow("friendId")));
				s.setFriendName(c.getString(c.getColumnIndexOrThrow("friendName")));
				s.setFriendIcon(c.getString(c.getColumnIndexOrThrow("friendIcon")));
				s.setGroupId(c.getInt(c.getColumnIndexOrThrow("groupId")));
				s.setGroupName(c.getString(c.getColumnIndexOrThrow("groupName")));
				s.setGroupIcon(c.getString(c.getColumnIndexOrThrow("groupIcon")));
				s.setContent(c.getString(c.getColumnIndexOrThrow("content")));
				String f = c.getString(c.getColumnIndexOrThrow("format"));
				s.setMessageFormat(f == null ? null : MessageFormat.valueOf(f));
				s.setMillis(c.getLong(c.getColumnIndexOrThrow("millis")));
				boolean isGroup = s.getGroupId() != 0;
				int target = isGroup ? s.getGroupId() : s.getFriendId();
				s.setUnReadCount((int) MessageManager.count(MessageManager.conversation(isGroup) + " AND coming=1 AND readed=0",
						ArrowDbHelper.args(userId, target)));
				if (isGroup && empty(s.getGroupName())) {
					groups.add(target);
				} else if (!isGroup && empty(s.getFriendName())) {
					users.add(target);
				}
				list.add(s);
			}
		} finally {
			c.close();
		}
		if (needUserInfo) {
			ImCore.get().events.fetchUsers(users);
			ImCore.get().events.fetchGroups(groups);
		}
		return list;
	}

	/** Takes a conversation off the list; its messages stay, counted as read. */
	public int deleteSession(Context context, long sessionId) throws ServiceNotBindException {
		ImCore.get().checkBound();
		Cursor c = db().query("session", null, "sessionId=?", ArrowDbHelper.args(sessionId), null, null, null);
		try {
			if (c.moveToFirst()) {
				int userId = c.getInt(c.getColumnIndexOrThrow("currentUserId"));
				int groupId = c.getInt(c.getColumnIndexOrThrow("groupId"));
				boolean isGroup = groupId != 0;
				ContentValues v = new ContentValues();
				v.put("readed", 1);
				db().update("chat", v, MessageManager.conversation(isGroup),
						ArrowDbHelper.args(userId, isGroup ? groupId : c.getInt(c.getColumnIndexOrThrow("friendId"))));
			}
		} finally {
			c.close();
		}
		return db().delete("session", "sessionId=?", ArrowDbHelper.args(sessionId));
	}

	// ---- used by the client itself

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	/** Puts a message at the head of its conversation, creating the conversation when needed. */
	public void touch(int userId, boolean isGroup, int targetId, String name, String icon, String content,
			MessageFormat format, long millis) {
		ContentValues v = new ContentValues();
		if (!empty(name)) {
			v.put(isGroup ? "groupName" : "friendName", name);
		}
		if (!empty(icon)) {
			v.put(isGroup ? "groupIcon" : "friendIcon", icon);
		}
		v.put("content", format == MessageFormat.AT ? atText(content) : content);
		v.put("format", format == null ? null : format.name());
		v.put("millis", millis);
		if (db().update("session", v, MessageManager.conversation(isGroup), ArrowDbHelper.args(userId, targetId)) == 0) {
			v.put("currentUserId", userId);
			v.put("groupId", isGroup ? targetId : 0);
			v.put("friendId", isGroup ? 0 : targetId);
			db().insert("session", null, v);
		}
	}

	/** The text of an @ message ({"content": text, "beAtIds": [...]}). */
	public static String atText(String content) {
		try {
			return new Gson().fromJson(content, JsonObject.class).get("content").getAsString();
		} catch (RuntimeException e) {
			return content;
		}
	}

	/** After a message was deleted: the conversation shows its newest remaining message. */
	public void refresh(int userId, boolean isGroup, int targetId) {
		ChatInfo last = MessageManager.instance().last(userId, targetId, isGroup);
		ContentValues v = new ContentValues();
		v.put("content", last == null ? "" : last.getMessageFormat() == MessageFormat.AT ? atText(last.getContent()) : last.getContent());
		v.put("format", last == null || last.getMessageFormat() == null ? null : last.getMessageFormat().name());
		db().update("session", v, MessageManager.conversation(isGroup), ArrowDbHelper.args(userId, targetId));
	}

	public void delete(int userId, boolean isGroup, int targetId) {
		db().delete("session", MessageManager.conversation(isGroup), ArrowDbHelper.args(userId, targetId));
	}

	/** A user or group got a new name or icon. */
	public void rename(int userId, boolean isGroup, int targetId, String name, String icon) {
		ContentValues v = new ContentValues();
		if (!empty(name)) {
			v.put(isGroup ? "groupName" : "friendName", name);
		}
		if (!empty(icon)) {
			v.put(isGroup ? "groupIcon" : "friendIcon", icon);
		}
		if (v.size() > 0) {
			db().update("session", v, MessageManager.conversation(isGroup), ArrowDbHelper.args(userId, targetId));
		}
	}
}
