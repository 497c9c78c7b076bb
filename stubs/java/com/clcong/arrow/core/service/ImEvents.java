/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): what the client does with each event the IM
 * server held for the user: it keeps it in the local store (messages, sessions, notices, users,
 * groups), then hands it to the listeners on the main thread. Also the background fetches of users
 * and groups the store does not know yet, and the message notification of AppSettingInfo.
 */
package com.clcong.arrow.core.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.clcong.arrow.core.ArrowIMSdk;
import com.clcong.arrow.core.ArrowIMFriendListener;
import com.clcong.arrow.core.ArrowIMGroupListener;
import com.clcong.arrow.core.ArrowIMInfoListener;
import com.clcong.arrow.core.ArrowIMMessageListener;
import com.clcong.arrow.core.buf.db.GroupMemoryManager;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.NotifyManager;
import com.clcong.arrow.core.buf.db.SessionManager;
import com.clcong.arrow.core.buf.db.UserMemoryManager;
import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.buf.db.bean.NotifyStatus;
import com.clcong.arrow.core.httprequest.result.GroupMemberInfoResult;
import com.clcong.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.clcong.arrow.core.message.ChatMessageRequest;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.message.SendGroupMessageRequest;
import com.clcong.arrow.core.message.SendMessageRequest;
import com.clcong.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.clcong.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.clcong.arrow.core.message.notify.friend.AddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.clcong.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.clcong.arrow.core.message.notify.group.DeleteGroupRequest;
import com.clcong.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.clcong.arrow.core.message.user.UserInfoUpdateRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ImEvents {

	private final ImCore core;
	private final Set<Integer> usersAsked = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
	private final Set<Integer> groupsAsked = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

	ImEvents(ImCore core) {
		this.core = core;
	}

	/** One event as the server sent it: {"seq", "type", "id", "data"}. */
	void handle(JsonObject event) {
		String type = event.get("type").getAsString();
		long id = event.get("id").getAsLong();
		JsonObject data = event.getAsJsonObject("data");
		int me = core.userId();
		if ("SendMessageRequest".equals(type)) {
			message(me, core.gson.fromJson(data, SendMessageRequest.class));
		} else if ("SendGroupMessageRequest".equals(type)) {
			message(me, core.gson.fromJson(data, SendGroupMessageRequest.class));
		} else if ("AddFriendsRequest".equals(type)) {
			addFriend(me, id, core.gson.fromJson(data, AddFriendsRequest.class));
		} else if ("ResultOfAddFriendsRequest".equals(type)) {
			friendAnswer(me, id, core.gson.fromJson(data, ResultOfAddFriendsRequest.class));
		} else if ("DeleteFriendsRequest".equals(type)) {
			deleteFriend(me, core.gson.fromJson(data, DeleteFriendsRequest.class));
		} else if ("AddGroupMemberRequest".equals(type)) {
			addedToGroup(me, id, core.gson.fromJson(data, AddGroupMemberRequest.class));
		} else if ("AllowOrDisallowUserAddedToGroupRequest".equals(type)) {
			answered(me, id, core.gson.fromJson(data, AllowOrDisallowUserAddedToGroupRequest.class));
		} else if ("AllowOrDisallowInvitedToGroupRequest".equals(type)) {
			joined(me, id, core.gson.fromJson(data, AllowOrDisallowInvitedToGroupRequest.class));
		} else if ("DeleteGroupMemberRequest".equals(type)) {
			left(me, id, core.gson.fromJson(data, DeleteGroupMemberRequest.class));
		} else if ("DeleteGroupRequest".equals(type)) {
			dissolved(me, id, core.gson.fromJson(data, DeleteGroupRequest.class));
		} else if ("ModifyGroupInfoRequest".equals(type)) {
			groupChanged(me, core.gson.fromJson(data, ModifyGroupInfoRequest.class));
		} else if ("UserInfoUpdateRequest".equals(type)) {
			userChanged(me, core.gson.fromJson(data, UserInfoUpdateRequest.class));
		} else {
			throw new IllegalArgumentException("unknown IM event " + type);
		}
	}

	public static ChatInfo chat(int me, long id, int friendId, String friendName, String friendIcon, int groupId,
			String groupName, String groupIcon, boolean coming, MessageFormat format, String content,
			String fileUrlContent, int sendStatus, boolean readed, long millis) {
		ChatInfo c = new ChatInfo();
		c.setCurrentUserId(me);
		c.setChatMessageId(id);
		c.setFriendId(friendId);
		c.setFriendName(friendName);
		c.setFriendIcon(friendIcon);
		c.setGroupId(groupId);
		c.setGroupName(groupName);
		c.setGroupIcon(groupIcon);
		c.setComing(coming);
		c.setMessageFormat(format);
		c.setContent(content);
		c.setFileUrlContent(fileUrlContent);
		c.setSendStatus(sendStatus);
		c.setReaded(readed);
		c.setDownLoaded(!coming);
		c.setMillis(millis);
		return c;
	}

	/** A chat message: kept with its sender, its group and its conversation, then told. */
	private void message(int me, final ChatMessageRequest m) {
		if (MessageManager.instance().exists(me, m.getServerMessageId())) {
			return;
		}
		final SendGroupMessageRequest g = m instanceof SendGroupMessageRequest ? (SendGroupMessageRequest) m : null;
		int groupId = g == null ? 0 : g.getGroupId();
		MessageManager.instance().insert(chat(me, m.getServerMessageId(), m.getSourceId(), m.getSourceName(),
				m.getSourceIcon(), groupId, g == null ? null : g.getGroupName(), g == null ? null : g.getGroupIcon(), true,
				m.getMessageFormat(), m.getMessageContent(), m.getFileUrlContent(), 1, false, m.getChatRecordReceiveTime()));
		UserMemoryManager.instance().save(me, m.getSourceId(), m.getSourceName(), m.getSourceIcon(), null);
		if (g == null) {
			SessionManager.instance().touch(me, false, m.getSourceId(), m.getSourceName(), m.getSourceIcon(),
					m.getMessageContent(), m.getMessageFormat(), m.getChatRecordReceiveTime());
		} else {
			GroupMemoryManager.instance().save(me, groupId, g.getGroupName(), g.getGroupIcon(), true);
			SessionManager.instance().touch(me, true, groupId, g.getGroupName(), g.getGroupIcon(), m.getMessageContent(),
					m.getMessageFormat(), m.getChatRecordReceiveTime());
		}
		notifyUser(m.getSourceName(), m.getMessageFormat(), m.getMessageContent());
		if (g == null) {
			core.deliver(ArrowIMMessageListener.class, l -> l.onReceiveMessage((SendMessageRequest) m));
		} else {
			core.deliver(ArrowIMMessageListener.class, l -> l.onReceiveGroupMessage(g));
		}
	}

	private void addFriend(int me, long id, final AddFriendsRequest m) {
		if (!NotifyManager.instance().save(me, String.valueOf(id), NotifyManager.TYPE_FRIEND, m, m.getSourceId(),
				m.getSourceName(), m.getSourceIcon(), NotifyStatus.WAITING, m.getDateTime())) {
			return;
		}
		UserMemoryManager.instance().save(me, m.getSourceId(), m.getSourceName(), m.getSourceIcon(), null);
		if (ArrowIMSdk.instance().isFriendNotifyToSession()) {
			SessionManager.instance().touch(me, false, m.getSourceId(), m.getSourceName(), m.getSourceIcon(),
					m.getContent(), MessageFormat.TEXT, m.getDateTime());
		}
		core.deliver(ArrowIMFriendListener.class, l -> l.onAddFriendsRequest(m));
	}

	private void friendAnswer(int me, long id, final ResultOfAddFriendsRequest m) {
		if (!NotifyManager.instance().save(me, String.valueOf(id), NotifyManager.TYPE_FRIEND, m, m.getSourceId(),
				m.getSourceName(), m.getSourceIcon(), m.getStatus() == 1 ? NotifyStatus.AGREE : NotifyStatus.DISAGREE,
				m.getDateTime())) {
			return;
		}
		UserMemoryManager.instance().save(me, m.getSourceId(), m.getSourceName(), m.getSourceIcon(), null);
		UserMemoryManager.instance().setFriend(me, m.getSourceId(), m.getStatus() == 1);
		core.deliver(ArrowIMFriendListener.class, l -> l.onResultOfAddFriendsRequest(m));
	}

	private void deleteFriend(int me, final DeleteFriendsRequest m) {
		UserMemoryManager.instance().setFriend(me, m.getSourceId(), false);
		core.deliver(ArrowIMFriendListener.class, l -> l.onDeleteFriendRequest(m));
	}

	/** Added to a group (type 1), or, for its manager, a user's application to join it (type 2, to be answered). */
	private void addedToGroup(int me, long id, final AddGroupMemberRequest m) {
		GroupMemoryManager.instance().save(me, m.getGroupId(), m.getGroupName(), m.getGroupIcon(), true);
		if (!NotifyManager.instance().save(me, String.valueOf(id), NotifyManager.TYPE_GROUP, m, m.getSourceId(),
				m.getSourceName(), m.getSourceIcon(), m.getRequestType() == 2 ? NotifyStatus.WAITING : NotifyStatus.AGREE,
				m.getDateTime())) {
			return;
		}
		if (ArrowIMSdk.instance().isGroupNotifyToSession()) {
			SessionManager.instance().touch(me, true, m.getGroupId(), m.getGroupName(), m.getGroupIcon(),
					m.getSourceName() + m.getContent(), MessageFormat.TEXT, m.getDateTime());
		}
		core.deliver(ArrowIMGroupListener.class, l -> l.onAddGroupMembersRequest(m));
	}

	/** A manager's answer to the user's application to join a group (status 1: he is in). */
	private void answered(int me, long id, final AllowOrDisallowUserAddedToGroupRequest m) {
		if (m.getStatus() == 1) {
			GroupMemoryManager.instance().save(me, m.getGroupId(), m.getGroupName(), m.getGroupIcon(), true);
		}
		NotifyManager.instance().save(me, String.valueOf(id), NotifyManager.TYPE_GROUP, m, 0, m.getManagerName(),
				m.getManagerIcon(), m.getStatus() == 1 ? NotifyStatus.AGREE : NotifyStatus.DISAGREE, m.getDateTime());
		core.deliver(ArrowIMGroupListener.class, l -> l.onAllowOrDisallowUserAddedToGroupRequest(m));
	}

	/** Someone joined a group: a notice line in the group's chat (kept as JSON, see StringUtils of the app). */
	private void joined(int me, long id, final AllowOrDisallowInvitedToGroupRequest m) {
		if (MessageManager.instance().exists(me, id)) {
			return;
		}
		boolean in = m.getStatus() == 1;
		GroupMemoryManager.instance().save(me, m.getGroupId(), m.getGroupName(), m.getGroupIcon(),
				in && m.getUserId() == me ? Boolean.TRUE : null);
		UserMemoryManager.instance().save(me, m.getUserId(), m.getUserName(), m.getUserIcon(), m.getMemberLoginName());
		if (in) {
			String content = core.gson.toJson(new MessageReceiverJsonContent("AllowOrDisallowInvitedToGroupRequest",
					core.gson.toJson(m)));
			MessageManager.instance().insert(chat(me, id, m.getUserId(), m.getUserName(), m.getUserIcon(), m.getGroupId(),
					m.getGroupName(), m.getGroupIcon(), true, MessageFormat.NOTIFY_USER_AGREE_INVITE, content, null, 1,
					true, m.getDateTime()));
			SessionManager.instance().touch(me, true, m.getGroupId(), m.getGroupName(), m.getGroupIcon(),
					(m.getTargetId() == me ? m.getUserName() : "") + m.getContent(), MessageFormat.NOTIFY_USER_AGREE_INVITE,
					m.getDateTime());
		}
		if (m.getManagerId() == me && m.getUserId() != me) {
			NotifyManager.instance().save(me, String.valueOf(id), NotifyManager.TYPE_GROUP, m, m.getUserId(),
					m.getUserName(), m.getUserIcon(), in ? NotifyStatus.AGREE : NotifyStatus.DISAGREE, m.getDateTime());
		}
		core.deliver(ArrowIMGroupListener.class, l -> l.onAllowOrDisallowInvitedToGroupRequest(m));
	}

	/** A member left or was removed: for the others a notice line in the chat, for him a notice. */
	private void left(int me, long id, final DeleteGroupMemberRequest m) {
		if (m.getDeleteMemberId() == me) {
			GroupMemoryManager.instance().save(me, m.getGroupId(), m.getGroupName(), m.getGroupIcon(), false);
			NotifyManager.instance().save(me, String.valueOf(id), NotifyManager.TYPE_GROUP, m, 0, m.getSourceName(),
					m.getSourceIcon(), NotifyStatus.AGREE, m.getDateTime());
		} else if (!MessageManager.instance().exists(me, id)) {
			MessageFormat f = m.getRequestType() == 1 ? MessageFormat.NOTIFY_MANAGER_FORCE_CANCEL_GROUP
					: MessageFormat.NOTIFY_USER_CANCEL_GROUP;
			String text = m.getDeleteMemberName() + "已退出群";
			MessageManager.instance().insert(chat(me, id, m.getDeleteMemberId(), m.getDeleteMemberName(), null,
					m.getGroupId(), m.getGroupName(), m.getGroupIcon(), true, f, text, null, 1, true, m.getDateTime()));
			SessionManager.instance().touch(me, true, m.getGroupId(), m.getGroupName(), m.getGroupIcon(), text, f,
					m.getDateTime());
		}
		core.deliver(ArrowIMGroupListener.class, l -> l.onDeleteGroupMemberRequest(m));
	}

	private void dissolved(int me, long id, final DeleteGroupRequest m) {
		GroupMemoryManager.instance().save(me, m.getGroupId(), m.getGroupName(), m.getGroupIcon(), false);
		NotifyManager.instance().save(me, String.valueOf(id), NotifyManager.TYPE_GROUP, m, 0, m.getSourceName(),
				m.getSourceIcon(), NotifyStatus.AGREE, m.getDateTime());
		core.deliver(ArrowIMGroupListener.class, l -> l.onDeleteGroupRequest(m));
	}

	private void groupChanged(int me, final ModifyGroupInfoRequest m) {
		GroupMemoryManager.instance().save(me, m.getGroupId(), m.getGroupName(), m.getGroupIcon(), null);
		SessionManager.instance().rename(me, true, m.getGroupId(), m.getGroupName(), m.getGroupIcon());
		core.deliver(ArrowIMInfoListener.class, l -> l.onUpdateGroupInfoRequest(m));
	}

	private void userChanged(int me, final UserInfoUpdateRequest m) {
		UserMemoryManager.instance().save(me, m.getUserId(), m.getUserName(), m.getUserIcon(), null);
		SessionManager.instance().rename(me, false, m.getUserId(), m.getUserName(), m.getUserIcon());
		core.deliver(ArrowIMInfoListener.class, l -> l.onUpdateUserInfoRequest(m));
	}

	// ---- background fetches

	/** Fetches users the store does not know (each once per start of the SDK). */
	public void fetchUsers(List<Integer> ids) {
		final List<Integer> ask = new ArrayList<Integer>();
		for (Integer id : ids) {
			if (usersAsked.add(id)) {
				ask.add(id);
			}
		}
		if (ask.isEmpty()) {
			return;
		}
		JsonObject extra = new JsonObject();
		extra.add("userIds", core.gson.toJsonTree(ask));
		core.call(false, "getUsersInfo", null, extra, answer -> {
			int me = core.userId();
			final List<SendGetUserInfoResponse.UserInfo> users = new ArrayList<SendGetUserInfoResponse.UserInfo>();
			JsonArray list = answer.getAsJsonArray("users");
			for (int i = 0; list != null && i < list.size(); i++) {
				JsonObject u = list.get(i).getAsJsonObject();
				SendGetUserInfoResponse.UserInfo info = new SendGetUserInfoResponse.UserInfo(u.get("userId").getAsInt(),
						u.get("userName").getAsString(), u.get("userIcon").getAsString(),
						u.get("userLoginName").getAsString());
				UserMemoryManager.instance().save(me, info.getUserId(), info.getUserName(), info.getUserIcon(),
						info.getUserLoginName());
				SessionManager.instance().rename(me, false, info.getUserId(), info.getUserName(), info.getUserIcon());
				users.add(info);
			}
			core.deliver(ArrowIMInfoListener.class, l -> l.onGetUserInfoResponse(new SendGetUserInfoResponse(users)));
			return null;
		}, null);
	}

	/** Fetches groups the store does not know (each once per start of the SDK). */
	public void fetchGroups(List<Integer> ids) {
		for (final Integer id : ids) {
			if (!groupsAsked.add(id)) {
				continue;
			}
			JsonObject extra = new JsonObject();
			extra.addProperty("groupId", id);
			core.call(true, "getGroupInfo", null, extra, answer -> {
				ResultOfGetGroupMemberBean g = core.gson.fromJson(answer, ResultOfGetGroupMemberBean.class);
				if (g.getCode() != 0) {
					return null;
				}
				keepGroup(g);
				core.deliver(ArrowIMGroupListener.class, l -> l.onGetGroupInfoResponse(new SendGetGroupInfoResponse()));
				return null;
			}, null);
		}
	}

	/** Keeps a group's data and its members in the store. */
	public void keepGroup(ResultOfGetGroupMemberBean g) {
		int me = core.userId();
		boolean member = false;
		for (GroupMemberInfoResult u : g.getMembers()) {
			UserMemoryManager.instance().save(me, u.getUserId(), u.getUserName(), u.getUserIcon(), u.getUserLoginName());
			member |= u.getUserId() == me;
		}
		GroupMemoryManager.instance().save(me, g.getGroupId(), g.getGroupName(), g.getGroupIcon(), member);
		SessionManager.instance().rename(me, true, g.getGroupId(), g.getGroupName(), g.getGroupIcon());
	}

	// ---- the message notification

	/** Shows a new message in the notification bar (id 1) while the app is not in front. */
	private void notifyUser(String from, MessageFormat format, String content) {
		AppSettingInfo info = core.config().getAppInfo();
		if (info == null || info.getNotifyIconId() == 0 || info.getNotifyClassName() == null) {
			return;
		}
		ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(state);
		if (state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			return;
		}
		Context app = core.app;
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("arrow_im", app.getString(info.getNotifyNameId()),
					NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(app, "arrow_im");
		} else {
			b = new Notification.Builder(app);
		}
		Intent open = new Intent().setClassName(app, info.getNotifyClassName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		b.setSmallIcon(info.getNotifyIconId()).setContentTitle(app.getString(info.getNotifyNameId()))
				.setContentText(from + ": " + preview(format, content)).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_UPDATE_CURRENT
						| (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)));
		nm.notify(1, b.build());
	}

	private String preview(MessageFormat format, String content) {
		switch (format) {
		case IMAGE:
			return "[图片]";
		case AUDIO:
			return "[语音]";
		case VEDIO:
			return "[视频]";
		case FILE:
			return "[文件]";
		case AT:
			return SessionManager.atText(content);
		default:
			return content;
		}
	}
}
