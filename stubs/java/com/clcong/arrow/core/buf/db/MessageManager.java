/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the chat messages of the local store (buf.db):
 * paging through a conversation, keyword search, read and download state, deleting. The client
 * writes the messages it sends and receives here.
 */
package com.clcong.arrow.core.buf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.service.ImCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageManager {

	private static final MessageManager INSTANCE = new MessageManager();

	public static MessageManager instance() {
		return INSTANCE;
	}

	private static SQLiteDatabase db() {
		return ImCore.get().db();
	}

	/** The rows of one conversation: a group, or the one-to-one chat with a user. */
	static String conversation(boolean isGroup) {
		return isGroup ? "currentUserId=? AND groupId=?" : "currentUserId=? AND groupId=0 AND friendId=?";
	}

	/**
	 * A page of a conversation, oldest first: with no start time the newest |size| messages, else
	 * |size| messages before (size < 0) or after (size > 0) the start time, the start time itself
	 * included when withStart is set. format, when given, keeps only messages of that kind.
	 */
	public List<ChatInfo> LoadMessageWithLastRecord(Context context, int userId, int targetId, MessageFormat format,
			long startTime, int size, boolean withStart, boolean isGroup) throws ServiceNotBindException {
		ImCore.get().checkBound();
		return page(userId, targetId, isGroup, format, startTime, size, withStart);
	}

	/** As LoadMessageWithLastRecord; the first load of a record includes the message at recordTime. */
	public List<ChatInfo> LoadMessage(Context context, int userId, int targetId, MessageFormat format, long recordTime,
			int size, boolean isFirstLoad, boolean isGroup) throws ServiceNotBindException {
		ImCore.get().checkBound();
		return page(userId, targetId, isGroup, format, recordTime, size, isFirstLoad);
	}

	private List<ChatInfo> page(int userId, int targetId, boolean isGroup, MessageFormat format, long start, int size,
			boolean withStart) {
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(userId));
		args.add(String.valueOf(targetId));
		String where = conversation(isGroup);
		if (format != null) {
			where += " AND format=?";
			args.add(format.name());
		}
		boolean older = start <= 0 || size < 0;
		if (start > 0) {
			where += older ? (withStart ? " AND millis<=?" : " AND millis<?") : (withStart ? " AND millis>=?" : " AND millis>?");
			args.add(String.valueOf(start));
		}
		List<ChatInfo> list = new ArrayList<ChatInfo>();
		if (size == 0) {
			return list;
		}
		Cursor c = db().query("chat", null, where, args.toArray(new String[0]), null, null,
				older ? "millis DESC, _id DESC" : "millis ASC, _id ASC", String.valueOf(Math.abs(size)));
		read(c, list);
		if (older) {
			Collections.reverse(list);
		}
		return list;
	}

	/** The newest pageSize messages of a conversation whose content holds the keyword. */
	public List<ChatInfo> searchMessage(Context context, int userId, int targetId, String keyWord, MessageFormat format,
			int pageSize, boolean isGroup) throws ServiceNotBindException {
		ImCore.get().checkBound();
		List<ChatInfo> list = new ArrayList<ChatInfo>();
		if (keyWord == null || keyWord.length() == 0) {
			return list;
		}
		Cursor c = db().query("chat", null, conversation(isGroup) + " AND format=? AND content LIKE ? ESCAPE '\\'",
				ArrowDbHelper.args(userId, targetId, format.name(), ArrowDbHelper.contains(keyWord)), null, null,
				"millis DESC", String.valueOf(pageSize));
		read(c, list);
		return list;
	}

	public int deleteMessage(Context context, int userId, long chatMessageId) throws ServiceNotBindException {
		ImCore.get().checkBound();
		ChatInfo info = find(userId, chatMessageId);
		int n = db().delete("chat", "currentUserId=? AND chatMessageId=?", ArrowDbHelper.args(userId, chatMessageId));
		if (info != null) {
			boolean isGroup = info.getGroupId() != 0;
			SessionManager.instance().refresh(userId, isGroup, isGroup ? info.getGroupId() : info.getFriendId());
		}
		return n;
	}

	public int upDateRecvMsgReadedStatus(Context context, int userId, int targetId, boolean isGroup, boolean readed)
			throws ServiceNotBindException {
		ImCore.get().checkBound();
		ContentValues v = new ContentValues();
		v.put("readed", readed ? 1 : 0);
		return db().update("chat", v, conversation(isGroup) + " AND coming=1", ArrowDbHelper.args(userId, targetId));
	}

	/** Marks a message's file as downloaded (a voice as played, an @ as seen). */
	public int upDateDownLoadedStatus(Context context, long chatMessageId, boolean downLoaded)
			throws ServiceNotBindException {
		ImCore.get().checkBound();
		ContentValues v = new ContentValues();
		v.put("downLoaded", downLoaded ? 1 : 0);
		return db().update("chat", v, "currentUserId=? AND chatMessageId=?",
				ArrowDbHelper.args(ImCore.get().userId(), chatMessageId));
	}

	/** Received messages not read yet, over all conversations. */
	public long loadUnReadMessageCount(Context context, int userId) throws ServiceNotBindException {
		ImCore.get().checkBound();
		return count("currentUserId=? AND coming=1 AND readed=0", ArrowDbHelper.args(userId));
	}

	/** Deletes a conversation: its messages and its session. */
	public int deleteAllChat(Context context, int userId, int targetId, boolean isGroup) throws ServiceNotBindException {
		ImCore.get().checkBound();
		SessionManager.instance().delete(userId, isGroup, targetId);
		return db().delete("chat", conversation(isGroup), ArrowDbHelper.args(userId, targetId));
	}

	// ---- used by the client itself

	static long count(String where, String[] args) {
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM chat WHERE " + where, args);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public boolean exists(int userId, long chatMessageId) {
		return count("currentUserId=? AND chatMessageId=?", ArrowDbHelper.args(userId, chatMessageId)) > 0;
	}

	public ChatInfo find(int userId, long chatMessageId) {
		List<ChatInfo> list = new ArrayList<ChatInfo>();
		read(db().query("chat", null, "currentUserId=? AND chatMessageId=?", ArrowDbHelper.args(userId, chatMessageId),
				null, null, null), list);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The newest message of a conversation, or null. */
	public ChatInfo last(int userId, int targetId, boolean isGroup) {
		List<ChatInfo> list = new ArrayList<ChatInfo>();
		read(db().query("chat", null, conversation(isGroup), ArrowDbHelper.args(userId, targetId), null, null,
				"millis DESC, _id DESC", "1"), list);
		return list.isEmpty() ? null : list.get(0);
	}

	public void insert(ChatInfo c) {
		ContentValues v = new ContentValues();
		v.put("currentUserId", c.getCurrentUserId());
		v.put("chatMessageId", c.getChatMessageId());
		v.put("friendId", c.getFriendId());
		v.put("friendName", c.getFriendName());
		v.put("friendIcon", c.getFriendIcon());
		v.put("groupId", c.getGroupId());
		v.put("groupName", c.getGroupName());
		v.put("groupIcon", c.getGroupIcon());
		v.put("coming", c.isComing() ? 1 : 0);
		v.put("format", c.getMessageFormat() == null ? null : c.getMessageFormat().name());
		v.put("content", c.getContent());
		v.put("fileUrlContent", c.getFileUrlContent());
		v.put("sendStatus", c.getSendStatus());
		v.put("readed", c.isReaded() ? 1 : 0);
		v.put("downLoaded", c.isDownLoaded() ? 1 : 0);
		v.put("millis", c.getMillis());
		db().insert("chat", null, v);
	}

	/** The outcome of sending a message: its status (1 sent, 0 failed), time and file URL content. */
	public void updateSent(int userId, long chatMessageId, String content, String fileUrlContent, int sendStatus,
			long millis) {
		ContentValues v = new ContentValues();
		if (content != null) {
			v.put("content", content);
		}
		if (fileUrlContent != null) {
			v.put("fileUrlContent", fileUrlContent);
		}
		v.put("sendStatus", sendStatus);
		v.put("millis", millis);
		db().update("chat", v, "currentUserId=? AND chatMessageId=?", ArrowDbHelper.args(userId, chatMessageId));
	}

	private static void read(Cursor c, List<ChatInfo> list) {
		try {
			while (c.moveToNext()) {
				ChatInfo i = new ChatInfo();
				i.setCurrentUserId(c.getInt(c.getColumnIndexOrThrow("currentUserId")));
				i.setChatMessageId(c.getLong(c.getColumnIndexOrThrow("chatMessageId")));
				i.setFriendId(c.getInt(c.getColumnIndexOrThrow("friendId")));
				i.setFriendName(c.getString(c.getColumnIndexOrThrow("friendName")));
				i.setFriendIcon(c.getString(c.getColumnIndexOrThrow("friendIcon")));
				i.setGroupId(c.getInt(c.getColumnIndexOrThrow("groupId")));
				i.setGroupName(c.getString(c.getColumnIndexOrThrow("groupName")));
				i.setGroupIcon(c.getString(c.getColumnIndexOrThrow("groupIcon")));
				i.setComing(c.getInt(c.getColumnIndexOrThrow("coming")) == 1);
				String f = c.getString(c.getColumnIndexOrThrow("format"));
				i.setMessageFormat(f == null ? null : MessageFormat.valueOf(f));
				i.setContent(c.getString(c.getColumnIndexOrThrow("content")));
				i.setFileUrlContent(c.getString(c.getColumnIndexOrThrow("fileUrlContent")));
				i.setSendStatus(c.getInt(c.getColumnIndexOrThrow("sendStatus")));
				i.setReaded(c.getInt(c.getColumnIndexOrThrow("readed")) == 1);
				i.setDownLoaded(c.getInt(c.getColumnIndexOrThrow("downLoaded")) == 1);
				i.setMillis(c.getLong(c.getColumnIndexOrThrow("millis")));
				list.add(i);
			}
		} finally {
			c.close();
		}
	}
}
