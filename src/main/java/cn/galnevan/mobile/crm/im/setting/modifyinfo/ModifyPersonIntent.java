/*
 * Builds an explicit Intent to the given activity class with the bean as a serializable extra.
 */
package cn.galnevan.mobile.crm.im.setting.modifyinfo;

import android.content.Context;
import android.content.Intent;

/**
 * 修改个人资料
 */
public class ModifyPersonIntent {

	public static final String MODIFY_PERSON_BEAN = "ModifyPersonBean";
	
	private Intent intent;

	public ModifyPersonIntent(Context packageContext,
			Class<?> className,ModifyPersonBean data) {
		// When data is null no Intent is built, and getIntent returns null unless setIntent is
		// called.
		if (data != null) {
			intent = new Intent(packageContext, className);
			intent.putExtra(MODIFY_PERSON_BEAN, data);
		}
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
