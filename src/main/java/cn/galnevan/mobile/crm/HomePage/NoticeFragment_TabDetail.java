/*
 * Shows the message rows for one category tab of NoticeFragment_Tab. The rows arrive already
 * flattened, as a JSON string in the "listdata" argument. setupView shows a loading panel and
 * starts LoadDataTask. The task deserializes the rows off the UI thread with Gson, then back on
 * the UI thread hides the panel and binds the rows to a Notice4MulItemAdapter_2level.
 */
package cn.galnevan.mobile.crm.HomePage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.galnevan.mobile.crm.adapter.Notice4MulItemAdapter_2level;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.MyListView;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.CommonNoticeItemDomian;
import cn.galnevan.mobile.crm.common.model.MsgGbTime;
import cn.galnevan.mobile.crm.common.model.MsgItem;
import cn.galnevan.mobile.crm.common.model.MsgNotice;
import cn.galnevan.mobile.crm.common.model.MsgNoticeDomian;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

public class NoticeFragment_TabDetail extends BaseFragment implements MyListView.OnRefreshListener{
	private Context context;
	private LinearLayout ll_dialog;

	private String httpUrl = ConnectionUrl.SINOPEC_MESSAGE_URL;
	
	private Notice4MulItemAdapter_2level adapter;
	private MyListView mListView;
	private List<MsgNoticeDomian> resultList = new ArrayList<MsgNoticeDomian>();
    
    private int PAGE_SIZE = 10; // 每页显示的条数 
    
    private int lastVisiblePosition = 0; 
    private RelativeLayout ll_list_footer_loading;
    
    private String listDataJson;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.notice, container, false);
		Bundle bundle = this.getArguments();// 获取Bundle
		if (bundle != null) {
			listDataJson = bundle.getString("listdata");
		}
		setupView(v);
		return v;
	}

	private void setupView(View v) {
		context = getActivity();
		mListView = (MyListView) v.findViewById(R.id.expandlist);
		ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
		// The panel stays visible until LoadDataTask finishes and initmListView hides it.
		ll_dialog.setVisibility(View.VISIBLE);		
		new LoadDataTask().execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * The panel is hidden whatever the outcome. An adapter is attached only for a non-empty list,
	 * so a null or empty result leaves the list with no adapter and no rows.
	 */
	private void initmListView(List<CommonNoticeItemDomian> result) {
		ll_dialog.setVisibility(View.GONE);
		if(result != null && result.size() > 0){
			adapter = new Notice4MulItemAdapter_2level(context, result);
			mListView.setAdapter(adapter);
		}
	}
	
	/**
	 * Flattens categories in their given order: a category row (type 0) with its image, then each
	 * time group as a date row (type 1) followed by its message rows (type 2). For example, one
	 * category with groups t1 (m1) and t2 (m2, m3) gives six rows.
	 */
	private List<CommonNoticeItemDomian> getShowListOfMsgNotice(
			List<MsgNotice> result) {

		List<CommonNoticeItemDomian> groupList = new ArrayList<CommonNoticeItemDomian>();

		for (MsgNotice msgNotice : result) {
			groupList.add(new CommonNoticeItemDomian(msgNotice.getCategoryName(), msgNotice.getImg(),0));
			for (MsgGbTime timeMsg : msgNotice.getMsgGbTime()) {
				groupList.add(new CommonNoticeItemDomian(timeMsg.getDatetime(), 1));
				for (MsgItem itemMsg : timeMsg.getMsgItem()) {
					groupList.add(new CommonNoticeItemDomian(itemMsg.getMessage(), itemMsg.getUrl(),2));
				}
			}
		}
		return groupList;
	}

	@Override
	public void onRefresh() {
	}

	void showLoadNextData() {
        ll_list_footer_loading.setVisibility(View.VISIBLE);
    }
    
    void hideLoadNextData() {
        ll_list_footer_loading.setVisibility(View.GONE);
    }
    
    /**
     * Takes no parameters in practice, since execute() is called with none.
     */
    private class LoadDataTask extends AsyncTask<ApproveTab, Void, List<CommonNoticeItemDomian>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mListView.onRefreshComplete();
		}

		@Override
		protected void onPostExecute(List<CommonNoticeItemDomian> result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			initmListView(result);
		}
		
		@Override
		protected List<CommonNoticeItemDomian> doInBackground(
				ApproveTab... params) {
			// Returns null when listDataJson fails isGoodJson or Gson throws. The exception is
			// only printed, and the null reaches initmListView, which then shows nothing.
			List<CommonNoticeItemDomian> showList = null;
			try {
				if(JsonUtil.isGoodJson(listDataJson)){
					showList = new Gson().fromJson(listDataJson, new TypeToken<List<CommonNoticeItemDomian>>(){}.getType());
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return showList;
		}
	}
}
