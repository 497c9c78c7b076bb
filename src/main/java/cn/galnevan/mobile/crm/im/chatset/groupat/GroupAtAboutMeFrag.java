/*
 * Shows the @-mention list for one chat and opens the matching place in the conversation when a
 * row is tapped. initView reads a GroupAtAboutMeBean from the fragment arguments. If the bean is
 * present, it shows a progress dialog and runs getData on a LoadThread, which then posts an empty
 * message to the handler. The handler closes the dialog and either gives the list to the adapter
 * or shows the no-data text. The bean's type decides what a tap does.
 */
package cn.galnevan.mobile.crm.im.chatset.groupat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordAct;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordBean;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordIntent;
import cn.galnevan.mobile.crm.im.chat.chatrecord.ChatRecordType;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiverUtils;
import cn.galnevan.mobile.crm.utils.DisplayUtils;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * @Descrip 群聊@（自己） 或 单聊@（好友） fragment类
 */
public class GroupAtAboutMeFrag extends ArrowIMBaseFragment {

	@ViewInject(R.id.lv)
	private ListView lv;
	@ViewInject(R.id.noDataTv)
	private TextView noDataTv;

	private GroupAtAboutMeAdapter adapter;
	/**
	 * This is the same list object handed to the adapter, so a clicked position indexes the row
	 * that was shown.
	 */
	private List<ChatInfo> list;

	private GroupAtAboutMeBean bean;

	@Override
	protected int getContentViewID() {
		return R.layout.g_group_at_aboutme_frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks the host to route options-menu callbacks to this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	protected void initView(View view) {
		list = new ArrayList<ChatInfo>();
		lv.setOnItemClickListener(onItemClickListener);
		adapter = new GroupAtAboutMeAdapter(CTX);
		lv.setAdapter(adapter);
		initArguments();
		// Without the bean, no load starts and no dialog is shown.
		if (bean == null) {
			Log.e("GroupAtAboutMeFrag", "initArguments bean == null");
		} else {
			showProgressDialog();
			LoadThread t = new LoadThread();
			t.start();
		}
	}

	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChatInfo b = list.get(position);

			// 10003: group chat record, 10001: single chat record
			if(bean.getType() == 10003) {
				// Group case: opens the chat record screen at the tapped message's time, then
				// closes the host Activity.
				ChatRecordBean bean = new ChatRecordBean();
				bean.setChatRecordType(ChatRecordType.GROUP);
				bean.setUserId(b.getCurrentUserId());
				bean.setTargetId(b.getGroupId());
				bean.setRecordTime(b.getMillis());
				
				ChatRecordIntent t = new ChatRecordIntent(CTX, ChatRecordAct.class, bean);
				startActivity(t.getIntent());
				((Activity)CTX).finish();
			} else if(bean.getType() == 10001) {
				// Single-chat case: sends the message time through BackReceiverUtils as a
				// broadcast, then closes the host. Any other type does nothing.
				BackReceiverUtils.getIntance().sendPositionAtRecordBroad(CTX, b.getMillis());
				((Activity)CTX).finish();
			}
			
		}
	};

	private void initArguments() {
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(GroupAtAboutMeIntent.GroupAtAboutMeBean)) {
			bean = (GroupAtAboutMeBean) bundle.getSerializable(GroupAtAboutMeIntent.GroupAtAboutMeBean);
		}
	}

	@SuppressLint("NewApi")
	private void getData() {
		bean.getType();
	}

	/**
	 * Receives the message from LoadThread and does the view updates, which the worker thread must
	 * not do itself. Returning false lets Handler.handleMessage run as well, which does nothing by
	 * default.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			dismissProgressDialog();
			// The last argument of setNoDataDisplay is true when there are rows and false
			// otherwise. An empty list skips setData entirely.
			if (list.size() > 0) {
				adapter.setData(list);
				DisplayUtils.setNoDataDisplay(lv, noDataTv, true);
			} else {
				DisplayUtils.setNoDataDisplay(lv, noDataTv, false);
			}
			return false;
		}
	});

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	protected Context initContext() {
		// The host Activity becomes CTX, which is why the click listener can cast CTX to Activity
		// and finish it.
		return getActivity();
	}

	private class LoadThread extends Thread {
		@Override
		public void run() {
			super.run();
			getData();
			// Sent only after getData returns, so the handler sees the finished list.
			handler.sendEmptyMessage(0);
		}
	}

}
