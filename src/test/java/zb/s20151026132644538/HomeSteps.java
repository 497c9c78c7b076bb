package zb.s20151026132644538;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zb.s20151026132644538.LoginSteps.launch;
import static zb.s20151026132644538.LoginSteps.logIn;
import static zb.s20151026132644538.LoginSteps.nextActivity;
import static zb.s20151026132644538.LoginSteps.waitFor;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.im.MainAct;

/**
 * The home tab's screens driven as a user drives them, against the stand-in server: the message
 * centre opened from the home tab's message row, the workbench's web module.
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

	/** Logs the user in, opens the workbench's web module (企业门户); returns its web view once it has a page. */
	public static WebView portal(String user) {
		final MainAct main = logIn(TestServer.use(), user, "123456").get();
		main.findViewById(R.id.work_bench_radio).performClick();
		waitFor("the web module on the workbench", () -> cell(main, "企业门户") != null);
		cell(main, "企业门户").performClick();
		ANewActivity module = (ANewActivity) launch(nextActivity());
		assertEquals("企业门户", ((TextView) module.findViewById(R.id.tv_title)).getText().toString());
		final WebView page = (WebView) module.findViewById(R.id.webview);
		waitFor("the portal page", () -> shadowOf(page).getLastLoadedUrl() != null);
		return page;
	}

	private static View cell(MainAct main, String caption) {
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.home_rv);
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.works_name);
			if (name != null && caption.equals(name.getText().toString())) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	/** What the server answers at this address. */
	public static byte[] fileOfTheServer(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
