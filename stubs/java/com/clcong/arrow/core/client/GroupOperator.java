/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the current user's groups and discussion groups
 * on the IM server (its group interface). What the answers tell of groups and members is kept in
 * the local store.
 */
package com.clcong.arrow.core.client;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import com.clcong.arrow.core.buf.db.GroupMemoryManager;
import com.clcong.arrow.core.buf.db.SessionManager;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.httprequest.request.group.CreateGroupRequest;
import com.clcong.arrow.core.httprequest.request.group.DeleteGroupMemberHttpRequest;
import com.clcong.arrow.core.httprequest.request.group.GetGroupInfoHttpRequest;
import com.clcong.arrow.core.httprequest.request.group.GetGroupListRequest;
import com.clcong.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.clcong.arrow.core.httprequest.request.group.QuitGroupRequest;
import com.clcong.arrow.core.httprequest.request.group.SearchGroupRequest;
import com.clcong.arrow.core.httprequest.request.group.UpDateGroupInfoRequest;
import com.clcong.arrow.core.httprequest.result.BaseResBean;
import com.clcong.arrow.core.httprequest.result.GroupListBean;
import com.clcong.arrow.core.httprequest.result.ResultOfCreateGroup;
import com.clcong.arrow.core.httprequest.result.ResultOfGetGroupMemberBean;
import com.clcong.arrow.core.httprequest.result.ResultOfGroupList;
import com.clcong.arrow.core.httprequest.result.SearchGroupResBean;
import com.clcong.arrow.core.service.ImCore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GroupOperator {

	private static JsonObject kind(boolean discuss) {
		JsonObject o = new JsonObject();
		o.addProperty("discuss", discuss);
		return o;
	}

	public static void getGroupInfo(Context context, GetGroupInfoHttpRequest request,
			ArrowHttpProcessListener<ResultOfGetGroupMemberBean> listener) {
		final ImCore core = ImCore.get();
		core.call(true, "getGroupInfo", request, null, answer -> {
			ResultOfGetGroupMemberBean r = core.gson.fromJson(answer, ResultOfGetGroupMemberBean.class);
			if (r.getCode() == 0) {
				core.events.keepGroup(r);
			}
			return r;
		}, listener);
	}

	/**
	 * Changes a group; with needManagerPower 1 only its manager may (code 4 otherwise). An icon that
	 * is a local file is put on the IM server's file store first and the group gets its URL.
	 */
	public static void updateGroupInfo(Context context, final UpDateGroupInfoRequest request,
			final ArrowHttpProcessListener<BaseResBean> listener) {
		final ImCore core = ImCore.get();
		JsonElement given = core.gson.toJsonTree(request).getAsJsonObject().get("groupIcon");
		final File file = given == null ? null : new File(given.getAsString());
		if (file != null && file.isFile()) {
			core.io.execute(() -> {
				try {
					String answer = core.upload(file, file.getName(), 0, (total, done) -> { });
					request.setGroupIcon(core.gson.fromJson(answer, JsonObject.class).get("url").getAsString());
					updateGroupInfo(context, request, listener);
				} catch (IOException e) {
					core.fail(listener, e);
				}
			});
			return;
		}
		core.call(true, "updateGroupInfo", request, null, answer -> {
			BaseResBean r = core.gson.fromJson(answer, BaseResBean.class);
			if (r.getCode() == 0) {
				JsonObject g = answer.getAsJsonObject("group");
				String name = g.get("groupName").getAsString();
				String icon = g.get("groupIcon").getAsString();
				GroupMemoryManager.instance().save(core.userId(), g.get("groupId").getAsInt(), name, icon, null);
				SessionManager.instance().rename(core.userId(), true, g.get("groupId").getAsInt(), name, icon);
			}
			return r;
		}, listener);
	}

	public static void getOwnGroups(Context context, ArrowHttpProcessListener<ResultOfGroupList> listener) {
		own(false, ResultOfGroupList.class, listener);
	}

	public static void getOwnGroups(Context context, GetGroupListRequest request,
			ArrowHttpProcessListener<GroupListBean> listener) {
		own(false, GroupListBean.class, listener);
	}

	public static void getOwnDiscuss(Context context, ArrowHttpProcessListener<ResultOfGroupList> listener) {
		own(true, ResultOfGroupList.class, listener);
	}

	public static void getOwnDiscuss(Context context, GetGroupListRequest request,
			ArrowHttpProcessListener<GroupListBean> listener) {
		own(true, GroupListBean.class, listener);
	}

	/** The groups (or discussion groups) the user belongs to, as "groups" (GroupListBean) or "datas". */
	private static <T> void own(boolean discuss, final Class<T> type, ArrowHttpProcessListener<T> listener) {
		final ImCore core = ImCore.get();
		core.call(true, "getOwnGroups", null, kind(discuss), answer -> {
			JsonArray groups = answer.getAsJsonArray("groups");
			if (groups != null) {
				for (JsonElement e : groups) {
					JsonObject g = e.getAsJsonObject();
					GroupMemoryManager.instance().save(core.userId(), g.get("groupId").getAsInt(),
							g.get("groupName").getAsString(), g.get("groupIcon").getAsString(), true);
				}
				answer.add("datas", groups);
			}
			return core.gson.fromJson(answer, type);
		}, listener);
	}

	public static void createDiscuss(Context context, final CreateGroupRequest request,
			ArrowHttpProcessListener<ResultOfCreateGroup> listener) {
		final ImCore core = ImCore.get();
		core.call(true, "createGroup", request, null, answer -> {
			ResultOfCreateGroup r = core.gson.fromJson(answer, ResultOfCreateGroup.class);
			if (r.getCode() == 0) {
				GroupMemoryManager.instance().save(core.userId(), r.getGroupId(),
						answer.get("groupName").getAsString(), "", true);
			}
			return r;
		}, listener);
	}

	/** Adds users to a group; the members hear it as group notices. */
	public static void joinGroup(Context context, JoinGroupRequest request, ArrowHttpProcessListener<BaseResBean> listener) {
		ImCore core = ImCore.get();
		core.call(true, "joinGroup", request, kind(false), core.as(BaseResBean.class), listener);
	}

	public static void joinDiscuss(Context context, JoinGroupRequest request, ArrowHttpProcessListener<BaseResBean> listener) {
		ImCore core = ImCore.get();
		core.call(true, "joinGroup", request, kind(true), core.as(BaseResBean.class), listener);
	}

	public static void quitGroup(Context context, final QuitGroupRequest request,
			ArrowHttpProcessListener<BaseResBean> listener) {
		final ImCore core = ImCore.get();
		core.call(true, "quitGroup", request, null, answer -> {
			BaseResBean r = core.gson.fromJson(answer, BaseResBean.class);
			if (r.getCode() == 0) {
				GroupMemoryManager.instance().save(core.userId(), answer.get("groupId").getAsInt(), null, null, false);
			}
			return r;
		}, listener);
	}

	public static void deleGroupMember(Context context, DeleteGroupMemberHttpRequest request,
			ArrowHttpProcessListener<BaseResBean> listener) {
		ImCore core = ImCore.get();
		core.call(true, "deleteMember", request, null, core.as(BaseResBean.class), listener);
	}

	public static void searchGroups(Context context, SearchGroupRequest request,
			ArrowHttpProcessListener<SearchGroupResBean> listener) {
		ImCore core = ImCore.get();
		core.call(true, "searchGroup", request, kind(false), core.as(SearchGroupResBean.class), listener);
	}

	public static void searchDiscuss(Context context, SearchGroupRequest request,
			ArrowHttpProcessListener<SearchGroupResBean> listener) {
		ImCore core = ImCore.get();
		core.call(true, "searchGroup", request, kind(true), core.as(SearchGroupResBean.class), listener);
	}
}
