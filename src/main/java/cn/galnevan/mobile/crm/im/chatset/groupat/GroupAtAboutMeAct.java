/*
 * Hosts GroupAtAboutMeFrag in the shared single-container layout. It passes the launching intent's
 * extras to the fragment as its arguments, so the fragment can read the bean put there by
 * GroupAtAboutMeIntent.
 */
package cn.galnevan.mobile.crm.im.chatset.groupat;

import android.os.Bundle;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;

import zb.s20151026132644538.R;

/**
 * @Descrip 群组@我
 */
public class GroupAtAboutMeAct extends ArrowIMBaseActivity {

	@Override
	protected int getContentViewID() {
		return R.layout.common_frame_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			GroupAtAboutMeFrag fragment = new GroupAtAboutMeFrag();
			fragment.setArguments(getIntent().getExtras());
			super.addFragment(R.id.main_common, fragment);
		}
	}

}
