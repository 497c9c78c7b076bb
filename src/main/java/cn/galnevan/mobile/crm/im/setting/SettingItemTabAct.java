/*
 * Rewrites its own launch intent before the superclass onCreate runs, so the web view reads the
 * finished "httpUrl" and "title" extras. With no "info" extra, the intent is left unchanged.
 */
package cn.galnevan.mobile.crm.im.setting;

import android.os.Bundle;

import cn.galnevan.mobile.crm.trunk.UrlWebViewActivity;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;

/**
 * 设置页中服务器配置的菜单项（extra "info"）：以菜单名为标题，在网页中打开菜单地址，
 * 相对地址接在服务器地址之后。
 */
public class SettingItemTabAct extends UrlWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SettingItemTabInfo info = (SettingItemTabInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			String url = info.getMenuUrl();
			// Addresses starting with "http", including "https", are kept as given. An empty
			// address stays empty rather than becoming the bare server address.
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = WebUtils.rootUrl + url;
			}
			getIntent().putExtra("httpUrl", url);
			getIntent().putExtra("title", info.getMenuName());
		}
		super.onCreate(savedInstanceState);
	}
}
