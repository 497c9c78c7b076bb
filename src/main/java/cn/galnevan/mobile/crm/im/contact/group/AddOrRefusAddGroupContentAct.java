/*
 * Reuses the verification-message screen to ask to join a group or discussion. When the screen is
 * started with IS_JOIN_GROUP true, tapping tv_sure sends the typed text with a join request
 * instead of running the parent's handling. The group id comes from the "groupid" extra, and
 * GlobalConfig.isDiscuss() picks joinDiscuss or joinGroup.
 */
package cn.galnevan.mobile.crm.im.contact.group;

import android.view.MenuItem;
import android.view.View;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.contact.SendVerfiMsgAct;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;

import java.util.Arrays;

import zb.s20151026132644538.R;

public class AddOrRefusAddGroupContentAct extends SendVerfiMsgAct {

	/**
	 * Intent extra keys; IS_JOIN_GROUP selects the join-request path in onClick.
	 */
	public static String IS_USER_ADD_GROUP = "IS_USER_ADD_GROUP";
	public static String TARGET_ID = "TARGET_ID";
	public static String IS_JOIN_GROUP = "IS_JOIN_GROUP";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/** 申请加群：验证信息随加群请求（类型 2）发给群管理员；其余按好友验证处理 */
	@Override
	public void onClick(View v) {
		// Any other view, or an IS_JOIN_GROUP extra that is absent or false, goes to
		// SendVerfiMsgAct's own handling.
		if (v.getId() != R.id.tv_sure || !getIntent().getBooleanExtra(IS_JOIN_GROUP, false)) {
			super.onClick(v);
			return;
		}
		JoinGroupRequest request = new JoinGroupRequest(CTX);
		request.setCurrentUserId(userId);
		// Falls back to 0 when the extra is absent.
		request.setGroupId(getIntent().getIntExtra("groupid", 0));
		request.setUsers(Arrays.asList(userId));
		request.setRequestType(2);
		request.setIsDisGroup(1);
		request.setContent(editText.getText().toString());
		ArrowHttpProcessListener<BaseResBean> listener = new ArrowHttpProcessListener<BaseResBean>() {
			@Override
			public void onSuccess(BaseResBean result) {
				dismissProgressDialog();
				// Code 0 means the request went through: toast and close; any other code only
				// shows a failure toast and keeps the screen open.
				if (result.getCode() == 0) {
					ToastUtil.showShort(CTX, "申请已发送!");
					finish();
				} else {
					ToastUtil.showShort(CTX, "申请加群失败!");
				}
			}
		};
		// Shown before the request is sent and dismissed in onSuccess.
		showProgressDialog();
		if (GlobalConfig.isDiscuss()) {
			GroupOperator.joinDiscuss(CTX, request, listener);
		} else {
			GroupOperator.joinGroup(CTX, request, listener);
		}
	}
}
