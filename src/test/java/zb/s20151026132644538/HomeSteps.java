package zb.s20151026132644538;

import static org.junit.Assert.assertEquals;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;

/**
 * The home tab's screens driven as a user drives them, against the stand-in server: the message
 * centre opened from the home tab's message row.
 */
public final class HomeSteps {

	/** Logs the user in, taps the home tab's message row; returns the message centre's pager once its tabs are built. */
	public static ViewPager messageCentre(String user) {
		logIn(TestServer.use(), user, "123456").get().findViewById(R.id.rl_msg).performClick();
		ANewActivity centre = (ANewActivity) launch(nextActivity());
		assertEquals("消息", ((TextView) centre.findViewById(R.id.tv_title)).getText().toString());
		final ViewPager pager = (ViewPager) centre.findViewById(R.id.pager);
		waitFor("the message tabs", () -> pager.getAdapter() != null);
		return pager;
	}

	/** The rows of the pager's tab (without the list's refresh header), once they are shown. */
	public static ListAdapter rows(ViewPager pager, int tab) {
		final ListView list = (ListView) pager.getChildAt(tab).findViewById(R.id.expandlist);
		waitFor("the rows of tab " + tab, () -> list.getAdapter() != null);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
