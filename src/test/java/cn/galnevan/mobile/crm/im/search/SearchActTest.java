package cn.galnevan.mobile.crm.im.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.rows;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.ImContactsSteps.tapRow;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;
import static zb.s20151026132644538.LoginSteps.waitForToast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.clcong.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import stubserver.StubServer;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * I5 (server): "add a friend" searches the users at the server (10057); a user found opens his profile,
 * whose 加为好友 asks him at the IM server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActTest {

	@Test
	public void findsAUserAtTheServerAndAsksHimToBeAFriend() {
		StubServer server = TestServer.use();
		MainAct main = imLoggedIn(server, "lisi").get();
		tap(main.findViewById(R.id.session_main_radio));
		tap(main.findViewById(R.id.iv_more_btn));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(popup.getContentView().findViewById(R.id.add_user_layout));
		Activity search = launch(nextActivity());

		((EditText) search.findViewById(R.id.input)).setText("孙");
		tap(search.findViewById(R.id.tv_sure));
		final ListView found = (ListView) search.findViewById(R.id.xlv);
		waitFor("the user found", () -> rows(found).getCount() == 1);
		assertEquals("孙七", ((ResultOfGetUserInfo) rows(found).getItem(0)).getUserName());

		tapRow(found, 0);
		final Activity person = launch(nextActivity());
		assertEquals(PersonInfoAct.class, person.getClass());
		waitFor("the profile", () -> person.findViewById(R.id.addFriend).getVisibility() == View.VISIBLE);
		tap(person.findViewById(R.id.addFriend));
		waitForToast("操作成功!");
		JsonObject request = new Client(server, 10005).event("AddFriendsRequest");
		assertEquals(10002, request.getAsJsonObject("data").get("sourceId").getAsInt());
	}
}
