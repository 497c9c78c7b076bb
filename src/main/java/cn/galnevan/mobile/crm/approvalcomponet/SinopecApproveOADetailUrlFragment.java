/*
 * Opens an approval attachment's URL in a WebView and routes the links it follows by file suffix.
 * onCreate reads urlPath, filePath and filePathPageId from the arguments. onCreateView sets up the
 * skinned back button and the WebView, then starts loading urlPath. Office-style suffixes go to
 * DownloadUtils.downloadIntranetFile with this fragment as callback, pdf links go to
 * downLoadRealPdf, and other links stay in the WebView. A page whose title equals pathOk closes
 * the screen through backPrecious.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;

import java.io.File;

import zb.s20151026132644538.R;

/**
 * 查看文件,打开url
 */
@SuppressLint({"ValidFragment","SetJavaScriptEnabled"})
public class SinopecApproveOADetailUrlFragment extends BaseFragment implements
		View.OnClickListener, NetworkCallback {

	private String urlPath;

	private String filePathPageId;
	
	private String filePath;

	private WebView webView;

	// onReceivedTitle compares this value with the page title, ignoring case.
	private String pathOk="phonesubmit:ok";

	private ProgressBar progress_horizontal;
	private LinearLayout bt_left;
	private CheckBox cb_left;
	private BaseActivity activity;

	public SinopecApproveOADetailUrlFragment() {

	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an arguments Bundle; a missing key leaves its field null.
		Bundle args = getArguments();
		urlPath = args.getString("urlPath");
		filePath = args.getString("filePath");
		filePathPageId = args.getString("filePathPageId");
		
		activity = (BaseActivity) getActivity();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_approve_detail_html, container,
				false);

		bt_left = (LinearLayout)rootView.findViewById(R.id.bt_left);
		bt_left.setOnClickListener(this);
		cb_left = (CheckBox)rootView.findViewById(R.id.cb_left);
		cb_left.setOnClickListener(this);
		
		// Same skin choice as the HTML fragment: the skin image from folderPath when a folder name
		// is set and the SD card exists, and the bundled drawable otherwise.
		if(!activity.application.folderName.equals("")&&activity.sdCardExists){
			cb_left.setCompoundDrawablesWithIntrinsicBounds(SkinUtils.getSkinBitmapDrawable(activity,activity.application.folderPath+File.separator+"vetting_back.png"), new ColorDrawable(0), new ColorDrawable(0), new ColorDrawable(0));
			cb_left.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
		}else{
			cb_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.approve_back, 0, 0, 0);
			cb_left.setTextColor(Color.parseColor(activity.application.getBackColorValue()));
		}
		
		progress_horizontal = (ProgressBar) rootView
				.findViewById(R.id.progress_horizontal);

		webView = (WebView) rootView
				.findViewById(R.id.wv);

		// 设置可以支持缩放
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// setInitialScale takes a percentage, so pages open at 200 percent.
		webView.setInitialScale(200);
		webView.loadUrl(urlPath);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title.equalsIgnoreCase(pathOk)) {
					backPrecious();
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
				progress_horizontal.setProgress(newProgress);
				// The bar is hidden once loading reaches 100; below that, only its progress value
				// changes.
				if (newProgress == 100) {
					progress_horizontal.setVisibility(View.GONE);
				}
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Suffixes are matched with endsWith and no dot. A URL ending in "/report.xlsx"
				// goes to downloadIntranetFile and one ending in "pdf" goes to downLoadRealPdf. A
				// URL with a query string after the file name falls through to loadUrl.
				if (url.endsWith("doc") 
						|| url.endsWith("docx")
						|| url.endsWith("xls") 
						|| url.endsWith("xlsx")
						|| url.endsWith("ppt") 
						|| url.endsWith("pptx")
						|| url.endsWith("rtf")
						|| url.endsWith("gd")
						|| url.endsWith("sep")) {
					
					// 下载内网office文档
					DownloadUtils.downloadIntranetFile(SinopecApproveOADetailUrlFragment.this,getActivity(), url, filePath, filePathPageId);
				
				} else if (url.endsWith("pdf")) {
					
					// 下载pdf文档
					DownloadUtils.downLoadRealPdf(url, getActivity());
					
				} else {
					view.loadUrl(url);
				}
				// Returning true tells the WebView the URL was handled here, so it starts no
				// navigation of its own; plain links are loaded by the loadUrl call above.
				return true;
			}
		});

		return rootView;
	}

	@Override
	public void onClick(View arg0) {
		// The bar button first steps back through the WebView history and calls backPrecious only
		// when no history is left; the checkbox calls backPrecious at once.
		if (bt_left.getId() == arg0.getId()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				backPrecious();
			}
		}else if(arg0.getId()==cb_left.getId()){
			backPrecious();
		}

	}

	@Override
	public void onSuccess(int requestTag, Object returnObj) {
		// The static DownloadUtils._pd dialog is dismissed before the reply is used; a non-null
		// reply is treated as a PDF URL and passed to downLoadRealPdf.
		if (requestTag == ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID) {//下载pdf文档
			if(DownloadUtils._pd != null)
				DownloadUtils._pd.dismiss();
			
			if (returnObj != null) {
				DownloadUtils.downLoadRealPdf(returnObj.toString(),getActivity());				
			} else {
				Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开", Toast.LENGTH_SHORT).show();				
			}

		}
	}

	@Override
	public void onException(int requestTag, Throwable ex) {
		// Errors with other tags are ignored.
		if (requestTag == ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID) {
			if(DownloadUtils._pd != null)
				DownloadUtils._pd.dismiss();
			Toast.makeText(getActivity(), "文件加载失败，请尝试重新打开", Toast.LENGTH_SHORT).show();
		}
		
	}
	

}
