/*
 * Base for tab host screens: onCreate hides the title bar, keeps the default display, opens the
 * shared "sys_config" preferences and checks for an SD card, showing a toast when none exists.
 */
package cn.galnevan.mobile.crm.common.control;

import android.app.TabActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.widget.Toast;

import cn.galnevan.mobile.crm.utils.FileCache;

public class BaseTabActivity extends TabActivity {
	public Display display = null;
	//是否有sd卡
	public boolean sdCardExists = false;
	//系统参数
	public SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any content view, so subclasses must call
		// super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		display = getWindowManager().getDefaultDisplay();
		sp = this.getSharedPreferences("sys_config", MODE_PRIVATE);
		sdCardExists = FileCache.ifExistSDCard(this);
		if(!sdCardExists){
			Toast.makeText(this, "sd卡不存在！", Toast.LENGTH_SHORT).show();
		}
	}

}
