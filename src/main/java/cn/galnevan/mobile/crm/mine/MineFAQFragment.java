/*
 * Shows a paged, pull-to-refresh, expandable list of FAQ groups inside a host activity.
 * onCreateView reads the "entry" menu module from the arguments and takes the FAQ address and
 * title from its page whose code is "FAQ". If an address is found, it starts the first load.
 * Pull-to-refresh reloads from offset zero and replaces the list. Scrolling to the end loads the
 * next page from an offset equal to the number of groups already held and appends it. Both tasks
 * rebuild the adapter through initExpandListView.
 */
package cn.galnevan.mobile.crm.mine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.GroupOfFAQEntity;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.utils.URLUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.galnevan.mobile.crm.view.MyExpandableListView;

import java.util.List;

import zb.s20151026132644538.R;

/**
 * 常见问题
 */
public class MineFAQFragment extends BaseFragment implements MyExpandableListView.OnRefreshListener,
		MyExpandableListView.onScrollEndListener {

	/**
	 * Footer row shown only while a further page is loading.
	 */
	private RelativeLayout ll_list_footer_loading; // 加载提示框
	/**
	 * All groups loaded so far. Refresh replaces it, and each further page is added to it.
	 */
	private List<GroupOfFAQEntity> showList;
	private SinopecMenuModule menuModule;
	private FAQAdapter adapter;

	private int PAGE_SIZE = 10;

	private MyExpandableListView expandlistView;

	/**
	 * Set only by initPathParams; while it is empty, no first load starts.
	 */
	private String URL_FAQ;

	private Context mContext;

	/**
	 * Position restored after the adapter is rebuilt: the first visible row when "load more"
	 * started, or 0 after a refresh.
	 */
	private int lastVisiblePosition = 0;
	
	private LinearLayout ll_dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_faq, container, false);
		mContext = getActivity();
		setupView(v);

		Bundle bundle = getArguments();
		if (bundle != null) {
			menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
			if (menuModule != null) {
				initPathParams(menuModule);
			}
		}

		// The footer is built after the first load has started. This still works because that
		// task's onPostExecute runs on the main thread only after this method returns.
		View v_footer = inflater.inflate(R.layout.layout_approve_list_footer, null);
		ll_list_footer_loading = (RelativeLayout) v_footer.findViewById(R.id.ll_list_footer_loading);
		expandlistView.addFooterView(v_footer);
		hideLoadNextData();

		return v;
	}

	private void setupView(View v) {
		// The back button and title belong to the host activity's layout, not this fragment's
		// view. Pressing back closes the whole activity.
		Button bt_left = (Button) getActivity().findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
		expandlistView = (MyExpandableListView) v.findViewById(R.id.expandlist);
		expandlistView.setonRefreshListener(this);
		expandlistView.setonScrollEndListener(this);
	}

	/**
	 * 根据菜单模块设置FAQ地址和标题
	 */
	private void initPathParams(SinopecMenuModule item) {
		TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
		// Every page is checked, so if several have the code "FAQ", the last one sets the address
		// and title.
		for(SinopecMenuPage page : item.menuPages){
			if ("FAQ".equalsIgnoreCase(page.code)) {
				URL_FAQ = WebUtils.rootUrl + URLUtils.baseContentUrl + page.id;
				tv_title.setText(TextUtils.isEmpty(page.caption)?"常见问题":page.caption);
			}
		}
		if (!TextUtils.isEmpty(URL_FAQ)) {
			new ApproveListTask().execute();
		}
	}

	private void initExpandListView(List<GroupOfFAQEntity> result) {
		ll_dialog.setVisibility(View.GONE);
		// An empty result leaves the current adapter in place. Otherwise a new adapter is built
		// over the whole list each time.
		if (result.size() > 0) {
			adapter = new FAQAdapter(mContext, result);
			expandlistView.setAdapter(adapter);
			expandlistView.setGroupIndicator(null);
			expandlistView.setSelection(lastVisiblePosition);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRefresh() {
		// Resetting the position makes the refreshed list open at the top.
		lastVisiblePosition = 0;
		new ApproveListTask().execute();
	}

	/**
	 * 显示加载更多提示框
	 */
	void showLoadNextData() {
		ll_list_footer_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载更多提示框
	 */
	void hideLoadNextData() {
		ll_list_footer_loading.setVisibility(View.GONE);
	}

	/**
	 * 上拉加载更多数据
	 */
	@Override
	public void scrollEnd() {
		// The first visible row is saved so the rebuilt list can return to it.
		lastVisiblePosition = expandlistView.getFirstVisiblePosition();
		showLoadNextData();
		new ApproveMoreDataTask().execute();
	}

	private class ApproveListTask extends AsyncTask<ApproveTab, Void, List<GroupOfFAQEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			expandlistView.onRefreshComplete();
		}

		@Override
		protected void onPostExecute(List<GroupOfFAQEntity> result) {
			super.onPostExecute(result);
			expandlistView.onRefreshComplete();
			showList = result;
			initExpandListView(showList);
		}

		@Override
		protected List<GroupOfFAQEntity> doInBackground(ApproveTab... params) {

			// The first page always starts at offset 0 and holds PAGE_SIZE groups.
			return DataCollectionUtils.getFAQListData(URL_FAQ, "", 0, PAGE_SIZE, "", "", "");
		}
	}

	private class ApproveMoreDataTask extends AsyncTask<ApproveTab, Void, List<GroupOfFAQEntity>> {
		private String itemId = "";
		private int rownumber = 0;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if (showList != null) {
				// Example: with 10 groups held, rownumber is 10 and itemId is "10", so the request
				// asks for 10 more groups starting at offset 10.
				rownumber = showList.size();
				if (rownumber > 0) {
					itemId = new StringBuilder(rownumber+"").toString();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			expandlistView.onRefreshComplete();
		}

		@Override
		protected void onPostExecute(List<GroupOfFAQEntity> result) {
			super.onPostExecute(result);
			if (showList == null) {
				showList = result;
			} else {
				// The new page is added to the end of the list before the adapter is rebuilt.
				showList.addAll(result);
			}
			expandlistView.onRefreshComplete();
			hideLoadNextData();
			initExpandListView(showList);
		}

		@Override
		protected List<GroupOfFAQEntity> doInBackground(ApproveTab... params) {
			String type = "";
			return DataCollectionUtils.getFAQListData(URL_FAQ, itemId, rownumber, PAGE_SIZE, "", "", type);
		}
	}

}
