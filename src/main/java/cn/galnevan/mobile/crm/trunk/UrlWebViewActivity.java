/*
 * Loads the URL from the "httpUrl" intent extra into a WebView with JavaScript on, under the
 * "title" extra. A loading overlay is shown when a page starts and hidden when progress reaches
 * 100. Links are intercepted: tel, sms/smsto and mailto go to system intents, while all other
 * links load in the same WebView. Back steps through WebView history and finishes the activity
 * only when no history is left.
 */
package cn.galnevan.mobile.crm.trunk;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.utils.TextUtils;

import zb.s20151026132644538.R;

/**
 * 根据URL加载网页
 */
@SuppressWarnings("deprecation")
public class UrlWebViewActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "MineScoreActivity";
	private UrlWebViewActivity instance;
	/**
	 * Only the first onPageFinished can switch image loading on; later pages skip that check.
	 */
	private boolean isLoadFinished = false;
	private WebView mWebView;
	private LinearLayout ll_dialog;
	/**
	 * Incremented for each link loaded inside the WebView and decremented on each back press.
	 */
	private int curUrlPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url_webview);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		instance = this;
		mWebView = (WebView) findViewById(R.id.mWebView);
		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		Button bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		setNeedBackGesture(true);
		setUpWebViewSettings();
	}

	/**
	 * 初始化 WebView 配置
	 */
	private void setUpWebViewSettings() {
		WebSettings wSettings = mWebView.getSettings();
		wSettings.setDefaultTextEncodingName("utf-8");// 设置默认编码方式。
		wSettings.setJavaScriptEnabled(true);// 设置可执行 JavaScript。
		wSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许 JavaScript 自动打开窗口。
		wSettings.setAppCacheEnabled(false);

		wSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		initLoadSImagesMethod(wSettings);
		mWebView.setWebViewClient(webViewClient);// 控制页面
		mWebView.setWebChromeClient(webChromeClient);
	}

	/**
	 * 设置图片的加载模式
	 */
	@TargetApi(19)
	public void initLoadSImagesMethod(WebSettings settings) {
		// Below API 19 images start off and are enabled after the first page finishes, so the text
		// shows first; from 19 up they load immediately.
		if (Build.VERSION.SDK_INT >= 19) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String http_url = getIntent().getStringExtra("httpUrl");
		String titleStr = getIntent().getStringExtra("title");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// An empty URL gives the fixed title "详情"; otherwise the "title" extra is shown as given.
		tv_title.setText(TextUtils.isEmpty(http_url) ? "详情" : titleStr);
		// With no URL nothing is loaded and the WebView stays blank.
		if (!TextUtils.isEmpty(http_url)) {
				mWebView.loadUrl(http_url);	
		}
	}

	// 控制页面
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ll_dialog.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!isLoadFinished) {
				if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
					mWebView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
			isLoadFinished = true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL means the WebView never navigates by itself; ordinary
			// links are reloaded explicitly through view.loadUrl below.
			if (url.startsWith("tel:")) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			} else if (url.startsWith("smsto:") || url.startsWith("sms:")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else if (url.startsWith("mailto:")) {
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
			} else {
				curUrlPage++;
				view.loadUrl(url);
			}
			return true;
		}
	};

	// 控制进度条
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Progress 100 is the only value that hides the overlay that onPageStarted showed.
			if (progress == 100) {
				ll_dialog.setVisibility(View.GONE);
			}
		};

	};

	@Override
	public void onBackPressed() {
		// Each press pops one page of WebView history. After two in-view link loads, two presses
		// go back and a third closes the activity.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
		// Runs after both branches.
		curUrlPage--;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			// The title bar's left button behaves exactly like the system back key.
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
