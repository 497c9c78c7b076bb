/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow), which can't be had: the IM client's entry
 * points. It is a real client of the IM part of the stand-in server (stubs/server, ImApi), at the
 * addresses the app's AppSettingInfo names; see service.ImCore for how it works.
 */
package com.clcong.arrow.core;

import android.content.Context;

import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.user.AddFriendHttpRequest;
import com.clcong.arrow.core.httprequest.request.user.DeleteFriendHttpRequest;
import com.clcong.arrow.core.httprequest.request.user.GetFriendListRequest;
import com.clcong.arrow.core.httprequest.request.user.UpdatePasswordRequest;
import com.clcong.arrow.core.httprequest.request.user.UpdateUserInfoHttpRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends;
import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.clcong.arrow.core.buf.db.UserMemoryManager;
import com.clcong.arrow.core.message.login.LoginOutParams;
import com.clcong.arrow.core.message.notify.friend.AddFriendsResponse;
import com.clcong.arrow.core.service.ImCore;
import com.clcong.arrow.core.service.LoginParams;
import com.clcong.arrow.utils.FirstLetterUtil;
import com.clcong.arrow.utils.encrypt.MD5Util;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArrowClient {

	/** An ArrowListener that also implements this hears the connection status when it changes. */
	public interface ConnectionStatusListener {
		void onStatus(int status);
	}

	public static void registerListener(Context context, MessageReceiver receiver) {
		ImCore.get().register(receiver);
	}

	public static void unRegisteListener(Context context, MessageReceiver receiver) {
		ImCore.get().unregister(receiver);
	}

	public static void bindService(Context context, ProcessListener listener) {
		ImCore.get().bind(context, listener);
	}

	public static void unBindService(Context context) {
		ImCore.get().unbind(context);
	}

	/** 0 not logged in, 1 logged in and connected, 2 connecting, 3 logged in on another device. */
	public static int getConnectionStatus(Context context, short appId, int userId) throws ServiceNotBindException {
		ImCore core = ImCore.get();
		core.checkBound();
		return core.connection.status(userId);
	}

	/** Logs in on the IM server; the answer comes as ArrowListener.onLoginResponse. */
	public static void login(Context context, LoginParams params) throws ServiceNotBindException, ClientParamException {
		if (params == null || params.getCurrentUserId() <= 0 || params.getAppId() <= 0 || params.getPassword() == null
				|| params.getPassword().length() == 0) {
			throw new ClientParamException("a login needs the user, the app and the password");
		}
		ImCore core = ImCore.get();
		core.checkBound();
		core.connection.login(params);
	}

	/** Ends the login; with notify the listeners then hear ArrowListener.onLogout. */
	public static void logout(Context context, LoginOutParams params, boolean notify) throws ClientParamException {
		if (params == null || params.getCurrentUserId() <= 0) {
			throw new ClientParamException("a logout needs the user");
		}
		ImCore.get().connection.logout(notify);
	}

	/** The current user's friends on the IM server. */
	public static class FriendOperator {

		public static void getFriends(Context context, GetFriendListRequest request,
				ArrowHttpProcessListener<ResultOfGetFriends> listener) {
			final ImCore core = ImCore.get();
			core.call(false, "getFriends", request, null, answer -> {
				ResultOfGetFriends r = core.gson.fromJson(answer, ResultOfGetFriends.class);
				if (r.getCode() == 0) {
					int me = core.userId();
					List<Integer> ids = new ArrayList<Integer>();
					for (ResultOfGetFriends.FriendInfo f : r.getDatas()) {
						f.setInitial(FirstLetterUtil.getFirstChar(f.getUserName()));
						UserMemoryManager.instance().save(me, f.getUserId(), f.getUserName(), f.getUserIcon(),
								f.getUserLoginName());
						ids.add(f.getUserId());
					}
					UserMemoryManager.instance().setFriends(me, ids);
				}
				return r;
			}, listener);
		}

		public static void delFriend(Context context, DeleteFriendHttpRequest request, final List<Integer> friendIds,
				ArrowHttpProcessListener<BaseResBean> listener) {
			final ImCore core = ImCore.get();
			JsonObject extra = new JsonObject();
			extra.add("friendIds", core.gson.toJsonTree(friendIds));
			core.call(false, "delFriend", request, extra, answer -> {
				BaseResBean r = core.gson.fromJson(answer, BaseResBean.class);
				if (r.getCode() == 0) {
					for (Integer id : friendIds) {
						UserMemoryManager.instance().setFriend(core.userId(), id, false);
					}
				}
				return r;
			}, listener);
		}

		/** Asks a user to become a friend (code 0), or finds him a friend already (code 1). */
		public static void addFriend(Context context, final AddFriendHttpRequest request,
				ArrowHttpProcessListener<BaseResBean> listener) {
			final ImCore core = ImCore.get();
			core.call(false, "addFriend", request, null, answer -> {
				final BaseResBean r = core.gson.fromJson(answer, BaseResBean.class);
				core.deliver(ArrowIMFriendListener.class, l -> l.onAddFriendsResponse(new AddFriendsResponse()));
				return r;
			}, listener);
		}
	}

	/** Users on the IM server. */
	public static class UserOperator {

		public static void getUserInfo(Context context, int currentUserId, int targetUserId,
				ArrowHttpProcessListener<ResultOfGetUserInfo> listener) {
			final ImCore core = ImCore.get();
			JsonObject extra = new JsonObject();
			extra.addProperty("targetUserId", targetUserId);
			core.call(false, "getUserInfo", null, extra, answer -> {
				ResultOfGetUserInfo r = core.gson.fromJson(answer, ResultOfGetUserInfo.class);
				if (r.getCode() == 0) {
					UserMemoryManager.instance().save(core.userId(), r.getUserId(), r.getUserName(), r.getUserIcon(),
							r.getUserLoginName());
					UserMemoryManager.instance().setFriend(core.userId(), r.getUserId(), r.isFriend());
				}
				return r;
			}, listener);
		}

		/** Changes the IM password (the old one is checked); the client logs in with the new one from then on. */
		public static void updateUserPassword(Context context, final UpdatePasswordRequest request,
				ArrowHttpProcessListener<BaseResBean> listener) {
			final ImCore core = ImCore.get();
			JsonObject extra = new JsonObject();
			extra.addProperty("oldPassword", MD5Util.getMD5Code(request.getOldPassword()));
			// "password" of every call is the current one (MD5); the new one goes as newPassword
			extra.addProperty("newPassword", request.getPassword());
			core.call(false, "updatePassword", request, extra, answer -> {
				BaseResBean r = core.gson.fromJson(answer, BaseResBean.class);
				if (r.getCode() == 0) {
					core.config().setUserPassword(MD5Util.getMD5Code(request.getPassword()));
				}
				return r;
			}, listener);
		}

		/** Changes the user's gender and icon; an icon that is a local file is uploaded first. */
		public static void updateUserInfo(Context context, final UpdateUserInfoHttpRequest request,
				final ArrowHttpProcessListener<BaseResBean> listener) {
			final ImCore core = ImCore.get();
			core.io.execute(() -> {
				String icon = request.getUserIcon();
				if (icon != null && new File(icon).isFile()) {
					try {
						String answer = core.upload(new File(icon), new File(icon).getName(), 0,
								(total, current) -> {
								});
						request.setUserIcon(core.gson.fromJson(answer, JsonObject.class).get("url").getAsString());
					} catch (Exception e) {
						core.fail(listener, e);
						return;
					}
				}
				core.call(false, "updateUserInfo", request, null, core.as(BaseResBean.class), listener);
			});
		}
	}
}
