/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the client's local store, the SQLite database
 * buf.db on the device. Rows belong to the user who was logged in (currentUserId).
 */
package com.clcong.arrow.core.buf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArrowDbHelper extends SQLiteOpenHelper {

	public ArrowDbHelper(Context context) {
		super(context, "buf.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// chat: friendId is the other user of a one-to-one chat, the sender of a group message
		db.execSQL("CREATE TABLE chat (_id INTEGER PRIMARY KEY AUTOINCREMENT, currentUserId INTEGER, chatMessageId INTEGER,"
				+ " friendId INTEGER, friendName TEXT, friendIcon TEXT, groupId INTEGER, groupName TEXT, groupIcon TEXT,"
				+ " coming INTEGER, format TEXT, content TEXT, fileUrlContent TEXT, sendStatus INTEGER, readed INTEGER,"
				+ " downLoaded INTEGER, millis INTEGER)");
		db.execSQL("CREATE INDEX chat_conversation ON chat (currentUserId, groupId, friendId, millis)");
		db.execSQL("CREATE TABLE session (sessionId INTEGER PRIMARY KEY AUTOINCREMENT, currentUserId INTEGER,"
				+ " friendId INTEGER, friendName TEXT, friendIcon TEXT, groupId INTEGER, groupName TEXT, groupIcon TEXT,"
				+ " content TEXT, format TEXT, millis INTEGER)");
		db.execSQL("CREATE TABLE notify (currentUserId INTEGER, notifyId TEXT, type INTEGER, messageType TEXT, message TEXT,"
				+ " friendId INTEGER, friendName TEXT, friendIcon TEXT, status TEXT, readed INTEGER, millis INTEGER,"
				+ " PRIMARY KEY (currentUserId, notifyId))");
		db.execSQL("CREATE TABLE user (currentUserId INTEGER, userId INTEGER, userName TEXT, userIcon TEXT, loginName TEXT,"
				+ " friend INTEGER, PRIMARY KEY (currentUserId, userId))");
		db.execSQL("CREATE TABLE grp (currentUserId INTEGER, groupId INTEGER, groupName TEXT, groupIcon TEXT,"
				+ " joined INTEGER, PRIMARY KEY (currentUserId, groupId))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	static String[] args(Object... values) {
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			a[i] = String.valueOf(values[i]);
		}
		return a;
	}

	/** A LIKE pattern that finds the text anywhere (with ESCAPE '\'). */
	static String contains(String text) {
		return "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
	}
}
