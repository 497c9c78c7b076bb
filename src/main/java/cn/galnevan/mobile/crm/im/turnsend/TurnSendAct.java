/*
 * Shows the current user's friend list as a picker for forwarding a message that arrives in the
 * launching intent. initView adds a header with group and department buttons, attaches the contact
 * adapter, reads the bean from the "turn_message_bk" extra and requests the friend list. The
 * request's success callback replaces the shared list and passes it to the adapter. The header
 * buttons hand the same intent on to the group or department pickers. Tapping a friend either
 * broadcasts the bean back or sends its content by format, then closes this screen and any
 * full-screen picture view.
 */
package cn.galnevan.mobile.crm.im.turnsend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.contact.ContactAdapter;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiverUtils;
import cn.galnevan.mobile.crm.im.contact.organize.DepartmentAct;
import cn.galnevan.mobile.crm.im.selectlist.group.SelectGroupListAct;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import cn.galnevan.mobile.crm.im.utils.image.fullscreen.FullScreenShowPicAct;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.client.MessageOperator;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.user.GetFriendListRequest;
import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends;
import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends.FriendInfo;
import com.clcong.arrow.core.message.MessageFormat;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

public class TurnSendAct extends ArrowIMBaseActivity {

	@ViewInject(R.id.lv)
	private ListView lv;
	private ContactAdapter adapter;
	/**
	 * Shared by the request callback and the click handler; click positions index into it, so it
	 * must hold the same data the adapter shows.
	 */
	private List<FriendInfo> list = new ArrayList<FriendInfo>();
	private Button group;
	private Button organize;
	private TurnSendBean turnSendBean;
	
	@Override
	protected int getContentViewID() {
		return R.layout.turn_send_group_list_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		LayoutInflater vi = (LayoutInflater) CTX
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View listHeadView = vi.inflate(R.layout.turn_contacts_top,
				new LinearLayout(CTX));
		group = (Button) listHeadView.findViewById(R.id.group);
		organize = (Button) listHeadView.findViewById(R.id.department);
		if (lv.getHeaderViewsCount() < 2)
			lv.addHeaderView(listHeadView);
		if (adapter == null) {
			adapter = new ContactAdapter(CTX);
			lv.setAdapter(adapter);
		} else {
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		lv.setOnItemClickListener(itemClickListener);
		initIntentData();
		getData();
	}
	
	private void initIntentData() {
		// finish() below only schedules closing, so initView still goes on to call getData when
		// the bean is missing.
		turnSendBean = (TurnSendBean) getIntent().getSerializableExtra("turn_message_bk");
		if(turnSendBean == null) {
			Log.e("TurnSendAct", "turnSendBean参数为空!");
			finish();
		}
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		group.setOnClickListener(onClickListener);
		organize.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reuses the incoming intent so its extras, including the bean, reach the next picker;
			// setClass retargets that same object.
			Intent intent = getIntent();
			switch (v.getId()) {
			case R.id.group:
				intent.setClass(CTX, SelectGroupListAct.class);
				startActivity(getIntent());
				break;
			case R.id.department:
				intent.setClass(CTX, DepartmentAct.class);
				startActivity(intent);
				break;
			}
		}
	};

	private void getData() {
		GetFriendListRequest request = new GetFriendListRequest(CTX);
		request.setCurrentUserId(userId);
		ArrowClient.FriendOperator.getFriends(CTX, request,
				new ArrowHttpProcessListener<ResultOfGetFriends>() {

					@Override
					public void onSuccess(ResultOfGetFriends result) {
						// Only a zero code updates the list; any other code keeps the previous
						// list, which starts empty.
						if (result.getCode() == 0) {
							ResultOfGetFriends bean = result;
							list = bean.getDatas();
							adapter.setData(list);
						}
					}
				});
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// the list has a header view, so positions are offset by one
			if (position < 1)
				return;
			FriendInfo info = list.get(position - 1);
			// When the tapped friend is the message's own target, nothing is sent here; the bean
			// is marked single and broadcast so a receiver handles it.
			if (info.getUserId() == turnSendBean.getTargetId()) {
				turnSendBean.setSingle(true);
				BackReceiverUtils.getIntance().sendTurnMessageBroad(CTX, turnSendBean);
			} else {
				// Stays true unless a send call throws; on failure a toast shows and the method
				// returns before finish(), leaving the picker open for another try.
				boolean sent = true;
				switch(turnSendBean.getFormat()){
				case TEXT:
					try {
						MessageOperator.sendMessage(CTX, userId,
								info.getUserId(), info.getUserName(),
								info.getUserIcon(), System.currentTimeMillis(),
								turnSendBean.getContent(), MessageFormat.TEXT);
					} catch (Exception e) {
						e.printStackTrace();
						sent = false;
					}
					break;
				// Every format other than TEXT goes through the byte-message path with the bean's
				// own format and content.
				default:
					try {
						MessageOperator.sendByteMessage(CTX, userId, info.getUserId(), 
								info.getUserName(), info.getUserIcon(), System.currentTimeMillis(), turnSendBean.getFormat(), 
								turnSendBean.getContent(), null);
					} catch (Exception e) {
						e.printStackTrace();
						sent = false;
					}
					break;
				}
				if (!sent) {
					ToastUtil.showShort(CTX, "发送失败!");
					return;
				}
				ToastUtil.showShort(CTX, "已发送!");
			}
			// Reached after a broadcast or a successful send; also closes a full-screen picture
			// activity that may still be open.
			ArrowIMActManager.finishActivity(FullScreenShowPicAct.class);
			finish();
		}
	};
}
