/*
 * Hosts the member-picker fragment in a shared frame layout and passes the launching intent's
 * extras to it as arguments.
 */
package cn.galnevan.mobile.crm.im.selectlist.groupmember;

import android.os.Bundle;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;

import zb.s20151026132644538.R;

public class SelectGroupMemberAct extends ArrowIMBaseActivity {
	
	
	@Override
	protected int getContentViewID() {
		return R.layout.common_frame_act;
	}

	
	@Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The fragment is added only on first creation, because after recreation the framework
        // restores the existing fragment and adding it again would stack a second copy.
        if(savedInstanceState == null) {
        	SelectGroupMemberFrag frag = new SelectGroupMemberFrag();
            frag.setArguments(getIntent().getExtras());
            super.addFragment(R.id.main_common, frag);
        }
    }

		
}
