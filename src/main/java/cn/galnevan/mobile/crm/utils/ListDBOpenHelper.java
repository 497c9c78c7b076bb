/*
 * Creates the local SQLite schema on first open: byte_data holds a username with eleven text
 * columns, and d_express holds text rows with an auto-increment id. onUpgrade does nothing, so
 * raising the version number leaves existing tables and data as they are.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 data.db：byte_data 保存每个用户的插值数据（arg1-arg11），d_express 保存常用语
 */
public class ListDBOpenHelper extends SQLiteOpenHelper {

	public ListDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists byte_data(username text, arg1 text, arg2 text, arg3 text, arg4 text,"
				+ " arg5 text, arg6 text, arg7 text, arg8 text, arg9 text, arg10 text, arg11 text)");
		db.execSQL("create table if not exists d_express(id integer primary key autoincrement, content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
