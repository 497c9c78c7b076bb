/*
 * Fragment that keeps an IApproveBackToList callback and a target container id, both handed in
 * through its only constructor; isValidate always reports false.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import android.annotation.SuppressLint;
import android.view.View;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.function.IApproveBackToList;
import cn.galnevan.mobile.crm.utils.NetworkCallback;

@SuppressLint({"ValidFragment","NewApi"})
public class SinopecApproveOADetailFragment3 extends BaseFragment implements View.OnClickListener, NetworkCallback {

	private IApproveBackToList backToList;

	private int targetContainer;
	
	/**
	 * @param backToList
	 * @param targetContainer
	 */
	public SinopecApproveOADetailFragment3(IApproveBackToList backToList,int targetContainer){
		this.backToList = backToList;
		this.targetContainer = targetContainer;
	}
	
	
	@Override
	public boolean isValidate() {
		
		return false;
	}

	@Override
	public void onSuccess(int requestTag, Object returnObj) {
			
	}

	@Override
	public void onException(int requestTag, Throwable ex) {
		
	}
	
	@Override
	public void onClick(View v) {
		
			
	}

	
}
