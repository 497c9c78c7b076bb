/*
 * Wraps an Intent that carries a GroupAtAboutMeBean under the key GroupAtAboutMeBean, and
 * GroupAtAboutMeFrag reads the bean back with that key.
 */
package cn.galnevan.mobile.crm.im.chatset.groupat;

import android.content.Context;
import android.content.Intent;

/**
 * @Descrip 群聊@（自己） 或 单聊@（好友） intent类
 */
public class GroupAtAboutMeIntent {
	
	public static final String GroupAtAboutMeBean = "GroupAtAboutMeBean";
	
	private Intent intent;

	public GroupAtAboutMeIntent(Context ctx, Class<?> cls, GroupAtAboutMeBean bean) {
		// With a null bean no Intent is created, and getIntent returns null.
		if (bean != null) {
			intent = new Intent(ctx, cls);
			intent.putExtra(GroupAtAboutMeBean, bean);
		}
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
