/*
 * Builds the intent that opens a profile page. The PersonInfoBean goes under PERSON_INFO_BEAN and,
 * with the four-argument constructor, the user bean goes under USER_BEAN. When the bean is null no
 * intent is built, and getIntent returns null.
 */
package cn.galnevan.mobile.crm.im.detail.personinfo;

import android.content.Context;
import android.content.Intent;

import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;

public class PersonInfoIntent {

	/** 启动一个用户详细信息页面类所携带的参数 **/
	public static final String PERSON_INFO_BEAN = "PersonInfoBean";

	/**
	 * Key for the optional user bean; when present, initData uses it instead of an empty default.
	 */
	public static final String USER_BEAN = "UserBean";

	/** 启动一个页面的Intent **/
	private Intent intent;

	public PersonInfoIntent(Context ctx, Class<?> pClass1,
			PersonInfoBean pBean1) {
		if (pBean1 != null) {
			intent = new Intent(ctx, pClass1);
			intent.putExtra(PERSON_INFO_BEAN, pBean1);
		}
	}
	
	public PersonInfoIntent(Context ctx, Class<?> pClass1,
			PersonInfoBean pBean1, ResultOfGetUserInfo userbean) {
		if (pBean1 != null) {
			intent = new Intent(ctx, pClass1);
			intent.putExtra(PERSON_INFO_BEAN, pBean1);
			intent.putExtra(USER_BEAN, userbean);
		}
	}
	
	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

}
