/*
 * Builds the Intent that carries a GroupInfoBean under GROUP_INFO_BEAN, the key GroupInfoAct reads
 * it back with.
 */
package cn.galnevan.mobile.crm.im.detail.groupinfo;

import android.content.Context;
import android.content.Intent;

public class GroupInfoIntent {
	public static final String GROUP_INFO_BEAN = "GroupInfoBean";
	private Intent intent;

	public GroupInfoIntent(Context context, Class<?> className, GroupInfoBean groupInfoBean) {
		// With a null bean no Intent is created, so getIntent returns null until setIntent is
		// called.
		if (groupInfoBean != null) {
			intent = new Intent(context, className);
			intent.putExtra(GROUP_INFO_BEAN, groupInfoBean);
		}
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
