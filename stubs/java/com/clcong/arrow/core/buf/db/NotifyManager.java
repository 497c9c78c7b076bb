/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the friend and group notices of the local store
 * (buf.db), and the answer to a friend request (processNotify, sent to the IM server).
 */
package com.clcong.arrow.core.buf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.clcong.arrow.core.ArrowIMFriendListener;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.bean.NotifyInfo;
import com.clcong.arrow.core.buf.db.bean.NotifyStatus;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.message.base.ArrowRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.clcong.arrow.core.service.ImCore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class NotifyManager {

	/** Kinds of notice (loadNotifyList's type). */
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_FRIEND = 2;

	private static final NotifyManager INSTANCE = new NotifyManager();

	public static NotifyManager instance() {
		return INSTANCE;
	}

	private static SQLiteDatabase db() {
		return ImCore.get().db();
	}

	public long getUnReadFriendNotifyCount(Context context, int userId) throws ServiceNotBindException {
		ImCore.get().checkBound();
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM notify WHERE currentUserId=? AND type=? AND readed=0",
				ArrowDbHelper.args(userId, TYPE_FRIEND));
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The notices of one kind, newest first when newestFirst; setReaded marks them read. */
	public List<NotifyInfo> loadNotifyList(Context context, int userId, int type, boolean newestFirst, boolean setReaded)
			throws ServiceNotBindException {
		ImCore.get().checkBound();
		List<NotifyInfo> list = new ArrayList<NotifyInfo>();
		Gson gson = new Gson();
		Cursor c = db().query("notify", null, "currentUserId=? AND type=?", ArrowDbHelper.args(userId, type), null, null,
				newestFirst ? "millis DESC" : "millis ASC");
		try {
			while (c.moveToNext()) {
				NotifyInfo n = new NotifyInfo();
				n.setNotifyId(c.getString(c.getColumnIndexOrThrow("notifyId")));
				try {
					n.setMessage(gson.fromJson(c.getString(c.getColumnIndexOrThrow("message")),
							Class.forName(c.getString(c.getColumnIndexOrThrow("messageType")))));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				n.setFriendId(c.getInt(c.getColumnIndexOrThrow("friendId")));
				n.setFriendName(c.getString(c.getColumnIndexOrThrow("friendName")));
				n.setFriendIcon(c.getString(c.getColumnIndexOrThrow("friendIcon")));
				n.setNotifyStatus(NotifyStatus.valueOf(c.getString(c.getColumnIndexOrThrow("status"))));
				list.add(n);
			}
		} finally {
			c.close();
		}
		if (setReaded) {
			ContentValues v = new ContentValues();
			v.put("readed", 1);
			db().update("notify", v, "currentUserId=? AND type=?", ArrowDbHelper.args(userId, type));
		}
		return list;
	}

	public int deleteNotify(Context context, String notifyId) throws ServiceNotBindException {
		ImCore.get().checkBound();
		return db().delete("notify", "currentUserId=? AND notifyId=?", ArrowDbHelper.args(ImCore.get().userId(), notifyId));
	}

	public int upDateNotify(Context context, String notifyId, boolean readed, NotifyStatus status)
			throws ServiceNotBindException {
		ImCore.get().checkBound();
		return update(ImCore.get().userId(), notifyId, readed, status);
	}

	/**
	 * Answers a friend request (AGREE, DISAGREE with a reason, IGONE) on the IM server. Code 0 =
	 * done, 1 = already friends; either way the notice takes the status.
	 */
	public void processNotify(Context context, final String notifyId, final NotifyStatus status, String reason,
			ArrowHttpProcessListener<BaseResBean> listener) throws ServiceNotBindException {
		final ImCore core = ImCore.get();
		core.checkBound();
		JsonObject extra = new JsonObject();
		extra.addProperty("notifyId", notifyId);
		extra.addProperty("status", status.name());
		extra.addProperty("reason", reason == null ? "" : reason);
		core.call(false, "processNotify", null, extra, answer -> {
			BaseResBean r = core.gson.fromJson(answer, BaseResBean.class);
			if (r.getCode() == 0 || r.getCode() == 1) {
				update(core.userId(), notifyId, true, status);
				core.deliver(ArrowIMFriendListener.class,
						l -> l.onResultOfAddFriendsResponse(new ResultOfAddFriendsResponse()));
			}
			return r;
		}, listener);
	}

	// ---- used by the client itself

	private int update(int userId, String notifyId, boolean readed, NotifyStatus status) {
		ContentValues v = new ContentValues();
		v.put("readed", readed ? 1 : 0);
		v.put("status", status.name());
		return db().update("notify", v, "currentUserId=? AND notifyId=?", ArrowDbHelper.args(userId, notifyId));
	}

	/** Keeps a notice the server sent; false when it was kept before. */
	public boolean save(int userId, String notifyId, int type, ArrowRequest message, int friendId, String friendName,
			String friendIcon, NotifyStatus status, long millis) {
		ContentValues v = new ContentValues();
		v.put("currentUserId", userId);
		v.put("notifyId", notifyId);
		v.put("type", type);
		v.put("messageType", message.getClass().getName());
		v.put("message", new Gson().toJson(message));
		v.put("friendId", friendId);
		v.put("friendName", friendName);
		v.put("friendIcon", friendIcon);
		v.put("status", status.name());
		v.put("readed", 0);
		v.put("millis", millis);
		return db().insertWithOnConflict("notify", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}
}
