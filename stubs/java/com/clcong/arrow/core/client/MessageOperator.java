/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): sending chat messages. A message is kept in the
 * local store at once (status 0) and its local id returned; in the background a file (image, voice,
 * file, video: the first "###" part of the content) is uploaded to the IM server, the listener
 * hearing onStart, onLoading and onSuccess with the upload's answer {"messageId", "url"}; then the
 * message goes to the server, which holds it for the receiver(s). The answer comes as
 * onSendMessageResponse / onSendGroupMessageResponse with the same id (result 0 sent, 1 failed).
 */
package com.clcong.arrow.core.client;

import android.content.Context;
import android.util.Log;

import com.clcong.arrow.core.ArrowIMMessageListener;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.SessionManager;
import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.message.SendGroupMessageResponse;
import com.clcong.arrow.core.message.SendMessageResponse;
import com.clcong.arrow.core.service.ImCore;
import com.clcong.arrow.core.service.ImEvents;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class MessageOperator {

	private static final AtomicLong lastId = new AtomicLong();

	/** A new local message id (time-based, unique in the process). */
	private static long newId() {
		long now = System.currentTimeMillis();
		while (true) {
			long last = lastId.get();
			long id = Math.max(now, last + 1);
			if (lastId.compareAndSet(last, id)) {
				return id;
			}
		}
	}

	public static long sendMessage(Context context, int userId, int targetId, String targetName, String targetIcon,
			long sendTime, String content, MessageFormat format) {
		return send(false, userId, targetId, targetName, targetIcon, sendTime, format, content, 0, false, null);
	}

	public static long sendGroupMessage(Context context, int userId, int groupId, String groupName, String groupIcon,
			long sendTime, String content, MessageFormat format) {
		return send(true, userId, groupId, groupName, groupIcon, sendTime, format, content, 0, false, null);
	}

	/** An @ message: content is {"content": text, "beAtIds": [user ids]}. */
	public static long sendGroupAtMessage(Context context, int userId, int groupId, String groupName, String groupIcon,
			long sendTime, String content) {
		return send(true, userId, groupId, groupName, groupIcon, sendTime, MessageFormat.AT, content, 0, false, null);
	}

	/** content: IMAGE a path, AUDIO path###seconds, FILE / VEDIO path###bytes###name. */
	public static long sendByteMessage(Context context, int userId, int targetId, String targetName, String targetIcon,
			long sendTime, MessageFormat format, String content, ArrowHttpProcessListener<String> listener) {
		return send(false, userId, targetId, targetName, targetIcon, sendTime, format, content, 0, true, listener);
	}

	public static long sendGroupByteMessage(Context context, int userId, int groupId, String groupName,
			String groupIcon, long sendTime, MessageFormat format, String content,
			ArrowHttpProcessListener<String> listener) {
		return send(true, userId, groupId, groupName, groupIcon, sendTime, format, content, 0, true, listener);
	}

	/**
	 * Forwards a message (its id messageId) as a new one; a file that was uploaded before is not
	 * uploaded again.
	 */
	public static long turnSendByteMessage(Context context, int userId, int targetId, String targetName,
			String targetIcon, long messageId, boolean isGroup, String content, MessageFormat format,
			ArrowHttpProcessListener<String> listener) {
		ChatInfo original = MessageManager.instance().find(userId, messageId);
		if (original != null && original.getFileUrlContent() != null && original.getFileUrlContent().length() > 0
				&& content != null && !content.startsWith("http")) {
			content = original.getFileUrlContent();
		}
		return send(isGroup, userId, targetId, targetName, targetIcon, System.currentTimeMillis(), format, content, 0,
				true, listener);
	}

	public static void reSendMessage(Context context, long chatMessageId, int userId, int targetId, boolean isGroup,
			String content, long sendTime) {
		ChatInfo old = MessageManager.instance().find(userId, chatMessageId);
		send(isGroup, userId, targetId, null, null, sendTime, old == null ? MessageFormat.TEXT : old.getMessageFormat(),
				content, chatMessageId, false, null);
	}

	public static void reSendByteMessage(Context context, int userId, int targetId, boolean isGroup, long chatMessageId,
			String content, MessageFormat format, long sendTime, ArrowHttpProcessListener<String> listener) {
		send(isGroup, userId, targetId, null, null, sendTime, format, content, chatMessageId, true, listener);
	}

	private static long send(final boolean isGroup, final int userId, final int targetId, String name, String icon,
			final long sendTime, final MessageFormat format, final String content, long existing, final boolean withFile,
			final ArrowHttpProcessListener<String> listener) {
		final ImCore core = ImCore.get();
		final long id = existing != 0 ? existing : newId();
		ChatInfo old = existing != 0 ? MessageManager.instance().find(userId, id) : null;
		if (old != null) {
			name = isGroup ? old.getGroupName() : old.getFriendName();
			icon = isGroup ? old.getGroupIcon() : old.getFriendIcon();
			MessageManager.instance().updateSent(userId, id, content, null, 0, sendTime);
		} else {
			ArrowIMConfig me = core.config();
			// kept unread: the app takes the read flag of its own file message as "upload pending"
			MessageManager.instance().insert(ImEvents.chat(userId, id, isGroup ? userId : targetId,
					isGroup ? me.getUserName() : name, isGroup ? me.getUserIcon() : icon, isGroup ? targetId : 0,
					isGroup ? name : null, isGroup ? icon : null, false, format, content, null, 0, false, sendTime));
		}
		final String targetName = name;
		final String targetIcon = icon;
		SessionManager.instance().touch(userId, isGroup, targetId, targetName, targetIcon, content, format, sendTime);
		core.io.execute(() -> {
			String wire = content;
			String fileUrlContent = null;
			int result = 1;
			long time = sendTime;
			boolean uploaded = !withFile;
			try {
				if (withFile) {
					wire = fileUrlContent = upload(core, id, content, listener);
					uploaded = true;
				}
				JsonObject body = new JsonObject();
				body.addProperty("group", isGroup);
				body.addProperty("targetId", targetId);
				body.addProperty("messageFormat", format.name());
				body.addProperty("content", wire);
				body.addProperty("fileUrlContent", fileUrlContent);
				body.addProperty("sendTime", sendTime);
				JsonObject answer = core.connection.send(body);
				result = answer.get("result").getAsInt();
				if (result == 0) {
					time = answer.get("dateTime").getAsLong();
				}
			} catch (IOException e) {
				if (uploaded) {
					Log.w("ArrowIM", "a message did not reach the IM server", e);
				} else {
					core.fail(listener, e);
				}
			}
			MessageManager.instance().updateSent(userId, id, null, fileUrlContent, result == 0 ? 1 : 0, time);
			SessionManager.instance().touch(userId, isGroup, targetId, targetName, targetIcon, content, format, time);
			final int r = result;
			final long t = time;
			core.deliver(ArrowIMMessageListener.class, l -> {
				if (isGroup) {
					l.onSendGroupMessageResponse(new SendGroupMessageResponse(id, r, t));
				} else {
					l.onSendMessageResponse(new SendMessageResponse(id, r, t));
				}
			});
		});
		return id;
	}

	/**
	 * Puts the message's file on the server (unless it is there already: an http URL) and returns
	 * the content with the file's URL in place of its path.
	 */
	private static String upload(final ImCore core, long id, String content,
			final ArrowHttpProcessListener<String> listener) throws IOException {
		String[] parts = content.split("###", -1);
		if (listener != null) {
			core.onMain(listener::onStart);
		}
		final String answer;
		if (parts[0].startsWith("http://") || parts[0].startsWith("https://")) {
			JsonObject a = new JsonObject();
			a.addProperty("messageId", id);
			a.addProperty("url", parts[0]);
			answer = a.toString();
		} else {
			File file = new File(parts[0]);
			if (!file.isFile()) {
				throw new IOException("no file " + parts[0]);
			}
			answer = core.upload(file, parts.length >= 3 ? parts[2] : file.getName(), id, (total, current) -> {
				if (listener != null) {
					core.onMain(() -> listener.onLoading(total, current, true));
				}
			});
		}
		if (listener != null) {
			core.onMain(() -> listener.onSuccess(answer));
		}
		parts[0] = core.gson.fromJson(answer, JsonObject.class).get("url").getAsString();
		StringBuilder sb = new StringBuilder(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			sb.append("###").append(parts[i]);
		}
		return sb.toString();
	}
}
