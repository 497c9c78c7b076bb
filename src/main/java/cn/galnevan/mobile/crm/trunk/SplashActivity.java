/*
 * Shows the splash layout with a message that depends on whether a network is available. After
 * SPLASH_TIME or on a tap, it opens LoginActivity and finishes. The toLogin runnable is the single
 * path to the login page and is shared by the delayed post and the tap handler.
 */
package cn.galnevan.mobile.crm.trunk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.lanvanix.deeper.moblie.MobileApplication;

import zb.s20151026132644538.R;

/**
 * 启动页（应用入口）：显示启动画面并检测网络，然后进入登录页。
 * 需要重新登录时（没有取到主菜单、切换子账号）调用者结束进程后也从这里重新启动应用，不带参数。
 */
public class SplashActivity extends Activity {

	/** 启动画面停留的时间 */
	private static final long SPLASH_TIME = 1500;

	private final Handler handler = new Handler();

	private final Runnable toLogin = new Runnable() {
		@Override
		public void run() {
			// Skips the start once the splash is already finishing, so the login page is not
			// opened from a closing screen.
			if (isFinishing()) {
				return;
			}
			startActivity(new Intent(SplashActivity.this, LoginActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		TextView tips = (TextView) findViewById(R.id.tips_loading_msg);
		// 检测网络：没有网络时提示，登录页发请求前还会再检查
		if (MobileApplication.getNetworkState(this) == MobileApplication.NETWORN_NONE) {
			tips.setText("网络不可用，请检查网络连接");
		} else {
			tips.setText(R.string.tv_splash_scan_netword);
		}
		// 点击启动画面直接进入登录页
		findViewById(R.id.rl_splash).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pending delayed run is removed first, so after a tap the timer cannot start
				// the login page a second time.
				handler.removeCallbacks(toLogin);
				toLogin.run();
			}
		});
		handler.postDelayed(toLogin, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		// Removing the callback keeps the handler from running toLogin after the activity is gone.
		handler.removeCallbacks(toLogin);
		super.onDestroy();
	}
}
