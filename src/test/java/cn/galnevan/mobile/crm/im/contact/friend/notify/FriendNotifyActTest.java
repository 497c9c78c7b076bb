/*
 * Tests user 10004's new-friend notices screen, opened through notices(), against requests that
 * other users' clients send straight to the server. Requests arrive asynchronously, so each step
 * polls with row() until a sender's notice shows. It then acts on that notice through the row's
 * button, or by building the refusal activity directly with the notice id, and checks the asker's
 * result event. The first test covers accepting, refusing with a reason and deleting a notice; the
 * second covers one answer settling duplicate requests, accepting an existing friend and the
 * refusal screen's title button. Each finally block deletes the friendships made and logs the
 * clients out.
 */
package cn.galnevan.mobile.crm.im.contact.friend.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.longPressRow;
import static zb.s20151026132644538.ImContactsSteps.rows;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.ImContactsSteps.tapInDialog;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.NotifyManager;
import com.clcong.arrow.core.buf.db.bean.NotifyInfo;
import com.clcong.arrow.core.buf.db.bean.NotifyStatus;
import com.clcong.arrow.core.message.notify.friend.AddFriendsRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.contact.SendVerfiMsgAct;
import cn.galnevan.mobile.crm.im.contact.friend.AddFriendRefusContentAct;
import stubserver.StubServer;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * The new-friend notices: one request is accepted (the asker hears it and they are friends),
 * another refused with a reason (the asker hears the reason), a notice deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendNotifyActTest {

	@Test
	public void acceptOneRefuseAnotherWithAReasonDeleteANotice() {
		StubServer server = TestServer.use();
		// Clients for users 10001 and 10003 act as the askers.
		Client zhang = new Client(server, 10001);
		Client wang = new Client(server, 10003);
		final Activity notices = notices(server);
		final ListView list = (ListView) notices.findViewById(R.id.xlv);
		try {
			zhang.call("/interface", "addFriend", friend(10004, "我是张三"));
			waitFor("the request", () -> row(list, 10001) >= 0);
			// Builds the sender's row view from the adapter and taps its button to accept.
			tap(rows(list).getView(row(list, 10001), null, list).findViewById(R.id.button));
			waitForToast("操作成功!");
			// In the asker's result event, status 1 follows an accept; status 2 below follows a
			// refusal.
			assertEquals(1, zhang.event("ResultOfAddFriendsRequest").getAsJsonObject("data").get("status").getAsInt());
			// The check relies on the new friend being at index 2 of the asker's friend list.
			assertEquals(10004, zhang.call("/interface", "getFriends", null).getAsJsonArray("datas").get(2).getAsJsonObject()
					.get("userId").getAsInt());

			wang.call("/interface", "addFriend", friend(10004, ""));
			waitFor("the second request", () -> row(list, 10003) >= 0);
			NotifyInfo second = (NotifyInfo) rows(list).getItem(row(list, 10003));
			// The refusal screen is built directly, carrying the notice's id in the notifyId
			// extra, instead of being opened from the row.
			Intent refuse = new Intent(notices, SendVerfiMsgAct.class).putExtra("notifyId", second.getNotifyId());
			Activity reason = Robolectric.buildActivity(SendVerfiMsgAct.class, refuse).setup().get();
			((EditText) reason.findViewById(R.id.input)).setText("不认识");
			tap(reason.findViewById(R.id.tv_sure));
			waitForToast("操作成功!");
			JsonObject answer = wang.event("ResultOfAddFriendsRequest").getAsJsonObject("data");
			assertEquals(2, answer.get("status").getAsInt());
			assertEquals("不认识", answer.get("content").getAsString());

			// Counted before the delete, so the result can be checked as exactly one row fewer.
			int count = rows(list).getCount();
			longPressRow(list, row(list, 10003));
			tapInDialog(65001);
			// Read right after the dialog tap, with no polling, so the row must be gone at once.
			assertEquals(count - 1, rows(list).getCount());
		} finally {
			// Only the accepted friendship needs undoing; the refused request made none.
			JsonObject del = new JsonObject();
			JsonArray ids = new JsonArray();
			ids.add(10004);
			del.add("friendIds", ids);
			zhang.call("/interface", "delFriend", del);
			zhang.logout();
			wang.logout();
		}
	}

	/**
	 * The request rules: accepting one request of a user settles all of his; accepting a user who
	 * became a friend meanwhile says so; AddFriendRefusContentAct's title button sends its text as
	 * the refusal and closes.
	 */
	@Test
	public void oneAnswerSettlesAllOfAUsersRequestsAndARefusalCarriesItsText() {
		StubServer server = TestServer.use();
		Client zhang = new Client(server, 10001);
		Client wang = new Client(server, 10003);
		Client sun = new Client(server, 10005);
		final Activity notices = notices(server);
		final ListView list = (ListView) notices.findViewById(R.id.xlv);
		try {
			// Two requests from the same user, so one answer can be checked against both.
			zhang.call("/interface", "addFriend", friend(10004, "第一次"));
			zhang.call("/interface", "addFriend", friend(10004, "第二次"));
			// Counted in the client's notice store, where both notices are kept.
			waitFor("both requests", () -> stored(notices, 10001).size() == 2);
			tap(rows(list).getView(row(list, 10001), null, list).findViewById(R.id.button));
			waitForToast("操作成功!");
			// Every stored notice from user 10001 must be AGREE after one tap, not only the one
			// tapped.
			for (NotifyInfo n : stored(notices, 10001)) {
				assertEquals(NotifyStatus.AGREE, n.getNotifyStatus());
			}

			wang.call("/interface", "addFriend", friend(10004, ""));
			waitFor("王五's request", () -> row(list, 10003) >= 0);
			// User 10004 asks 10003 too, and 10003 accepts that request by its id through
			// processNotify, so the two are friends before the pending notice from 10003 is
			// accepted in the UI.
			new Client(server, 10004).call("/interface", "addFriend", friend(10003, ""));
			JsonObject agree = new JsonObject();
			agree.addProperty("notifyId", wang.event("AddFriendsRequest").get("id").getAsString());
			agree.addProperty("status", "AGREE");
			agree.addProperty("reason", "");
			wang.call("/interface", "processNotify", agree);
			tap(rows(list).getView(row(list, 10003), null, list).findViewById(R.id.button));
			waitForToast("你们已经是好友!");

			sun.call("/interface", "addFriend", friend(10004, ""));
			waitFor("孙七's request", () -> row(list, 10005) >= 0);
			// Builds the refusal screen with the notice id of user 10005's request.
			Intent refuse = new Intent(notices, AddFriendRefusContentAct.class)
					.putExtra("notifyId", ((NotifyInfo) rows(list).getItem(row(list, 10005))).getNotifyId());
			Activity reason = Robolectric.buildActivity(AddFriendRefusContentAct.class, refuse).setup().get();
			((EditText) reason.findViewById(R.id.input)).setText("不方便");
			// The title bar's left button sends the text and closes at once; isFinishing is
			// checked without waiting.
			tap(reason.findViewById(R.id.bt_left));
			assertTrue(reason.isFinishing());
			JsonObject answer = sun.event("ResultOfAddFriendsRequest").getAsJsonObject("data");
			assertEquals(2, answer.get("status").getAsInt());
			assertEquals("不方便", answer.get("content").getAsString());
		} finally {
			JsonObject del = new JsonObject();
			JsonArray ids = new JsonArray();
			ids.add(10001);
			ids.add(10003);
			del.add("friendIds", ids);
			// Drops the two friendships this test made from user 10004's side; the refused asker,
			// 10005, has none.
			new Client(server, 10004).call("/interface", "delFriend", del);
			zhang.logout();
			wang.logout();
			sun.logout();
		}
	}

	/** zhaoliu logs in and opens the new-friend notices from the contacts tab. */
	private static Activity notices(StubServer server) {
		MainAct main = imLoggedIn(server, "zhaoliu").get();
		tap(main.findViewById(R.id.contact_main_radio));
		tap(main.findViewById(R.id.contact_top));
		// The tap on the header row started the notices activity; launch builds it from that
		// intent.
		return launch(nextActivity());
	}

	/** zhaoliu's friend notices from this user in the client's store. */
	private static List<NotifyInfo> stored(Context context, int from) {
		List<NotifyInfo> list = new ArrayList<NotifyInfo>();
		try {
			// Loads the store's notices for user 10004 with the arguments as passed and keeps
			// those whose friend id is the sender.
			for (NotifyInfo n : NotifyManager.instance().loadNotifyList(context, 10004, 2, true, false)) {
				if (n.getFriendId() == from) {
					list.add(n);
				}
			}
		} catch (ServiceNotBindException e) {
			// An unbound service fails the test instead of yielding an empty list.
			throw new AssertionError(e);
		}
		return list;
	}

	/** The index of the latest friend request from this user, -1 if none. */
	private static int row(ListView list, int from) {
		// Returns the first matching row in adapter order; only notices whose message is an
		// AddFriendsRequest count, so result notices from the same sender are skipped.
		for (int i = 0; i < rows(list).getCount(); i++) {
			NotifyInfo n = (NotifyInfo) rows(list).getItem(i);
			if (n.getFriendId() == from && n.getMessage() instanceof AddFriendsRequest) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Body for addFriend: the id asked to be a friend and the request's text, which may be empty.
	 */
	private static JsonObject friend(int id, String content) {
		JsonObject o = new JsonObject();
		o.addProperty("friendId", id);
		o.addProperty("content", content);
		return o;
	}
}
