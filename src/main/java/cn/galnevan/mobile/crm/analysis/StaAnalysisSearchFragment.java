/*
 * Filters, on the device, a list of report groups handed in through the fragment arguments, and
 * shows the pages whose name contains the typed text. onCreateView takes the groups from the
 * "data" argument into list. setupView wires the search button to start a LoadDataTask with the
 * trimmed query. The task scans list on a background thread and passes its matches to
 * initmListView on the main thread, which replaces the list adapter. Tapping a row opens
 * ReportDetailActivity_New with that page.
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

import cn.galnevan.mobile.crm.clientmanager.AutoCompleteClearEditText;
import cn.galnevan.mobile.crm.clientmanager.SimpleBaseAdapter;
import cn.galnevan.mobile.crm.clientmanager.ToastUtil;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.MyListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

public class StaAnalysisSearchFragment extends BaseFragment implements MyListView.OnRefreshListener,AdapterView.OnItemClickListener {

	private Context context;
	private MyListView mListView;
	private LinearLayout ll_dialog;
	private RelativeLayout ll_list_footer_loading;
	private AnalysisAdapter adapter;
	private RelativeLayout search_layout;
	private RelativeLayout search_btn_layout;
	private AutoCompleteClearEditText search_et;
	private String listDataJson;
	
	private String httpUrl = "http://203.0.113.10/dmcweb/MDM/MessageListAPI.ASPX";
	/**
	 * Read by the background search. It starts as an empty list and is replaced by the "data"
	 * argument when arguments are present.
	 */
	List<GroupOfStaAnalysisEntity> list=new ArrayList<GroupOfStaAnalysisEntity>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_statistic_analysis_tabpage, container, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			list = (List<GroupOfStaAnalysisEntity>) bundle.getSerializable("data");

		}

		setupView(v);
		return v;
	}

	private void setupView(View v) {
		context = getActivity();
		mListView = ((MyListView) v.findViewById(R.id.expandlist));
		ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);

		mListView.setOnItemClickListener(this);
		
		// The loading panel stays visible from setup until the first search result arrives in
		// initmListView.
		ll_dialog.setVisibility(View.VISIBLE);
		search_layout = (RelativeLayout)v.findViewById(R.id.search_layout);
		search_layout.setVisibility(View.VISIBLE);
		search_btn_layout = (RelativeLayout)v.findViewById(R.id.search_btn_layout);
		search_et = (AutoCompleteClearEditText) v.findViewById(R.id.et_dest);
		
		search_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before the check, so input of only spaces counts as empty
				// and shows a toast instead of searching. For example, "  abc " searches for
				// "abc".
				if(!search_et.getText().toString().trim().equalsIgnoreCase("")){
					// Each click starts a new task, and earlier tasks are not cancelled.
					new LoadDataTask().execute(search_et.getText().toString().trim());
				}else{
					ToastUtil.show(getActivity(), "请输入搜索条件");
				}
			}
		});
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initmListView(List<PageOfStaAnalysisEntity> result) {
		ll_dialog.setVisibility(View.GONE);
		// A null or empty result hides the loading panel, clears the previous rows and shows a
		// toast.
		if (result == null|| result.size()<=0) {
			adapter = new AnalysisAdapter(context, new ArrayList<PageOfStaAnalysisEntity>());
			mListView.setAdapter(adapter);
			ToastUtil.show(getActivity(), "没有搜索到您要的内容");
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
		
		// The entity comes from the adapter the list view currently holds, which is the latest one
		// set by initmListView.
		PageOfStaAnalysisEntity item = (PageOfStaAnalysisEntity) ((Adapter)mAdapterView.getAdapter()).getItem(posi);
		
		Intent intent = new Intent(context, ReportDetailActivity_New.class);
		Bundle bundle = new Bundle();
		// The tapped page goes to the detail activity as a Serializable extra under the key
		// "entry".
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
	private class LoadDataTask extends AsyncTask<String, Void, List<PageOfStaAnalysisEntity>> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled search only ends the refresh state, so the rows from the previous search
			// stay on screen.
			mListView.onRefreshComplete();
		}

		@Override
		protected void onPostExecute(List<PageOfStaAnalysisEntity> result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			initmListView(result);
		}
		
		@Override
		protected List<PageOfStaAnalysisEntity> doInBackground(String... params) {
			List<PageOfStaAnalysisEntity> showList = new ArrayList<PageOfStaAnalysisEntity>();
			// Matching is a case-sensitive substring test through indexOf. For example, "Sale"
			// matches "Sales report" but not "sales report".
			String name = params[0];
			for(int i=0;i<list.size();i++){
				// Groups with a null pages list and null page entries are skipped. Matches keep
				// group order, then page order within each group. A page that appears in two
				// groups is added twice.
				if(list.get(i).pages!=null){
					for(int j=0;j<list.get(i).pages.size();j++){
						if(list.get(i).pages.get(j)!=null){
							if(list.get(i).pages.get(j).name.indexOf(name)!=-1){
								showList.add(list.get(i).pages.get(j));
							}
						}
					}
				}
			}
			return showList;
		}
	}
	
}
