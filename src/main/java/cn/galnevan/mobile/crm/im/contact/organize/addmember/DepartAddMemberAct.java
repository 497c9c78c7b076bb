/*
 * Lets the user pick colleagues from a department tree and invite them into the group or
 * discussion whose id arrives as the "groupId" extra. initView wires an expandable list of
 * departments and a horizontal strip of picked users. getData then fetches all departments and
 * users in one request and places each user under its department by DEPT_ID. Child clicks and
 * strip clicks keep selectList, each user's selected flag and both adapters in step, while
 * setBtnText refreshes the confirm button. The confirm button joins the selected ids with commas,
 * and invite sends a join request, closing the screen when the server answers code 0.
 */
package cn.galnevan.mobile.crm.im.contact.organize.addmember;

import cn.galnevan.mobile.crm.im.SystemConfig;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.config.LoginOperate;
import cn.galnevan.mobile.crm.im.contact.group.addmember.HorizontalListView;
import cn.galnevan.mobile.crm.im.contact.organize.addmember.DepartAddMemberAdapter.ChildViewHolder;
import cn.galnevan.mobile.crm.im.version.IhttpListener;
import cn.galnevan.mobile.crm.im.version.HttpProcessor;
import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartBean;
import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartBean.Data.OrgList;
import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartBean.Data.UserList;
import com.clcong.arrow.utils.encrypt.MD5Util;

import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zb.s20151026132644538.R;

public class DepartAddMemberAct extends ArrowIMBaseActivity {
	
	
	@ViewInject(R.id.f_contact_organize_exListView)
	private ExpandableListView listView;
	@ViewInject(R.id.horizon_listview)   
	private HorizontalListView horizon_listview;
	@ViewInject(R.id.sure_add_btn)
	private Button sure_add_btn;
	
	private DepartAddMemberAdapter adapter;
	private DepartHorizontalListViewAdapter hor_adapter;
	
	/**
	 * Parallel to groupData: entry i holds the users of department i, so the child click listener
	 * can find a user by (groupPosition, childPosition).
	 */
	private ArrayList<List<UserList>> childData = new ArrayList<List<UserList>>();
	private ArrayList<OrgList> groupData = new ArrayList<OrgList>();
	private List<UserList> childlist = new ArrayList<UserList>();
	/**
	 * Users currently picked, in click order; this list feeds the horizontal strip and the button
	 * count, and it is what executeInvite sends.
	 */
	private List<UserList> selectList = new ArrayList<SelectDepartBean.Data.UserList>();
	/**
	 * Target group or discussion id taken from the intent; it is 0 when the extra is missing.
	 */
	private int groupId;
	
	@Override
	protected int getContentViewID() {
		return R.layout.o_organize_addmember_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		
		
		adapter = new DepartAddMemberAdapter(CTX);
		adapter.setUserId(userId);
		hor_adapter = new DepartHorizontalListViewAdapter(CTX);
		horizon_listview.setAdapter(hor_adapter);
		horizon_listview.setOnItemClickListener(horItemClickListener);
		
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(childClickListener);
		groupId = getIntent().getIntExtra("groupId", 0);
		
		getData();
	}
	/*
	 * 调用接口获取数据
	 */
	private void getData(){
		
		showProgressDialog();
		String userName = LoginOperate.getLoginName(CTX);
		String passWord = LoginOperate.getPassWord(CTX);
		// The password goes out as its MD5 hash, together with the login name, as parameters of a
		// GET request.
		passWord = MD5Util.getMD5Code(passWord);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "GET_DEPARTMENT_USERINFOS");
		map.put("userName", userName);
		map.put("userPwd", passWord);
		String url = SystemConfig.instance().getImUrl();
		
		HttpProcessor.execute(CTX, HttpRequest.HttpMethod.GET, url, map,SelectDepartBean.class, new IhttpListener<SelectDepartBean>() {
			public void onLoading(long total, long current, boolean isUploading) {}
			@Override
			public void onStart() {}
			@Override
			public void onSuccess(SelectDepartBean result) {
				if(result.isStatus()){
					childlist = result.getData().getUsr();
					groupData = result.getData().getOrg();
					adapter.setGroupData(groupData);
					// Grouping is a nested scan of every user for every department. A department
					// with no users still gets an empty list, so indexes stay aligned with
					// groupData, and a user whose DEPT_ID matches no department is left out.
					// Example: departments [A, B] and users u1(A), u2(B), u3(A) give childData
					// [[u1, u3], [u2]].
					for(OrgList orgBean : groupData){
						List<UserList> tempList = new ArrayList<UserList>();
						for(UserList listbean : childlist){
							if(orgBean.getDEPT_ID()==listbean.getDEPT_ID()){
								listbean.setDISPLAY_NAME(listbean.getDISPLAY_NAME());
								tempList.add(listbean);
							}
						}
						childData.add(tempList);
					}
					adapter.setChildData(childData);
				}
				
				// The dialog is dismissed whether or not status is true; on a false status the
				// adapter receives no data.
				dismissProgressDialog();
			}
			@Override
			public void onFailure(HttpException e, String msg) {
				dismissProgressDialog();
				
			}
		});
	}
	

	@OnClick({R.id.sure_add_btn})
    private void onClick(View view){
        switch(view.getId()){
            case R.id.sure_add_btn:
                executeInvite();
                break;
            default:
                break;
        }
    }
	private void executeInvite(){
		StringBuffer   buffer   =   new   StringBuffer();//构造一个StringBuffer对象   
		for(UserList u : selectList){
			buffer.append(u.getUSER_ID());
			buffer.append(",");
		}
		// Drops the trailing comma, so ids 5 and 9 become "5,9". setBtnText disables the confirm
		// button whenever the selection becomes empty.
		String users = buffer.substring(0, buffer.length() - 1);
		// GlobalConfig.isDiscuss() chooses the discussion route or the group route; both end in
		// invite with the same id string.
		if(GlobalConfig.isDiscuss()){
			inviteToDiscuss(users);
		}else{
			inviteToGroup(users);
		}
	}
	
	public void inviteToGroup(String users){
		invite(users, false);
	}
	
	private void inviteToDiscuss(String users){
		invite(users, true);
	}

	/** 邀请所选成员（逗号分隔的 id）加入群 groupId，成功后关闭 */
	private void invite(String users, boolean discuss) {
		JoinGroupRequest request = new JoinGroupRequest(CTX);
		request.setGroupId(groupId);
		request.setCurrentUserId(userId);
		request.setIsDisGroup(discuss ? 1 : 0);
		List<Integer> ids = new ArrayList<Integer>();
		for (String id : users.split(",")) {
			ids.add(Integer.parseInt(id));
		}
		request.setUsers(ids);
		ArrowHttpProcessListener<BaseResBean> listener = new ArrowHttpProcessListener<BaseResBean>() {
			@Override
			public void onSuccess(BaseResBean result) {
				dismissProgressDialog();
				if (result.getCode() == 0) {
					ToastUtil.showShort(CTX, "发送邀请成功");
					finish();
				}
			}
		};
		showProgressDialog();
		if (discuss) {
			GroupOperator.joinDiscuss(CTX, request, listener);
		} else {
			GroupOperator.joinGroup(CTX, request, listener);
		}
	}
	
	/**
	 * Toggles a user on tap but ignores the signed-in user's own row. The checkbox is read from
	 * the row's ChildViewHolder tag and flipped. The bean's selected flag and selectList then
	 * follow the new state, and the strip and button count are refreshed. Returning false lets the
	 * list's default click handling run as well.
	 */
	private OnChildClickListener childClickListener = new OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView listview, View view, int groupPosition,
						int childPosition, long id) {
			UserList bean = childData.get(groupPosition).get(childPosition);
			if(bean.getUSER_ID()!=userId){
				ChildViewHolder holder = (ChildViewHolder)view.getTag();
				
				boolean check = holder.checkBox.isChecked();
				holder.checkBox.setChecked(!check);
				if(!check){
					bean.setSelected(true);
					selectList.add(bean);
				}else{
					bean.setSelected(false);
					selectList.remove(bean);
				}
				hor_adapter.setData(selectList);
				setBtnText(selectList.size());
			}
			return false;
		}
	};
	
	/*
	 * 已选择列表点击事件
	 */
	private OnItemClickListener horItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UserList bean = hor_adapter.getData().get(position);
			bean.setSelected(false);
			if(selectList.contains(bean)){
				selectList.remove(bean);
			}
			hor_adapter.setData(selectList);
			adapter.setChildData(childData);
			setBtnText(selectList.size());
		}
	};
	
	/**
	 * With zero picks the button is disabled and shows the plain label; otherwise it is enabled
	 * with the count, so 3 picks give "完成(3)".
	 */
	private void setBtnText(int size){
		if(size<=0){
			sure_add_btn.setText("完成");
			sure_add_btn.setEnabled(false);
		}else{
			sure_add_btn.setEnabled(true);
			sure_add_btn.setText("完成("+size+")");
		}
	}
}
