/*
 * Hosts SelectGroupFrag in the common frame layout, handing the launching Intent's extras to it as
 * arguments so the forwarded message reaches the fragment.
 */
package cn.galnevan.mobile.crm.im.selectlist.group;

import android.content.Intent;
import android.os.Bundle;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;

import zb.s20151026132644538.R;

/**
 * Description:群组列表显示
 */
public class SelectGroupListAct extends ArrowIMBaseActivity {

	@Override
	protected int getContentViewID() {
		return R.layout.common_frame_act;
	}

	@Override
	protected void initView(Bundle mBundle) {
		super.initView(mBundle);
		// Adding the fragment only when there is no saved state keeps a restored fragment from
		// being added a second time.
		if (mBundle == null) {
			Intent intent = getIntent();
			SelectGroupFrag fragment = new SelectGroupFrag();
			fragment.setArguments(intent.getExtras());
			super.addFragment(R.id.main_common, fragment);
		}
	}

}
