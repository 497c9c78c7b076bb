/*
 * Rebuilds a group's combined avatar when a broadcast with the UPDATE_GROUP_ICON_TYPE action
 * arrives, then sends it as the group's new icon. onReceive registers this object with ArrowClient
 * through a MessageReceiver and requests the group's info. The success callback collects member
 * ids, loadData turns them into member beans, and upicon tiles up to nine thumbnails into one
 * bitmap, saves it and calls executeModify. groupid, groupname, delid, mContext and memberIds
 * carry state between these steps, so onReceive has to run first. onGetUserInfoResponse reruns the
 * rebuild when a user-info reply names a current member.
 */
package cn.galnevan.mobile.crm.im.refreshreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.chatset.GroupHeadIconUtils;
import cn.galnevan.mobile.crm.im.chatset.GroupMemberBean;
import cn.galnevan.mobile.crm.im.chatset.MyBitmapEntity;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import cn.galnevan.mobile.crm.im.listener.IRefreshDataListener;
import cn.galnevan.mobile.crm.im.session.SessionFrag;
import cn.galnevan.mobile.crm.utils.ImageUtils;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowIMGroupListener;
import com.clcong.arrow.core.ArrowIMInfoListener;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.UserMemoryManager;
import com.clcong.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.clcong.arrow.core.client.GroupOperator;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.GetGroupInfoHttpRequest;
import com.clcong.arrow.core.httprequest.request.group.UpDateGroupInfoRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.httprequest.result.GroupMemberInfoResult;
import com.clcong.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.clcong.arrow.core.message.conn.ServerErrorMessage;
import com.clcong.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.clcong.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.clcong.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.clcong.arrow.core.message.login.LoginResult;
import com.clcong.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.clcong.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupRequest;
import com.clcong.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.clcong.arrow.core.message.user.DeleteUserRequest;
import com.clcong.arrow.core.message.user.UserInfoUpdateRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zb.s20151026132644538.R;

public class UpdateGroupIconReceiver extends BroadcastReceiver implements
		ArrowListener, ArrowIMGroupListener, ArrowIMInfoListener {
	/**
	 * Set from the intent extra in onReceive, then parsed as an integer and used in the cache file
	 * name.
	 */
	String groupid = "";
	String groupname = "";
	/**
	 * Id of a user to leave out of the icon, compared as a string with each member's user id; null
	 * or empty keeps everyone.
	 */
	String delid = "";
	Context mContext;
	private List<MyBitmapEntity> mEntityList;
	/**
	 * Member ids from the last successful group-info reply. It stays null until then, which makes
	 * onGetUserInfoResponse return early.
	 */
	private List<Integer> memberIds;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null
				&& intent.getAction().equals(
						BackReceiverConfig.UPDATE_GROUP_ICON_TYPE)) {
			// This object is handed to the MessageReceiver as a listener and registered with
			// ArrowClient, so callbacks such as onGetUserInfoResponse can reach it after onReceive
			// returns.
			ArrowIMConfig config = new ArrowIMConfig(context);
			receiver = new MessageReceiver(config.getAppId(),
					config.getUserId(), config.getUserPassword(), this, this,
					null, null);

			ArrowClient.registerListener(context, receiver);
			ArrowClient.bindService(context, null);

			groupid = intent.getStringExtra("groupid");
			delid = intent.getStringExtra("delid");
			// groupid must be a decimal integer string. Otherwise Integer.parseInt throws
			// NumberFormatException before any request is made.
			int g = Integer.parseInt(groupid);
			mContext = context;
			getGroupMembersData(context, g);
		}
	}

	private void getGroupMembersData(Context context, int group_id) {
		GetGroupInfoHttpRequest request = new GetGroupInfoHttpRequest(context);
		request.setCurrentUserId(new ArrowIMConfig(context).getUserId());
		request.setGroupId(group_id);
		// The rebuild continues in onSuccess, and only when the reply code is 0; any other code
		// ends it.
		GroupOperator.getGroupInfo(context, request,
				new ArrowHttpProcessListener<ResultOfGetGroupMemberBean>() {

					@Override
					public void onSuccess(ResultOfGetGroupMemberBean result) {
						if (result.getCode() == 0) {
							ResultOfGetGroupMemberBean msg = result;
							groupname = msg.getGroupName();
							List<Integer> userIds = new ArrayList<Integer>();
							for (GroupMemberInfoResult s : result.getMembers()) {
								userIds.add(s.getUserId());
							}
							// Kept so that a later user-info reply can be checked against the
							// group's membership.
							memberIds = userIds;
							loadData(userIds);
						}
					}

				});
	}

	private void loadData(List<Integer> userIds) {
		try {
			// If this throws ServiceNotBindException, the trace is printed and no icon is built.
			List<UserDbInfo> list = UserMemoryManager.instance().loadUserList(
					mContext, userIds, true);
			List<GroupMemberBean> data = GroupMemberBean
					.createGroupMemberBean(list);
			upicon(data);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}

	// 执行更新群的操作
	private void executeModify(String name, String introduce, String iconUrl,
			int groupid, Context context) {
		UpDateGroupInfoRequest r = new UpDateGroupInfoRequest(mContext);
		r.setCurrentUserId(new ArrowIMConfig(context).getUserId());
		r.setGroupId(groupid);
		r.setGroupName(name);
		r.setGroupIntroduce(introduce);
		r.setNeedManagerPower(1);
		r.setGroupIcon(iconUrl);
		// On code 0 it has ArrowIMActManager call refreshData, through IRefreshDataListener, on
		// SessionFrag and GroupMineListFrag.
		GroupOperator.updateGroupInfo(context, r,
				new ArrowHttpProcessListener<BaseResBean>() {

					@Override
					public void onSuccess(BaseResBean result) {
						if (result.getCode() == 0) {
							ArrowIMActManager.refreshSpecifiedActOrFrag(
									SessionFrag.class,
									IRefreshDataListener.class, "refreshData");
							ArrowIMActManager.refreshSpecifiedActOrFrag(
									GroupMineListFrag.class,
									IRefreshDataListener.class, "refreshData");

						}
					}

				});
	}

	/**
	 * Left empty, like every other listener method in this class except onGetUserInfoResponse.
	 */
	@Override
	public void onLoginResponse(LoginResult errorCode) {

	}

	/**
	 * Reassigned on each matching broadcast, since every onReceive creates and registers a new
	 * MessageReceiver.
	 */
	private MessageReceiver receiver = null;

	@Override
	public void onDeleteUser(DeleteUserRequest deleteUserRequest) {

	}

	public void upicon(List<GroupMemberBean> list) {
		// Removes at most the first member whose user id, as a string, equals delid. For example,
		// delid "37" drops the member with id 37; no match leaves the list unchanged.
		if (delid != null && !delid.equals("")) {
			boolean bool = false;
			int deli = 0;
			for (int i = 0; i < list.size(); i++) {
				if (delid.equals(list.get(i).getUserId() + "")) {
					bool = true;
					deli = i;
					break;
				}
			}
			if (bool) {
				list.remove(deli);
			}
		}
		// An empty list builds no icon and sends no update, for example a one-member group whose
		// only member is delid.
		if (list != null && list.size() > 0) {
			// The layout is capped at nine tiles: 12 members give nine entities and nine
			// thumbnails, while 4 members give four of each.
			if (list.size() > 9) {
				mEntityList = GroupHeadIconUtils.getBitmapEntitys(mContext, 9);
			} else {
				mEntityList = GroupHeadIconUtils.getBitmapEntitys(mContext,
						list.size());
			}
			List<Bitmap> listBitmaps = new ArrayList<Bitmap>();
			for (int i = 0; i < list.size() && i < 9; i++) {
				// Each avatar is cropped to a square whose side is the first entity's width.
				// R.drawable.mini_avatar is passed to getScaleBitmap along with the user's icon.
				listBitmaps
						.add(ThumbnailUtils.extractThumbnail(GroupHeadIconUtils
								.getScaleBitmap(
										mContext.getResources(),
										R.drawable.mini_avatar, list.get(i)
												.getUserIcon(), mContext),
								(int) mEntityList.get(0).width, (int) mEntityList
										.get(0).width));
			}

			Bitmap combineBitmap = GroupHeadIconUtils.getCombineBitmaps(
					mEntityList, listBitmaps);
			// This path is what gets sent as the group icon; it is built from the same groupid
			// that is passed to saveBitmapToSDCardHead.
			String fileAbs = "/sdcard/im/headCache/" + groupid + ".png";
			ImageUtils.saveBitmapToSDCardHead(combineBitmap, groupid);
			executeModify(groupname, "", fileAbs, Integer.parseInt(groupid),
					mContext);
		}
	}

	/**
	 * Rebuilds the icon when a reply names at least one current member. For example, memberIds
	 * [1,2,3] and reply ids [3,8] are not disjoint, so all three members are reloaded; reply ids
	 * [8] return early.
	 */
	@Override
	public void onGetUserInfoResponse(SendGetUserInfoResponse response) {
		List<Integer> userIds = new ArrayList<Integer>();
		for (SendGetUserInfoResponse.UserInfo s : response.getUsers()) {
			userIds.add(s.getUserId());
		}
		if (memberIds == null || Collections.disjoint(memberIds, userIds)) {
			return;
		}
		// Reloads the full member list, not just the ids in the reply, because upicon lays out
		// tiles from every member.
		userIds = new ArrayList<Integer>(memberIds);
		try {
			List<UserDbInfo> list = UserMemoryManager.instance().loadUserList(
					mContext, userIds, true);
			List<GroupMemberBean> data = GroupMemberBean
					.createGroupMemberBean(list);
			upicon(data);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {

	}

	@Override
	public void onServerError(ServerErrorMessage message) {

	}

	@Override
	public void onUpdateUserInfoRequest(UserInfoUpdateRequest request) {

	}

	@Override
	public void onAddGroupMembersRequest(AddGroupMemberRequest request) {

	}

	@Override
	public void onAllowOrDisallowInvitedToGroupRequest(
			AllowOrDisallowInvitedToGroupRequest request) {

	}

	@Override
	public void onAllowOrDisallowInvitedToGroupResponse(
			AllowOrDisallowInvitedToGroupResponse response) {

	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupRequest(
			AllowOrDisallowUserAddedToGroupRequest request) {

	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupResponse(
			AllowOrDisallowUserAddedToGroupResponse response) {

	}

	@Override
	public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request) {

	}

	@Override
	public void onGetGroupInfoResponse(SendGetGroupInfoResponse response) {

	}

	@Override
	public void onDeleteGroupRequest(DeleteGroupRequest request) {

	}

	@Override
	public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request) {

	}

	@Override
	public void onLoginWithOtherDeviceResponse(
			LoginWithOtherDeviceResponse response) {

	}

	@Override
	public void onLogout() {

	}
}
