/*
 * Shows a screen of report groups as tappable rows, with an optional WebView page added below
 * them. Rows come either from a "group" list passed in the arguments by a parent instance of this
 * fragment, or from a GET_STATISTIC_ANALYSIS request whose answer arrives in onSuccess. A JSON
 * answer fills rows from its group list and loads the first url. Any other answer is parsed as
 * XML, where the entry named "home" becomes the WebView page and the rest become rows stored in
 * list for the search button. A JSON row with subgroups opens a new instance of this fragment, and
 * a row without them opens ReportDetailActivity_New, while an XML row opens
 * StaAnalysisTabPageFragment.
 */
package cn.galnevan.mobile.crm.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.clientmanager.ToastUtil;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import zb.s20151026132644538.R;

public class StatisticAnalysisFragment extends BaseFragment implements NetworkCallback{
	
	/**
	 * Menu entry read from the "entry" argument; its id becomes the request's PageID and its
	 * caption the title.
	 */
	SinopecMenuModule menuModule;
	private String pageId;
	
	/**
	 * Host activity, set in setupView; the click handlers and onDetach cast it to ActivityInTab or
	 * ANewActivity.
	 */
	private Context context;
	private LinearLayout list_layout;
	private WebView mWebView;
	
	/**
	 * Rows handed in by a parent instance through the "group" argument, replacing this empty
	 * default.
	 */
	public List<GroupOfStaAnalysisEntity> group = new ArrayList<GroupOfStaAnalysisEntity>();
	
	private DialogFragment overlayProgress;
	
	/**
	 * Shared by every WebView this fragment creates, so the image setting below is checked on the
	 * first finished page only.
	 */
	private boolean isLoadFinished = false;
	
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Below API 19, initLoadSImagesMethod starts with images off, so the first finished
			// page switches them on and text appears before images.
			if(!isLoadFinished){
				if(!mWebView.getSettings().getLoadsImagesAutomatically()){
					mWebView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
			isLoadFinished = true;
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling the handler stops loading any page whose certificate fails.
			handler.cancel();
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Phone, SMS and mail links are handed to other apps; any other url loads in the same
			// WebView, and returning true means the WebView never handles a link itself.
			if (url.startsWith("tel:")) {
				startActivity(new Intent("android.intent.action.CALL", Uri.parse(url)));
			} else if (url.startsWith("smsto:") || url.startsWith("sms:")) {
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
			} else if (url.startsWith("mailto:")) {
				startActivity(new Intent("android.intent.action.SENDTO", Uri.parse(url)));
			}else {
				view.loadUrl(url);
			}
			return true;
		}	
	};
	
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	};
	
	private GroupOfStaAnalysisEntity webViewAnalysisEntity = null;
	/**
	 * Filled only by the XML branch of onSuccess, without the "home" entry; the search button
	 * sends it on and shows a toast when it is empty.
	 */
	List<GroupOfStaAnalysisEntity> list = new ArrayList<GroupOfStaAnalysisEntity>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Arguments must carry a SinopecMenuModule under "entry", or reading its id fails.
		View v = inflater.inflate(R.layout.fragment_statistic_analysis, container, false);
		
		list_layout = (LinearLayout) v.findViewById(R.id.list_layout);
		
		Bundle bundle = this.getArguments();
		menuModule = (SinopecMenuModule) bundle.getSerializable("entry");
        
        pageId = menuModule.id;
		
		// The title and search views belong to the host activity's layout, not to this fragment's
		// view.
		TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
		
		ImageView btn_search = (ImageView) getActivity().findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list != null && list.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", (Serializable) list);
					StaAnalysisSearchFragment searchFragment = new StaAnalysisSearchFragment();
					searchFragment.setArguments(bundle);
					((ActivityInTab) context).startNewActivity2(searchFragment, getActivity());
				}else{
					ToastUtil.show(getActivity(), "本地没有数据无法进行搜索");
				}
			}
		});
		btn_search.setVisibility(View.VISIBLE);
		
		// An empty caption falls back to a fixed title.
		if(!TextUtils.isEmpty(menuModule.caption)){
			tv_title.setText(menuModule.caption);
		}else{
			tv_title.setText("报表管理");
		}
		
		// Must run before any rows are drawn, because their click handlers use context.
		setupView(v);
		
		// A nested instance draws the rows it was given and sends no request; an empty list leaves
		// the screen blank.
		if(bundle.containsKey("group")){
			group = (List<GroupOfStaAnalysisEntity>) bundle.getSerializable("group");
			if(group.size() > 0){
				createListByJson(group);
			}
		}else{
			getGetNoticeList();
		}
		
		return v;
	}

	private void setupView(View v) {
		context = getActivity();
	}
	
	/**
	 * Called on each new WebView before loadUrl, so the image flag and clients are in place for
	 * the first page.
	 */
	private void setUpWebViewSettings() {
		WebSettings wSettings = mWebView.getSettings();
		initLoadSImagesMethod(wSettings);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(webChromeClient);
		// Stops parent views from taking the WebView's gestures so it can pan and zoom, and
		// returning false still lets the WebView handle the event.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((WebView) v).requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}
	
	/**
	 * 处理4.4以下版本web图片不能自动加载的问题
	 */
	public void initLoadSImagesMethod(WebSettings wSettings){
		if (Build.VERSION.SDK_INT >= 19) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
	}
	
	private void getGetNoticeList() {
		// The loading dialog stays up until onSuccess or onException dismisses it.
		overlayProgress = AlertUtils.showDialog(getActivity(), getString(R.string.info_loading), null);
		JSONObject obj = new JSONObject();
		try {
			obj.put("IsDev", Constants.developerMode);
			obj.put("PageID", pageId);
			// The fixed code matches the package of the app's R class.
			obj.put("SCode", "zb.s20151026132644538");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Constants.isStoreCookie = true;
		// The answer comes back through this class's onSuccess or onException with the same
		// connection id.
		MobileApplication.getInstance().request(ConnectionID.GET_STATISTIC_ANALYSIS, this, obj, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
		
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
	}	
	
	@Override
	public void onDetach() {		
		super.onDetach();
		
		((ANewActivity)context).setNeedBackGesture(true);
	}
	
	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		// The dialog is dismissed before the activity check, so it closes even if the fragment has
		// been detached.
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		
		if (getActivity() == null) {
			return;
		}
		
		switch (callbackId) {
		case ConnectionID.GET_STATISTIC_ANALYSIS:
			// A null answer and an empty one both end handling here, but only a null answer shows
			// the failure toast.
			if (callbackMsg == null || callbackMsg.equals("") || TextUtils.isEmpty(callbackMsg.toString())) {
				if (callbackMsg == null) {
					// A request id that sendRequest does not map gives null.
					ToastUtil.show(getActivity(), "数据加载失败");
				}
				break;
			}else if(isGoodJson(callbackMsg.toString())){
				StaAnalysisEntity staAnalysisEntity = DataParseJsonUtil.getStaAnalysisGroupFromJson(callbackMsg.toString());
				
				if(staAnalysisEntity != null){
					if(staAnalysisEntity.group != null && staAnalysisEntity.group.size() > 0){
						createListByJson(staAnalysisEntity.group);
					}
					
					// Only the first url is used; the WebView goes after the rows, with full width
					// and a height of screenHeight.
					if(staAnalysisEntity.url != null && staAnalysisEntity.url.size() > 0 && !TextUtils.isEmpty(staAnalysisEntity.url.get(0))){
						mWebView = new WebView(getActivity());
						mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight));
						
						setUpWebViewSettings();
						
						mWebView.loadUrl(staAnalysisEntity.url.get(0));
						list_layout.addView(mWebView);
					}
				}
			}else{
				List<GroupOfStaAnalysisEntity> dataList = null;
				dataList = XmlParserUtils.getReportData(callbackMsg.toString());
				if (dataList != null) {
					// Clearing first keeps a repeated answer from adding rows twice.
					list.clear();
					// For entries [home, A, B], home becomes webViewAnalysisEntity and list
					// becomes [A, B], so two rows are drawn before the home page.
					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i).name.equalsIgnoreCase("home")) {
							webViewAnalysisEntity = dataList.get(i);
						} else {
							list.add(dataList.get(i));
						}
					}
					if (list != null && list.size() > 0) {
						createList(list);
					}
					// The home page gets its WebView below the rows createList drew, as in the
					// JSON branch.
					if (webViewAnalysisEntity != null && webViewAnalysisEntity.pages.get(0) != null && !webViewAnalysisEntity.pages.get(0).uriPath.equalsIgnoreCase("")) {
						mWebView = new WebView(getActivity());
						mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight));
						setUpWebViewSettings();
						mWebView.loadUrl(webViewAnalysisEntity.pages.get(0).uriPath);
						mWebView.setVisibility(View.VISIBLE);
						list_layout.addView(mWebView);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true when Gson can parse the text and false when it throws JsonParseException,
	 * printing the text it rejected.
	 */
	public static boolean isGoodJson(String json) {
		try {
			new JsonParser().parse(json);
			return true;
		} catch (JsonParseException e) {
			System.out.println("bad json: " + json);
			return false;
		}
	}
	
	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		if (getActivity() != null) {
			ToastUtil.show(getActivity(), "数据加载失败");
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	
	/**
	 * Each item adds a row and a 1 pixel divider, so three items give six child views; earlier
	 * children are removed first.
	 */
	private void createList(List<GroupOfStaAnalysisEntity> data) {// 创建唯一子列表
		list_layout.removeAllViews();

		ImageLoader imageLoader = ImageLoader.getInstance();
		for (int i = 0; i < data.size(); i++) {
			View view = View.inflate(getActivity(), R.layout.analysis_home_list_item, null);
			final GroupOfStaAnalysisEntity item = data.get(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Gson gs = new Gson();
					// The pages are passed as a JSON string under "listdata" rather than as a
					// Serializable.
					String listDataJson = gs.toJson(item.pages);
					bundle.putString("listdata", listDataJson);
					
					StaAnalysisTabPageFragment staAnalysisTabPageFragment = new StaAnalysisTabPageFragment();
					staAnalysisTabPageFragment.setArguments(bundle);
					((ActivityInTab) context).startNewActivity2(staAnalysisTabPageFragment, getActivity());
				}
			});

			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			ImageView iv_pic = (ImageView) view.findViewById(R.id.image);
			// 加载图片
			if (!TextUtils.isEmpty(item.icon)) {
				// ImageLoader fetches the icon in the background; a row without an icon hides the
				// image view so the title takes its space.
				imageLoader.displayImage(item.icon, iv_pic);
				iv_pic.setVisibility(View.VISIBLE);
			}else{
				iv_pic.setVisibility(View.GONE);
			}
			
			// 标题
			tv_title.setText(item.name);

			list_layout.addView(view);

			View horLine = new View(getActivity());
			horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);

			list_layout.addView(horLine);

		}
	}
	
	/**
	 * Builds the same rows and dividers as createList, but a tap follows the item's own group list
	 * instead of its pages.
	 */
	private void createListByJson(List<GroupOfStaAnalysisEntity> data) {// 创建唯一子列表
		list_layout.removeAllViews();

		ImageLoader imageLoader = ImageLoader.getInstance();
		for (int i = 0; i < data.size(); i++) {
			View view = View.inflate(getActivity(), R.layout.analysis_home_list_item, null);
			final GroupOfStaAnalysisEntity item = data.get(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					
					// A subgroup opens another instance of this fragment with the same menu entry,
					// so the title stays and no request is sent.
					if (item.group.size() > 0) {
						bundle.putSerializable("group", (Serializable)item.group);
						bundle.putSerializable("entry", menuModule);
						
						StatisticAnalysisFragment statisticAnalysisFragment = new StatisticAnalysisFragment();
						statisticAnalysisFragment.setArguments(bundle);
						
						((ActivityInTab) context).startNewActivity2(statisticAnalysisFragment, getActivity());
					}else{
						// An item with no subgroups is passed whole under "entry" to the detail
						// activity.
						Intent intent = new Intent(context, ReportDetailActivity_New.class);
						bundle.putSerializable("entry", item);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
					
				}
			});

			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			ImageView iv_pic = (ImageView) view.findViewById(R.id.image);
			// 加载图片
			if (!TextUtils.isEmpty(item.icon)) {
				imageLoader.displayImage(item.icon, iv_pic);
				iv_pic.setVisibility(View.VISIBLE);
			}else{
				iv_pic.setVisibility(View.GONE);
			}
			
			// 标题
			tv_title.setText(item.name);

			list_layout.addView(view);

			View horLine = new View(getActivity());
			horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);

			list_layout.addView(horLine);

		}
	}
}
