package zb.s20151026132644538;

import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.clcong.arrow.utils.encrypt.MD5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowActivity;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.bean.BaseChatBean;
import cn.galnevan.mobile.crm.im.bean.TextChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.chat.ChatAdapter;
import stubserver.StubServer;

/**
 * The chat screens driven as users drive them (tests): the user of the app logs in and opens a
 * conversation from the message tab or the contacts tab; the other side is a second user's IM
 * client (Peer) that talks to the stand-in server's IM part as the IM SDK does.
 */
public final class ChatSteps {

	/** The user's IM id in the server's data. */
	public static int imId(StubServer server, String user) {
		return LoginSteps.user(server, user).get("imUserId").getAsInt();
	}

	/** Runs the main thread for a while, so that views get laid out and posted work runs. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** On the message tab, taps the conversation with this title and returns the chat it opens. */
	public static ArrowChatAct openSession(MainAct main, final String title) {
		main.findViewById(R.id.session_main_radio).performClick();
		return openRow(main, R.id.xlv, "the conversation " + title, item -> title.equals(sessionTitle(item)));
	}

	/**
	 * On the message tab, taps the conversation with this title once it counts this many unread
	 * messages (the client stores the messages of a fetch one by one, and the row comes with the first).
	 */
	public static ArrowChatAct openSession(MainAct main, final String title, final int unread) {
		main.findViewById(R.id.session_main_radio).performClick();
		return openRow(main, R.id.xlv, "the conversation " + title + " with " + unread + " unread", item -> title.equals(sessionTitle(item))
				&& ((com.clcong.arrow.core.buf.db.bean.SessionInfo) item).getUnReadCount() == unread);
	}

	/**
	 * The user logs in and opens, on the message tab, the conversation that the peer (named so in
	 * the server's data) starts with a greeting.
	 */
	public static ArrowChatAct chatWith(StubServer server, String user, Peer peer, String peerName) throws Exception {
		final String greeting = "你好" + System.nanoTime();
		peer.say(imId(server, user), greeting);
		final ArrowChatAct chat = openSession(ImContactsSteps.imLoggedIn(server, user).get(), peerName);
		waitFor("the greeting", () -> last(chat) instanceof TextChatBean && ((TextChatBean) last(chat)).getContent().equals(greeting));
		return chat;
	}

	/** The newest message the chat shows. */
	public static BaseChatBean last(ArrowChatAct chat) {
		List<BaseChatBean> rows = rows(chat);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	/** Hands the result the finished screen set to the screen that started it with this intent. */
	public static void returnResult(Activity finished, Activity caller, Intent started) {
		if (!finished.isFinishing()) {
			throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
		}
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The activity the screen started for a result last (its intent), or an error. */
	public static Intent startedForResult(Activity screen) {
		Intent last = null;
		for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null;) {
			if (next.requestCode >= 0) {
				last = next.intent;
			}
		}
		if (last == null) {
			throw new AssertionError(screen.getClass().getSimpleName() + " started nothing for a result");
		}
		return last;
	}

	/** On the contacts tab's groups page, taps the group and returns the chat it opens. */
	public static ArrowChatAct openGroup(MainAct main, final String name) {
		main.findViewById(R.id.contact_main_radio).performClick();
		settle();
		main.findViewById(R.id.Group_Notify_radio).performClick();
		return openRow(main, R.id.xlv, "the group " + name,
				item -> item instanceof com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo
						&& name.equals(((com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo) item).getGroupName()));
	}

	private static String sessionTitle(Object item) {
		if (!(item instanceof com.clcong.arrow.core.buf.db.bean.SessionInfo)) {
			return null;
		}
		com.clcong.arrow.core.buf.db.bean.SessionInfo s = (com.clcong.arrow.core.buf.db.bean.SessionInfo) item;
		return s.getGroupId() == 0 ? s.getFriendName() : s.getGroupName();
	}

	/** Waits for a row of the shown list (by id) that matches, taps it and launches what it starts. */
	private static ArrowChatAct openRow(final Activity screen, final int listId, String what, final Predicate<Object> match) {
		final int[] at = { -1 };
		final ListView[] list = new ListView[1];
		waitFor(what, () -> {
			settle();
			list[0] = shown(screen, listId);
			at[0] = list[0] == null ? -1 : position(list[0], match);
			return at[0] >= 0 && list[0].getChildAt(at[0] - list[0].getFirstVisiblePosition()) != null;
		});
		tapRow(list[0], at[0]);
		return (ArrowChatAct) launch(nextActivity());
	}

	/** The shown list with this id (a page that is hidden or gone is skipped). */
	private static ListView shown(Activity screen, int listId) {
		List<View> found = new ArrayList<View>();
		collect(screen.getWindow().getDecorView(), listId, found);
		for (View v : found) {
			if (v.isShown()) {
				return (ListView) v;
			}
		}
		return null;
	}

	private static void collect(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), id, found);
			}
		}
	}

	/** The first shown view of this type on the screen, or null. */
	public static <V extends View> V find(Activity screen, Class<V> type) {
		return find(screen.getWindow().getDecorView(), type);
	}

	private static <V extends View> V find(View v, Class<V> type) {
		if (type.isInstance(v) && v.isShown()) {
			return type.cast(v);
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				V found = find(g.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list position of the first item that matches, or -1. */
	public static int position(AdapterView<?> list, Predicate<Object> match) {
		for (int i = 0; i < list.getCount(); i++) {
			if (match.test(list.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row at this list position (it must be on screen). */
	public static void tapRow(ListView list, int position) {
		list.setSelection(position);
		settle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The messages the chat shows, oldest first. */
	public static List<BaseChatBean> rows(ArrowChatAct chat) {
		return ((ChatAdapter) ((ListView) chat.findViewById(R.id.listview)).getAdapter()).getList();
	}

	/** The row view of a message the chat shows (scrolled into view). */
	public static View rowOf(ArrowChatAct chat, BaseChatBean bean) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		int position = rows(chat).indexOf(bean);
		list.setSelection(position);
		settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Types the text into the chat's input and taps 发送. */
	public static void send(ArrowChatAct chat, String text) {
		((android.widget.EditText) chat.findViewById(R.id.input_editText)).setText(text);
		chat.findViewById(R.id.button_send).performClick();
	}

	/** A finger on the view (its middle, in window coordinates) going down, moving by dy and up. */
	public static void touch(View target, Activity screen, int action, float dy) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f + dy, 0);
		if (screen != null) {
			screen.dispatchTouchEvent(ev);
		} else {
			target.dispatchTouchEvent(ev);
		}
		ev.recycle();
	}

	/** Pulls the view down (dy > 0) or up (dy < 0) by dy pixels and lets go. */
	public static void pull(View target, float dy) {
		touch(target, null, MotionEvent.ACTION_DOWN, 0);
		touch(target, null, MotionEvent.ACTION_MOVE, dy / 2);
		touch(target, null, MotionEvent.ACTION_MOVE, dy);
		touch(target, null, MotionEvent.ACTION_UP, dy);
	}

	/**
	 * A second user's IM client, on another device: it logs in to the stand-in server's IM
	 * connection as the IM SDK does, sends messages, uploads files and fetches what the server
	 * holds for it.
	 */
	public static final class Peer {

		private final URL root;
		public final int userId;
		private final String token;
		private final String password;
		private long ack;

		/** Logs the user in (putting out an earlier login of his). */
		public Peer(StubServer server, String user) throws Exception {
			root = new URL(server.rootUrl());
			userId = imId(server, user);
			JsonObject login = new JsonObject();
			login.addProperty("cmd", "login");
			login.addProperty("userId", userId);
			password = MD5Util.getMD5Code(LoginSteps.user(server, user).get("password").getAsString());
			login.addProperty("password", password);
			login.addProperty("appId", 520);
			login.addProperty("killOtherUser", true);
			token = connection(login).get("token").getAsString();
		}

		private JsonObject connection(JsonObject body) throws Exception {
			return JsonParser.parseString(new String(http("/connection", body.toString().getBytes(StandardCharsets.UTF_8)),
					StandardCharsets.UTF_8)).getAsJsonObject();
		}

		private byte[] http(String path, byte[] body) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL("http", root.getHost(), root.getPort(), path).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
			if (c.getResponseCode() != 200) {
				throw new AssertionError(path + " answered " + c.getResponseCode());
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		}

		/** Sends a message to a user or a group; returns the server's answer. */
		public JsonObject send(int targetId, boolean group, String format, String content, String fileUrlContent)
				throws Exception {
			JsonObject body = new JsonObject();
			body.addProperty("cmd", "send");
			body.addProperty("token", token);
			body.addProperty("group", group);
			body.addProperty("targetId", targetId);
			body.addProperty("messageFormat", format);
			body.addProperty("content", content);
			body.addProperty("fileUrlContent", fileUrlContent);
			return connection(body);
		}

		/** A command of the IM server's group interface with the given fields; returns the answer (code 0 done). */
		public JsonObject group(String cmd, JsonObject fields) throws Exception {
			fields.addProperty("cmd", cmd);
			fields.addProperty("userId", userId);
			fields.addProperty("password", password);
			return JsonParser.parseString(new String(http("/groupinterface", fields.toString().getBytes(StandardCharsets.UTF_8)),
					StandardCharsets.UTF_8)).getAsJsonObject();
		}

		/** Creates a discussion group with these members besides himself; returns its id. */
		public int newGroup(String name, int... members) throws Exception {
			JsonObject create = new JsonObject();
			create.addProperty("groupName", name);
			create.addProperty("isDisGroup", 1);
			int groupId = group("createGroup", create).get("groupId").getAsInt();
			add(groupId, members);
			return groupId;
		}

		/** Adds users to a group of his. */
		public void add(int groupId, int... users) throws Exception {
			JsonObject join = new JsonObject();
			join.addProperty("groupId", groupId);
			JsonArray list = new JsonArray();
			for (int u : users) {
				list.add(u);
			}
			join.add("users", list);
			group("joinGroup", join);
		}

		/** Sends a text to a user. */
		public JsonObject say(int targetId, String text) throws Exception {
			return send(targetId, false, "TEXT", text, null);
		}

		/** Puts a file on the IM server's file store; returns its URL. */
		public String upload(byte[] bytes, String name) throws Exception {
			String path = "/uploadFile?token=" + URLEncoder.encode(token, "UTF-8") + "&messageId=1&fileName="
					+ URLEncoder.encode(name, "UTF-8");
			return JsonParser.parseString(new String(http(path, bytes), StandardCharsets.UTF_8)).getAsJsonObject()
					.get("url").getAsString();
		}

		/** The bytes at a URL of the IM server's file store. */
		public byte[] download(String url) throws Exception {
			return http(new URL(url).getFile(), null);
		}

		/** Fetches what the server holds for this user until an event of the type matches; returns its data. */
		public JsonObject receive(String type, Predicate<JsonObject> match) throws Exception {
			long end = System.currentTimeMillis() + LoginSteps.WAIT_MS;
			while (System.currentTimeMillis() < end) {
				JsonObject poll = new JsonObject();
				poll.addProperty("cmd", "poll");
				poll.addProperty("token", token);
				poll.addProperty("ack", ack);
				for (JsonElement e : connection(poll).getAsJsonArray("events")) {
					JsonObject event = e.getAsJsonObject();
					ack = event.get("seq").getAsLong();
					if (type.equals(event.get("type").getAsString()) && match.test(event.getAsJsonObject("data"))) {
						return event.getAsJsonObject("data");
					}
				}
			}
			throw new AssertionError("the IM server held no " + type + " for " + userId);
		}

		/** The next message whose content holds the text. */
		public JsonObject message(String type, final String text) throws Exception {
			return receive(type, d -> d.get("messageContent").getAsString().contains(text));
		}
	}
}
