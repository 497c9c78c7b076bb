package cn.galnevan.mobile.crm.im.chat.chatrecord;

import android.content.Context;
import android.content.Intent;

/**
 * 聊天记录页面跳转
 */
public class ChatRecordIntent {

	/** 传递参数值的key **/
	public static final String CHAT_RECORD_BEAN = "chat_record_bean";
	private Intent intent;

	/**
	 * @param context
	 *            上下文对象
	 * @param cls
	 *            需要跳转的activity
	 * @param chatRecordBean
	 *            传递的参数
	 */
	public ChatRecordIntent(Context context, Class<?> cls, ChatRecordBean chatRecordBean) {
		// A null bean leaves the intent null, so getIntent returns null. ChatRecordAct finishes if
		// the extra is missing.
		if (chatRecordBean != null) {
			intent = new Intent(context, cls);
			intent.putExtra(CHAT_RECORD_BEAN, chatRecordBean);
		}
	}

	/**
	 * 得到Intent对象
	 * 
	 * @return Intent对象
	 */
	public Intent getIntent() {
		return intent;
	}

	/**
	 * 设置intent
	 * 
	 * @param intent
	 *            intent
	 */
	public void setIntent(Intent intent) {
		this.intent = intent;
	}

}
