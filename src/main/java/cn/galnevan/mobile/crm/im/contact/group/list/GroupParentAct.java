/*
 * Hosts GroupMineListFrag below a titled bar and hands the launching intent's extras to the
 * fragment as its arguments.
 */
package cn.galnevan.mobile.crm.im.contact.group.list;

import android.os.Bundle;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;

import zb.s20151026132644538.R;

/**
 * 我的群聊：标题栏下承载 GroupMineListFrag（点击群进入群聊）
 */
public class GroupParentAct extends ArrowIMBaseActivity {

	@Override
	protected int getContentViewID() {
		return R.layout.g_group_parent_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initTitleBar("群聊");
		// Only on first creation; a recreated activity gets its fragment back from saved state, so
		// it is not added again.
		if (savedInstanceState == null) {
			GroupMineListFrag frag = new GroupMineListFrag();
			frag.setArguments(getIntent().getExtras());
			super.addFragment(R.id.main_common, frag);
		}
	}
}
