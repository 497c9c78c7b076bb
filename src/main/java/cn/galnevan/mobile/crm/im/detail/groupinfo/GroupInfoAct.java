/*
 * Shows the details of one group or discussion and offers to chat in it or ask to join it.
 * initData reads a GroupInfoBean from the intent and rejects a missing bean or a non-positive id.
 * getGroupInfor then searches for that id, and ArrowHttpListener stores the reply in bean, fills
 * the views and picks which buttons to show from the caller's type. The buttons read back that
 * stored reply: starting a chat opens a group conversation for it, and joining opens the
 * join-request screen with the displayed id.
 */
package cn.galnevan.mobile.crm.im.detail.groupinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatIntent;
import cn.galnevan.mobile.crm.im.chatset.GroupSettingAct;
import cn.galnevan.mobile.crm.im.contact.group.AddOrRefusAddGroupContentAct;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.SearchGroupRequest;
import com.clcong.arrow.core.httprequest.result.SearchGroupResBean;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import zb.s20151026132644538.R;

public class GroupInfoAct extends ArrowIMBaseActivity  implements View.OnClickListener{
	
	@ViewInject(R.id.main_Linear)
	LinearLayout main_Linear ;
	
	@ViewInject(R.id.groupPic)
	private CircleImageView groupPic;

	@ViewInject(R.id.groupName)
	private TextView groupName;

	@ViewInject(R.id.groupID )
	private TextView groupID;
	
	@ViewInject(R.id.groupIntroduce)
	private TextView groupIntroduce;
	
	@ViewInject(R.id.startChat)
	private Button startChat;
	
	@ViewInject(R.id.joinGroup)
	private Button joinGroup;
	
	@ViewInject(R.id.noData)
	private TextView noData;
	
	/**
	 * Latest search reply. It starts as an empty bean and is replaced only by a code-0 reply;
	 * startChat reads its group info.
	 */
	private SearchGroupResBean bean = new SearchGroupResBean(); 

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initData();		
	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.detail_group_info_act;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.joinGroup:
				joinGroup();
				break;
		
			case R.id.startChat:
				// Asks ArrowIMActManager to close any chat and group-settings screens before
				// launching the new chat, then this screen closes too.
				ArrowIMActManager.finishActivity(ArrowChatAct.class);
				ArrowIMActManager.finishActivity(GroupSettingAct.class);
				startChat();
				finish();
				break;
	
			default:
				break;
		}
	}
	
	
	private void initData(){
		GroupInfoBean groupInfoBean = (GroupInfoBean) getIntent().getSerializableExtra(GroupInfoIntent.GROUP_INFO_BEAN);
		// An id of 0 or less counts as invalid, so the screen shows a toast and closes before any
		// request is made.
		if(groupInfoBean == null || groupInfoBean.getGroupID() <= 0){
			ToastUtil.showShort(CTX, "参数错误!");
			finish();
			return;
		}
		getGroupInfor(groupInfoBean);
	}
	
	/**
	 * 获取群信息
	 */
	private void getGroupInfor(GroupInfoBean groupInfoBean) {
		
		showProgressDialog();
		ArrowHttpListener listener = new ArrowHttpListener();
		listener.setGroupInfoBean(groupInfoBean);
		ArrayList<Integer> groupIds = new ArrayList<Integer>();
		groupIds.add(groupInfoBean.getGroupID());
		SearchGroupRequest groupRequest = new SearchGroupRequest(CTX);
		// The current user id comes from the caller's bean, not from this activity's own userId.
		groupRequest.setCurrentUserId(groupInfoBean.getUserId());
		groupRequest.setGroupId(groupInfoBean.getGroupID());
		
		// isCurrentAppId decides whether the id is looked up as a discussion or as a group; the
		// same listener handles both replies.
		if(GlobalConfig.isCurrentAppId(CTX)){
			GroupOperator.searchDiscuss(CTX, groupRequest, listener);
		}else{
			GroupOperator.searchGroups(CTX, groupRequest, listener);
		}
	}
	
	/**
	 * Carries the caller's GroupInfoBean into the callback, because the choice of buttons depends
	 * on its type and flags.
	 */
	private class ArrowHttpListener extends ArrowHttpProcessListener<SearchGroupResBean> {
		private GroupInfoBean groupInfoBean;

		public void setGroupInfoBean(GroupInfoBean groupInfoBean) {
			this.groupInfoBean = groupInfoBean;
		}

		@Override
		public void onSuccess(SearchGroupResBean result) {
			if (result.getCode() == 0) {
				bean = result;
				if (bean != null) {
					setMainLinearDisplay(true);
					setContentDisplay();
					// SEARCH shows one button based on the server's isMembers string: "true" gives
					// chat, and anything else gives join. LOOK_UP takes both flags from the
					// caller. For any other type neither setter runs, so the buttons keep their
					// layout state.
					if (groupInfoBean.getType() == GroupInfoBean.SEARCH) {// 搜索结果
						if ("true".equals(bean.getIsMembers())) {// 是群成员
							setStartChatButtonDisplay(true);
						} else {// 不是群成员
							setJoinButtonDisplay(true);
						}
					} else if (groupInfoBean.getType() == GroupInfoBean.LOOK_UP) {// 查看
						setJoinButtonDisplay(groupInfoBean.isDisplayJoinBtn());
						setStartChatButtonDisplay(groupInfoBean.isDisplayStartBtn());
					}
				}
			} else {// 查找群信息失败
				// A non-zero code hides the detail panel and shows the no-data text instead.
				setMainLinearDisplay(false);
				setNoDataDisplay(true);
			}
			dismissProgressDialog();
		}
	}
	
	/**
	 * 填充UI
	 */
	private void setContentDisplay() {
		groupID.setText(String.valueOf(bean.getGroupinfo().getGroupId()));
		groupName.setText(bean.getGroupinfo().getGroupName());
		groupIntroduce.setText(bean.getGroupinfo().getGroupIntroduce());

		String iconURL = bean.getGroupinfo().getGroupIcon();
		super.setImageViewContent(groupPic, iconURL,
				R.drawable.default_group_bg);
	}
	
	/**
	 * 设置群详情界面面显示
	 */
	private void setMainLinearDisplay(boolean visible) {
		
		if(visible) {
			main_Linear.setVisibility(View.VISIBLE);
		}else{
			main_Linear.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 设置加入群按钮是否显示
	 */
	private void setJoinButtonDisplay(boolean visible) {
		if(visible) {
			joinGroup.setVisibility(View.VISIBLE);
			// The click listener is attached only when the button is made visible.
			joinGroup.setOnClickListener(this);
		}else{
			joinGroup.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 设置发起聊天按钮是否显示
	 */
	private void setStartChatButtonDisplay(boolean visible) {
		
		if(visible) {
			startChat.setVisibility(View.VISIBLE);
			startChat.setOnClickListener(this);
		}else{
			startChat.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 设置无数据信息是否显示
	 */
	private void setNoDataDisplay(boolean visible) {
		
		if(visible) {
			noData.setVisibility(View.VISIBLE);
		}else{
			noData.setVisibility(View.GONE);
		}
	}
	
	private void startChat() {
		SearchGroupResBean.GroupBean groupBean = bean.getGroupinfo();
		int id = groupBean.getGroupId();
		String targetName = groupBean.getGroupName();
		String targetIcon = groupBean.getGroupIcon();

		ArrowChatBean chatBean = new ArrowChatBean(false);// 这里是群会话，会话类型设置为false
		chatBean.setTargetId(id);
		chatBean.setTargetName(targetName);
		chatBean.setTargetIcon(targetIcon);
		ArrowChatIntent chatIntent = new ArrowChatIntent(CTX, ArrowChatAct.class, chatBean);
		startActivity(chatIntent.getIntent());
	}
	
	private void joinGroup() {
		Intent intent = new Intent(CTX,AddOrRefusAddGroupContentAct.class);
		// The id is read back from the text set by setContentDisplay, so it is the server's group
		// id rather than the one passed in.
		int id = Integer.parseInt(groupID.getText().toString());
		intent.putExtra("groupid", id);
		intent.putExtra(AddOrRefusAddGroupContentAct.IS_JOIN_GROUP, true);
		startActivity(intent);
	}
	
}
