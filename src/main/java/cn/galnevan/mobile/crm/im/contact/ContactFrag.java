/*
 * Shows the signed-in user's friend list in a pull-to-refresh list with a letter-index sidebar and
 * a header row that carries an unread friend-notification badge. When its arguments ask for it,
 * the list also works as a picker for forwarding a message. initView wires the host MainAct
 * callbacks, registers a MessageReceiver and binds the IM service, and onDestroy undoes both.
 * getData fetches, sorts and shows the friends, and most refresh hooks from MainAct and other
 * screens lead back to it. A tap opens a profile or forwards the stored message, whose outcome
 * arrives in onSendMessageResponse. A long press or the ContactDialog path leads to deleteFriends,
 * which also clears local chat history.
 */
package cn.galnevan.mobile.crm.im.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.MainNavFrag;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.ArrowChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatIntent;
import cn.galnevan.mobile.crm.im.contact.friend.notify.FriendNotifyAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoBean;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoIntent;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.refreshreceiver.BackReceiverUtils;
import cn.galnevan.mobile.crm.im.selectlist.group.TurnSendBean;
import cn.galnevan.mobile.crm.im.session.SessionFrag;
import cn.galnevan.mobile.crm.im.support.sidebar.SideBar;
import cn.galnevan.mobile.crm.im.support.xlistview.XListView;
import cn.galnevan.mobile.crm.im.utils.PinyinComparator;
import cn.galnevan.mobile.crm.im.utils.image.fullscreen.FullScreenShowPicAct;
import cn.galnevan.mobile.crm.im.view.BadgeView;
import cn.galnevan.mobile.crm.im.view.CommonPromptDialog;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowIMFriendListener;
import com.clcong.arrow.core.ArrowIMMessageListener;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.NotifyManager;
import com.clcong.arrow.core.client.MessageOperator;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.user.DeleteFriendHttpRequest;
import com.clcong.arrow.core.httprequest.request.user.GetFriendListRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends;
import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.message.SendGroupMessageRequest;
import com.clcong.arrow.core.message.SendGroupMessageResponse;
import com.clcong.arrow.core.message.SendMessageRequest;
import com.clcong.arrow.core.message.SendMessageResponse;
import com.clcong.arrow.core.message.notify.friend.AddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.AddFriendsResponse;
import com.clcong.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import zb.s20151026132644538.R;

public class ContactFrag extends ArrowIMBaseFragment implements MainAct.IContactListener, ContactDialog.IContactDialogListener,
		CommonPromptDialog.ICommonPromptDialogListener, XListView.IXListViewListener, View.OnClickListener, ArrowIMMessageListener,
		ArrowIMFriendListener, IRefreshDataListener, MainAct.IMainTabListener {
	@ViewInject(R.id.sidebar)
	private SideBar sideBar;// 通信录右侧字母快速索引按钮
	@ViewInject(R.id.dialog)
	private TextView dialog;// 字母快速索引按钮
	@ViewInject(R.id.xlv)
	private XListView xlv;// 通信录列表

	/**
	 * Replaced wholesale by each successful fetch. After the row offset is removed, indices into
	 * it match the friend rows passed to deleteFriends, startChat and the dialogs.
	 */
	private List<ResultOfGetFriends.FriendInfo> list = new ArrayList<ResultOfGetFriends.FriendInfo>();// 好友列表
	private ContactAdapter adapter;// 通信录好友适配器
	private RelativeLayout new_frend_layout;// 新朋友消息通知栏
	private ContactDialog contactDialog;// 长按好友项框
	/**
	 * Read by loadRedPoint, so it must be set in initView before the first badge load.
	 */
	private int userid;
	/**
	 * Last tapped friend, kept so onSendMessageResponse can tell whether the forward went to the
	 * original conversation's target.
	 */
	private ResultOfGetFriends.FriendInfo info;
	/**
	 * Empty means browse mode, where a tap opens the profile; "zhuanfa" means forward mode. It is
	 * only overwritten by a "type" argument in initIntentData.
	 */
	private String type = "";
	/**
	 * Message to forward, taken from the "turn_message_bk" argument; it stays null when the
	 * fragment has no arguments.
	 */
	private TurnSendBean turnSendBean;
	/**
	 * Created in initView and unregistered in onDestroy, so this fragment receives IM message and
	 * friend events while it lives.
	 */
	private MessageReceiver receiver = null;
	/**
	 * List index of the last tapped friend, reused by startChat after a successful forward.
	 */
	private int index = 0;
	public BadgeView red_point;

	@Override
	protected int getContentViewID() {
		return R.layout.f_contact;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	private void loadRedPoint() {
		try {
			// Counts unread friend notifications through the bound IM service. If the service is
			// not bound yet, the exception is caught and the badge is left as it was.
			long fNum = NotifyManager.instance().getUnReadFriendNotifyCount(CTX, userid);
			if (fNum > 0) {
				red_point.setVisibility(View.VISIBLE);
				red_point.setText(fNum + "");
				red_point.show();
			} else {
				red_point.setVisibility(View.GONE);
				red_point.hide();
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initView(View view) {

		// Registers for contact refreshes and tab badge updates only when hosted by MainAct; in
		// any other activity these hooks never fire.
		if (CTX instanceof MainAct) {
			((MainAct) CTX).setContactListener(this);
			((MainAct) CTX).setMainNavListenerContact(this);
		}
		contactDialog = new ContactDialog(CTX, this);
		contactDialog.setCanceledOnTouchOutside(true);
		View listHeadView = null;
		LayoutInflater inflater = (LayoutInflater) CTX.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header holds the "new friends" row and its badge, so it scrolls with the list rather
		// than sitting above it.
		listHeadView = inflater.inflate(R.layout.f_contacts_top_new, new LinearLayout(CTX));
		new_frend_layout = (RelativeLayout) listHeadView.findViewById(R.id.contact_top);
		new_frend_layout.setOnClickListener(this);
		red_point = (BadgeView) listHeadView.findViewById(R.id.new_f_RedDot);
		// Passing false keeps the header from being selectable as a list item, so only the click
		// listener on contact_top reacts to it.
		xlv.addHeaderView(listHeadView, null, false);
		xlv.setXListViewListener(this);
		xlv.setPullRefreshEnable(true);
		// Only pull-down refresh is enabled, because the whole friend list comes in one request
		// and onLoadMore does nothing.
		xlv.setPullLoadEnable(false);

		// When the view is rebuilt for a retained fragment, the existing adapter and its data are
		// reattached instead of starting empty.
		if (adapter == null) {
			adapter = new ContactAdapter(CTX);
			xlv.setAdapter(adapter);
		} else {
			xlv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection gives the adapter position of the first friend under that
				// letter, or -1 if there is none. For example, if 'B' starts at adapter position
				// 5, the list jumps to 5 plus the header count.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					xlv.setSelection(position + xlv.getHeaderViewsCount());
				}
			}
		});
		userid = new ArrowIMConfig(CTX).getUserId();
		ArrowIMConfig config = new ArrowIMConfig(CTX);
		// The same two listener arguments are given as both message and friend listeners, so
		// forward results and friend requests reach this fragment.
		receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getUserPassword(), null, null, this, this);
		ArrowClient.registerListener(CTX, receiver);

		// 绑定服务
		ArrowClient.bindService(CTX, new ProcessListener() {
			// The bind is asynchronous, so the badge is loaded again once the service is actually
			// connected.
			@Override
			public void onSuccess() {
				loadRedPoint();
			}

			@Override
			public void onFaild() {

			}
		});
		// This immediate load covers a service that is already bound. If it is not bound, the
		// exception inside loadRedPoint is swallowed and the bind callback above retries.
		loadRedPoint();
		getData();
		// Runs after the first fetch is issued; type is still empty until here, which decides how
		// list taps behave.
		initIntentData();
	}

	private void initIntentData() {
		if (getArguments() != null) {
			turnSendBean = (TurnSendBean) getArguments().getSerializable("turn_message_bk");
			type = getArguments().getString("type");
		}
	}

	@Override
	protected void setListener(View view) {
		super.setListener(view);
		xlv.setOnItemClickListener(itemListener);
		xlv.setOnItemLongClickListener(itemLongListener);
	}

	private void getData() {
		GetFriendListRequest request = new GetFriendListRequest(CTX);
		request.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		ArrowClient.FriendOperator.getFriends(CTX, request, new ArrowHttpProcessListener<ResultOfGetFriends>() {

			@Override
			public void onSuccess(ResultOfGetFriends result) {
				// A nonzero code leaves the current list and adapter untouched.
				if (result.getCode() == 0) {
					ResultOfGetFriends bean = result;
					if (list != null) {
						// The old list object is emptied before the field is pointed at the new
						// data.
						list.clear();
					}
					list = bean.getDatas();
					// An empty or missing result is still handed to the adapter, so stale friends
					// disappear from the screen.
					if (list == null || list.size() == 0) {
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						return;
					}
					// Sorting by pinyin keeps friends grouped by initial letter, which is what the
					// sidebar's section lookup walks.
					Collections.sort(list, new PinyinComparator());
					// 填充数据到通信录好友列表中
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				}

			}
		});
		// Called right after the request is issued rather than inside the callback, so the refresh
		// indicator stops and the time is stamped before the friend data comes back.
		onLoadFinish();
	}

	/**
	 * Opens a chat with the friend at list index and then closes the host activity, so Back does
	 * not return to this picker.
	 */
	private void startChat(int index) {
		ResultOfGetFriends.FriendInfo info = list.get(index);
		ArrowChatBean bean = new ArrowChatBean(true);
		bean.setTargetId(info.getUserId());
		bean.setTargetName(info.getUserName());
		bean.setTargetIcon(info.getUserIcon());
		ArrowChatIntent chatIntent = new ArrowChatIntent(CTX, ArrowChatAct.class, bean);
		startActivity(chatIntent.getIntent());
		getActivity().finish();
	}

	/**
	 * 好友条目项点击事件
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts 2 to skip the rows ahead of the first friend: tapped position 2 maps to
			// list index 0. The result is stored in info and index for the forward callback.
			info = list.get(position - 2);
			index = position - 2;
			if (type.equals("")) {
				PersonInfoBean bean = new PersonInfoBean();
				bean.setID(info.getUserId());
				bean.setType(PersonInfoBean.LOOK_UP);
				bean.setDisplayStartBtn(true);
				bean.setActionTitle("用户信息");
				ResultOfGetUserInfo userBean = new ResultOfGetUserInfo();
				userBean.setFriend(true);
				userBean.setUserLoginName(info.getUserLoginName());
				userBean.setUserIcon(info.getUserIcon());
				userBean.setUserId(info.getUserId());
				userBean.setUserName(info.getUserName());
				PersonInfoIntent personInfoIntent = new PersonInfoIntent(CTX, PersonInfoAct.class, bean, userBean);
				startActivity(personInfoIntent.getIntent());
			}
			// Forward mode sends the carried message to the tapped friend; the reply comes back
			// later in onSendMessageResponse.
			if (type.equals("zhuanfa")) {
				// Text is resent as new content. Every other format is forwarded by message id
				// with a progress dialog, which the response handler or a thrown exception
				// dismisses.
				switch (turnSendBean.getFormat()) {
				case TEXT:
					try {
						MessageOperator.sendMessage(CTX, new ArrowIMConfig(CTX).getUserId(), info.getUserId(), info.getUserName(),
								info.getUserIcon(), System.currentTimeMillis(), turnSendBean.getContent(), MessageFormat.TEXT);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					showProgressDialog("", "正在转发");
					try {
						MessageOperator.turnSendByteMessage(CTX, new ArrowIMConfig(CTX).getUserId(), info.getUserId(),
								info.getUserName(), info.getUserIcon(), turnSendBean.getMessageId(), false, turnSendBean.getContent(),
								turnSendBean.getFormat(), null);
					} catch (Exception e) {
						e.printStackTrace();
						// When sending fails synchronously no response will arrive, so the dialog
						// is closed here.
						dismissProgressDialog();
						ToastUtil.showShort(CTX, "转发失败");
					}
					break;
				}
			}
		}
	};

	/**
	 * 好友条目长按项事件
	 */
	private AdapterView.OnItemLongClickListener itemLongListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Uses the same offset of 2 as taps, turning the adapter position into a list index
			// for the delete confirmation.
			showDialog(position - 2, list.get(position - 2).getUserName());
			return true;
		}
	};

	/**
	 * 删除好友提示框
	 */
	private void showDialog(final int index, String name) {
		// Confirming deletes the friend at the captured index; cancelling only closes the dialog.
		final AlertDialog delFriendsDialog = new AlertDialog.Builder(CTX).create();
		delFriendsDialog.setTitle("提示");
		delFriendsDialog.setMessage("您确定要删除" + name + "么？");
		delFriendsDialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteFriends(index);
			}
		});

		delFriendsDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delFriendsDialog.dismiss();
			}
		});
		delFriendsDialog.show();
	}

	private void deleteFriends(final int position) {
		// The friend id is read before the request, so the callback still deletes the right chat
		// history even if list has changed by then.
		final int friendId = list.get(position).getUserId();
		List<Integer> friends = new ArrayList<Integer>();
		friends.add(friendId);
		DeleteFriendHttpRequest request = new DeleteFriendHttpRequest(CTX);
		request.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		request.setMarkId(0);
		ArrowClient.FriendOperator.delFriend(CTX, request, friends, new ArrowHttpProcessListener<BaseResBean>() {

			@Override
			public void onSuccess(BaseResBean result) {
				if (result.getCode() == 0) {
					// 本地删除
					ToastUtil.showLong(CTX, "删除成功!");
					int userID = new ArrowIMConfig(CTX).getUserId();
					int targetId = friendId;
					try {
						// After the server removes the friend, their local chat history is deleted
						// too. Failure because the service is unbound is only logged.
						MessageManager.instance().deleteAllChat(CTX, userID, targetId, false);
					} catch (ServiceNotBindException e) {
						e.printStackTrace();
					}
					// Asks SessionFrag to run its refreshData, so the removed friend's
					// conversation leaves the session list, and then updates the session tab
					// badge.
					ArrowIMActManager.refreshSpecifiedActOrFrag(SessionFrag.class, IRefreshDataListener.class, "refreshData");
					if (CTX instanceof MainAct) {
						((MainAct) CTX).refreshSessionTabRedPoint();
					}
					// Reloads the friend list from the server instead of removing the row locally.
					getData();
				} else {
					ToastUtil.showLong(CTX, "删除失败!");
				}
			}
		});
	}

	@Override
	public void onStartChat(int index) {
		startChat(index);
	}

	@Override
	public void onDeleteFriend(final int index) {
		// The index travels inside the prompt dialog and comes back through onConfirmCommonPrompt
		// to deleteFriends.
		CommonPromptDialog promptDialog = new CommonPromptDialog(CTX, this);
		promptDialog.setCanceledOnTouchOutside(true);
		promptDialog.setIndex(index);
		promptDialog.setTitleText("确定删除好友" + list.get(index).getUserName() + "？");
		promptDialog.showDialog();
	}

	@Override
	public void onConfirmCommonPrompt(int index) {
		deleteFriends(index);
	}

	@Override
	public void onCancelCommonPrompt(int index) {

	}

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		loadRedPoint();
		// A pull-down refresh reloads both the notification badge and the friend list.
		getData();
	}

	@Override
	public void onLoadMore() {
		// 上拉加载
	}
	/**
	 * 数据加载完成方法
	 */
	private void onLoadFinish() {
		// 停止刷新
		xlv.stopRefresh();
		// Stamps the refresh header with the current time, formatted by dateToStrLong.
		xlv.setRefreshTime(dateToStrLong(new Date(System.currentTimeMillis())));

	}

	@Override
	public void refreshContactData() {
		getData();
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	public void refreshFriendNotifyRedPoint() {
		// A change in friend notifications may mean new friends, so the list is fetched again as
		// well as the badge.
		loadRedPoint();
		getData();
	}

	@Override
	public void refreshGroupNotifyRedPoint() {
	}

	// === 重写父类菜单 === //

	/**
	 * 重写系统菜单方法
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.contact_menu, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The join-group item is shown or hidden on each menu preparation following GlobalConfig;
		// the null checks cover a menu without that item.
		MenuItem menuItem = menu.findItem(R.id.joinGroup);
		if (GlobalConfig.isShowJoinGroup()) {
			if (menuItem != null) {
				menuItem.setVisible(true);
			}
		} else {
			if (menuItem != null) {
				menuItem.setVisible(false);
			}
		}
	}

	/**
	 * 重写系统菜单方法
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_top:
			// 隐藏新朋友的新消息提示
			red_point.setVisibility(View.GONE);
			// Tapping the header clears both this badge and the nav-bar contact marker before
			// opening the friend notifications screen.
			red_point.hide();
			MainNavFrag.contact_img_tx.setVisibility(View.GONE);
			skip(FriendNotifyAct.class, false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onReceiveGroupMessage(SendGroupMessageRequest request) {
	}

	@Override
	public void onReceiveMessage(SendMessageRequest request) {
	}

	@Override
	public void onSendGroupMessageResponse(SendGroupMessageResponse response) {
		// Group send results matter only in forward mode: success refreshes the chat screen and
		// closes this picker.
		if (type.equals("zhuanfa")) {
			if (response.getResult() == 0) {
				ToastUtil.showShort(CTX, "转发成功");
				ArrowIMActManager.refreshActOrFrag(ArrowChatAct.class, "refreshData");
				getActivity().finish();
			} else {
				ToastUtil.showShort(CTX, "转发失败");
			}
		}
	}

	@Override
	public void onSendMessageResponse(SendMessageResponse response) {
		// The forward progress dialog is closed on every reply, success or not.
		dismissProgressDialog();
		// Acts only after a tap with a message to forward; otherwise a reply to some other send is
		// ignored here.
		if (info != null && turnSendBean != null) {
			if (response.getResult() == 0) {
				ToastUtil.showShort(CTX, "转发成功");
				// Forwarding into the conversation the message came from marks it single,
				// broadcasts it, closes the chat and contact screens, and reopens that chat
				// through startChat.
				if (info.getUserId() == turnSendBean.getTargetId()) {
					turnSendBean.setSingle(true);
					BackReceiverUtils.getIntance().sendTurnMessageBroad(CTX, turnSendBean);
					ArrowIMActManager.finishActivity(ArrowChatAct.class);
					ArrowIMActManager.finishActivity(StartContactMsAct.class);
					startChat(index);
				} else {
					// Forwarding to a different friend refreshes the session list and closes the
					// picture viewer and this host, leaving the user where they started.
					ArrowIMActManager.refreshSpecifiedActOrFrag(SessionFrag.class, IRefreshDataListener.class,
							"refreshData");
					ArrowIMActManager.finishActivity(FullScreenShowPicAct.class);
					getActivity().finish();
				}
			} else {
				ToastUtil.showShort(CTX, "转发失败");
			}
		}

	}

	@Override
	public void onDestroy() {
		// Mirrors the registration and binding done in initView, so no events reach a destroyed
		// fragment.
		ArrowClient.unRegisteListener(getActivity(), receiver);
		ArrowClient.unBindService(getActivity());
		super.onDestroy();
	}

	@Override
	public void setSessionRedPointDisplay(boolean isCanVisible, String value) {
	}

	@Override
	public void setContactRedPointDisplay(boolean isCanVisible, String value) {
		// Driven by MainAct; value is shown as the badge text as given.
		if (isCanVisible) {
			red_point.show();
			red_point.setVisibility(View.VISIBLE);
			red_point.setText(value);
		} else {
			red_point.setVisibility(View.GONE);
			red_point.hide();
		}
	}

	@Override
	public void refreshData() {
		getData();
	}

	@Override
	public void onAddFriendsRequest(AddFriendsRequest request) {
		loadRedPoint();
	}

	@Override
	public void onAddFriendsResponse(AddFriendsResponse response) {

	}

	@Override
	public void onDeleteFriendRequest(DeleteFriendsRequest request) {

	}

	@Override
	public void setWorkBeachRedPointDisplay(boolean isCanVisible, int value) {

	}

	@Override
	public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest request) {

	}

	@Override
	public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse response) {

	}

}
