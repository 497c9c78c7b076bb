/*
 * Lets the user pick contacts to start a new discussion group, or to add people to an existing
 * one, and then opens that group's chat. initView reads the arguments, sets up the search box and
 * the lists, and loads the friend list (getData) and the count of the user's own discussions
 * (getDiscussList). Selection state is kept together in four places: each contact's checked flag,
 * selectedListData, the avatar strip in selected_User, and the count on the confirm button. mapstr
 * marks which rows may be toggled. On confirm, executeCreateDiscuss (new group) or joinDiscuss
 * (existing group) runs, and then startChat opens the chat.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import cn.galnevan.mobile.crm.im.support.xlistview.XListView;
import cn.galnevan.mobile.crm.im.utils.PinyinComparator;
import cn.galnevan.mobile.crm.utils.ImgUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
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

public class StartGroupChatHaveManFragment extends ArrowIMBaseFragment implements XListView.IXListViewListener,
		View.OnClickListener {

	@ViewInject(R.id.xlv)
	private XListView xlv; // 通讯录
	/**
	 * Raw friend records from the last successful friend-list response; getData copies them into
	 * listDataArrays.
	 */
	private List<ResultOfGetFriends.FriendInfo> list = new ArrayList<ResultOfGetFriends.FriendInfo>();
	private StartGroupChatAdapter adapter;
	private StartGroupChatAdapter search_adapter;

	private Button friendMessage, group, organize;
	View listHeadView;// 通讯录头部
	/**
	 * Full contact list, sorted by PinyinComparator; the main adapter shows it and SearchUser
	 * filters it.
	 */
	private List<StartGroupChatFriendInfo> listDataArrays = new ArrayList<StartGroupChatFriendInfo>();
	/**
	 * Selected contacts in the order they were picked, so the delete key in an empty search box
	 * removes the most recently picked one.
	 */
	private List<StartGroupChatFriendInfo> selectedListData = new ArrayList<StartGroupChatFriendInfo>();
	@ViewInject(R.id.selected_user)
	private LinearLayout selected_User;
	@ViewInject(R.id.sidebar)
	private SideBar sideBar; // 字母表
	@ViewInject(R.id.dialog)
	private TextView dialog;
	/**
	 * Number of discussions the user already owns, filled in by getDiscussList; it stays 0 until
	 * that response arrives, or if it is empty or fails.
	 */
	private int groupSize = 0;
	@ViewInject(R.id.h_scroll_view)
	private HorizontalScrollView h_scroll_view; // scrollview
	private String group_id;// 群组ID
	private String user_id;
	/**
	 * User ids passed in under "useridlist"; setHolderContent compares them as strings with each
	 * contact's id and marks matches as not selectable.
	 */
	private ArrayList<String> useridList = new ArrayList<String>();
	@ViewInject(R.id.frame_layout)
	private FrameLayout frameLayout; // 联系人和搜索结果
	@ViewInject(R.id.search_layout)
	private
	LinearLayout search_layout; // search
	@ViewInject(R.id.search)
	private
	EditText search; // 查找联系人
	@ViewInject(R.id.search_listview_layout)
	private
	RelativeLayout search_listview_layout;
	@ViewInject(R.id.listview_layout)
	private
	RelativeLayout listview_layout;
	@ViewInject(R.id.search_xls)
	private
	XListView search_xls; // 搜索结果
	/**
	 * Rows shown by the search adapter; itemListener indexes into it, so it must match what
	 * search_xls is showing.
	 */
	List<StartGroupChatFriendInfo> searchList;

	/**
	 * Map from a user id string to whether the row may be toggled; false for ids in useridList,
	 * true for the rest. Entries are written only while rows are bound and are never removed.
	 */
	private Map<String, Boolean> mapstr = new HashMap<String, Boolean>();

	private RelativeLayout select_group;
	private TextView tv_sure;// 确定按钮

	private MobileApplication application;

	@Override
	protected int getContentViewID() {
		return R.layout.f_start_groupchat;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu is never called, so the
		// start_groupchat_menu items would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	@SuppressLint("NewApi")
	protected void initView(View view) {
		application = ((MobileApplication) getActivity().getApplication());

		RelativeLayout ll = (RelativeLayout) view
				.findViewById(R.id.rl_bottom_title);
		// With no skin folder the title bar uses the default blue; otherwise it tries the skin's
		// menu_status_bg.png and falls back to blue if that image cannot be loaded.
		if (application.folderName.equals("")) {
			ll.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			Drawable bg = SkinUtils
					.getSkinBitmapDrawable(
							CTX, application.folderPath + File.separator
									+ "menu_status_bg.png");
			if (bg == null) {
				ll.setBackgroundColor(Color.parseColor("#2982e7"));
			} else {
				ll.setBackground(bg);
			}
		}
		// An empty or missing "groupid" makes the confirm button create a new discussion; a value
		// makes it add the chosen users to that group instead.
		group_id = getArguments().getString("groupid");
		user_id = getArguments().getString("userid");
		useridList = getArguments().getStringArrayList("useridlist");

		// Started early so that groupSize has a chance to arrive before the user confirms, since
		// executeCreateDiscuss uses it for the new group's name.
		getDiscussList();
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("选择联系人");
		Button back_btn = (Button) view.findViewById(R.id.bt_left);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_sure.setText("确定");
		tv_sure.setTextColor(getActivity().getResources().getColor(
				R.color.white));
		// Stays disabled until addUserTOLayout finds at least one checked contact.
		tv_sure.setEnabled(false);
		tv_sure.setVisibility(View.VISIBLE);
		tv_sure.setOnClickListener(this);

		LayoutInflater inflater = (LayoutInflater) CTX
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listHeadView = inflater.inflate(R.layout.f_start_groupchat_top,
				new LinearLayout(CTX));

		// 添加监听事件
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires for the keyboard's send action or a hardware Enter; returning true
				// consumes the event so the box does not handle it again.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 搜索功能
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
		// 用来实现删除功能
		search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key event arrives before the character is removed, so an empty box means
				// there is nothing left to delete, and the press removes a selection instead.
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String content = search.getText().toString();
					if (content.length() == 0
							&& selectedListData.size() != 0) { // 搜索框内容为空时，按删除键删除已选择的最后一个
						final StartGroupChatFriendInfo info = selectedListData
								.get(selectedListData.size() - 1);
						info.setChecked(false);
						selectedListData.remove(info);
						// The avatar's view id was set to the user id in addUserTOLayout, which is
						// how it is found here.
						for (int i = 0; i < selected_User.getChildCount(); i++) {
							final ImageView imageView = (ImageView) selected_User
									.getChildAt(i);
							if (imageView.getId() == info.getUserId()) {
								selected_User.removeView(imageView);
								break;
							}
						}

						setScrollViewWidth(selected_User, h_scroll_view);
						// The strip is then rebuilt from selectedListData anyway, which also
						// updates the count on the confirm button.
						addUserTOLayout(selectedListData);
						adapter.notifyDataSetChanged();
					}
					// A length of 1 means this press will empty the box, so the full contact list
					// is shown again.
					if (content.length() == 1) {
						listview_layout.setVisibility(View.VISIBLE);
						search_listview_layout.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});
		search.addTextChangedListener(new MyTextWatcher());

		friendMessage = (Button) listHeadView.findViewById(R.id.friendMessage);
		group = (Button) listHeadView.findViewById(R.id.group);
		organize = (Button) listHeadView.findViewById(R.id.department);
		// Passing false makes the header row unselectable, and it counts in getHeaderViewsCount
		// when the side bar scrolls the list.
		xlv.addHeaderView(listHeadView, null, false);
		xlv.setXListViewListener(this);
		// Pull-to-refresh and load-more are turned off on both lists, which is why onRefresh and
		// onLoadMore are empty.
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(false);
		// 搜索结果XLV设置
		search_xls.setXListViewListener(this);
		search_xls.setPullRefreshEnable(false);
		search_xls.setPullLoadEnable(false);

		// Reusing an existing adapter keeps the checked flags if the view is built again for the
		// same fragment instance.
		if (adapter == null) {
			adapter = new StartGroupChatAdapter(CTX);
			xlv.setAdapter(adapter);
		} else {
			xlv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// Created here so the avatar click handler in addUserTOLayout can call
		// notifyDataSetChanged before any search has run.
		if (search_adapter == null) {
			search_adapter = new StartGroupChatAdapter(CTX);
		}

		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The letter maps to the first row with that initial. For example, with initials
				// A, A, B, the letter B gives 2, and one header row makes the selection 3. A
				// letter that no contact has returns -1 and leaves the list where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					xlv.setSelection(position + xlv.getHeaderViewsCount());
				}
			}
		});
		getData();

		select_group = (RelativeLayout) listHeadView
				.findViewById(R.id.select_group);

	}

	@Override
	protected void setListener(View view) {
		super.setListener(view);
		// The department button is wired to the same listener, but its id has no case there, so a
		// click on it does nothing.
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
		showProgressDialog();
		GetFriendListRequest getFriendListRequest = new GetFriendListRequest(
				CTX);
		getFriendListRequest
				.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		ArrowClient.FriendOperator.getFriends(getActivity(),
				getFriendListRequest,
				new ArrowHttpProcessListener<ResultOfGetFriends>() {

					@Override
					public void onSuccess(ResultOfGetFriends result) {
						dismissProgressDialog();
						// The progress dialog is dismissed before the code is checked, so a
						// non-zero code just leaves the list as it was.
						if (result.getCode() == 0) {
							ResultOfGetFriends bean = result;
							list = bean.getDatas();
							// The old contacts are cleared only when the new list has entries, so
							// an empty response keeps what was shown before.
							if (list.size() > 0) {
								listDataArrays.clear();
							}
							for (int i = 0; i < list.size(); i++) {
								ResultOfGetFriends.FriendInfo f = list.get(i);
								StartGroupChatFriendInfo f_bean = new StartGroupChatFriendInfo();
								f_bean.setInitial(f.getInitial());
								f_bean.setChecked(false);
								f_bean.setUserIcon(f.getUserIcon());
								f_bean.setUserId(f.getUserId());
								f_bean.setUserName(f.getUserName());
								listDataArrays.add(f_bean);
							}
							// Sorting gives the order of initials that the section lookups and the
							// side bar rely on.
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
	protected boolean isInvalidateView() {
		return false;
	}

	/***********************************************************************************************
	 * Menu
	 **********************************************************************************************/

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.start_groupchat_menu, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 创建讨论组并加入选中的用户
	 * 
	 * @param userids
	 */
	private void executeCreateDiscuss(int size, final List<Integer> userids) {
		// The dialog stays open through the create, join and lookup calls, and is dismissed only
		// on a failure or once the group details arrive.
		showProgressDialog();
		final String inputGroupName;
		// The name uses the number of existing discussions if that is known, otherwise the number
		// of people picked. For example, 4 owned groups give "群聊4"; with none loaded and 3 picked
		// it gives "群聊3".
		if (groupSize == 0) {
			inputGroupName = "群聊" + size;
		} else {
			inputGroupName = "群聊" + groupSize;
		}
		CreateGroupRequest createGroupRequest = new CreateGroupRequest(CTX);
		createGroupRequest.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		createGroupRequest.setGroupName(inputGroupName);
		createGroupRequest.setIsDisGroup(1);

		GroupOperator.createDiscuss(CTX, createGroupRequest,
				new ArrowHttpProcessListener<ResultOfCreateGroup>() {

					@Override
					public void onSuccess(ResultOfCreateGroup result) {
						if (result.getCode() == 0) {
							final ResultOfCreateGroup re = result;
							// 刷新讨论组列表
							ArrowIMActManager.refreshSpecifiedActOrFrag(
									GroupMineListFrag.class,
									IRefreshDataListener.class, "refreshData");
							// The group is created empty and the chosen users are added in a
							// second request using the id the server returned.
							joinDiscuss(userids, Integer.valueOf(re.getGroupId()));
						} else {
							dismissProgressDialog();
							ToastUtil.showShort(CTX, "讨论组创建失败!");
						}
					}
				});
	}

	/**
	 * Used both after creating a discussion and for adding people to an existing one; on a
	 * non-zero code it only closes the progress dialog, with no message.
	 */
	private void joinDiscuss(List<Integer> users, final int groupid) {
		JoinGroupRequest joinGroupRequest = new JoinGroupRequest(CTX);
		joinGroupRequest.setGroupId(groupid);
		joinGroupRequest.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		joinGroupRequest.setUsers(users);
		joinGroupRequest.setRequestType(1);
		joinGroupRequest.setMarkId(0);
		joinGroupRequest.setIsDisGroup(1);
		GroupOperator.joinDiscuss(CTX, joinGroupRequest,
				new ArrowHttpProcessListener<BaseResBean>() {

					@Override
					public void onSuccess(BaseResBean result) {
						if (result.getCode() == 0) {

							Intent intentNum = new Intent(
									"update_group_icon_type");
							intentNum.putExtra("groupid", String
									.valueOf(groupid));
							// Tells other screens to refresh the icon of this group.
							CTX.sendBroadcast(intentNum);
							// Waits one second on a worker thread, not on the one that
							// delivers the callback, before looking the group up.
							final Handler handler = new Handler();
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									handler.post(new Runnable() {
										@Override
										public void run() {
							// 创建讨论组，开始聊天
							showProgressDialog();
							SearchGroupRequest sgr = new SearchGroupRequest(
									CTX);
							sgr.setGroupId(groupid);
							sgr.setIsDisGroup(1);
							sgr.setCurrentUserId(new ArrowIMConfig(CTX)
									.getUserId());
							GroupOperator.searchDiscuss(CTX, sgr,
									new ArrowHttpProcessListener<SearchGroupResBean>() {

										@Override
										public void onSuccess(
												SearchGroupResBean result) {
											dismissProgressDialog();
											SearchGroupResBean searchGroupResBean = result;
											SearchGroupResBean.GroupBean groupBean = searchGroupResBean
													.getGroupinfo();
											// The chooser, the settings screens and any open chat
											// are closed before the new chat opens, so going back
											// does not return to them.
											ArrowIMActManager
													.finishActivity(StartGroupChatActivity.class);
											ArrowIMActManager
													.finishActivity(GroupSettingAct.class);
											ArrowIMActManager
													.finishActivity(FriendSettingAct.class);
											ArrowIMActManager
													.finishActivity(ArrowChatAct.class);
											startChat(groupBean);
										}
									});
										}
									});
								}
							}).start();
						} else {
							dismissProgressDialog();
						}
					}
				});
	}

	/**
	 * 创建完群组后打开聊天界面
	 * 
	 * @param group
	 */
	private void startChat(SearchGroupResBean.GroupBean group) {
		// The chat target is the group itself; its icon path points at a file named after the
		// group id in the local head cache.
		ArrowChatBean model = new ArrowChatBean(false);
		int groupId = group.getGroupId();
		model.setTargetId(groupId);
		model.setTargetName(group.getGroupName());

		model.setTargetName(group.getGroupName());
		String url = "/sdcard/im/headCache/" + groupId + ".png";
		model.setTargetIcon(url);

		ArrowChatIntent intent = new ArrowChatIntent(CTX, ArrowChatAct.class,
				model);
		startActivity(intent.getIntent());
	}

	/**
	 * Rebuilds the avatar strip from scratch from the given list, adding only checked entries, so
	 * calling it again after a change gives the current state.
	 */
	private void addUserTOLayout(List<StartGroupChatFriendInfo> list) {
		selected_User.removeAllViews();
		int count = 0;
		for (final StartGroupChatFriendInfo info : list) {
			if (info.isChecked()) {
				count++;
				final ImageView imageView = new ImageView(CTX);
				imageView.setBackgroundResource(R.drawable.image_radius_style);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						TextUtils.Dp2Px(CTX, 38), TextUtils.Dp2Px(CTX, 38));
				// Each avatar is 38dp square, with margins given in raw pixels.
				params.setMargins(5, 5, 5, 5);
				if (info.getUserIcon() != null && !info.getUserIcon().isEmpty()) {
					if (info.getUserIcon().contains("http")) {
						iniImage(imageView, info.getUserIcon(), true);
					} else {
						imageView.setImageBitmap(ImgUtil.getSmallBitmap(info
								.getUserIcon()));
					}
				} else {
					imageView.setImageResource(R.drawable.mini_avatar);
				}
				selected_User.addView(imageView, params);
				imageView.setTag(info);
				// The view id doubles as the user id so the delete-key handler can find this
				// avatar.
				imageView.setId(info.getUserId());
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping an avatar clears its selection in both the strip and the lists.
						info.setChecked(false);
						selectedListData.remove(info);
						selected_User.removeView(imageView);
						setScrollViewWidth(selected_User, h_scroll_view);
						addUserTOLayout(selectedListData);
						adapter.notifyDataSetChanged();
						search_adapter.notifyDataSetChanged();
					}
				});
			}
		}
		// With nothing picked the button turns gray and disabled; with 3 picked it turns white,
		// enabled, and reads "确定(3)".
		if (count == 0) {
			tv_sure.setTextColor(getActivity().getResources().getColor(
					R.color.Gray));
			tv_sure.setEnabled(false);
			tv_sure.setText("确定");
		} else {
			tv_sure.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			tv_sure.setEnabled(true);
			tv_sure.setText("确定" + "(" + count + ")");
		}
		setScrollViewWidth(selected_User, h_scroll_view);
	}

	/**
	 * 已选人数达到6个时固定HorizontalScrollView的宽度，否则自适应
	 */
	private void setScrollViewWidth(LinearLayout layout,
			HorizontalScrollView h_scroll_view) {
		// From six avatars on, the scroll view is pinned at its current width so the strip scrolls
		// instead of pushing the search box aside; below six it wraps its content.
		if (layout.getChildCount() >= 6) {
			LinearLayout.LayoutParams paramslayout = new LinearLayout.LayoutParams(
					h_scroll_view.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
			h_scroll_view.setLayoutParams(paramslayout);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			h_scroll_view.setLayoutParams(params);
		}
		scrollToBottom(h_scroll_view, layout);
	}

	/**
	 * 自动滚动到最右边
	 */
	public static void scrollToBottom(final View scroll, final View inner) {
		// The Handler binds to the calling thread's Looper, and posting lets the scroll run after
		// the new layout has been measured.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				// Scrolls so the newest avatar on the right is visible. For example, a strip 500
				// wide in a view 300 wide scrolls by 200; a narrower strip stays at 0.
				int offset = inner.getMeasuredWidth() - scroll.getWidth();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(offset, 0);
			}
		});
	}

	/**
	 * 搜索Contact
	 */
	private void SearchUser() {
		// Plain substring match on the display name, with case left as it is; for example "an"
		// matches "Wang". A new adapter is built each time.
		searchList = new ArrayList<StartGroupChatFriendInfo>();
		for (StartGroupChatFriendInfo f_bean : listDataArrays) {
			if (f_bean.getUserName().contains(search.getText().toString().trim())) {
				searchList.add(f_bean);
			}
		}
		search_adapter = new StartGroupChatAdapter(CTX);
		search_adapter.setData(searchList);
		search_xls.setAdapter(search_adapter);
		// Swaps the visible list to the search results; a checkbox click or clearing the text
		// swaps it back.
		search_listview_layout.setVisibility(View.VISIBLE);
		listview_layout.setVisibility(View.GONE);
	}

	/**
	 * 监听事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.friendMessage:// 好友通知
				skip(FriendNotifyAct.class, false);
				break;
			case R.id.group:
				skip(GroupParentAct.class, false);
				break;
			case R.id.select_group:
				skip(GroupParentAct.class, false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Item监听事件
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracting one skips the single row ahead of the results in search_xls, so position
			// 1 is searchList's first entry.
			StartGroupChatFriendInfo info = searchList.get(position - 1);
			// Only contacts not already picked and already marked selectable in mapstr are added.
			// A user whose row has never been bound has no entry yet, so the click only closes the
			// results.
			if (!info.isChecked()
					&& Boolean.TRUE.equals(mapstr.get(info.getUserId() + ""))) {
				info.setChecked(true);
				selectedListData.add(info);
				addUserTOLayout(selectedListData);
				adapter.notifyDataSetChanged();
			}
			search_listview_layout.setVisibility(View.GONE);
			listview_layout.setVisibility(View.VISIBLE);
		}
	};

	public class StartGroupChatAdapter extends
			ArrowIMBaseAdapter<StartGroupChatFriendInfo> implements
			SectionIndexer {

		public StartGroupChatAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getContentViewResource() {
			return R.layout.f_startgroupchat_item;
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getInitial();
				char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Uses the adapter's own data list, which hides the fragment's list field of the same
			// name.
			return list
					.get(position).getInitial().toUpperCase(Locale.ENGLISH)
					.charAt(0);
		}

		@Override
		protected void initAdapterView(ViewHolder viewHolder, View parentView) {
			StartGroupChatHolder holder = (StartGroupChatHolder) viewHolder;
			holder.head_img = (CircleImageView) parentView
					.findViewById(R.id.head_contact_item);
			holder.head_img.setUseDefaultStyle(true);
			holder.content = (TextView) parentView
					.findViewById(R.id.contactitem_catalog);
			holder.name = (TextView) parentView
					.findViewById(R.id.name_contact_item);
			holder.loginName = (TextView) parentView
					.findViewById(R.id.loginName_contact_item);
			holder.groupchat_cb_dis = (TextView) parentView
					.findViewById(R.id.groupchat_cb_dis);
			holder.checkBox = (CheckBox) parentView
					.findViewById(R.id.groupchat_cb);
			holder.start_groupchat_checklayout = (RelativeLayout) parentView
					.findViewById(R.id.start_groupchat_checklayout);
		}

		@Override
		protected ViewHolder getViewHolder() {
			return new StartGroupChatHolder();
		}

		@Override
		protected void setHolderContent(ViewHolder viewHolder,
				final int position) {
			final StartGroupChatHolder holder = (StartGroupChatHolder) viewHolder;

			if (list == null) {
				return;
			}
			StartGroupChatFriendInfo contact = list.get(position);
			if (contact == null) {
				return;
			}
			int section = getSectionForPosition(position);
			// The letter header is shown only on the first row of each initial, so a run of "B"
			// names gets a single "B" label.
			if (position == getPositionForSection(section)) {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(contact.getInitial().toUpperCase(
						Locale.ENGLISH));
			} else {
				holder.content.setVisibility(View.GONE);
			}

			holder.name.setText(contact.getUserName());
			holder.loginName.setText(contact.getLoginName());

			if (contact.getUserIcon() != null
					&& !contact.getUserIcon().isEmpty()) {
				if (contact.getUserIcon().contains("http")) {
					iniImage(holder.head_img, contact.getUserIcon(), true);
				} else {
					holder.head_img.setImageBitmap(ImgUtil.getSmallBitmap(
							contact.getUserIcon()));
				}
			} else {
				holder.head_img.setImageResource(R.drawable.mini_avatar);
			}

			// Letter headers are hidden while a search term is present, because filtered results
			// are not grouped.
			if (search.getText() != null
					&& !search.getText().toString().trim().equals("")) {
				holder.content.setVisibility(View.GONE);
			}

			final String positionid = list.get(position).getUserId() + "";

			// Ids already in the group are marked false; any other bound row gets true only if it
			// has no entry yet, so a false mark is never turned back to true.
			for (int i = 0; i < useridList.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					String listid = list.get(j).getUserId() + "";
					if (listid.equals(useridList.get(i))) {
						mapstr.put(listid, false);
					}
				}
			}
			for (int i = 0; i < list.size(); i++) {
				if (!mapstr.containsKey(positionid)) {
					mapstr.put(positionid, true);
				}
			}
			boolean bool = mapstr.get(positionid);

			// Selectable rows show a live checkbox that mirrors the model's checked flag; the
			// others show the disabled marker instead.
			if (bool == true) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.groupchat_cb_dis.setVisibility(View.GONE);
				holder.checkBox.setChecked(list.get(position).isChecked());
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.groupchat_cb_dis.setVisibility(View.VISIBLE);
			}

			// Both views carry the user id so their click handlers can look up selectability in
			// mapstr.
			holder.start_groupchat_checklayout.setTag(positionid);
			holder.checkBox.setTag(positionid);
			holder.start_groupchat_checklayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String tag = (String) v.getTag();
							boolean bool = mapstr.get(tag);
							if (bool == true) {
								// performClick toggles the checkbox and then runs its listener
								// below, so tapping the row acts the same as tapping the box.
								holder.checkBox.performClick();
							}
						}
					});
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = (String) v.getTag();
					boolean bool = mapstr.get(tag);
					if (bool == true) {
						// The checkbox has already toggled by the time this runs, so its new state
						// decides whether to add or remove the entry.
						if ((holder.checkBox.isChecked())) {
							list.get(position).setChecked(true);
							selectedListData.add(list.get(position));
						} else {
							list.get(position).setChecked(false);
							selectedListData.remove(list.get(position));
						}
						addUserTOLayout(selectedListData);
						// Clearing the text also fires MyTextWatcher, which refreshes the main
						// list and shows the side bar again.
						search.setText("");
						search_listview_layout.setVisibility(View.GONE);
						listview_layout.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		private class StartGroupChatHolder extends ViewHolder {
			private CircleImageView head_img;
			private TextView content;
			private TextView loginName;
			private TextView name;
			private TextView groupchat_cb_dis;
			private CheckBox checkBox;
			private RelativeLayout start_groupchat_checklayout;
		}

	}

	/**
	 * Fetches the user's own discussions only to count them for naming a new group.
	 */
	private void getDiscussList() {
		GetGroupListRequest getGroupListRequest = new GetGroupListRequest(CTX);
		getGroupListRequest
				.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		getGroupListRequest.setIsGroup(1);
		GroupOperator.getOwnDiscuss(CTX, getGroupListRequest,
				new ArrowHttpProcessListener<GroupListBean>() {

					@Override
					public void onSuccess(GroupListBean result) {
						if (result.getCode() == 0) {
							GroupListBean bean = result;
							if (bean.getGroups() == null
									|| bean.getGroups().size() == 0) {
								return;
							}
							groupSize = bean.getGroups().size();
						}
					}
				});
	}

	public class MyTextWatcher implements TextWatcher {
		public MyTextWatcher() {
		}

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
			// Each non-empty change reruns the search and hides the side bar. An empty box
			// refreshes the full list, but the layouts are switched back by the delete key or a
			// selection, not here.
			if (s.toString().trim().length() > 0) {
				sideBar.setVisibility(View.GONE);
				SearchUser();
			} else {
				adapter.notifyDataSetChanged();
				sideBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			getActivity().finish();
			break;
		case R.id.tv_sure:
			// Counts the picked entries again from their checked flags and collects their ids;
			// this local list hides the field of the same name.
			int size = 0;
			List<Integer> useridList = new ArrayList<Integer>();
			for (int i = 0; i < selectedListData.size(); i++) {
				StartGroupChatFriendInfo dto = selectedListData.get(i);
				if (dto.isChecked() == true) {
					size++;
					useridList.add(dto.getUserId());
				}
			}
			if (size == 0) {
				ToastUtil.showShort(CTX, "请选择好友");
			} else {
				// With no group id a new discussion is created. The id from "userid" is added
				// unless it was already picked. For example, picked [12, 30] with "30" stays [12,
				// 30]; with "45" it becomes [12, 30, 45]. The name count still uses size, which is
				// 2 here.
				if (("").equals(group_id) || group_id == null) {
					if (user_id != null && !("").equals(user_id)) {
						boolean boo = true;
						for (int i = 0; i < useridList.size(); i++) {
							// The Integer from the list is unboxed, so this compares numbers, not
							// object identity.
							if (useridList.get(i) == Integer.parseInt(user_id)) {
								boo = false;
							}
						}
						if (boo) {
							useridList
									.add(Integer.parseInt(user_id));
						}
					}
					executeCreateDiscuss(size, useridList);
				} else if (!("").equals(group_id) && group_id != null) {
					// The dialog is opened here because joinDiscuss does not open one itself;
					// executeCreateDiscuss opens its own.
					showProgressDialog();
					// 执行人员追加加入讨论组的请求
					joinDiscuss(useridList, Integer.valueOf(group_id));
				}

			}
			break;
		default:
			break;
		}
	}

	/*** 设置加载图片的监听器 ****/
	private void iniImage(final ImageView image, String url,
			final boolean isgroup) {

		// Both callers in this file pass true, so a failed load always shows the mini avatar;
		// default_group_bg is used only when false is passed.
		ImageLoader.getInstance().displayImage(url, image,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						ImageView image_view = (ImageView) view;
						if (isgroup) {
							image_view.setImageResource(R.drawable.mini_avatar);
						} else {
							image_view
									.setImageResource(R.drawable.default_group_bg);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
	}
}
