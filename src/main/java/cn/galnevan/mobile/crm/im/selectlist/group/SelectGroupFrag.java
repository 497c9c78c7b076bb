/*
 * Shows the current user's groups, or their discussion groups when GlobalConfig.isDiscuss() is
 * true, and forwards the message passed in the arguments to the entry the user taps. initView
 * wires the list view and adapter, reads the forwarded message, then starts the fetch. A
 * successful reply replaces the shared list field and hands that same list to the adapter, so
 * click positions index the rows shown. Tapping the message's own target only broadcasts the bean.
 * Any other group gets a send chosen by message format, after which the forwarding, full-screen
 * picture and host screens are closed.
 */
package cn.galnevan.mobile.crm.im.selectlist.group;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiverUtils;
import cn.galnevan.mobile.crm.im.turnsend.TurnSendAct;
import cn.galnevan.mobile.crm.im.utils.image.fullscreen.FullScreenShowPicAct;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.client.MessageOperator;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.GetGroupListRequest;
import com.clcong.arrow.core.httprequest.result.GroupListBean;
import com.clcong.arrow.core.httprequest.result.GroupListBean.GroupInfor;
import com.clcong.arrow.core.message.MessageFormat;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 类描述:选择群组转发消息的页面
 */
public class SelectGroupFrag extends ArrowIMBaseFragment {

	@ViewInject(R.id.lv)
	private ListView lv;

	private SelectGroupListAdapter adapter;

	/** 转发的消息的内容 **/
	private TurnSendBean turnSendBean;

	/**
	 * Reads the group from the field list, not from the adapter; after a successful fetch both
	 * point to the same list, so position matches the tapped row.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GroupInfor groupBean = list.get(position);
			// 如果是同一个那么直接显示
			if (turnSendBean.getTargetId() == groupBean.getGroupId()) {
				turnSendBean.setSingle(false);
				BackReceiverUtils.getIntance().sendTurnMessageBroad(CTX, turnSendBean);
			} else { 
				// TEXT and AT content each have their own send call; every other format goes
				// through the byte-message call, with the format passed along.
				switch (turnSendBean.getFormat()) {
				case TEXT:
					try {
						MessageOperator.sendGroupMessage(CTX, new ArrowIMConfig(CTX).getUserId(), groupBean.getGroupId(), groupBean.getGroupName(),
								groupBean.getGroupIcon(), System.currentTimeMillis(), turnSendBean.getContent(), MessageFormat.TEXT);
					} catch (Exception e) {
						// A failed send shows a toast and returns, which skips the success toast
						// and leaves all screens open.
						e.printStackTrace();
						ToastUtil.showShort(CTX, "发送失败!");
						return;
					}
					break;
				case AT:
					try {
						MessageOperator.sendGroupAtMessage(CTX, new ArrowIMConfig(CTX).getUserId(), groupBean.getGroupId(), groupBean.getGroupName(),
								groupBean.getGroupIcon(), System.currentTimeMillis(), turnSendBean.getContent());
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShort(CTX, "发送失败!");
						return;
					}
					break;
				default:
					try {
						MessageOperator.sendGroupByteMessage(CTX, new ArrowIMConfig(CTX).getUserId(), groupBean.getGroupId(), groupBean.getGroupName(),
								groupBean.getGroupIcon(), System.currentTimeMillis(), turnSendBean.getFormat(), turnSendBean.getContent(), null);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShort(CTX, "发送失败!");
						return;
					}
					break;
				}
				ToastUtil.showShort(CTX, "已发送!");
				// Closes the forwarding screen and the full-screen picture screen, then the host
				// activity; the cast to Activity works because initContext returns getActivity().
				ArrowIMActManager.finishActivity(TurnSendAct.class);
				ArrowIMActManager.finishActivity(FullScreenShowPicAct.class);
				((Activity) CTX).finish();
			}
		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.turn_send_group_list_act;
	}

	@Override
	protected void initView(View view) {
		adapter = new SelectGroupListAdapter(CTX);
		lv.setOnItemClickListener(onItemClickListener);
		lv.setAdapter(adapter);
		// Starts empty and is replaced only by a successful fetch.
		list = new ArrayList<GroupInfor>();
		// Arguments are read before the fetch starts; turnSendBean stays null when the
		// turn_message_bk key is missing.
		initArgments();
		getData();
	}

	/** 初始化参数 **/
	private void initArgments() {
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			if (bundle.containsKey("turn_message_bk")) {
				turnSendBean = (TurnSendBean) bundle.getSerializable("turn_message_bk");
			}
		}
	}

	private List<GroupInfor> list;

	/** 获取列表数据 **/
	private void getData() {
		if (GlobalConfig.isDiscuss()) {
			getDiscuss();
		} else {
			getGroups();
		}
	}

	/** 获取群组列表 **/
	private void getGroups() {
		showProgressDialog();
		GetGroupListRequest request = new GetGroupListRequest(CTX);
		request.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		GroupOperator.getOwnGroups(CTX, request, new ArrowHttpProcessListener<GroupListBean>() {
			@Override
			public void onSuccess(GroupListBean result) {
				// Only code 0 replaces the data; on any other code the old list stays. The
				// progress dialog is dismissed in both cases.
				if (result.getCode() == 0) {
					list = result.getGroups();
					adapter.setData(list);
				}
				dismissProgressDialog();
			}
		});
	}

	/** 获取讨论组列表 **/
	private void getDiscuss() {
		showProgressDialog();
		GetGroupListRequest request = new GetGroupListRequest(CTX);
		request.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		GroupOperator.getOwnDiscuss(CTX, request, new ArrowHttpProcessListener<GroupListBean>() {
			@Override
			public void onSuccess(GroupListBean result) {
				if (result.getCode() == 0) {
					list = result.getGroups();
					adapter.setData(list);
				}
				dismissProgressDialog();
			}
		});
	}

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

}
