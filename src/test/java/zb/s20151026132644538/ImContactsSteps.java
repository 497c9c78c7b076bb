package zb.s20151026132644538;

import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import com.clcong.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.clcong.arrow.utils.encrypt.MD5Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.bean.BaseChatBean;
import cn.galnevan.mobile.crm.im.chat.ArrowChatAct;
import cn.galnevan.mobile.crm.im.contact.ContactFrag;
import cn.galnevan.mobile.crm.im.contact.group.list.GroupMineListFrag;
import cn.galnevan.mobile.crm.im.selectlist.department.SelectDepartBean;
import stubserver.StubServer;

/**
 * The IM contacts screens driven from the main screen, with a second user at the IM server beside
 * the app's: a plain client of the server's IM part (the calls the IM SDK makes), so that friend
 * requests, messages and group changes come from another person and his answers can be read.
 */
public final class ImContactsSteps {

	/** Logs the user in and waits for the main screen's IM login. */
	public static ActivityController<MainAct> imLoggedIn(StubServer server, String user) {
		final ActivityController<MainAct> main = logIn(server, user, "123456");
		waitFor("the IM login", () -> main.get().isLogin() == 1);
		return main;
	}

	/** Opens the contacts tab of the main screen; its friends list, once it shows that many friends. */
	public static ListView friends(MainAct main, final int count) {
		tap(main.findViewById(R.id.contact_main_radio));
		final ListView friends = (ListView) fragment(main, ContactFrag.class).getView().findViewById(R.id.xlv);
		waitFor("the friends", () -> rows(friends).getCount() == count);
		return friends;
	}

	/** Taps a radio button of the main screen's tabs (or any view) and runs the main thread. */
	public static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The fragment of this class the activity holds. */
	public static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The list's own adapter (without its headers). */
	public static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Waits for a row of the list's own adapter that matches (other tests may leave more rows at
	 * the server, such as groups); returns its index.
	 */
	public static int rowOf(final ListView list, String what, final Predicate<Object> match) {
		final int[] at = { -1 };
		waitFor(what, () -> {
			for (int i = 0; i < rows(list).getCount(); i++) {
				if (match.test(rows(list).getItem(i))) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		return at[0];
	}

	/** Taps the row of the list's own adapter at this index, as the list reports it (headers counted). */
	public static void tapRow(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(rows(list).getView(index, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses that row. */
	public static void longPressRow(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		list.getOnItemLongClickListener().onItemLongClick(list, rows(list).getView(index, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view with this id in the latest dialog shown. */
	public static void tapInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d.findViewById(id));
	}

	/** Waits for the organisation in a department list, opens the member's department and taps him. */
	public static void tapMember(final ExpandableListView list, int imUserId) {
		waitFor("the organisation", () -> list.getExpandableListAdapter().getGroupCount() > 0);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (((SelectDepartBean.Data.UserList) a.getChild(g, c)).getUSER_ID() == imUserId) {
					list.expandGroup(g);
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(a.getChildView(g, c, false, null, list), flat, a.getChildId(g, c));
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		throw new AssertionError("no member " + imUserId + " in the organisation");
	}

	/** On the contacts tab's groups page, taps the group and returns the chat it opens. */
	public static ArrowChatAct openGroup(MainAct main, final String name) {
		tap(main.findViewById(R.id.contact_main_radio));
		tap(main.findViewById(R.id.Group_Notify_radio));
		ListView groups = (ListView) fragment(main, GroupMineListFrag.class).getView().findViewById(R.id.xlv);
		tapRow(groups, rowOf(groups, "the group " + name, g -> name.equals(((GroupDbInfo) g).getGroupName())));
		return (ArrowChatAct) launch(nextActivity());
	}

	/** Long-presses the chat's message and taps 转发 in its menu; returns the forwarding screen it opens. */
	public static Activity forward(ArrowChatAct chat, BaseChatBean message) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		int position = ChatSteps.rows(chat).indexOf(message);
		list.getOnItemLongClickListener().onItemLongClick(list, ChatSteps.rowOf(chat, message), position, position);
		tapInDialog(10478);
		return launch(nextActivity());
	}

	/** A second user at the IM server. */
	public static final class Client {
		private final StubServer server;
		public final int userId;
		private String token;

		public Client(StubServer server, int userId) {
			this.server = server;
			this.userId = userId;
		}

		/** A call of the IM user (/interface) or group (/groupinterface) interface; returns the answer. */
		public JsonObject call(String path, String cmd, JsonObject args) {
			JsonObject b = args == null ? new JsonObject() : args.deepCopy();
			b.addProperty("cmd", cmd);
			b.addProperty("userId", userId);
			b.addProperty("password", MD5Util.getMD5Code("123456"));
			return post(path, b);
		}

		/** Sends a text to a user or a group. */
		public JsonObject send(int targetId, boolean group, String text) {
			JsonObject b = new JsonObject();
			b.addProperty("cmd", "send");
			b.addProperty("token", token());
			b.addProperty("group", group);
			b.addProperty("targetId", targetId);
			b.addProperty("messageFormat", "TEXT");
			b.addProperty("content", text);
			return post("/connection", b);
		}

		/** The latest event of this type waiting for the user (his client fetches it); waits for one. */
		public JsonObject event(String type) {
			long end = System.currentTimeMillis() + LoginSteps.WAIT_MS;
			while (System.currentTimeMillis() < end) {
				JsonObject b = new JsonObject();
				b.addProperty("cmd", "poll");
				b.addProperty("token", token());
				b.addProperty("ack", 0);
				JsonObject last = null;
				for (JsonElement e : post("/connection", b).getAsJsonArray("events")) {
					if (type.equals(e.getAsJsonObject().get("type").getAsString())) {
						last = e.getAsJsonObject();
					}
				}
				if (last != null) {
					return last;
				}
			}
			throw new AssertionError(userId + " heard no " + type);
		}

		public void logout() {
			if (token != null) {
				JsonObject b = new JsonObject();
				b.addProperty("cmd", "logout");
				b.addProperty("token", token);
				post("/connection", b);
				token = null;
			}
		}

		private String token() {
			if (token == null) {
				JsonObject b = new JsonObject();
				b.addProperty("cmd", "login");
				b.addProperty("userId", userId);
				b.addProperty("password", MD5Util.getMD5Code("123456"));
				b.addProperty("appId", 520);
				b.addProperty("killOtherUser", true);
				token = post("/connection", b).get("token").getAsString();
			}
			return token;
		}

		private JsonObject post(String path, JsonObject body) {
			try {
				URL root = new URL(server.rootUrl());
				HttpURLConnection c = (HttpURLConnection) new URL("http", root.getHost(), root.getPort(), path).openConnection();
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json");
				OutputStream out = c.getOutputStream();
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				out.close();
				InputStream in = c.getInputStream();
				String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				in.close();
				return JsonParser.parseString(text).getAsJsonObject();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The group as the server holds it (asked by one of its users). */
	public static JsonObject group(StubServer server, int asker, int groupId) {
		JsonObject g = new JsonObject();
		g.addProperty("groupId", groupId);
		return new Client(server, asker).call("/groupinterface", "getGroupInfo", g);
	}

	/** The manager dissolves the group. */
	public static void dissolve(StubServer server, int manager, int groupId) {
		JsonObject quit = new JsonObject();
		quit.addProperty("groupId", groupId);
		quit.addProperty("newManagerId", 0);
		quit.addProperty("isQuit", 1);
		new Client(server, manager).call("/groupinterface", "quitGroup", quit);
	}

	/** Makes a and b friends at the server (a asks, b agrees), whatever they were. */
	public static void befriend(StubServer server, int a, int b) {
		Client asker = new Client(server, a);
		JsonObject args = new JsonObject();
		args.addProperty("friendId", b);
		if (asker.call("/interface", "addFriend", args).get("code").getAsInt() == 0) {
			Client other = new Client(server, b);
			JsonObject answer = new JsonObject();
			answer.addProperty("notifyId", String.valueOf(other.event("AddFriendsRequest").get("id").getAsLong()));
			answer.addProperty("status", "AGREE");
			answer.addProperty("reason", "");
			other.call("/interface", "processNotify", answer);
			other.logout();
		}
	}
}
