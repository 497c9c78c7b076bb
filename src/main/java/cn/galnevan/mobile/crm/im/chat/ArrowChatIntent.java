/*
 * Wraps an Intent that opens the given activity class and carries a chat bean under
 * ARROW_CHAT_BEAN. With a null bean no intent is built, and getIntent returns null until setIntent
 * is called.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.content.Context;
import android.content.Intent;

public class ArrowChatIntent {
	public static final String ARROW_CHAT_BEAN = "arrow_chat_bean";
	private Intent intent;
	
	public ArrowChatIntent(Context context, Class<?> className, ArrowChatBean arrowChatBean) { 
		if(arrowChatBean != null){ 
			intent = new Intent(context, className); 
			intent.putExtra(ARROW_CHAT_BEAN, arrowChatBean);		
		}
	}
	 
	public Intent getIntent() {
		return intent;
	}
	
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	 
	 
}
