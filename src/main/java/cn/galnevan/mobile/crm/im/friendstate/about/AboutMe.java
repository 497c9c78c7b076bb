/*
 * Friend-circle "related to me" page: it only sets the state_about_me_act layout and the title
 * bar, and loads no data here.
 */
package cn.galnevan.mobile.crm.im.friendstate.about;

import android.os.Bundle;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;

import zb.s20151026132644538.R;

/**
 * 朋友圈：与我相关
 */
public class AboutMe extends ArrowIMBaseActivity {

	@Override
	protected int getContentViewID() {
		return R.layout.state_about_me_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initTitleBar("与我相关");
	}
}
