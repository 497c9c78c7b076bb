/*
 * Shows one tab's list of report pages, parsed from a JSON string passed in the "listdata"
 * argument. onCreateView stores the string, and setupView shows the loading panel and starts
 * LoadDataTask at once. The task parses the JSON with Gson in the background, and initmListView
 * hides the panel and installs an adapter when the result is non-empty. Tapping a row opens
 * ReportDetailActivity_New with the tapped entity.
 */
package cn.galnevan.mobile.crm.analysis;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.SimpleBaseAdapter;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.MyListView;
import cn.galnevan.mobile.crm.common.model.ApproveTab;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import zb.s20151026132644538.R;

public class StaAnalysisTabPageFragment extends BaseFragment implements MyListView.OnRefreshListener,AdapterView.OnItemClickListener {

	private Context context;
	private MyListView mListView;
	private LinearLayout ll_dialog;
	private RelativeLayout ll_list_footer_loading;
	private AnalysisAdapter adapter;
	private String listDataJson;


	private String httpUrl = "http://203.0.113.10/dmcweb/MDM/MessageListAPI.ASPX";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_statistic_analysis_tabpage, container, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, listDataJson stays null and is passed as is to the JSON check in
			// the task.
			listDataJson = bundle.getString("listdata");
		}

		setupView(v);
		return v;
	}

	private void setupView(View v) {
		context = getActivity();
		mListView = ((MyListView) v.findViewById(R.id.expandlist));
		ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);

		mListView.setOnItemClickListener(this);
		
		ll_dialog.setVisibility(View.VISIBLE);
		// The task runs on every onCreateView, so recreating the view parses the same JSON again.
		new LoadDataTask().execute();
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initmListView(List<PageOfStaAnalysisEntity> result) {
		ll_dialog.setVisibility(View.GONE);
		// A null or empty result only hides the loading panel. Any adapter already on the list
		// stays, and no message is shown.
		if (result == null|| result.size()<=0) {
			return;
		}else{
			adapter = new AnalysisAdapter(context, result);
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public void onRefresh() {}
	

	void showLoadNextData() {
		ll_list_footer_loading.setVisibility(View.VISIBLE);
	}

	void hideLoadNextData() {
		ll_list_footer_loading.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> mAdapterView, View mView, int posi,
			long id) {
		
		// The entity comes from the adapter the list view currently holds, so a row tap does
		// nothing useful until initmListView has set one.
		PageOfStaAnalysisEntity item = (PageOfStaAnalysisEntity) ((Adapter)mAdapterView.getAdapter()).getItem(posi);
		
		Intent intent = new Intent(context, ReportDetailActivity_New.class);
		Bundle bundle = new Bundle();
		// The page goes to the detail activity as a Serializable extra under the key "entry".
		bundle.putSerializable("entry",item);
    	intent.putExtras(bundle);
		context.startActivity(intent);
	}
	

	/**
	 * getItemResource gives the row layout, and getItemView writes each page's name into the row's
	 * title view that the holder looks up.
	 */
	public class AnalysisAdapter extends SimpleBaseAdapter<PageOfStaAnalysisEntity> {

		ImageLoader imageLoader = ImageLoader.getInstance();

		public AnalysisAdapter(Context context, List<PageOfStaAnalysisEntity> data) {
			super(context, data);
		}

		public int getItemResource() {
			return R.layout.analysis_list_item;
		}

		public View getItemView(int position, View convertView, ViewHolder holder) {
			PageOfStaAnalysisEntity item = getItem(position);
			
			TextView tv_title = (TextView) holder.getView(R.id.tv_title);
			ImageView view = (ImageView)holder.getView(R.id.iv_pic);
			tv_title.setText(item.name);
			return convertView;
		}
	}
	
	/**
	 * 加载listview数据
	 */
	private class LoadDataTask extends AsyncTask<ApproveTab, Void, List<PageOfStaAnalysisEntity>> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling only ends the refresh state. The loading panel stays, because
			// initmListView is not reached.
			mListView.onRefreshComplete();
		}

		@Override
		protected void onPostExecute(List<PageOfStaAnalysisEntity> result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			initmListView(result);
		}
		
		@Override
		protected List<PageOfStaAnalysisEntity> doInBackground(ApproveTab... params) {
			List<PageOfStaAnalysisEntity> showList = null;
			try {
				// Gson parses the string only when JsonUtil.isGoodJson accepts it. Otherwise null
				// is returned, which initmListView treats as an empty result.
				if(JsonUtil.isGoodJson(listDataJson)){
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the full generic type, so Gson builds
					// PageOfStaAnalysisEntity objects rather than plain maps.
					showList = gson.fromJson(listDataJson, new TypeToken<List<PageOfStaAnalysisEntity>>() {}.getType());
				}
			} catch (Exception e) {
				// A parse failure is printed and swallowed. showList stays null, and the list is
				// left unchanged.
				e.printStackTrace();
			}

			return showList;
		}
	}
	
}
