/*
 * Shows the groups the current user belongs to in a pull-to-refresh list, or the discussions when
 * GlobalConfig reports discuss mode, and opens or forwards into the one tapped. Each load asks the
 * server for the user's ids and then looks up the full records in GroupMemoryManager. Each
 * successful load updates the adapter data and switches between the list with its count and the
 * empty-state panel. Reloads come from pull-to-refresh, refreshData and a group-deleted
 * notification delivered through the MessageReceiver registered in initView; onDestroy removes
 * that receiver and unbinds the service. When the arguments carry type "zhuanfa", a tap sends the
 * held TurnSendBean to that group instead of only opening its chat.
 */
package cn.galnevan.mobile.crm.im.contact.group.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatIntent;
import cn.galnevan.mobile.crm.im.chat.StartGroupChatActivity;
import cn.galnevan.mobile.crm.im.contact.StartContactMsAct;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import cn.galnevan.mobile.crm.im.support.xlistview.XListView;
import cn.galnevan.mobile.crm.im.utils.image.fullscreen.FullScreenShowPicAct;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowIMGroupListener;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.buf.db.GroupMemoryManager;
import com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.client.MessageOperator;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.result.ResultOfGroupList;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.clcong.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xutils.ex.HttpException;

import zb.s20151026132644538.R;

public class GroupMineListFrag extends ArrowIMBaseFragment implements ArrowIMGroupListener, XListView.IXListViewListener, IRefreshDataListener ,View.OnClickListener{
	@ViewInject(R.id.xlv)
	private XListView xlv;	
	@ViewInject(R.id.nodata_btn) //暂无联系人按钮
	private Button nodata_btn;
	private MobileApplication	application;
	@ViewInject(R.id.group_list_size)
	private TextView group_list_size; // 总群个数提示控件
	@ViewInject(R.id.group_nodata)
	private RelativeLayout group_nodata; // 未加入群提示
	private GroupListAdapter adapter;
	/**
	 * Rows the adapter shows and the click handler indexes into. The group path replaces this
	 * reference with the loaded list, while the discuss path refills it in place.
	 */
	private List<GroupDbInfo> list;
	/**
	 * Sorted copy of the last discussion result. Only getDiscussList uses it, before copying it
	 * into list.
	 */
	private List<GroupDbInfo> baseList;
	@ViewInject(R.id.noDataTv) //暂无联系人提示
	private TextView noDataTv;
	/**
	 * Set from the arguments, where the value "zhuanfa" switches item taps to forwarding mode. It
	 * becomes null when the arguments lack the key, which the click handler checks for.
	 */
	private String type = "";
	/**
	 * 被转发的消息内容
	 */
	private TurnSendBean turnSendBean;

	@Override
	protected int getContentViewID() {
		return R.layout.g_group_list_mine_frag;
	}

	private  MessageReceiver receiver = null;

	@Override
	protected void initView(View view) {
		application = (MobileApplication) getActivity().getApplication();
		nodata_btn.setOnClickListener(this);
		list = new ArrayList<GroupDbInfo>();
		baseList = new ArrayList<GroupDbInfo>();
		adapter = new GroupListAdapter(CTX);
		xlv.setXListViewListener(this);
		xlv.setPullRefreshEnable(true);
		// The list has no paging, so the load-more footer is switched off and onLoadMore is left
		// empty to match.
		xlv.setPullLoadEnable(false);
		xlv.setAdapter(adapter);
		xlv.setOnItemClickListener(itemListener);
		// Without a folder name the button uses a fixed blue. Otherwise it takes the application's
		// background colour value, which Color.parseColor must be able to parse or it throws.
		if(MobileApplication.getInstance().getFolderName().equals("")){
			nodata_btn.setBackgroundColor(Color.parseColor("#2982e7"));
		}else{
			nodata_btn.setBackgroundColor(Color.parseColor(application.getBackColorValue()));
		}
		ArrowIMConfig c = new ArrowIMConfig(CTX);
		// The fragment itself is handed to the receiver as its listener. The receiver is kept in a
		// field so onDestroy can unregister the same instance.
		receiver = new MessageReceiver(c.getAppId(), c.getUserId(), c.getUserPassword(), null, this, null, null);
		ArrowClient.registerListener(CTX, receiver);	
		ArrowClient.bindService(getActivity(), null);
		// Loaded once bound: the contacts page this one replaces unbinds the activity, and the
		// answer is read from the bound client's store.
		getData();	//加载数据
		// type and turnSendBean are only read on item clicks, so reading them after the load
		// request is issued is enough.
		initIntentData();
	}
	
	private void getData() {
		// The mode is checked on every load, so each refresh follows the current setting.
		if(GlobalConfig.isDiscuss()) {
			getDiscussList();
		}else{
			getGroupList();
		}
	}
	
	private void initIntentData() {
		if(getArguments() != null) {
			// The message being forwarded, read only in forwarding mode.
			turnSendBean = (TurnSendBean) getArguments().getSerializable("turn_message_bk");
			type = getArguments().getString("type");
		}
	}
	
	private void getGroupList() {
		GroupOperator.getOwnGroups(CTX, new ArrowHttpProcessListener<ResultOfGroupList>(){
			@Override
			public void onSuccess(ResultOfGroupList t) {
				super.onSuccess(t);
				try{
					if (t.getCode() == 0) {
						// The server answer supplies only ids, and the rows shown come from the
						// memory manager lookup for those ids.
						List<ResultOfGroupList.GroupList> inforList = t.getDatas();
						List<Integer> groupIds = new ArrayList<Integer>();
						for(ResultOfGroupList.GroupList baseList : inforList)
							groupIds.add(baseList.getGroupId());
						List<GroupDbInfo> groupList = GroupMemoryManager.instance().loadGroupList(CTX, groupIds, true);
						// A null or empty lookup leaves list and the adapter as they were. The
						// count and panels below then reflect the previous result, which at first
						// is the empty list from initView.
						if (groupList != null&&groupList.size()>0) {
							list = groupList;
							adapter.setData(list);
						}
						// Example: three groups show "3个群聊" above the list, while zero hides the
						// count and the list and shows the not-joined panel.
						if(list.size() > 0) {
							group_list_size.setVisibility(View.VISIBLE);
							group_list_size.setText(new StringBuilder().append(list.size()).append("个群聊").toString());
							group_nodata.setVisibility(View.GONE);
							xlv.setVisibility(View.VISIBLE);
						}else{
							group_list_size.setVisibility(View.GONE);
							group_nodata.setVisibility(View.VISIBLE);
							xlv.setVisibility(View.GONE);
						}
						// The refresh indicator is stopped here and on network failure; a non-zero
						// code only shows a toast.
						onLoadFinish();
					}else {
						ToastUtil.showShort(CTX,"加载数据失败!");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// A network failure also ends the refresh before telling the user to check the
				// network.
				onLoadFinish();
				ToastUtil.showShort(CTX,"加载列表失败！请查看网络");
			}
		});
	}


	private void getDiscussList() {
		GroupOperator.getOwnDiscuss(CTX, new ArrowHttpProcessListener<ResultOfGroupList>(){
			@Override
			public void onSuccess(ResultOfGroupList t) {
				super.onSuccess(t);
				try{
					if (t.getCode() == 0) {
						List<ResultOfGroupList.GroupList> inforList = t.getDatas();
						List<Integer> groupIds = new ArrayList<Integer>();
						for(ResultOfGroupList.GroupList baseList : inforList)
							groupIds.add(baseList.getGroupId());
						// Same id-then-lookup sequence as getGroupList, but the result is sorted
						// and copied into the existing list object rather than replacing it.
						List<GroupDbInfo> groupList = GroupMemoryManager.instance().loadGroupList(CTX, groupIds, true);
						if (groupList != null&&groupList.size()>0) {
							if(baseList == null) {
								baseList = new ArrayList<>();
							}else {
								baseList.clear();
							}
							baseList.addAll(groupList);
							// Sorted by group id with the largest first; see GroupListComparator.
							Collections.sort(baseList, new GroupListComparator());
							list.clear();
							list.addAll(baseList);
							adapter.notifyDataSetChanged();
						}
						if(list.size() > 0) { // 存在群聊列表
							group_list_size.setVisibility(View.VISIBLE);
							group_list_size.setText(new StringBuilder().append(list.size()).append("个群聊").toString());
							// On a first discuss load the adapter has not yet been given this list
							// when notifyDataSetChanged runs above, so this call hands it over.
							adapter.setData(list);
							group_nodata.setVisibility(View.GONE);
							xlv.setVisibility(View.VISIBLE);
						}else{ //不存在群聊列表
							group_list_size.setVisibility(View.GONE);
							group_nodata.setVisibility(View.VISIBLE);
							xlv.setVisibility(View.GONE);
						}
						onLoadFinish();
					}else {
						ToastUtil.showShort(CTX,"加载列表失败！");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				onLoadFinish();
				ToastUtil.showShort(CTX,"加载列表失败！请查看网络");
			}
		});
	}
	
	@Override
	protected boolean isInvalidateView() {
		return true;
	}

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	public void onAddGroupMembersRequest(AddGroupMemberRequest request) {
	}

	@Override
	public void onAllowOrDisallowInvitedToGroupRequest(
			AllowOrDisallowInvitedToGroupRequest request) {
	}

	@Override
	public void onAllowOrDisallowInvitedToGroupResponse(
			AllowOrDisallowInvitedToGroupResponse response) {
	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupRequest(
			AllowOrDisallowUserAddedToGroupRequest request) {
	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupResponse(
			AllowOrDisallowUserAddedToGroupResponse response) {
	}

	@Override
	public void onGetGroupInfoResponse(SendGetGroupInfoResponse response) {

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh runs the same load as startup, and onLoadFinish stops the indicator when
		// the answer or a failure arrives.
		getData();
	}

	@Override
	public void onLoadMore() {
		// 群组列表没有分页功能
	}

	private void onLoadFinish() {
		if (xlv != null) {
			xlv.stopRefresh();
			// Labels the refresh with the time of this load, formatted by the inherited
			// dateToStrLong.
			xlv.setRefreshTime(dateToStrLong(new Date(System.currentTimeMillis())));
		}
	}
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表头部占用第一个位置
			int i = position-1;
			if(list.size() != 0){
				// Example: a tap on the header gives i = -1 and is ignored, while the first group
				// sits at position 1, which gives i = 0.
				if (i >= 0 && i < list.size() && list.get(i) != null) {
					GroupDbInfo info = list.get(i);
					// Forwarding happens only when the arguments asked for it. In that case
					// turnSendBean is expected to have come from the same arguments.
					if (type != null && type.equals("zhuanfa")) {
						switch (turnSendBean.getFormat()) {
							case TEXT:
								try {
									// TEXT and AT content is resent as a new message with the
									// current time. Other formats are forwarded by their original
									// message id. A send error shows a toast and keeps the screen
									// open.
									MessageOperator.sendGroupMessage(CTX, new ArrowIMConfig(CTX).getUserId(), info.getGroupId(), info.getGroupName(), info.getGroupIcon(), System.currentTimeMillis(), turnSendBean.getContent(), MessageFormat.TEXT);
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.showShort(CTX, "发送失败!");
									return;
								}
								break;
							case AT:
								try {
									MessageOperator.sendGroupAtMessage(CTX, new ArrowIMConfig(CTX).getUserId(), info.getGroupId(), info.getGroupName(), info.getGroupIcon(), System.currentTimeMillis(), turnSendBean.getContent());
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.showShort(CTX, "发送失败!");
									return;
								}
								break;
							default:
								try {
									MessageOperator.turnSendByteMessage(CTX, new ArrowIMConfig(CTX).getUserId(), info.getGroupId(), info.getGroupName(), info.getGroupIcon(), turnSendBean.getMessageId(), true, turnSendBean.getContent(), turnSendBean.getFormat(), null);
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.showShort(CTX, "发送失败!");
									return;
								}
								break;
						}
						// Forwarding into the chat the message came from closes the open
						// ArrowChatAct and StartContactMsAct screens and starts a fresh chat with
						// this group before finishing this activity. Any other target shows a sent
						// toast and closes FullScreenShowPicAct and this activity.
						if(info.getGroupId() == turnSendBean.getTargetId()) {
							ArrowIMActManager.finishActivity(ArrowChatAct.class);
							ArrowIMActManager.finishActivity(StartContactMsAct.class);
							startChat(info);
							getActivity().finish();
						}else{
							ToastUtil.showShort(CTX, "已发送!");
							ArrowIMActManager.finishActivity(FullScreenShowPicAct.class);
							getActivity().finish();
						}
					}else {
						startChat(info);
					}
				}
			
			}
		}
		// Opens ArrowChatAct for the group, passing its id, name and icon in an ArrowChatBean.
		private void startChat(GroupDbInfo info) {
			ArrowChatBean bean = new ArrowChatBean(false);
			int groupId = info.getGroupId();
			bean.setTargetId(groupId);
			bean.setTargetName(info.getGroupName());
			bean.setTargetIcon(info.getGroupIcon());
			ArrowChatIntent intent = new ArrowChatIntent(CTX, ArrowChatAct.class, bean);
			startActivity(intent.getIntent());
		}
	};
	
	/**
	 * Orders by group id, descending. The ids are widened to Long so that compareTo gives the
	 * sign, so ids 3, 10, 7 sort to 10, 7, 3.
	 */
	private class GroupListComparator implements Comparator<GroupDbInfo> {
		public int compare(GroupDbInfo d1, GroupDbInfo d2) {
			Long l1 = (long)d1.getGroupId();
			Long l2 = (long)d2.getGroupId();
			return l2.compareTo(l1);
		}
	}

	@Override
	public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request) {
	}

	@Override
	public void onDeleteGroupRequest(DeleteGroupRequest request) {
		// A group deletion notified through the receiver reloads the whole list from the server in
		// the current mode.
		getData();		
	}

	@Override
	public void refreshData() {
		// Reloads on request through IRefreshDataListener, in the same way as pull-to-refresh.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-state button opens StartGroupChatActivity; no other view is given this
		// listener in initView.
		case R.id.nodata_btn:
			Intent intent = new Intent(CTX,StartGroupChatActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration and binding made in initView, using the same receiver instance
		// that was registered there.
		ArrowClient.unRegisteListener(getActivity(), receiver);
		ArrowClient.unBindService(getActivity());
	};
}
