/*
 * Shows the service-notification conversation named by the ArrowChatBean in the intent, built from
 * local history and from live messages. initView reads the page size and sets up the pull-down
 * view. It then registers a MessageReceiver, binds the service and loads the first page. Pulls
 * call refreshData, which takes an anchor time from the first or last entry and loads one more
 * page. convertLocalChatRecord keeps only notification beans and puts them at the front or the
 * back depending on loadMore. Matching incoming messages are appended and the list scrolls to the
 * end; onDestroy unregisters and unbinds.
 */
package cn.galnevan.mobile.crm.im.chat.notification;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.bean.BaseChatBean;
import cn.galnevan.mobile.crm.im.bean.ChatBeanFactory;
import cn.galnevan.mobile.crm.im.bean.NotifationChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatBean;
import cn.galnevan.mobile.crm.im.support.pullview.MMPullDownView;
import cn.galnevan.mobile.crm.im.support.pullview.OnListViewTopListener;
import cn.galnevan.mobile.crm.im.support.pullview.OnRefreshAdapterDataListener;
import cn.galnevan.mobile.crm.utils.StringUtils;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowIMMessageListener;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.SendGroupMessageRequest;
import com.clcong.arrow.core.message.SendGroupMessageResponse;
import com.clcong.arrow.core.message.SendMessageRequest;
import com.clcong.arrow.core.message.SendMessageResponse;
import com.clcong.arrow.core.message.base.ArrowRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 服务通知界面
 */
public class ArrowNotificationChatAct extends ArrowIMBaseActivity implements
		ArrowIMMessageListener {

	private ArrowNotificationAdapter adapter;
	private final String TAG = "com.arrow.im.demo.chat.ArrowNotifationChatAct";

	@ViewInject(R.id.pullDownView)
	private MMPullDownView pullDownView;
	@ViewInject(R.id.listView)
	private ListView listView;

	private ArrowChatBean chatBean;

	/**
	 * Ordered data behind the adapter; after every change it is passed again to adapter.setData.
	 */
	private ArrayList<NotifationChatBean> list;

	/**
	 * Page size; a negative copy of it is passed for top pulls.
	 */
	private int loadChatItemSize = 0;

	/**
	 * Anchor time for paging; it stays 0 until a pull finds data, so the first load has no anchor.
	 */
	private long startRecordTime = 0;

	/**
	 * True for a bottom pull. It decides append versus prepend, and whether an empty page closes
	 * top refresh.
	 */
	private boolean loadMore = false;

	/** 消息接收器 */
	private MessageReceiver receiver = null;

	@Override
	protected int getContentViewID() {
		return R.layout.chat_notifation_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		loadChatItemSize = GlobalConfig.getChatRecordPageSize(CTX);
		list = new ArrayList<NotifationChatBean>();
		pullDownView.setTopViewInitialize(true);
		pullDownView.setBottomViewInitialize(true);
		// Top refresh starts enabled and is closed later by an empty non-load-more page.
		pullDownView.setIsCloseTopAllowRefersh(false);
		pullDownView.setHasbottomViewWithoutscroll(true);
		pullDownView.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
		pullDownView.setOnListViewTopListener(mOnListViewTopListener);
		initIntentData();

		// The receiver uses the configured app id, user id and password, with this activity as
		// listener; it is registered before the service is bound.
		ArrowIMConfig arrowIMConfig = new ArrowIMConfig(this);
		receiver = new MessageReceiver(arrowIMConfig.getAppId(),
				arrowIMConfig.getUserId(), arrowIMConfig.getUserPassword(),
				this, null, null, this);
		// 注册消息监听
		ArrowClient.registerListener(this, receiver);
		// 绑定服务
		ArrowClient.bindService(this, null);

		adapter = new ArrowNotificationAdapter(CTX);
		listView.setAdapter(adapter);

		// Runs with startRecordTime 0 and loadMore false, so the first page is prepended into the
		// empty list and the last item is selected.
		loadLocalChatRecord(loadChatItemSize); // 加载本地聊天记录

		refreshMessageAndSession();

	}

	private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new OnRefreshAdapterDataListener() {

		@Override
		public void refreshData(boolean topRefersh) {
			// With a page size of 20, a top pull passes -20 anchored at the first entry's millis,
			// and a bottom pull passes 20 anchored at the last entry's. An empty list keeps the
			// old anchor, and if that is still 0 nothing loads.
			int pageSize = loadChatItemSize;
			loadMore = !topRefersh;
			if (topRefersh) {
				// 下拉加载
				pageSize = -pageSize;
				if (list.size() > 0) {
					startRecordTime = list.get(0).getMillis();
				}
			} else {
				// 加载更多
				if (list.size() > 0) {
					startRecordTime = list.get(list.size() - 1).getMillis();
				}
			}
			if (startRecordTime > 0) {
				loadLocalChatRecord(pageSize);

			}
		}
	};

	/** 下拉刷新是否向上滑动到底 */
	private OnListViewTopListener mOnListViewTopListener = new OnListViewTopListener() {
		@Override
		public boolean getIsListViewToTop() {
			View topView = listView.getChildAt(listView
					.getFirstVisiblePosition());
			// Reports top only when that view exists and its top edge is flush with the list.
			if ((topView != null) && (topView.getTop() == 0)) {
				return true;
			}
			return false;
		}
	};

	/** 初始化聊天界面传递的参数 */
	private void initIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra("arrow_chat_bean")) {
			chatBean = (ArrowChatBean) intent
					.getSerializableExtra("arrow_chat_bean");
		}
		// A missing bean or session id is only logged; with a null chatBean, loadLocalChatRecord
		// loads nothing.
		if (chatBean == null || StringUtils.isEmpty(chatBean.getSessionId())) {
			Log.e(TAG, "参数错误 请检查!");
		}
	}

	
	/** 加载本地聊天记录 */
	private void loadLocalChatRecord(int pageSize) {
		if (chatBean != null) {
			List<ChatInfo> chatList = new ArrayList<ChatInfo>();
			try {
				// The query treats the chat as a group when getIsSingle is false. Any exception is
				// printed and list is left unchanged.
				chatList = MessageManager.instance().LoadMessageWithLastRecord(CTX, userId, chatBean.getTargetId(), null,
						startRecordTime, pageSize, false, !chatBean.getIsSingle().booleanValue());
				convertLocalChatRecord(chatList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 加载本地聊天记录转换 */
	private void convertLocalChatRecord(List<ChatInfo> chatList) {
		if (chatList != null && chatList.size() > 0) {
			// Load more appends records at the end; other loads insert them at the front.
			if (loadMore) {
				list.addAll(getConvertList(chatList));
			} else {
				list.addAll(0, getConvertList(chatList));
			}
			setLoadChatRecordSelection();

		} else if (!loadMore) {
			// An empty page from a top pull means there is nothing older, so top refresh is closed.
			pullDownView.setIsCloseTopAllowRefersh(true);
		}
	}

	/**
	 * Converts each ChatInfo through ChatBeanFactory and drops anything that is not a
	 * NotifationChatBean; it returns an empty list, not null, for null input.
	 */
	private List<NotifationChatBean> getConvertList(List<ChatInfo> chatList) {

		List<NotifationChatBean> convertList = new ArrayList<NotifationChatBean>();
		if (chatList != null) {
			for (ChatInfo chatInfo : chatList) {

				BaseChatBean temp = ChatBeanFactory.createMessage(CTX,
						chatInfo);
				if (temp != null && temp instanceof NotifationChatBean) {
					NotifationChatBean bean = (NotifationChatBean) temp;
					convertList.add(bean);
				}


			}
			return convertList;
		} else {
			return convertList;
		}
	}

	/** 加载之后聊天列表跳到指定的位置 */
	private void setLoadChatRecordSelection() {
		// Finds the 1-based position of the first entry whose millis equals the anchor. For
		// example, 20 rows prepended in front of the anchor give itemIndex 21 and select row 20,
		// which keeps the earlier first row in view. Without an anchor, or with no match, the last
		// row is selected.
		int itemIndex = 0;
		if (startRecordTime > 0) {
			for (NotifationChatBean bean : list) {
				itemIndex++;
				if (bean.getMillis() == startRecordTime) {
					break;
				}
			}
		} else {
			itemIndex = list.size();
		}
		// Disabling transcript mode keeps the list from auto-scrolling to the bottom over the
		// chosen selection.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		adapter.setData(list);
		listView.setSelection(itemIndex - 1);
	}

	@Override
	public void onSendMessageResponse(SendMessageResponse response) {
	}

	@Override
	public void onSendGroupMessageResponse(SendGroupMessageResponse response) {
	}

	@Override
	public void onReceiveMessage(SendMessageRequest request) {
		// Only messages sent to this user by the chat's target are shown; all others are ignored
		// here.
		if( (request.getUserId() == userId) && (request.getSourceId() == chatBean.getTargetId()) ) { //判断消息里有的 userid 和 sourceid 跟本地账户信息作比较 进行单聊区分
			processOnReceiveMessage(request);
			refreshMessageAndSession();
		}
	}

	/**
	 * Converts the request with ChatBeanFactory and keeps the result only when it is a
	 * notification bean.
	 */
	private synchronized void processOnReceiveMessage(ArrowRequest request) {

		// 消息处理转换
		BaseChatBean temp = ChatBeanFactory.createMessage(CTX, request, true);
		if (temp!= null && temp instanceof NotifationChatBean
				) {
			NotifationChatBean bean = (NotifationChatBean) temp;
			addReceiveMessage(bean);
		}

	}
	
	/** 添加接收消息到对象中 */
	private synchronized void addReceiveMessage(NotifationChatBean bean) {
		if (bean != null) {
			// New messages always go to the end, whatever their time.
			list.add(bean);
			notifyDataAndSetEnd();
		}
	}
	
	/** 重新给adapter设定数据，并通知刷新 ,并滚动到最后 */
	private synchronized void notifyDataAndSetEnd() {
		adapter.setData(list);

		// The selection is posted so it runs after the list has taken in the new data; it
		// positions the view at the end.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(adapter.getCount());
			}
		});
	}
	

	@Override
	public void onReceiveGroupMessage(SendGroupMessageRequest request) {

	}

	private  void refreshMessageAndSession(){
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same receiver registered in initView, then unbinds the service.
		ArrowClient.unRegisteListener(this, receiver); // 注销消息监听
		ArrowClient.unBindService(this);// 注销服务
	}

}
