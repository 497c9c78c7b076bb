/*
 * Picks one fragment from the launch extra and places it in the content container. An unknown or
 * missing type closes the activity at once.
 */
package cn.galnevan.mobile.crm.im.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.galnevan.mobile.crm.common.control.MoreObtainChildAccounts;
import cn.galnevan.mobile.crm.common.control.StyleSettingFragment;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;

import zb.s20151026132644538.R;

/**
 * 个人设置：extra "type" 为 "account" 时是子帐号配置，为 "style" 时是样式设置。
 * 两个页面都在 R.id.content 中切换，各自的返回键关闭本界面。
 */
public class SettingPersonAct extends ArrowIMBaseActivity {

	@Override
	protected int getContentViewID() {
		return R.layout.setting_person_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Only on a fresh start. After recreation the fragment manager restores the fragment that
		// was already added, and adding another here would stack a second copy over it.
		if (savedInstanceState == null) {
			String type = getIntent().getStringExtra("type");
			Fragment fragment = null;
			if ("account".equals(type)) {
				fragment = new MoreObtainChildAccounts();
			} else if ("style".equals(type)) {
				fragment = new StyleSettingFragment();
			}
			if (fragment == null) {
				finish();
			} else {
				super.addFragment(R.id.content, fragment);
			}
		}
	}
}
