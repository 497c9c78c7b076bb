/*
 * Lets the user pick friends to invite into an existing group or discussion. On start it reads the
 * group id and a flag from the intent, fetches the current user's friend list, turns each friend
 * into an item bean, sorts the items by initial and hands them to the main list adapter. A tap on
 * a row in the main list toggles that item. A tap on an avatar in the bottom horizontal strip
 * clears that item. After either tap, the strip and the confirm button are rebuilt from the items
 * whose state is positive. When the intent flag is false, the confirm button sends the selected
 * user ids in a join request.
 */
package cn.galnevan.mobile.crm.im.contact.group.addmember;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.contact.group.addmember.GroupAddMemberBean.ItemGroupAddMemberBean;
import cn.galnevan.mobile.crm.im.support.sidebar.SideBar;
import cn.galnevan.mobile.crm.im.support.sidebar.SideBar.OnTouchingLetterChangedListener;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.clcong.arrow.core.httprequest.request.user.GetFriendListRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends;
import com.clcong.arrow.utils.FirstLetterUtil;
import com.clcong.arrow.utils.FirstLetterUtil.SortList;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

@SuppressLint("NewApi")
public class GroupAddMemberAct extends ArrowIMBaseActivity {

	@ViewInject(R.id.lv)
	private ListView lv;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.dialog)
	private TextView dialog;

	private GroupAddMemberAdapter adapter;
	/**
	 * Holds the friends in sorted order. Its indices line up with the adapter's rows and with the
	 * keys of the adapter's selectedArray.
	 */
	private List<ItemGroupAddMemberBean> list = new ArrayList<ItemGroupAddMemberBean>();
	private GroupAddMemberAdapter.AddMemberHolder holder;
	private boolean check = false;
	@ViewInject(R.id.sure_add_btn)
	private Button sure_add_btn;

	@ViewInject(R.id.horizon_listview)
	private HorizontalListView horizon_listview;
	private HorizontalListViewAdapter bottomAdapter;

	private int groupid;

	private boolean isFirst;

	/**
	 * 单击监听ListView里的item
	 */
	private OnItemClickListener listItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			// The checkbox value is read before it is flipped below. A row that was checked
			// becomes state -1 and unchecked, and an unchecked row becomes state 1 and checked.
			holder = (GroupAddMemberAdapter.AddMemberHolder) view.getTag();
			check = holder.checkBox.isChecked();
			if (check) {
				setListItemState(position, -1);
			} else {
				setListItemState(position, 1);
			}

			holder.checkBox.setChecked(!check);
			// The adapter redraws checkboxes from selectedArray, so it must be updated along with
			// the view, or a recycled row would show the old tick.
			adapter.selectedArray.put(position, !check);
			bottomAdapter.setData(getSelectList());

			setBtnText(getSelectList().size());

		}

	};

	private OnItemClickListener bottomItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			List<ItemGroupAddMemberBean> tempList = bottomAdapter.getData();
			// The strip holds only selected items, so its position differs from the main list
			// index. The item's stored fetch-order position is used to find the matching entry in
			// the sorted list.
			int tempPosition = tempList.get(position).getPosition();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getPosition() == tempPosition) {
					setListItemState(i, -1);
					adapter.selectedArray.put(i, false);
					break;
				}
			}
			// Refreshes the main list so the cleared item's checkbox is redrawn unticked from
			// selectedArray.
			adapter.setData(list);
			setBtnText(getSelectList().size());
			bottomAdapter.setData(getSelectList());

		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.g_group_add_member_act;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {

		initListener();
		adapter = new GroupAddMemberAdapter(this);
		lv.setAdapter(adapter);
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setOnItemClickListener(listItemListener);

		bottomAdapter = new HorizontalListViewAdapter(this);
		horizon_listview.setAdapter(bottomAdapter);
		horizon_listview.setOnItemClickListener(bottomItemListener);

		// A missing groupId gives 0, and a missing isFirst gives false, which routes the confirm
		// button to the join request path.
		groupid = getIntent().getIntExtra("groupId", 0);
		isFirst = getIntent().getBooleanExtra("isFirst", false);

		getData();
		
	}

	/** 设置item的勾选状态 */
	private void setListItemState(int position, int state) {
		// The empty check only skips an empty or null list. An index outside the list still
		// throws.
		if (list != null && list.size() > 0)
			list.get(position).setState(state);
	}

	/**
	 * Collects every item with a positive state, meaning selected, in sorted list order. Returns
	 * null rather than an empty list when there are no friends at all.
	 */
	private List<ItemGroupAddMemberBean> getSelectList() {

		List<ItemGroupAddMemberBean> data = new ArrayList<ItemGroupAddMemberBean>();
		if (list != null && list.size() > 0) {
			for (ItemGroupAddMemberBean iab : list) {
				if (iab.getState() > 0) {
					data.add(iab);
				}
			}
			return data;
		}
		return null;
	}

	/**
	 * For example, 3 selected items give an enabled button labelled "完成(3)", and 0 gives a
	 * disabled "完成".
	 */
	private void setBtnText(int size) {

		if (size <= 0) {
			sure_add_btn.setText("完成");
			sure_add_btn.setEnabled(false);
		} else {
			sure_add_btn.setEnabled(true);
			sure_add_btn.setText("完成(" + size + ")");
		}

	}

	private void initListener() {
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The letter's first char is matched against the uppercased initials. When no
				// friend starts with that letter the result is -1 and the list does not scroll.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv.setSelection(position);
				}
			}
		});

		sure_add_btn.setOnClickListener(listener);

	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure_add_btn:
				// With isFirst true, only the progress dialog is shown.
				if (isFirst) {
					addMemberToGroup();
				} else {
					getAdminAddGroupMemberData();
				}
				break;
			}
		}
	};

	/** 获取数据 */
	private void getData() {

		GetFriendListRequest r = new GetFriendListRequest(CTX);
		r.setCurrentUserId(new ArrowIMConfig(CTX).getUserId());
		ArrowClient.FriendOperator.getFriends(this, r,
				new ArrowHttpProcessListener<ResultOfGetFriends>() {
					@Override
					public void onSuccess(ResultOfGetFriends result) {

						if (result.getCode() == 0) {
							final ResultOfGetFriends bean = result;

							// An empty friend list leaves the adapter untouched, so the list and
							// selectedArray stay empty.
							if (bean.getDatas().size() > 0) {
								int i = 0;
								GroupAddMemberBean mGroupAddMemberBean = new GroupAddMemberBean();
								for (ResultOfGetFriends.FriendInfo mFriendItemBran : bean
										.getDatas()) {
									ItemGroupAddMemberBean mAddMemberBean = mGroupAddMemberBean.new ItemGroupAddMemberBean();
									// The index in fetch order is stored before sorting. The
									// bottom strip listener relies on it to find an item again
									// after the list is reordered.
									mAddMemberBean.setPosition(i);
									mAddMemberBean.setUserIcon(mFriendItemBran
											.getUserIcon());
									mAddMemberBean.setUserId(mFriendItemBran
											.getUserId() + "");
									mAddMemberBean.setUserName(mFriendItemBran
											.getUserName());
									i++;
									list.add(mAddMemberBean);

									mAddMemberBean
											.setInitial(FirstLetterUtil
													.getFirstChar(mAddMemberBean
															.getUserName()));
								}
								SortList<ItemGroupAddMemberBean> sortList = new SortList<ItemGroupAddMemberBean>();
								// Sorts the field list in place by the value its getInitial getter
								// returns, before the adapter copies it.
								sortList.Sort(list, "getInitial", "");
								adapter.setData(list);
							}
						}
					}
				});
	}

	private void addMemberToGroup() {

		showProgressDialog();
	}

	/** 管理员添加成员Post */
	private void getAdminAddGroupMemberData() {

		showProgressDialog();

		// This local list shadows the field and holds only the selected items. The string user ids
		// are parsed back to integers for the request.
		List<ItemGroupAddMemberBean> list = getSelectList();
		List<Integer> userIdList = new ArrayList<Integer>();
		for(ItemGroupAddMemberBean b : list){
			userIdList.add(Integer.parseInt(b.getUserId()));
		}
		
		// Both paths build the same request. Only the GroupOperator call differs, chosen by the
		// global discussion setting.
		if(GlobalConfig.isDiscuss()){
			joinDiscuss(userIdList);
		}else{
			joinGroup(userIdList);
		}
		
	}

	private void joinGroup(List<Integer> users){
		JoinGroupRequest request = new JoinGroupRequest(CTX);
		request.setGroupId(groupid);
		request.setCurrentUserId(userId);
		request.setMarkId(0);
		request.setIsDisGroup(1);
		request.setUsers(users);
		
		GroupOperator.joinGroup(CTX, request, new ArrowHttpProcessListener<BaseResBean>() {
			
			@Override
			public void onSuccess(BaseResBean result) {
				// The screen closes only on result code 0. The progress dialog is dismissed for
				// any result that reaches onSuccess.
				if(result.getCode() == 0){
					ToastUtil.showShort(CTX, "发送邀请成功");
					finish();
				}
				dismissProgressDialog();
			}
		});
		
	}
	
	private void joinDiscuss(List<Integer> users){
		JoinGroupRequest request = new JoinGroupRequest(CTX);
		request.setGroupId(groupid);
		request.setCurrentUserId(userId);
		request.setMarkId(0);
		request.setIsDisGroup(1);
		request.setUsers(users);
		
		GroupOperator.joinDiscuss(CTX, request, new ArrowHttpProcessListener<BaseResBean>() {
			
			@Override
			public void onSuccess(BaseResBean result) {
				if(result.getCode() == 0){
					ToastUtil.showShort(CTX, "发送邀请成功");
					finish();
				}
				dismissProgressDialog();
				
			}
		});
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_text_menu, menu);
		// Renames the last item of the shared menu to "取消".
		menu.getItem(menu.size() - 1).setTitle("取消");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		return super.onOptionsItemSelected(menu);
	}

}
