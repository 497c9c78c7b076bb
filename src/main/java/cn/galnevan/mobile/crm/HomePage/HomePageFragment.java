/*
 * Shows the to-do list on the home tab. loadTodayWork finds the home page id in the cached menu
 * and posts GET_HOMEPAGE_DATA; onSuccess replaces todayWorks with the parsed reply, and
 * TodayWorkAdapter renders it. The request is repeated when the fragment is shown again and when
 * the menu broadcast arrives, because no page id exists until the menu is cached. todayWorks is
 * shared by the adapter, the click handler and openAdd, so list positions map straight to beans.
 */
package cn.galnevan.mobile.crm.HomePage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.CommonListBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListItemBean;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.common.model.TodayWorkBean;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.ImageLoader;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 首页（MainAct 的第一个标签）：
 * 今日待办（10102，每项是一个应用和它的待办数，点击打开该应用的列表），
 * 消息中心（NoticeFragment_Tab），新增（AddCustomerActivity：从今日待办的应用中选一个新增记录）。
 * 首页数据的页面是菜单中 code 为 homepage 的页面，菜单取到后（广播 MENU_SUCCESS）再加载。
 */
public class HomePageFragment extends BaseFragment implements NetworkCallback, AdapterView.OnItemClickListener {

	/**
	 * Replaced, not mutated, on each successful load; the adapter reads the field each time, so
	 * notifyDataSetChanged is enough to show the new list.
	 */
	private List<TodayWorkBean> todayWorks = new ArrayList<TodayWorkBean>();
	private TodayWorkAdapter adapter;
	private TextView tv_no_data;
	private ImageLoader imageLoader;

	/**
	 * Retries the load once the menu is cached, covering the case where the first load found no
	 * home page id.
	 */
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadTodayWork();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_page, container, false);
		imageLoader = new ImageLoader(getActivity());
		v.findViewById(R.id.rl_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openNotice();
			}
		});
		v.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAdd();
			}
		});
		ListView lv_list = (ListView) v.findViewById(R.id.lv_list);
		adapter = new TodayWorkAdapter();
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(this);
		tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
		lv_list.setEmptyView(tv_no_data);
		// Registered here and unregistered in onDestroyView; the two must stay paired, or the
		// receiver leaks or the unregister call throws.
		getActivity().registerReceiver(menuReceiver, new IntentFilter("MENU_SUCCESS"));
		loadTodayWork();
		return v;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(menuReceiver);
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Tabs are swapped by show and hide, so the list is refreshed each time this tab comes
		// back into view.
		if (!hidden) {
			loadTodayWork();
		}
	}

	/**
	 * 今日待办：GetMobileData 上首页的页面（菜单里还没有时不请求）
	 */
	private void loadTodayWork() {
		String pageId = homePageId();
		// No request is sent before the menu is cached; the MENU_SUCCESS receiver triggers the
		// load later.
		if (pageId == null) {
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("pageid", pageId);
			// A fixed app id is sent with every request, next to the looked-up page id.
			param.put("appid", "zb.s20151026132644538");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MobileApplication.getInstance().request(ConnectionID.GET_HOMEPAGE_DATA, this, param, null);
	}

	private static String homePageId() {
		// The copy can grow while it is walked: nested groups are appended to the end, giving a
		// breadth-first search that leaves the cached menu list untouched.
		List<Object> menus = new ArrayList<Object>(DataCache.sinopecMenu.menuObject);
		for (int i = 0; i < menus.size(); i++) {
			Object obj = menus.get(i);
			if (obj instanceof SinopecMenuGroup) {
				menus.addAll(((SinopecMenuGroup) obj).menuobjObjects);
			} else if (obj instanceof SinopecMenuModule) {
				for (SinopecMenuPage page : ((SinopecMenuModule) obj).menuPages) {
					if ("homepage".equalsIgnoreCase(page.code)) {
						// The first module page whose code matches "homepage", ignoring case,
						// wins, and later matches are never reached.
						return page.id;
					}
				}
			}
		}
		return null;
	}

	private void openNotice() {
		Fragment notice = new NoticeFragment_Tab();
		Bundle bundle = new Bundle();
		bundle.putString("httpUrl", ConnectionUrl.SINOPEC_MESSAGE_URL);
		notice.setArguments(bundle);
		((ActivityInTab) getActivity()).startNewActivity2(notice, getActivity());
	}

	/**
	 * 新增：今日待办的各应用，点击打开它的新增页面（it "a"）
	 */
	private void openAdd() {
		List<CommonListItemBean> data = new ArrayList<CommonListItemBean>();
		for (TodayWorkBean work : todayWorks) {
			CommonListItemBean item = new CommonListItemBean();
			// Each to-do app becomes a module item with it "a", and the whole set is wrapped in a
			// "child" list under the key "list". An empty to-do list yields an empty data array.
			item.dt = "mod";
			item.it = "a";
			item.m = work.m;
			item.title = work.title;
			item.img = work.img;
			data.add(item);
		}
		CommonListBean list = new CommonListBean();
		list.dt = "child";
		list.data = data;
		Map<String, Object> todoList = new HashMap<String, Object>();
		todoList.put("list", list);
		Intent intent = new Intent(getActivity(), AddCustomerActivity.class);
		// The JSON travels as a string extra, shaped like
		// {"list":{"dt":"child","data":[{"dt":"mod","it":"a",...}]}}.
		intent.putExtra("todoListJson", new Gson().toJson(todoList));
		startActivity(intent);
	}

	/**
	 * 点击今日待办：打开该应用（菜单 remark 为 m 的模块）的列表
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position indexes todayWorks directly, because the adapter shows that same list
		// in order.
		TodayWorkBean work = todayWorks.get(position);
		CommonListItemBean item = new CommonListItemBean();
		item.dt = "mod";
		// "l" opens the module's list, where openAdd uses "a" for its add page.
		item.it = "l";
		item.m = work.m;
		item.title = work.title;
		ActivityInTab.navigateToPage(getActivity(), new CommonListBean(), item);
	}

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		// Replies for other callback ids, null replies, replies shorter than two characters (such
		// as "" or "x") and replies after the fragment has detached are all ignored.
		if (callbackId != ConnectionID.GET_HOMEPAGE_DATA || callbackMsg == null || callbackMsg.toString().length() < 2 || getActivity() == null) {
			return;
		}
		todayWorks = DataParseJsonUtil.getHomeWorkListFromJson(callbackMsg.toString());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Failures change nothing, so the previously loaded list stays on screen.
	 */
	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	private class TodayWorkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return todayWorks.size();
		}

		@Override
		public Object getItem(int position) {
			return todayWorks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_syn_nav_list_menu, parent, false);
			}
			TodayWorkBean work = todayWorks.get(position);
			((TextView) convertView.findViewById(R.id.tv_syn_text)).setText(work.title);
			TextView count = (TextView) convertView.findViewById(R.id.tv_msg_count);
			// The badge shows only for a non-empty count other than "0": "3" is shown, while null,
			// "" and "0" hide it.
			boolean hasNum = work.num != null && !"".equals(work.num) && !"0".equals(work.num);
			count.setVisibility(hasNum ? View.VISIBLE : View.GONE);
			count.setText(work.num);
			imageLoader.displayImage2(work.img, (ImageView) convertView.findViewById(R.id.iv_syn_icon), R.drawable.ic_default_item1);
			return convertView;
		}
	}
}
