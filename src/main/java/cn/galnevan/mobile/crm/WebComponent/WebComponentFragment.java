/*
 * Shows one menu module's web page inside a WebView and handles the links it opens. onCreate reads
 * the menu entry from the arguments and picks the page ids from its pages. onCreateView builds and
 * skins the controls, then asks the application-wide request helper for the page URL. onSuccess
 * gets that URL back, sets up the WebView and installs a client that sends office-type and pdf
 * links to the download helpers. The fragment also takes over the host activity's title bar, where
 * markUrl feeds the refresh button and firstUrl decides whether pull-to-refresh reloads.
 */
package cn.galnevan.mobile.crm.WebComponent;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.PullToRefreshView;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class WebComponentFragment extends BaseFragment implements PullToRefreshView.OnRefreshListener,
		NetworkCallback {
	private Button mBack, refresh;
	private TextView mTitle;
	private WebView view2;
	private String pageId;
	private LinearLayout title;
	private LinearLayout web_back;
	private LinearLayout title_layout;
	private PullToRefreshView mPullToRefreshView;
	private boolean isFirstLoading = true;
	/**
	 * Stays empty until the page URL arrives in onSuccess, and onRefresh uses that emptiness to
	 * decide whether there is anything to reload.
	 */
	private String firstUrl = "";
	/**
	 * Set in onPageStarted to the page that is loading, so the refresh button reloads the current
	 * page. Before any page starts it is empty.
	 */
	private String markUrl = "";
	private CheckBox cb_left;
	private BaseActivity activity;
	/**
	 * Both are set only when the module has a page coded "attachement". They are handed to
	 * downloadIntranetFile for office-type links and stay null otherwise.
	 */
	private String filePath, filePathPageId;

	SinopecMenuModule menuModule = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity, because onCreateView reads its application and
		// sdCardExists fields and looks up the title bar views in its layout.
		activity = (BaseActivity) getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, menuModule and pageId stay null, and the URL request is then sent
			// without a pageId key, since org.json drops keys put with null.
			SinopecMenuModule item = (SinopecMenuModule) bundle
					.getSerializable("entry");
			menuModule = item;
			initPathParams(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webcomponent_fragment, container,
				false);
		web_back = (LinearLayout) view.findViewById(R.id.web_back);
		refresh = (Button) view.findViewById(R.id.refresh);
		cb_left = (CheckBox) view.findViewById(R.id.cb_left);
		cb_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view2.goBack();
			}
		});
		// The title TextView belongs to the activity's layout, not this fragment's, so it is
		// looked up on the activity.
		mTitle = (TextView) activity.findViewById(R.id.tv_title);
		if (menuModule != null) {
			mTitle.setText(menuModule.caption);
		}
		// With a skin folder set and an SD card present, both icons load from image files under
		// folderPath; otherwise the bundled drawables are used. The back text colour is the same
		// in both cases.
		if (!activity.application.folderName.equals("") && activity.sdCardExists ) {//有皮肤且sd卡存在的情况下
			refresh.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(), activity.application.folderPath+File.separator+"vetting_icon_refresh.png"));
			cb_left.setCompoundDrawablesWithIntrinsicBounds(SkinUtils.getSkinBitmapDrawable(activity, activity.application.folderPath+File.separator+"vetting_back.png"), new ColorDrawable(0), new ColorDrawable(0), new ColorDrawable(0));
			cb_left.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
		}else {
			refresh.setBackgroundResource(R.drawable.vetting_icon_refresh);
			cb_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.approve_back, 0, 0, 0);
			cb_left.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
		}

		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_view_main);
		mPullToRefreshView.setOnRefreshListener(this);
		view2 = (WebView) view.findViewById(R.id.webview);
		web_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					view2.goBack();
			}

		});
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view2.loadUrl(markUrl);
			}
		});
		// Asks for the page URL each time the view is built, and the answer comes back through
		// onSuccess under the web component callback id.
		requestWebComponent();
		initTtitleview();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.getInstance().e("=======onHiddenChanged========" + hidden);
		super.onHiddenChanged(hidden);
		LogUtil.getInstance().e("=======onHiddenChanged========" + hidden);
		// The back button and title belong to the host activity, so they are set again each time
		// this fragment becomes visible.
		if (hidden == false) {
			initTtitleview();
		}
	}

	/**
	 * Hides the activity's more button, shows its back button and sets the caption. Back first
	 * walks the WebView history and calls backPrecious only when there is none left.
	 */
	private void initTtitleview() {
		LogUtil.getInstance().e("===========initTtitleview=====");
		mBack = (Button) activity.findViewById(R.id.bt_left);
		View mOtherBtn = activity
				.findViewById(R.id.iv_more_btn);
		mOtherBtn.setVisibility(View.GONE);
		mBack.setVisibility(View.VISIBLE);
		mTitle = (TextView) activity.findViewById(R.id.tv_title);
		if (menuModule != null) {
			mTitle.setText(menuModule.caption);
		}
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (view2.canGoBack()) {
					view2.goBack();
				} else {
					backPrecious();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Sends {"pageId": pageId}. A JSONException is only printed, and the request still goes out.
	 */
	public void requestWebComponent() {
		JSONObject param = new JSONObject();
		try {
			param.put("pageId", pageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MobileApplication.getInstance().request(
				ConnectionID.SINOPEC_GET_WEB_COMPONENT_ID, this,
				param, ConnectionUrl.SINOPEC_GET_WEB_URL);
	}

	/**
	 * Checks every page and compares codes ignoring case. If several pages share a code, the last
	 * one overwrites the earlier ids.
	 */
	private void initPathParams(SinopecMenuModule item) {
		for (SinopecMenuPage page : item.menuPages) {

			if ("list".equalsIgnoreCase(page.code)) {
				pageId = page.id;
			}
			if ("attachement".equalsIgnoreCase(page.code)) {
				filePathPageId = page.id;
				filePath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
			}

		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}


	@Override
	public void onRefresh() {
		// A reload happens only once the first URL has arrived. The pull header is reset in
		// onPageFinished, or right away when there is nothing to reload.
		if (!firstUrl.equals("")) {
			view2.loadUrl(view2.getUrl());
		} else {
			mPullToRefreshView.resetHeader();
		}
	}

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		// The download-URL answer dismisses the shared progress dialog if there is one. It then
		// opens the returned URL as a pdf, or shows a load-failure toast when the message is null.
		if (callbackId == ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID) {
			if (DownloadUtils._pd != null)
				DownloadUtils._pd.dismiss();
			if (callbackMsg != null) {
				String webUrl = callbackMsg.toString();
				DownloadUtils.downLoadRealPdf(webUrl,getActivity());
			} else {
				Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开", Toast.LENGTH_SHORT).show();
			}
		}
		// A null page URL is ignored, leaving firstUrl empty and the WebView blank.
		if (callbackId == ConnectionID.SINOPEC_GET_WEB_COMPONENT_ID && callbackMsg != null) {
			firstUrl = callbackMsg.toString();
			WebSettings webSettings = view2.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			view2.loadUrl(callbackMsg.toString());
			view2.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					isFirstLoading = false;
					// The match is on the end of the whole URL, so "…/a.docx" goes to the intranet
					// download, but "…/a.pdf?x=1" falls through and loads in the WebView.
					if (url.endsWith("doc") || url.endsWith("docx")
							|| url.endsWith("xls") || url.endsWith("xlsx")
							|| url.endsWith("ppt") || url.endsWith("pptx") || url.endsWith("rtf")
							|| url.endsWith("gd") || url.endsWith("sep")) {
						DownloadUtils.downloadIntranetFile(WebComponentFragment.this, getActivity(), url,filePath,filePathPageId);
					} else if (url.endsWith("pdf")) {
						DownloadUtils.downLoadRealPdf(url,getActivity());
					} else {
						view.loadUrl(url);
					}
					// Returning true stops the WebView from navigating by itself, which is why the
					// else branch calls loadUrl explicitly.
					return true;
				}
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					markUrl = url;
					if (!isFirstLoading && firstUrl.equalsIgnoreCase(url)) {
						isFirstLoading = true;
					}
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Clears the pull-to-refresh header after every finished page, including
					// reloads that onRefresh starts.
					mPullToRefreshView.resetHeader();
				}
			});
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		// Only failures of the download-URL request are reported. A failed page URL request shows
		// nothing.
		if (callbackId == ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID) {
			if (DownloadUtils._pd != null)
				DownloadUtils._pd.dismiss();
			Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开", Toast.LENGTH_SHORT).show();
		}
	}

}
