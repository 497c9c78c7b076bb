/*
 * Shows one conversation's stored chat history, loaded a page at a time from the local message
 * database once the IM service is bound. Pulling down at the top prepends earlier pages and
 * pulling up at the bottom appends later ones. The record time in the passed-in bean serves as the
 * shared cursor: each refresh sets it from the first or last loaded item before querying. When a
 * query returns nothing, the pull view is told to stop refreshing in that direction.
 */
package cn.galnevan.mobile.crm.im.chat.chatrecord;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.bean.BaseChatBean;
import cn.galnevan.mobile.crm.im.bean.ChatBeanFactory;
import cn.galnevan.mobile.crm.im.support.pullview.MMPullDownView;
import cn.galnevan.mobile.crm.im.support.pullview.OnListViewBottomListener;
import cn.galnevan.mobile.crm.im.support.pullview.OnListViewTopListener;
import cn.galnevan.mobile.crm.im.support.pullview.OnRefreshAdapterDataListener;
import cn.galnevan.mobile.crm.im.utils.open.IntentOpenFile;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 聊天记录页面
 */
public class ChatRecordAct extends ArrowIMBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.pull_down_view)
	private MMPullDownView pull_down_view;

	@ViewInject(R.id.lv)
	private ListView lv;

	@ViewInject(R.id.bt_left)
	private Button bt_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private ChatRecordAdapter adapter;
	private MobileApplication application;
	private ChatRecordBean chatRecordBean;
	/**
	 * Every loaded bean in display order. The same list is handed to the adapter on each load, so
	 * it must be created before any load runs.
	 */
	private List<BaseChatBean> list;
	private MessageReceiver receiver = null;
	private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new OnRefreshAdapterDataListener() {

		@Override
		public void refreshData(boolean isTopRefersh) {
			int modeType = GlobalConfig.getChatRecordPageSize(ChatRecordAct.this);
			if (isTopRefersh) {
				modeType *= -1;
				if (list.size() > 0)
					chatRecordBean.setRecordTime(list.get(0).getMillis());
			} else {
				if (list.size() > 0)
					chatRecordBean.setRecordTime(list.get(list.size() - 1).getMillis());
			}
			// A record time of zero or less skips the query, for example when nothing has been
			// loaded and the bean carried no time.
			if (chatRecordBean.getRecordTime() > 0)
				loadLocalChatRecord(modeType);
		}
	};
	private OnListViewBottomListener mOnListViewBottomListener = new OnListViewBottomListener() {

		@Override
		public boolean getIsListViewToBottom() {
			// Bottom means the last child's bottom edge fits inside the list and the last visible
			// position is the adapter's final index. A null or empty list also counts as bottom.
			return lv == null || lv.getChildCount() == 0
					|| (lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() && lv.getLastVisiblePosition() == lv
							.getAdapter().getCount() - 1);
		}
	};
	private OnListViewTopListener mOnListViewTopListener = new OnListViewTopListener() {

		@Override
		public boolean getIsListViewToTop() {
			// Counts as top only when a child exists at that index and its top edge is exactly at
			// 0.
			View topListView = lv.getChildAt(lv.getFirstVisiblePosition());
			if (topListView != null && topListView.getTop() == 0) {
				return true;
			}
			return false;
		}
	};
	/**
	 * 是否是第一次加载
	 */
	private boolean isFirstLoad = true;

	@Override
	protected int getContentViewID() {
		return R.layout.r_record_chat_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		application = (MobileApplication) CTX.getApplication();
		RelativeLayout rl_bottom_title = (RelativeLayout) findViewById(R.id.rl_bottom_title);
		// The fixed fallback color is used both when no skin folder name is set and when the skin
		// image cannot be loaded.
		if (application.folderName.equals("")) {
			rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			Drawable drawable = SkinUtils.getSkinBitmapDrawable(CTX, application.folderPath + File.separator
					+ "menu_status_bg.png");
			if (drawable == null) {
				rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
			} else {
				rl_bottom_title.setBackground(drawable);
			}
		}

		// This must run before the adapter setup below, because those lines read chatRecordBean.
		initIntentData();
		adapter = new ChatRecordAdapter(CTX);
		if (chatRecordBean.getChatRecordType() == ChatRecordType.SINGLE) {
			adapter.setIsSingle(true);
		} else {
			adapter.setIsSingle(false);
		}
		list = new ArrayList<BaseChatBean>();
		lv.setAdapter(adapter);
		bt_left.setVisibility(View.VISIBLE);
		tv_title.setText(chatRecordBean.getUserName());
		tv_title.setVisibility(View.VISIBLE);
		// 注册消息监听
		ArrowIMConfig config = new ArrowIMConfig(CTX);
		// Registered here and unregistered in onDestroy, so the two calls stay paired with this
		// activity's lifetime.
		receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getUserPassword(), null, null,
				null, null);
		ArrowClient.registerListener(this, receiver);
		// 绑定服务，成功后加载本地聊天记录
		ArrowClient.bindService(CTX, new ProcessListener() {
			@Override
			public void onSuccess() {
				// The first page is queried only after the service binds, starting from the record
				// time supplied by the caller, with isFirstLoad still true.
				loadLocalChatRecord(GlobalConfig.getChatRecordPageSize(ChatRecordAct.this));
			}

			@Override
			public void onFaild() {
			}
		});

	}

	private void initIntentData() {
		chatRecordBean = (ChatRecordBean) getIntent().getSerializableExtra(ChatRecordIntent.CHAT_RECORD_BEAN);
		if (chatRecordBean == null) {
			Log.e("ArrowChatRecordAct", "参数错误，必须使用ChatRecordIntent和ChatRecordBean");
			finish();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_left.setOnClickListener(this);
		// The top refresh starts open, and no bottom-without-scroll state is set.
		// convertLocalChatRecord changes both once a direction runs out of records.
		pull_down_view.setTopViewInitialize(true);
		pull_down_view.setBottomViewInitialize(true);
		pull_down_view.setIsCloseTopAllowRefersh(false);
		pull_down_view.setHasbottomViewWithoutscroll(false);
		pull_down_view.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
		pull_down_view.setOnListViewTopListener(mOnListViewTopListener);
		pull_down_view.setOnListViewBottomListener(mOnListViewBottomListener);

	}

	/**
	 * A negative type loads records that go before the cursor, and a positive type loads records
	 * after it. Any exception is only printed, so the list stays as it was.
	 */
	private void loadLocalChatRecord(int type) {
		List<ChatInfo> result = new ArrayList<ChatInfo>();
		try {
			MessageManager mm = MessageManager.instance();
			// The last argument is true for every chat type other than single.
			result = mm.LoadMessage(CTX, chatRecordBean.getUserId(), chatRecordBean.getTargetId(), null,
					chatRecordBean.getRecordTime(), type, isFirstLoad, chatRecordBean.getChatRecordType() != ChatRecordType.SINGLE);
			convertLocalChatRecord(result, type < 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void convertLocalChatRecord(List<ChatInfo> result, boolean isInsert) {
		if (result != null && result.size() > 0) {
			List<BaseChatBean> list2 = new ArrayList<BaseChatBean>();
			for (ChatInfo ci : result) {
				BaseChatBean bcb = ChatBeanFactory.createMessage(this, ci);
				list2.add(bcb);
			}
			if (isInsert) {
				list.addAll(0, list2);
				// Finds where the previous first item now sits. For example, 20 beans prepended to
				// 20 existing ones put the old first item at index 20, so the loop stops at a
				// count of 21 and selection goes to 20. If no send time matches, the count ends at
				// the list size and the last row is selected.
				int selectId = 0;
				for (BaseChatBean message : list) {
					selectId++;
					if (message.getSendTime().getTime() == chatRecordBean.getRecordTime())
						break;
				}
				// Disabling transcript mode stops the list from jumping to its end when earlier
				// rows are prepended.
				lv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
				adapter.setList(list);
				lv.setSelection(selectId - 1);
			} else {
				list.addAll(list2);
				adapter.setList(list);
			}
			// Only single and group chats clear isFirstLoad. For any other type, later queries
			// keep passing isFirstLoad as true.
			if (chatRecordBean.getChatRecordType() == ChatRecordType.SINGLE
					|| chatRecordBean.getChatRecordType() == ChatRecordType.GROUP) {
				if (isFirstLoad) {
					setChatRecordSelectionToTop();
					isFirstLoad = false;
				}
			}
		} else {
			if (isInsert) {
				// 向上没有更多记录，关闭顶部刷新
				pull_down_view.setIsCloseTopAllowRefersh(true);
			} else {
				// 向下没有更多记录
				pull_down_view.setHasbottomViewWithoutscroll(true);
			}
		}
	}

	private void setChatRecordSelectionToTop() {
		// Posting defers the selection until the list has laid out the new adapter data.
		lv.post(new Runnable() {
			@Override
			public void run() {
				lv.setSelection(0);
			}
		});
	}

	/**
	 * 打开本地存储的文件
	 * 
	 * @param filePath 文件路径
	 */
	public void openLocalFile(String filePath) {
		// An empty path does nothing. If no activity can open the file, the exception is caught
		// and a toast says no app is installed for this kind of document.
		if (!StringUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			try {
				startActivity(IntentOpenFile.openFile(file.getAbsolutePath()));
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShort(this, "您的手机上没有安装打开此类文档的软件");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the listener registration and service binding made in initView.
		super.onDestroy();
		// 解绑消息监听
		ArrowClient.unRegisteListener(this, receiver);
		// 解除绑定
		ArrowClient.unBindService(this);
	}
}
