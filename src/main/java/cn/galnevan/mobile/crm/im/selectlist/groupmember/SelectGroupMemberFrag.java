/*
 * Shows the members of one group, lets the user pick one, hands that member to BackReceiverUtils
 * and closes the screen. initView reads targetId from the arguments and registers an IM message
 * receiver, then fetches the group's member ids over HTTP. loadData turns those ids into rows from
 * the local user store, leaving out the signed-in user. mlist and the adapter share one list,
 * which later user-info responses update through the adapter. onDestroy releases the receiver and
 * the service binding taken in initArgument.
 */
package cn.galnevan.mobile.crm.im.selectlist.groupmember;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.bean.CommonUserBean;
import cn.galnevan.mobile.crm.im.chatset.GroupMemberBean;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiverUtils;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowIMGroupListener;
import com.clcong.arrow.core.ArrowIMInfoListener;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.UserMemoryManager;
import com.clcong.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.GetGroupInfoHttpRequest;
import com.clcong.arrow.core.httprequest.result.GroupMemberInfoResult;
import com.clcong.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.clcong.arrow.core.message.conn.ServerErrorMessage;
import com.clcong.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.clcong.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.clcong.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.clcong.arrow.core.message.login.LoginResult;
import com.clcong.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.clcong.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupRequest;
import com.clcong.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.clcong.arrow.core.message.user.DeleteUserRequest;
import com.clcong.arrow.core.message.user.UserInfoUpdateRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

@SuppressWarnings({ "deprecation", "static-access" })
public class SelectGroupMemberFrag extends ArrowIMBaseFragment implements View.OnClickListener, ArrowListener,ArrowIMGroupListener, ArrowIMInfoListener{
	
	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.rl_bottom_title)
	private RelativeLayout layout;
	@ViewInject(R.id.lv)
	private ListView lv;
	
	// Receives IM service callbacks for this fragment. It is created in initArgument and released
	// in onDestroy.
	private MessageReceiver receiver = null;
	private SelectGroupMemberAdapter adapter;
	// Id of the group whose members are listed. It stays 0 when the arguments lack targetId, and
	// then no loading happens.
	private int targetId;
	// Used by the click handler. After loadData it is the same list object the adapter shows, so a
	// clicked position indexes the matching row.
	private List<GroupMemberBean> mlist;
	public MobileApplication application;

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.select_group_member_frag;
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	protected void initView(View view) {
		// initArgument must run first, because it sets targetId, which getGroupMembersData reads.
		initArgument();
		mlist = new ArrayList<GroupMemberBean>();
		lv.setOnItemClickListener(itemClickListener);
		adapter = new SelectGroupMemberAdapter(CTX);
		lv.setAdapter(adapter);
		getGroupMembersData();
		initView();
	}

	// Sets the header background to a fixed blue when no skin folder is set. Otherwise it uses
	// menu_status_bg.png from the skin folder, falling back to the same blue if that drawable is
	// null.
	@SuppressLint("NewApi") 
	private void initView() {
		application = (MobileApplication) getActivity().getApplication();
		if(application.folderName.equals("")){
			layout.setBackgroundColor(Color.parseColor("#2982e7"));
		}else{
			Drawable drawable = SkinUtils.getSkinBitmapDrawable(CTX, application.folderPath+File.separator+"menu_status_bg.png");
			if(drawable==null){
					layout.setBackgroundColor(Color.parseColor("#2982e7"));
			}else{
				layout.setBackground(drawable);
			}
		}
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		tv_title.setText("选择人员");
	}
	

	private void initArgument() {
		ArrowIMConfig config = new ArrowIMConfig(CTX);
		// Built from the stored app id, user id and password. This fragment is passed as three of
		// its listeners, and two are left null.
		receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getUserPassword(), this, this, null, null, this);
		ArrowClient.registerListener(CTX, receiver);
		ArrowClient.bindService(CTX, null);
		
		Bundle bundle = getArguments();
		if(bundle.containsKey("targetId")){
			targetId = bundle.getInt("targetId");
		}
	}
	
	// Turns user ids into adapter rows through the user store and drops the signed-in user,
	// removing only the last match. It then shares the result with the adapter. On
	// ServiceNotBindException the stack trace is printed and the current rows stay.
	private void loadData(List<Integer> userIds) {
		try {
			List<UserDbInfo> list = UserMemoryManager.instance().loadUserList(CTX, userIds, true);
			List<GroupMemberBean> data = GroupMemberBean.createGroupMemberBean(list);
			int del = -1;
			for(int i=0;i<data.size();i++){
				GroupMemberBean bean = data.get(i);
				if(bean.getUserId() == new ArrowIMConfig(CTX).getUserId()){
					del = i;
				}
			}
			if(del!=-1){
				data.remove(del);
			}
			// Both fields get the same reference, which keeps click positions and displayed rows
			// in step.
			mlist = data;
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}
	
	private void getGroupMembersData() {
		
		// Without a positive group id, no request is sent and no progress dialog is shown.
		if (targetId > 0) {
			showProgressDialog();
			ArrayList<Integer> groupIds = new ArrayList<Integer>();
			groupIds.add(targetId);
			
			GetGroupInfoHttpRequest request  = new GetGroupInfoHttpRequest(CTX);
			request.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
			request.setGroupId(targetId);
			GroupOperator.getGroupInfo(CTX, request, new ArrowHttpProcessListener<ResultOfGetGroupMemberBean>() {
				@Override
				public void onSuccess(ResultOfGetGroupMemberBean result) {
					// Code 0 means success, and any other code shows a short failure toast. The
					// dialog is dismissed in both cases.
					if (result.getCode() == 0) {
						List<Integer> userIds = new ArrayList<Integer>();
						for (GroupMemberInfoResult s : result.getMembers()) {
							userIds.add(s.getUserId());
						}
						loadData(userIds);
					} else {
						ToastUtil.showShort(CTX, "加载数据失败!");
					}
					dismissProgressDialog();
				}
			});
		}
	}
	

	// Sends the tapped member's id, name and icon as a CommonUserBean through sendAtMessageBroad,
	// printing any exception. It then finishes the host activity whether or not a member was
	// found.
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final  View view, int position, long id) {
			GroupMemberBean memberBean = mlist.get(position);
			
			if (memberBean != null) {
				try {
					CommonUserBean userBean = new CommonUserBean();
					int userId = 0;
					userId = memberBean.getUserId();
					
					userBean.setUserId(userId); 
					userBean.setUserName(memberBean.getUserName());
					userBean.setUserIcon(memberBean.getUserIcon());
					
					BackReceiverUtils.getIntance().sendAtMessageBroad(CTX,userBean);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			((Activity)CTX).finish();
		}
	};

	// The left header button closes the host activity, and other ids are ignored.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	// Of the listener callbacks, only onGetUserInfoResponse does any work. The rest, down to
	// onLogout, are empty.
	@Override
	public void onLoginResponse(LoginResult errorCode) {
	}

	// The adapter merges the users into its list. A null result, which comes from a null user
	// list, leaves mlist unchanged.
	@Override
	public void onGetUserInfoResponse(SendGetUserInfoResponse response) {
		List<GroupMemberBean> beans = adapter.onGetUserInfo(response.getUsers());
		if (beans != null) {
			mlist = beans;
		}
	}

	@Override
	public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {
	}

	@Override
	public void onServerError(ServerErrorMessage message) {
	}

	@Override
	public void onUpdateUserInfoRequest(UserInfoUpdateRequest request) {
	}

	@Override
	public void onAddGroupMembersRequest(AddGroupMemberRequest request) {
	}

	@Override
	public void onAllowOrDisallowInvitedToGroupRequest(AllowOrDisallowInvitedToGroupRequest request) {
	}

	@Override
	public void onAllowOrDisallowInvitedToGroupResponse(AllowOrDisallowInvitedToGroupResponse response) {
	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupRequest(AllowOrDisallowUserAddedToGroupRequest request) {
	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupResponse(AllowOrDisallowUserAddedToGroupResponse response) {
	}

	@Override
	public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request) {
	}

	@Override
	public void onGetGroupInfoResponse(SendGetGroupInfoResponse response) {
	}

	@Override
	public void onDeleteGroupRequest(DeleteGroupRequest request) {
	}

	@Override
	public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request) {
	}

	@Override
	public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse response) {
	}

	@Override
	public void onDeleteUser(DeleteUserRequest deleteUserRequest) {
	}

	@Override
	public void onLogout() {
		
	}

	// Unregisters the receiver and unbinds the service once, then nulls receiver so a repeated
	// call skips both.
	@Override
	public void onDestroy() {
		if (receiver != null) {
			ArrowClient.unRegisteListener(CTX, receiver);
			ArrowClient.unBindService(CTX);
			receiver = null;
		}
		super.onDestroy();
	}

}
