/*
 * Hosts a SelectDepartListFrag in the common frame layout and hands it this activity's intent
 * extras as arguments. The fragment is added only on first creation, because after recreation
 * Android restores the one already attached.
 */
package cn.galnevan.mobile.crm.im.contact.organize;

import android.os.Bundle;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartListFrag;

import zb.s20151026132644538.R;

public class DepartmentAct extends ArrowIMBaseActivity{
	@Override
	protected int getContentViewID() {
		return R.layout.common_frame_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		if (savedInstanceState == null) {
			SelectDepartListFrag frag = new SelectDepartListFrag();
			frag.setArguments(getIntent().getExtras());
			super.addFragment(R.id.main_common, frag);
		}
	}

	
}
