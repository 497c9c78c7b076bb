/*
 * A screen for editing the stored server address. onCreate shows the address in use and fills the
 * field with the saved serverURL, falling back to the address in use when nothing is saved. Save
 * writes the trimmed field to the sys_config preferences and restarts the app when the value
 * differs from the address in use; cancel just closes the screen.
 */
package cn.galnevan.mobile.crm.trunk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import zb.s20151026132644538.R;

/**
 * 网络Url设置（登录页连续点击logo打开）：显示并保存服务器地址 sys_config 的 serverURL，
 * MobileApplication.onCreate 启动时读取它。请求地址（ConnectionUrl）在进程内第一次使用时就已确定，
 * 所以地址改变后应用经启动页重新启动。
 */
public class LoginSetting extends Activity {

	private SharedPreferences sp;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_setting);
		sp = getSharedPreferences("sys_config", MODE_PRIVATE);

		TextView tv_weburl = (TextView) findViewById(R.id.tv_weburl);
		tv_weburl.setText("当前地址：" + WebUtils.rootUrl);
		et = (EditText) findViewById(R.id.et);
		et.setText(sp.getString("serverURL", WebUtils.rootUrl));

		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 保存地址；与当前使用的地址不同时重新启动应用（空地址即恢复默认地址）
	 */
	private void save() {
		String url = et.getText().toString().trim();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("serverURL", url);
		// commit writes synchronously, so the new value is stored before the process is killed
		// below.
		editor.commit();
		// An address equal to the one in use just closes the screen. Any other value, blank
		// included, leads to the restart.
		if (url.equals(WebUtils.rootUrl)) {
			finish();
			return;
		}
		Toast.makeText(this, "服务器地址已保存，应用将重新启动", Toast.LENGTH_SHORT).show();
		// The tracked activities are closed and the splash screen is started before this process
		// is killed, so the next launch reads the address again from preferences.
		MobileApplication.getInstance().clearActivity();
		startActivity(new Intent(this, SplashActivity.class));
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
