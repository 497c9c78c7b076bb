/*
 * Lets the user pick friends for a new discussion group, or for adding members to an existing one,
 * and then opens the resulting chat. The friend list is fetched, converted to
 * StartGroupChatFriendInfo rows, sorted by PinyinComparator and shown with letter headers and a
 * side bar for jumping between letters. Search filters the same row objects into a second list, so
 * a checked flag set in either list shows in both. Each change of selection rebuilds the avatar
 * strip and the confirm label. Confirming either opens a one-to-one chat, joins members to
 * group_id, or creates a group, then joins members, looks the group up and opens it.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.bean.StartGroupChatFriendInfo;
import cn.galnevan.mobile.crm.im.chatset.FriendSettingAct;
import cn.galnevan.mobile.crm.im.chatset.GroupSettingAct;
import cn.galnevan.mobile.crm.im.contact.friend.notify.FriendNotifyAct;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupParentAct;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.im.support.sidebar.SideBar;
import cn.galnevan.mobile.crm.im.support.sidebar.SideBar.OnTouchingLetterChangedListener;
import cn.galnevan.mobile.crm.im.support.xlistview.XListView;
import cn.galnevan.mobile.crm.im.support.xlistview.XListView.IXListViewListener;
import cn.galnevan.mobile.crm.im.utils.PinyinComparator;
import cn.galnevan.mobile.crm.utils.ImgUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.buf.db.bean.SessionInfo;
import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.CreateGroupRequest;
import com.clcong.arrow.core.httprequest.request.group.GetGroupListRequest;
import com.clcong.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.clcong.arrow.core.httprequest.request.group.SearchGroupRequest;
import com.clcong.arrow.core.httprequest.request.user.GetFriendListRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.httprequest.result.GroupListBean;
import com.clcong.arrow.core.httprequest.result.ResultOfCreateGroup;
import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends;
import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends.FriendInfo;
import com.clcong.arrow.core.httprequest.result.SearchGroupResBean;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import zb.s20151026132644538.R;

/**
 * 发起群聊
 */
public class StartGroupChatFragment extends ArrowIMBaseFragment implements
		IXListViewListener, OnClickListener {
	/**
	 * Taken from the "userid" argument. When non-empty, the header row is not added, that user
	 * cannot be ticked, and confirming adds that user to the member list instead of opening a
	 * one-to-one chat.
	 */
	private String user_id;
	/** 顶部添加好友的三个按钮 */
	private Button friendMessage, group, organize;
	// 触摸联系人字母列表
	@ViewInject(R.id.sidebar)
	private SideBar sideBar;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	@ViewInject(R.id.xlv)
	private XListView xlv;

	@ViewInject(R.id.search_xls)
	private XListView search_xls;
	@ViewInject(R.id.search)
	private EditText search;
	@ViewInject(R.id.search_layout)
	private LinearLayout search_layout;

	@ViewInject(R.id.listview_layout)
	private RelativeLayout listview_layout;

	@ViewInject(R.id.search_listview_layout)
	private RelativeLayout search_listview_layout;

	/**
	 * Holds the raw friend result from getData; the rows shown are built from it into
	 * listDataArrays.
	 */
	private List<FriendInfo> list = new ArrayList<FriendInfo>();
	/**
	 * Master list of friend rows, sorted by PinyinComparator. Search filters it, and confirm
	 * counts the checked rows in it.
	 */
	private List<StartGroupChatFriendInfo> listDataArrays = new ArrayList<StartGroupChatFriendInfo>();
	/**
	 * Selected rows in the order they were picked. They are the same objects as in listDataArrays,
	 * so removing one here must also clear its checked flag. Backspace on an empty search box
	 * removes the last entry.
	 */
	private List<StartGroupChatFriendInfo> selectedListData = new ArrayList<StartGroupChatFriendInfo>();
	/**
	 * Rebuilt by each SearchUser call. itemListener indexes into it, so it must match the adapter
	 * currently set on search_xls.
	 */
	List<StartGroupChatFriendInfo> searchList;

	/**
	 * Number of the user's own discussion groups, filled in by getDiscussList. It stays 0 until
	 * that reply arrives, or when the reply has no groups. executeCreateDiscuss uses it to name a
	 * new group.
	 */
	private int groupSize = 0;
	@ViewInject(R.id.selected_user)
	private LinearLayout selected_User;
	
	
	@ViewInject(R.id.h_scroll_view)
    private HorizontalScrollView h_scroll_view;
	

	/**
	 * adapter drives the main list. search_adapter is replaced on every search and is refreshed
	 * when an avatar is removed from the strip.
	 */
	private StartGroupChatAdapter adapter, search_adapter;

	// 根据用户是否可选，决定显示复选框还是文字"已在群里"
	private Map<String, Boolean> mapstr = new HashMap<String, Boolean>();

	/**
	 * Taken from the "groupid" argument. When non-empty, confirming adds the ticked friends to
	 * this group instead of creating a new one.
	 */
	private String group_id;

	private MobileApplication application;
	/**
	 * 顶部内容
	 */
	View listHeadView;

	/**
	 * 顶部的选择群聊入口
	 */
	private RelativeLayout select_group;

	/**
	 * Tapping a search result always selects it and never clears it, then switches back to the
	 * main list so the tick shows there.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			StartGroupChatFriendInfo info;
			// The search list has no contact header of its own; the position is shifted back by
			// the list's own header views.
			info = searchList.get(position - search_xls.getHeaderViewsCount());

			info.setChecked(true);
			// The contains check keeps a friend tapped twice from showing twice in the strip,
			// because addUserTOLayout draws one avatar per entry.
			if (!selectedListData.contains(info)) {
				selectedListData.add(info);
			}
			addUserTOLayout(selectedListData);
			adapter.notifyDataSetChanged();
			search_listview_layout.setVisibility(View.GONE);
			listview_layout.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * Both the group button and the select_group entry open GroupParentAct. The department button
	 * is also registered here, but it has no case of its own, so it falls into default and does
	 * nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.friendMessage:
				// 进入新朋友界面
				skip(FriendNotifyAct.class, false);
				break;
			case R.id.group:
				// 进入群聊界面
				skip(GroupParentAct.class, false);

				break;

			case R.id.select_group:
				// 进入群聊界面
				skip(GroupParentAct.class, false);

				break;

			default:
				break;
			}
		}
	};
	@Override
	protected int getContentViewID() {
		return R.layout.f_start_groupchat;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 通知FragmentManager该Fragment有选项菜单
		setHasOptionsMenu(true);

	}

	/**
	 * Applies the skin: when folderName is empty, or the skin drawable cannot be loaded, the title
	 * bar falls back to a fixed blue colour. setListener reads fields that are assigned here, so
	 * it depends on initView having run first.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initView(View view) {

		application = (MobileApplication) getActivity().getApplication();

		RelativeLayout rl_bottom_title = (RelativeLayout) view.findViewById(R.id.rl_bottom_title);

		if (application.folderName.equals("")) {

			rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));

		} else {

			Drawable drawable = SkinUtils.getSkinBitmapDrawable(
					CTX, application.folderPath + File.separator
							+ "menu_status_bg.png");
			if (drawable == null) {
				rl_bottom_title.setBackgroundColor(Color
						.parseColor("#2982e7"));
			} else {
				rl_bottom_title.setBackground(drawable);
			}

		}
		// getArguments() must be non-null here; either value may be absent, and later checks treat
		// null and an empty string the same.
		group_id = getArguments().getString("groupid");
		user_id = getArguments().getString("userid");
		getDiscussList();
		((TextView) view.findViewById(R.id.tv_title)).setText("选择联系人");
		Button back_btn = (Button) view.findViewById(R.id.bt_left);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_sure.setText("确定");
		tv_sure.setVisibility(View.VISIBLE);
		tv_sure.setTextColor(getActivity().getResources().getColor(R.color.white));
		// Confirm starts disabled; addUserTOLayout enables it once at least one row is checked.
		tv_sure.setEnabled(false);
		tv_sure.setOnClickListener(this);
		LayoutInflater inflater = (LayoutInflater) CTX
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The Send action or an Enter key runs a search. Returning true consumes the event even
		// when the box is empty and only a toast is shown.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 处理事件

					if (search.getText().toString().trim().length() > 0) {

						SearchUser();
					} else {
						ToastUtil.showShort(CTX, "请输入要搜索好友的名字");
					}
					return true;
				}
				return false;
			}
		});

		// Backspace on an empty box removes the most recently picked friend, as in a tag input.
		// The listener sees ACTION_DOWN before the character is deleted, so a length of 1 means
		// this key will empty the box, and the main list is shown again. Returning false lets the
		// EditText still delete the character.
		search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					String content = search.getText().toString();

					if (content.length() == 0
							&& selectedListData.size() != 0) {

						StartGroupChatFriendInfo info = selectedListData
								.get(selectedListData.size() - 1);
						info.setChecked(false);
						selectedListData.remove(info);
						// Finds the avatar by its view id, which addUserTOLayout sets to the
						// friend's user id.
						for (int i = 0; i < selected_User.getChildCount(); i++) {

							ImageView imageView = (ImageView) selected_User
									.getChildAt(i);
							if (imageView.getId() == info.getUserId()) {
								selected_User.removeView(imageView);
								break;
							}

						}
						setScrollViewWidth(selected_User,h_scroll_view);
						addUserTOLayout(selectedListData);
						adapter.notifyDataSetChanged();
					}

					if (content.length() == 1) {
						listview_layout.setVisibility(View.VISIBLE);
						search_listview_layout.setVisibility(View.GONE);
					}

				}
				return false;
			}

		});

		search.addTextChangedListener(new MyTextWatcher());

		// Because a root is passed, inflate attaches the layout to the new LinearLayout and
		// returns that wrapper, which becomes the list header.
		listHeadView = inflater.inflate(R.layout.f_start_groupchat_top,
				new LinearLayout(CTX));
		friendMessage = (Button) listHeadView.findViewById(R.id.friendMessage);
		group = (Button) listHeadView.findViewById(R.id.group);
		organize = (Button) listHeadView.findViewById(R.id.department);
		if (user_id == null || user_id.equals("")) {
			// The header is added as non-selectable and only when there is no starting user.
			// getHeaderViewsCount later offsets positions by whatever headers are present.
			xlv.addHeaderView(listHeadView, null, false);
		}

		xlv.setXListViewListener(this);
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(false);

		search_xls.setXListViewListener(this);
		search_xls.setPullRefreshEnable(false);
		search_xls.setPullLoadEnable(false);

		// 创建一个列表显示适配器对象
		if (adapter == null) {
			adapter = new StartGroupChatAdapter(CTX);
			xlv.setAdapter(adapter);
		} else {

			xlv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		if (search_adapter == null) {
			search_adapter = new StartGroupChatAdapter(CTX);
		}

		// Example: touching "B" asks the adapter for the first row whose initial starts with 'B'.
		// If that is row 3 and the list has 2 header views, the list scrolls to position 5.
		// Letters with no rows return -1 and are ignored.
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					xlv.setSelection(position + xlv.getHeaderViewsCount());
				}
			}
		});

		// Loads friends after the adapters exist, because the reply is handed straight to
		// adapter.setData.
		getData();

		select_group = (RelativeLayout) listHeadView
				.findViewById(R.id.select_group);

	}
	@Override
	protected void setListener(View view) {
		super.setListener(view);
		friendMessage.setOnClickListener(onClickListener);
		group.setOnClickListener(onClickListener);
		organize.setOnClickListener(onClickListener);

		search_xls.setOnItemClickListener(itemListener);

		select_group.setOnClickListener(onClickListener);
	}

	/**
	 * 获取好友列表
	 */
	private void getData() {
		// The progress dialog is closed on any reply. Only code 0 updates the rows, and an empty
		// result leaves the previous rows in place because clear() runs only when there is data.
		// New rows always start unchecked.
		showProgressDialog();
		GetFriendListRequest r = new GetFriendListRequest(CTX);
		r.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		ArrowClient.FriendOperator.getFriends(getActivity(), r,
				new ArrowHttpProcessListener<ResultOfGetFriends>() {

					@Override
					public void onSuccess(ResultOfGetFriends result) {
						dismissProgressDialog();
						if (result.getCode() == 0) {

							ResultOfGetFriends bean = result;
							list = bean.getDatas();
							if (list.size() > 0) {
								listDataArrays.clear();
							}
							for (int i = 0; i < list.size(); i++) {

								FriendInfo friendInfo = list.get(i);
								StartGroupChatFriendInfo info = new StartGroupChatFriendInfo();
								info.setInitial(friendInfo.getInitial());
								info.setChecked(false);
								info.setUserIcon(friendInfo.getUserIcon());
								info.setUserId(friendInfo.getUserId());
								info.setUserName(friendInfo.getUserName());
								listDataArrays.add(info);

							}

							Collections.sort(listDataArrays,
									new PinyinComparator());
							adapter.setData(listDataArrays);
						}
					}
				});

	}

	@Override
	protected Context initContext() {

		return getActivity();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	/**
	 * The name is "群聊" followed by groupSize, or by count when groupSize is 0. The only caller
	 * passes 1, so a user with 3 own groups gets "群聊3" and a user with none gets "群聊1". The
	 * progress dialog stays open through joinDiscuss; it is closed here only when creation fails.
	 */
	private void executeCreateDiscuss(int count, final List<Integer> userids) {
		String inputGroupName = "";
		if(groupSize==0){
			inputGroupName = "群聊"+count;
		}else{
			inputGroupName = "群聊"+groupSize;
		}
		CreateGroupRequest request = new CreateGroupRequest(CTX);
		request.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		request.setGroupName(inputGroupName);
		request.setIsDisGroup(1);
		GroupOperator.createDiscuss(CTX, request,
				new ArrowHttpProcessListener<ResultOfCreateGroup>() {

					@Override
					public void onSuccess(ResultOfCreateGroup result) {
						if (result.getCode() == 0) {
							final ResultOfCreateGroup re = result;
							// Gives ArrowIMActManager the GroupMineListFrag class, the
							// IRefreshDataListener type and the method name "refreshData", so that
							// the group list can reload with the new group.
							ArrowIMActManager.refreshSpecifiedActOrFrag(
									GroupMineListFrag.class,
									IRefreshDataListener.class, "refreshData");
							// The new group is created without members; the picked users are added
							// in a second request using the returned id.
							joinDiscuss(userids, Integer.valueOf(re.getGroupId()));

						} else {
							dismissProgressDialog();
							ToastUtil.showShort(CTX, "讨论组创建失败!");
						}
					}

				});
	}
	//加人
	private void joinDiscuss(List<Integer> users, int groupid) {
		// Used both for a newly created group and for an existing group_id. Only on code 0 does it
		// broadcast "update_group_icon_type" with the id, then look the group up and open its
		// chat; any other code just closes the progress dialog.
		JoinGroupRequest request = new JoinGroupRequest(CTX);
		request.setGroupId(groupid);
		request.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		request.setUsers(users);
		request.setRequestType(1);
		request.setMarkId(0);
		request.setIsDisGroup(1);
		GroupOperator.joinDiscuss(CTX, request,
				new ArrowHttpProcessListener<BaseResBean>() {

					@Override
					public void onSuccess(BaseResBean result) {
						if (result.getCode() == 0) {
							Intent intentNum = new Intent("update_group_icon_type");
							intentNum.putExtra("groupid", String.valueOf(groupid));
							CTX.sendBroadcast(intentNum);

							// Waits one second on a worker thread before looking the group up,
							// so the thread that delivers the callback is not blocked.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// handler was created with the fragment, so this runnable runs
									// on that thread's looper, where it is safe to touch views and
									// the dialog.
									handler.post(new Runnable() {
										@Override
										public void run() {
							showProgressDialog();
							SearchGroupRequest request = new SearchGroupRequest(CTX);
					        request.setGroupId(groupid);
					        request.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
					        request.setIsDisGroup(1);
					        GroupOperator.searchDiscuss(CTX, request, new ArrowHttpProcessListener<SearchGroupResBean>(){

								@Override
								public void onSuccess(
										SearchGroupResBean arg0) {
									dismissProgressDialog();
									SearchGroupResBean searchGroupResBean = arg0;
					                SearchGroupResBean.GroupBean groupBean = searchGroupResBean.getGroupinfo();
					                // Closes the screens that may have led here, so that back from
					                // the new chat does not return to them.
					                ArrowIMActManager.finishActivity(StartGroupChatActivity.class);
									ArrowIMActManager.finishActivity(GroupSettingAct.class);
									ArrowIMActManager.finishActivity(FriendSettingAct.class);
									ArrowIMActManager.finishActivity(ArrowChatAct.class);
									startChat(groupBean);
									
								}
					        	
					        });
										}
									});
								}
							}).start();
						}else{
							dismissProgressDialog();
						}
					}

				});
	}

	/**
	 * Opens the group chat. The icon is a cached file path built from the group id; for example,
	 * group 42 becomes "/sdcard/im/headCache/42.png".
	 */
	private void startChat(SearchGroupResBean.GroupBean groupBean){
		ArrowChatBean bean = new ArrowChatBean(false);
		int groupId = groupBean.getGroupId();
		bean.setTargetId(groupId);
		bean.setTargetName(groupBean.getGroupName());
		String fileAbs = "/sdcard/im/headCache/"+groupId+".png";
		bean.setTargetIcon(fileAbs);
		ArrowChatIntent chatIntent = new ArrowChatIntent(CTX,ArrowChatAct.class,bean);
		startActivity(chatIntent.getIntent());
	}
	

	/**
	 * 添加用户到选中状态
	 * 
	 * @param list
	 */
	private void addUserTOLayout(List<StartGroupChatFriendInfo> list) {
		
		// Rebuilds the strip from scratch from the checked rows in the given list. Callers can
		// therefore change ticks freely and then call this once to bring the strip, the confirm
		// label and the scroll width back in line.
		selected_User.removeAllViews();
		
		int count = 0;
		for (final StartGroupChatFriendInfo info : list) {
			
			if (info.isChecked()) {
				
				count ++ ;
				
				final ImageView imageView = new ImageView(CTX);
				
				//动态控制ImageView大小
				android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams                                                
	                (TextUtils.Dp2Px(CTX, 38), TextUtils.Dp2Px(CTX, 38)); 

				// Avatars are 38dp squares, while the margin is 5 raw pixels.
				params.setMargins(5, 5, 5, 5);
				
				imageView.setBackgroundResource(R.drawable.image_radius_style);
				
				// Icon choice: empty or null shows the default avatar, a value containing "http"
				// is loaded by ImageLoader, and anything else is treated as a local path and
				// decoded by ImgUtil.
				if (info.getUserIcon() == null || info.getUserIcon().isEmpty()) {
					imageView.setImageResource(R.drawable.mini_avatar);
				}else{
					if (info.getUserIcon().contains("http")) {
						iniImage(imageView, info.getUserIcon(),true);

					}
					else{
						imageView.setImageBitmap(ImgUtil.getSmallBitmap(info.getUserIcon()));
					}
					
				}
				selected_User.addView(imageView,params);
				imageView.setTag(info);
				// The user id doubles as the view id so the backspace handler can find this
				// avatar.
				imageView.setId(info.getUserId());

				// Tapping an avatar deselects that friend. Both adapters are refreshed because the
				// row may be visible in either list.
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						
						info.setChecked(false);

						selectedListData.remove(info);

						selected_User.removeView(imageView);

						setScrollViewWidth(selected_User,h_scroll_view);
						addUserTOLayout(selectedListData);
						adapter.notifyDataSetChanged();
						search_adapter.notifyDataSetChanged();

					}
				});

			}
		}
		
		// Example: 3 checked rows give the label "确定(3)" and enable confirm; 0 checked rows grey
		// it out and disable it.
		if(count==0){
			tv_sure.setTextColor(getActivity().getResources().getColor(R.color.Gray));
			tv_sure.setEnabled(false);
			tv_sure.setText("确定");
		}else{
			tv_sure.setTextColor(getActivity().getResources().getColor(R.color.white));
			tv_sure.setEnabled(true);
			tv_sure.setText("确定(" + count + ")");
		}
		
		setScrollViewWidth(selected_User,h_scroll_view);
		
	}
	
  /**
   * 头像过多时固定滚动区域宽度
   */
	private void setScrollViewWidth(LinearLayout selected_User,HorizontalScrollView h_scroll_view) {
		
		// From 6 avatars up, the scroll view's width is fixed at its current size so the strip
		// scrolls instead of pushing the layout wider. Below that it wraps its content.
		if(selected_User.getChildCount() >= 6){
			
			//动态控制View大小
			LinearLayout.LayoutParams paramslayout=new LinearLayout.LayoutParams                                                
             ( h_scroll_view.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT); 
			
			h_scroll_view.setLayoutParams(paramslayout);
			
		}else{
			
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams                                                
	                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			h_scroll_view.setLayoutParams(params);
		}
		
		scrollToBottom(h_scroll_view,selected_User);
	}
	
	/**
	 * 滚动至末端
	 * @param scroll
	 * @param inner
	 */
	public static void scrollToBottom(View scroll, View inner){
		// Posting defers the scroll until after the pending layout pass, when measured widths are
		// current. Example: a strip measured at 400px in a 300px scroll view scrolls to x=100; a
		// narrower strip gives a negative offset, which is clamped to 0. The Handler binds to the
		// calling thread's looper, so this must be called on the UI thread.
		final Handler mHandler = new Handler();
	    mHandler.post(new Runnable() {  
            public void run() {
            	if(scroll==null||inner==null)
            		return;
                int offset = inner.getMeasuredWidth()-scroll.getWidth();
                if(offset<0){
                   offset = 0;
                }
                scroll.scrollTo(offset, 0);
            }
        });
    }


	/**
	 * 搜索用户
	 */
	private void SearchUser() {

		// Matching is a case-sensitive substring test on user names. A new adapter is set each
		// time, so searchList and search_adapter always hold the same rows for itemListener.
		searchList = new ArrayList<StartGroupChatFriendInfo>();

		for (StartGroupChatFriendInfo info : listDataArrays) {

			if (info.getUserName().contains(search.getText().toString().trim())) {

				searchList.add(info);

			}

		}

		search_adapter = new StartGroupChatAdapter(CTX);
		search_adapter.setData(searchList);
		search_xls.setAdapter(search_adapter);

		search_listview_layout.setVisibility(View.VISIBLE);
		listview_layout.setVisibility(View.GONE);
	}

	/**
	 * Every non-empty change runs a new search and hides the side bar, whose letters do not apply
	 * to search results. Clearing the text only refreshes the main list and shows the bar;
	 * switching the layouts back is left to the key listener and the click handlers.
	 */
	public class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().length() > 0) {
				sideBar.setVisibility(View.GONE);
				SearchUser();
			} else {
				adapter.notifyDataSetChanged();
				sideBar.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 发起群聊的adapter里的每项view的控件类型类
	 */
	private class StartGroupChatHolder extends ViewHolder {
		/**
		 * Holds the row widgets so initAdapterView looks them up once and setHolderContent can
		 * reuse them.
		 */
		private RelativeLayout start_groupchat_checklayout;
		private CircleImageView head_img;
		private TextView content;
		private TextView name;
		private TextView loginName;
		private CheckBox checkBox;// 多选框
		private TextView groupchat_cb_dis;

	}

	/**
	 * 发起群聊的adapter
	 * 
	 */
	public class StartGroupChatAdapter extends
			ArrowIMBaseAdapter<StartGroupChatFriendInfo> implements
			SectionIndexer {
		/**
		 * Serves both the main list and the search list. Sections are the upper-cased first
		 * character of each row's initial, used as a char code.
		 */
		public StartGroupChatAdapter(Context context) {
			super(context);
		}

		@Override
		public int getPositionForSection(int position) {

			// Linear scan that returns the first row in the section. Each row's header visibility
			// depends on this, so every bind costs up to a full pass over the rows.
			for (int i = 0; i < getCount(); i++) {

				String sortStr = list.get(i).getInitial();
				char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
				if (firstChar == position) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return list.get(position).getInitial()
					.toUpperCase(Locale.ENGLISH).charAt(0);
		}

		/**
		 * No section objects are provided; the side bar calls getPositionForSection directly.
		 */
		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		protected void initAdapterView(ViewHolder viewHolder, View view) {
			StartGroupChatHolder holder = (StartGroupChatHolder) viewHolder;

			holder.head_img = (CircleImageView) view
					.findViewById(R.id.head_contact_item);
			holder.head_img.setUseDefaultStyle(true);
			holder.content = (TextView) view
					.findViewById(R.id.contactitem_catalog);
			holder.name = (TextView) view.findViewById(R.id.name_contact_item);
			holder.loginName = (TextView) view
					.findViewById(R.id.loginName_contact_item);
			holder.groupchat_cb_dis = (TextView) view
					.findViewById(R.id.groupchat_cb_dis);
			holder.checkBox = (CheckBox) view.findViewById(R.id.groupchat_cb);
			holder.start_groupchat_checklayout = (RelativeLayout) view
					.findViewById(R.id.start_groupchat_checklayout);

		}

		@Override
		protected ViewHolder getViewHolder() {
			return new StartGroupChatHolder();
		}

		@Override
		protected int getContentViewResource() {
			return R.layout.f_startgroupchat_item;
		}

		@Override
		protected void setHolderContent(ViewHolder viewHolder,
				final int position) {

			final StartGroupChatHolder holder = (StartGroupChatHolder) viewHolder;

			if (list != null) {
				// A letter header shows only on the first row of its section, and never while a
				// search query is present.
				StartGroupChatFriendInfo contact = list.get(position);
				if (contact != null) {
					// 首字母第一次出现时显示分类标题
					int section = getSectionForPosition(position);
					if (position == getPositionForSection(section)) {
						holder.content.setVisibility(View.VISIBLE);
						holder.content.setText(contact.getInitial().toUpperCase(Locale.ENGLISH));

					} else {
						holder.content.setVisibility(View.GONE);
					}

					holder.name.setText(contact.getUserName());
					holder.loginName.setText(contact.getLoginName());

					if (contact.getUserIcon() == null || contact.getUserIcon().isEmpty()) {
						holder.head_img.setImageResource(R.drawable.mini_avatar);
					}else {
						if (contact.getUserIcon().contains("http")) {
							iniImage(holder.head_img, contact.getUserIcon(),true);

						}
						else{
							
							holder.head_img.setImageBitmap(ImgUtil.getSmallBitmap(contact.getUserIcon()));

						}
					}

					if (search.getText() != null && !search.getText().toString().trim().equals("")) {

						holder.content.setVisibility(View.GONE);
					}

					// 从指定用户发起时，该用户不可再选
					if (user_id != null && !user_id.equals("")) {
						// Re-marked on every bind so the starting user always shows the "already
						// in group" text instead of a checkbox.
						mapstr.put(user_id, false);
					}
					String positionid = String.valueOf(list
							.get(position).getUserId());

					for (int i = 0; i < list.size(); i++) {
						if (!mapstr.containsKey(positionid)) {
							mapstr.put(positionid, true);
						}
					}

					// A missing key would fail to unbox, which is why the row's id is added as
					// true just above.
					boolean bool = mapstr.get(positionid);

					if (bool) {
						holder.checkBox.setVisibility(View.VISIBLE);
						holder.groupchat_cb_dis.setVisibility(View.GONE);
						holder.checkBox.setChecked(list.get(position)
								.isChecked());
					} else {
						holder.checkBox.setVisibility(View.GONE);
						holder.groupchat_cb_dis.setVisibility(View.VISIBLE);
					}
					holder.start_groupchat_checklayout.setTag(positionid);
					holder.checkBox.setTag(positionid);
					// Taps anywhere on a selectable row are forwarded to the checkbox, so one
					// handler keeps the list and the flags in step.
					holder.start_groupchat_checklayout
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									String b = (String) v.getTag();
									boolean stateboolean = mapstr.get(b);

									if (stateboolean) {

										holder.checkBox.performClick();
									}

								}
							});

					holder.checkBox.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							String b = (String) v.getTag();
							boolean stateboolean = mapstr.get(b);
							// The checkbox has already toggled when this runs, so its new state
							// decides whether the row is added or removed. Clearing the search
							// text fires MyTextWatcher, which shows the side bar again, and the
							// main list is brought back.
							if (stateboolean) {

								if (holder.checkBox.isChecked()) {
									(list.get(position)).setChecked(true);
									selectedListData.add(list.get(position));

								} else {

									(list.get(position)).setChecked(false);
									selectedListData.remove(list.get(position));

								}

								addUserTOLayout(selectedListData);
								search.setText("");
								search_listview_layout.setVisibility(View.GONE);
								listview_layout.setVisibility(View.VISIBLE);
								adapter.notifyDataSetChanged();
							}
						}
					});

				}
			}
		}

	}

	/**
	 * Confirm button in the title bar; addUserTOLayout keeps its label and enabled state in step
	 * with the selection.
	 */
	TextView tv_sure;

	/**
	 * 选择用户 取得head_icon
	 * 
	 * @param image
	 * @param url
	 * @param isgroup
	 */
	private void iniImage(ImageView image, String url, final boolean isgroup) {
		// On failure, isgroup true shows mini_avatar and false shows default_group_bg. Both
		// callers in this class pass true.
		ImageLoader.getInstance().displayImage(url, image,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						ImageView imageView = (ImageView) view;
						if (isgroup) {
							imageView.setImageResource(R.drawable.mini_avatar);
						} else {
							imageView
									.setImageResource(R.drawable.default_group_bg);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
	}

	/**
	 * Confirm builds memberList from the checked rows of listDataArrays. Exactly one tick with no
	 * starting user opens a one-to-one chat. No ticks with no starting user shows a toast. A
	 * group_id adds the members to that group. Otherwise the starting user is appended if absent,
	 * and the list is sent through handler to executeCreateDiscuss.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			getActivity().finish();
			break;
		case R.id.tv_sure:
			int count = 0;
			StartGroupChatFriendInfo infoone = null;
			memberList = new ArrayList<Integer>();
			for (int i = 0; i < listDataArrays.size(); i++) {
				StartGroupChatFriendInfo info = listDataArrays.get(i);
				if (info.isChecked()) {
					count++;
					memberList.add(info.getUserId());
				}
			}
			if (count == 1 && ("".equals(user_id) || user_id == null)) {
				for (int i = 0; i < listDataArrays.size(); i++) {
					StartGroupChatFriendInfo info = listDataArrays.get(i);
					if (info.isChecked()) {
						infoone = info;
					}
				}
			}
			if (infoone != null) {
				ArrowChatBean bean = new ArrowChatBean(true);
				bean.setTargetName(infoone.getUserName());
				bean.setTargetId(infoone.getUserId());
				bean.setTargetIcon(infoone.getUserIcon());
				ArrowChatIntent arrowChatIntent = new ArrowChatIntent(CTX,ArrowChatAct.class, bean);
				startActivity(arrowChatIntent.getIntent());
				getActivity().finish();
				return;
			}
			if (count == 0 && ("".equals(user_id) || user_id == null)) {
				ToastUtil.showShort(CTX, "请选择好友");
				return;
			}
			if (count == 0) {
				memberList = new ArrayList<Integer>();
			}
			if (!"".equals(group_id) && group_id != null) {
				if (!"".equals(group_id) && group_id != null) {
					joinDiscuss(memberList, Integer.valueOf(group_id));// 添加人
				}
				return;
			}

			if (user_id != null && !"".equals(user_id)) {
				boolean b = true;
				for (int i = 0; i < memberList.size(); i++) {

					// Integer is compared with int here, so the value is unboxed and compared by
					// number, not by reference.
					if (memberList.get(i) == Integer.parseInt(user_id)) {
						b = false;
					}

				}

				if (b == true) {

					// Example: ticked ids [5, 9] with user_id "7" give [5, 9, 7]. With no ticks
					// the list is just [7], so the group is created with only the starting user.
					memberList.add(Integer.parseInt(user_id));

				}

			}
			// 开线程创建讨论组，显示loading
			showProgressDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message message = handler.obtainMessage();
					boolean b = user_id != null && !"".equals(user_id);
					if (b) {

						boolean boo = true;
						// This repeats the check already done before the thread started, so the
						// user is found and not appended again.
						for (int i = 0; i < memberList.size(); i++) {

							if (memberList.get(i) == Integer.parseInt(user_id)) {
								boo = false;
							}

						}
	
						if (boo == true) {

							memberList.add(Integer.parseInt(user_id));

						}
						

						message.obj = memberList;
					} else {
						message.obj = memberList;

					}

					handler.sendMessage(message);

				}
			}).start();

			break;
		}

	}

	ArrayList<SessionInfo> sessioninfolist = new ArrayList<SessionInfo>();
	/**
	 * Created when the fragment is constructed and bound to that thread's looper. It turns the
	 * worker thread's message into the create call; joinDiscuss also posts its delayed lookup
	 * here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<Integer> userids = (ArrayList<Integer>) msg.obj;
			executeCreateDiscuss(1, userids);
		}
	};
	/**
	 * Replaced on each confirm; the worker thread and handler read it after onClick returns.
	 */
	private List<Integer> memberList = new ArrayList<Integer>();

	private void getDiscussList() {
		GetGroupListRequest request = new GetGroupListRequest(CTX);
		request.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		request.setIsGroup(1);
		// Requested from initView before the friends load. Until the reply arrives groupSize stays
		// 0, so a group created before then is named from the count passed to
		// executeCreateDiscuss.
		GroupOperator.getOwnDiscuss(CTX, request,
				new ArrowHttpProcessListener<GroupListBean>() {
					@Override
					public void onSuccess(GroupListBean result) {
						if (result.getCode() == 0) {
							GroupListBean bean = result;
							if(bean.getGroups()==null || bean.getGroups().size()==0){
								return;
							}
							groupSize = bean.getGroups().size();
						}
					}
				});
	}
}
