/*
 * Covers the friend search as lisi. One test reaches it through the session tab's popup, finds 孙七
 * by a keyword, opens his profile and checks the AddFriendsRequest that 10005's client receives.
 * The other test launches SearchAct directly in ADD_FRIEND mode and walks the keyword, paging and
 * empty-result rules. Searches answer asynchronously, so results are read through the rows helper
 * after polling.
 */
package cn.galnevan.mobile.crm.im.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowToast;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.detail.personinfo.PersonInfoAct;
import stubserver.StubServer;
import zb.s20151026132644538.ImContactsSteps.Client;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/**
 * "Add a friend" searches the users at the server (10057); a user found opens his profile,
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
		// The more button opens a PopupWindow, not an activity, so it is taken from the shadow
		// application.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(popup.getContentView().findViewById(R.id.add_user_layout));
		Activity search = launch(nextActivity());

		((EditText) search.findViewById(R.id.input)).setText("孙");
		tap(search.findViewById(R.id.tv_sure));
		final ListView found = (ListView) search.findViewById(R.id.xlv);
		// 孙 matches one user, so a count of one is the sign that the answer arrived.
		waitFor("the user found", () -> rows(found).getCount() == 1);
		assertEquals("孙七", ((ResultOfGetUserInfo) rows(found).getItem(0)).getUserName());

		tapRow(found, 0);
		final Activity person = launch(nextActivity());
		assertEquals(PersonInfoAct.class, person.getClass());
		// addFriend appears once the profile has loaded for someone who is not yet a friend.
		waitFor("the profile", () -> person.findViewById(R.id.addFriend).getVisibility() == View.VISIBLE);
		tap(person.findViewById(R.id.addFriend));
		waitForToast("操作成功!");
		JsonObject request = new Client(server, 10005).event("AddFriendsRequest");
		// The request reaching 10005 names 10002, lisi, as its source.
		assertEquals(10002, request.getAsJsonObject("data").get("sourceId").getAsInt());
	}

	/**
	 * The search's rules: no keyword, no search; a login name or a phone finds the user, marked a
	 * friend or not; a next page with nothing keeps the rows; a keyword that finds nobody empties the list.
	 */
	@Test
	public void keywordsPagesAndFriendsInTheResults() {
		MainAct main = imLoggedIn(TestServer.use(), "lisi").get();
		SearchAct search = (SearchAct) launch(new SearchIntent(main, SearchAct.class, new SearchBean(SearchBean.SearchType.ADD_FRIEND))
				.getIntent());
		EditText input = (EditText) search.findViewById(R.id.input);
		final ListView found = (ListView) search.findViewById(R.id.xlv);
		tap(search.findViewById(R.id.tv_sure));
		// An empty input is rejected with a toast and no request is made.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		input.setText("zhang");
		tap(search.findViewById(R.id.tv_sure));
		waitFor("张三", () -> rows(found).getCount() == 1 && "张三".equals(((ResultOfGetUserInfo) rows(found).getItem(0)).getUserName()));
		// zhang matches by login name, and 张三 is a friend; the phone 13800000004 matches 赵六, who
		// is not.
		assertTrue(((ResultOfGetUserInfo) rows(found).getItem(0)).isFriend());
		input.setText("13800000004");
		tap(search.findViewById(R.id.tv_sure));
		waitFor("赵六", () -> rows(found).getCount() == 1 && "赵六".equals(((ResultOfGetUserInfo) rows(found).getItem(0)).getUserName()));
		assertFalse(((ResultOfGetUserInfo) rows(found).getItem(0)).isFriend());

		// Toasts are cleared so that waitForToast can only pass on a new 未搜索到结果, not an older one.
		// The second reset matters most, because the same text was shown just before it.
		ShadowToast.reset();
		// onLoadMore asks for the next page of the phone search; that page is empty, so the one
		// row is kept.
		search.onLoadMore();
		waitForToast("未搜索到结果");
		assertEquals(1, rows(found).getCount());

		ShadowToast.reset();
		input.setText("无此人");
		tap(search.findViewById(R.id.tv_sure));
		waitForToast("未搜索到结果");
		// A new keyword that finds nobody clears the earlier rows instead of keeping them.
		assertEquals(0, rows(found).getCount());
	}
}
