package cn.galnevan.mobile.crm.im.contact.group;

import android.view.MenuItem;

import cn.galnevan.mobile.crm.im.contact.SendVerfiMsgAct;

public class AddOrRefusAddGroupContentAct extends SendVerfiMsgAct {

	/**
	 * Each key's string value is the same as its field name.
	 */
	public static String IS_USER_ADD_GROUP = "IS_USER_ADD_GROUP";
	public static String TARGET_ID = "TARGET_ID";
	public static String IS_JOIN_GROUP = "IS_JOIN_GROUP";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


}
