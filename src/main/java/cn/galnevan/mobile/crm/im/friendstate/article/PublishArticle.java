/*
 * Friend-circle screen for publishing an article: it only supplies the state_publish_article_act
 * layout and the title, with no input handling here.
 */
package cn.galnevan.mobile.crm.im.friendstate.article;

import android.os.Bundle;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;

import zb.s20151026132644538.R;

/**
 * 朋友圈：发表文章（标题、正文）
 */
public class PublishArticle extends ArrowIMBaseActivity {

	@Override
	protected int getContentViewID() {
		return R.layout.state_publish_article_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initTitleBar("发表文章");
	}
}
