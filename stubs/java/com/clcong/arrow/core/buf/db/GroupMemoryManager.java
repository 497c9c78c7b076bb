/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the groups the client knows, kept in the local
 * store (buf.db) per current user, with whether he belongs to them.
 */
package com.clcong.arrow.core.buf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.clcong.arrow.core.service.ImCore;

import java.util.ArrayList;
import java.util.List;

public class GroupMemoryManager {

	private static final GroupMemoryManager INSTANCE = new GroupMemoryManager();

	public static GroupMemoryManager instance() {
		return INSTANCE;
	}

	private static SQLiteDatabase db() {
		return ImCore.get().db();
	}

	/**
	 * The known groups among the ids, in their order. With fetchMissing the client fetches the
	 * others in the background (onGetGroupInfoResponse tells when they are there).
	 */
	public List<GroupDbInfo> loadGroupList(Context context, List<Integer> groupIds, boolean fetchMissing)
			throws ServiceNotBindException {
		ImCore core = ImCore.get();
		core.checkBound();
		List<GroupDbInfo> list = new ArrayList<GroupDbInfo>();
		List<Integer> missing = new ArrayList<Integer>();
		for (Integer id : groupIds) {
			Cursor c = db().query("grp", null, "currentUserId=? AND groupId=?", ArrowDbHelper.args(core.userId(), id),
					null, null, null);
			try {
				if (c.moveToFirst()) {
					GroupDbInfo g = new GroupDbInfo();
					g.setGroupId(id);
					g.setGroupName(c.getString(c.getColumnIndexOrThrow("groupName")));
					g.setGroupIcon(c.getString(c.getColumnIndexOrThrow("groupIcon")));
					list.add(g);
				} else {
					missing.add(id);
				}
			} finally {
				c.close();
			}
		}
		if (fetchMissing) {
			core.events.fetchGroups(missing);
		}
		return list;
	}

	// ---- used by the client itself

	/** Keeps what is known of a group; a null value keeps the stored one. */
	public void save(int currentUserId, int groupId, String groupName, String groupIcon, Boolean joined) {
		ContentValues v = new ContentValues();
		if (groupName != null) {
			v.put("groupName", groupName);
		}
		if (groupIcon != null) {
			v.put("groupIcon", groupIcon);
		}
		if (joined != null) {
			v.put("joined", joined ? 1 : 0);
		}
		if (v.size() == 0 || db().update("grp", v, "currentUserId=? AND groupId=?",
				ArrowDbHelper.args(currentUserId, groupId)) == 0) {
			v.put("currentUserId", currentUserId);
			v.put("groupId", groupId);
			if (joined == null) {
				v.put("joined", 0);
			}
			db().insertWithOnConflict("grp", null, v, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}
}
