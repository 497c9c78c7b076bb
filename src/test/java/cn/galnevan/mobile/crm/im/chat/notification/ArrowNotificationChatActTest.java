/*
 * Has the sunqi peer send NOTIFATION messages to zhaoliu and follows them through the app. It logs
 * in, finds the service's conversation in the session fragment's list, and opens the notice list
 * to check the first notice's title and content. A second notice sent while the list is open must
 * appear in it without reopening.
 */
package cn.galnevan.mobile.crm.im.chat.notification;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.ChatSteps.settle;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Predicate;

import com.clcong.arrow.core.buf.db.bean.SessionInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.bean.NotifationChatBean;
import cn.galnevan.mobile.crm.im.session.SessionFrag;
import stubserver.StubServer;
import zb.s20151026132644538.ChatSteps;
import zb.s20151026132644538.ChatSteps.Peer;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * Service notices sent to the user make a conversation that opens their list, where new
 * ones come in live.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrowNotificationChatActTest {

	/**
	 * Builds the JSON string a NOTIFATION message carries, with a title and a content field.
	 */
	private static String notice(String title, String content) {
		JsonObject n = new JsonObject();
		n.addProperty("title", title);
		n.addProperty("content", content);
		return n.toString();
	}

	@Test
	public void serviceNoticesOpenFromTheConversationListAndComeInLive() throws Exception {
		StubServer server = TestServer.use();
		Peer service = new Peer(server, "sunqi");
		int me = ChatSteps.imId(server, "zhaoliu");
		// The stamp makes the titles unique, so they can be matched to this run.
		String stamp = String.valueOf(System.nanoTime());
		// This notice is sent before login, so it reaches the app through the login sync and not
		// as a live message.
		service.send(me, false, "NOTIFATION", notice("系统维护" + stamp, "今晚22点系统维护"), null);
		MainAct main = imLoggedIn(server, "zhaoliu").get();

		main.findViewById(R.id.session_main_radio).performClick();
		settle();
		// The session list belongs to the SessionFrag fragment, so it is found through the
		// fragment manager rather than through the activity's own views.
		ListView sessions = (ListView) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SessionFrag).findFirst().get().getView().findViewById(R.id.xlv);
		// The notices' conversation is the session whose friend id is the sending service.
		final Predicate<Object> fromService = s -> s instanceof SessionInfo && ((SessionInfo) s).getFriendId() == service.userId;
		// The session list fills in after login, so each poll settles and then searches it again.
		waitFor("the notices' conversation", () -> {
			settle();
			return ChatSteps.position(sessions, fromService) >= 0;
		});
		ChatSteps.tapRow(sessions, ChatSteps.position(sessions, fromService));
		ArrowNotificationChatAct notices = (ArrowNotificationChatAct) launch(nextActivity());
		final ListView list = (ListView) notices.findViewById(R.id.listView);
		settle();
		// Only the one notice sent before opening is shown; the list gets its title from the bean
		// and its content from the row view.
		assertEquals(1, list.getCount());
		assertEquals("系统维护" + stamp, ((NotifationChatBean) list.getItemAtPosition(0)).getTitle());
		assertEquals("今晚22点系统维护", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());

		service.send(me, false, "NOTIFATION", notice("放假通知" + stamp, "周五放假"), null);
		// The new notice must be added to the open list and appear after the first one.
		waitFor("the new notice", () -> list.getCount() == 2);
		assertEquals("放假通知" + stamp, ((NotifationChatBean) list.getItemAtPosition(1)).getTitle());
	}
}
