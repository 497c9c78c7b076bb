/*
 * Screen for searching sessions that injects a search field and an XListView from the
 * session_serach_act layout and adds nothing beyond ArrowIMBaseActivity's behaviour.
 */
package cn.galnevan.mobile.crm.im.session;

import android.os.Bundle;
import android.widget.EditText;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.support.xlistview.XListView;

import com.lidroid.xutils.view.annotation.ViewInject;

import zb.s20151026132644538.R;

public class SessionSearchAct extends ArrowIMBaseActivity {

	@ViewInject(R.id.session_search_et)
	private EditText search;
	@ViewInject(R.id.xlv)
	private XListView xlv;
	
	
	
	
	@Override
	protected int getContentViewID() {
		return R.layout.session_serach_act;
	}

	/**
	 * Only delegates to the base class; no listeners or data are attached to the field or list
	 * here.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		
	}
	
	
	
	
}
