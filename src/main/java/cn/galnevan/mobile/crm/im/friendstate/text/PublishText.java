/*
 * Friend-circle screen for publishing text: it only supplies the state_publish_text_act layout and
 * the title, with no input handling here.
 */
package cn.galnevan.mobile.crm.im.friendstate.text;

import android.os.Bundle;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;

import zb.s20151026132644538.R;

/**
 * 朋友圈：发表文字
 */
public class PublishText extends ArrowIMBaseActivity {

	@Override
	protected int getContentViewID() {
		return R.layout.state_publish_text_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initTitleBar("发表文字");
	}
}
