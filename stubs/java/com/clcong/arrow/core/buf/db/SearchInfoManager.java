/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): finds the current user's friends and groups in
 * the local store (buf.db) by a part of their name (or login name).
 */
package com.clcong.arrow.core.buf.db;

import android.content.Context;
import android.database.Cursor;

import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.bean.search.SearchDbInfo;
import com.clcong.arrow.core.service.ImCore;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoManager {

	private static final SearchInfoManager INSTANCE = new SearchInfoManager();

	public static SearchInfoManager instance() {
		return INSTANCE;
	}

	public List<SearchDbInfo> searchUserInfo(Context context, int userId, String keyWord) throws ServiceNotBindException {
		ImCore.get().checkBound();
		String like = ArrowDbHelper.contains(keyWord == null ? "" : keyWord);
		return read(ImCore.get().db().rawQuery("SELECT userId, userName, loginName, userIcon FROM user WHERE currentUserId=?"
				+ " AND friend=1 AND (userName LIKE ? ESCAPE '\\' OR loginName LIKE ? ESCAPE '\\') ORDER BY userName",
				ArrowDbHelper.args(userId, like, like)));
	}

	public List<SearchDbInfo> searchGroupInfo(Context context, int userId, String keyWord) throws ServiceNotBindException {
		ImCore.get().checkBound();
		return read(ImCore.get().db().rawQuery("SELECT groupId, groupName, NULL, groupIcon FROM grp WHERE currentUserId=?"
				+ " AND joined=1 AND groupName LIKE ? ESCAPE '\\' ORDER BY groupName",
				ArrowDbHelper.args(userId, ArrowDbHelper.contains(keyWord == null ? "" : keyWord))));
	}

	private static List<SearchDbInfo> read(Cursor c) {
		List<SearchDbInfo> list = new ArrayList<SearchDbInfo>();
		try {
			while (c.moveToNext()) {
				SearchDbInfo s = new SearchDbInfo();
				s.setId(c.getInt(0));
				s.setName(c.getString(1));
				s.setLoginName(c.getString(2));
				s.setIcon(c.getString(3));
				list.add(s);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
