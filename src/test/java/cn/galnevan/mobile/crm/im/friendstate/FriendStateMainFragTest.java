/*
 * Logs in as wangwu, switches the main screen to the friend-state tab and checks that its page is
 * shown with the 动态 title. Each of the three header buttons then starts an activity, which launch
 * builds so that its layout is inflated. The test checks the class of each activity.
 */
package cn.galnevan.mobile.crm.im.friendstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zb.s20151026132644538.ImContactsSteps.fragment;
import static zb.s20151026132644538.ImContactsSteps.imLoggedIn;
import static zb.s20151026132644538.ImContactsSteps.tap;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.nextActivity;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.im.friendstate.about.AboutMe;
import cn.galnevan.mobile.crm.im.friendstate.article.PublishArticle;
import cn.galnevan.mobile.crm.im.friendstate.text.PublishText;
import zb.s20151026132644538.R;
import zb.s20151026132644538.TestServer;

/** The main screen's 动态 tab shows the friend-state page, whose header opens its three screens with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class FriendStateMainFragTest {

	@Test
	public void theFriendStateTabAndItsHeader() {
		MainAct main = imLoggedIn(TestServer.use(), "wangwu").get();
		tap(main.findViewById(R.id.friend_state));
		View page = fragment(main, FriendStateMainFrag.class).getView();
		assertTrue(page.isShown());
		// The title bar belongs to MainAct, not the fragment, so it is read from main.
		assertEquals("动态", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());

		// send_state opens AboutMe, send_img PublishArticle and send_content PublishText, so
		// swapped listeners would show here.
		tap(page.findViewById(R.id.send_state));
		assertEquals(AboutMe.class, launch(nextActivity()).getClass());
		tap(page.findViewById(R.id.send_img));
		assertEquals(PublishArticle.class, launch(nextActivity()).getClass());
		tap(page.findViewById(R.id.send_content));
		assertEquals(PublishText.class, launch(nextActivity()).getClass());
	}
}
