/*
 * Keeps per-username rows of eleven string values in a local SQLite table and reads them back,
 * either all at once or one value at a time. The constructor opens data.db through
 * ListDBOpenHelper. Each method gets a database from that helper, runs its statement with bound
 * parameters and closes the database before returning, so no connection is held between calls.
 * deleteDailyExpress alone works on the separate d_express table, by id.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListDataLogic {

    private ListDBOpenHelper helper;

    public ListDataLogic(Context context) {
        helper = new ListDBOpenHelper(context, "data.db", null, 1);
        // Asks for a writable database once, so the database is opened when the object is built
        // rather than on the first query.
        helper.getWritableDatabase();

    }

    public void insertData(String username, String temp1, String temp2, String temp3,
            String temp4, String temp5, String temp6, String temp7, String temp8,
            String temp9, String temp10, String temp11) {
        // Deleting before inserting leaves at most one row per username from this method, so a
        // second call replaces the values instead of adding a row. String.valueOf turns a null
        // username into the text "null".
        SQLiteDatabase db = helper.getWritableDatabase();
        // username is bound as a parameter rather than concatenated into the statement
        db.execSQL("delete from byte_data where username=?", new Object[] {
                String.valueOf(username)
        });
        db.execSQL(
                "insert into byte_data(username,arg1, arg2, arg3, arg4,arg5, arg6, arg7, arg8,arg9, arg10,arg11) values(?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {
                        String.valueOf(username), temp1, temp2, temp3, temp4, temp5, temp6,
                        temp7, temp8, temp9, temp10, temp11
                });
        db.close();
    }

    public void deleteDailyExpress(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from d_express where id=?", new Object[] {
                id
        });
        db.close();
    }

    public void updateDailyExpress(String username, String temp5, String temp11) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only arg5 and arg11 change; the other nine values of the user's row keep what insertData
        // stored.
        db.execSQL("update byte_data set arg5=?,arg11=?"
                + " where username=?", new Object[] {
                temp5, temp11, String.valueOf(username)
        });
        db.close();
    }

    public List<String> finddata() {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> dailyExpresses = new ArrayList<String>();
        Cursor cursor = db
                .rawQuery(
                        "select arg1, arg2, arg3, arg4,arg5, arg6, arg7, arg8,arg9, arg10,arg11 from byte_data",
                        null);
        while (cursor.moveToNext()) {
            // Columns are added row after row with no separator, so the list holds eleven entries
            // per row. With two rows the result has 22 entries, and the second row's arg5 is at
            // index 11 + 4 = 15. An empty table gives an empty list.
            dailyExpresses.add(cursor.getString(0));
            dailyExpresses.add(cursor.getString(1));
            dailyExpresses.add(cursor.getString(2));
            dailyExpresses.add(cursor.getString(3));
            dailyExpresses.add(cursor.getString(4));
            dailyExpresses.add(cursor.getString(5));
            dailyExpresses.add(cursor.getString(6));
            dailyExpresses.add(cursor.getString(7));
            dailyExpresses.add(cursor.getString(8));
            dailyExpresses.add(cursor.getString(9));
            dailyExpresses.add(cursor.getString(10));

        }
        db.close();
        cursor.close();
        return dailyExpresses;
    }

    public String select_data(String username, int temp) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select arg1, arg2, arg3, arg4,arg5, arg6, arg7, arg8,arg9, arg10,arg11 from byte_data where username =?",
                        new String[] {
                                String.valueOf(username)
                        });
        String temp_data = "";
        while (cursor.moveToNext()) {
            // temp is a zero-based index into the select list, so 0 reads arg1 and 10 reads arg11.
            // If several rows match, the last one read wins; if none match, the empty string set
            // above is returned.
            temp_data = cursor.getString(temp);
        }
        db.close();
        cursor.close();
        return temp_data;
    }

}
