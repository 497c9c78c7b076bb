/*
 * Builds a list of pages from the intent extra, then creates one tab per page when there are at
 * least two, and loads the first page. showPage is the single path for switching reports: it
 * recolours the tabs, copies the saved session cookie into the WebView's CookieManager and loads
 * the URL. A loading overlay is shown whenever a page starts and hidden when it finishes. Back
 * first walks the WebView history and only then closes the screen.
 */
package cn.galnevan.mobile.crm.analysis;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.ToastUtil;
import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 报表详情：extra "entry" 为一张报表（PageOfStaAnalysisEntity）或没有下级分组的报表分组
 * （GroupOfStaAnalysisEntity，其 pages 各为一个页签）。报表页（uriPath）在 WebView 中打开，
 * 带上获取报表目录（getReports）时保存的会话 cookie。
 */
public class ReportDetailActivity_New extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private LinearLayout ll_dialog;
	private LinearLayout ll_tabs;
	/**
	 * The tab index equals the position in this list, so showPage(i) always pairs tab i with page
	 * i.
	 */
	private List<PageOfStaAnalysisEntity> pages = new ArrayList<PageOfStaAnalysisEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail_new);

		Button bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
		mWebView = (WebView) findViewById(R.id.mWebView);
		setUpWebViewSettings();

		String title = "报表";
		Serializable entry = getIntent().getSerializableExtra("entry");
		if (entry instanceof PageOfStaAnalysisEntity) {
			PageOfStaAnalysisEntity page = (PageOfStaAnalysisEntity) entry;
			pages.add(page);
			title = page.name;
		} else if (entry instanceof GroupOfStaAnalysisEntity) {
			GroupOfStaAnalysisEntity group = (GroupOfStaAnalysisEntity) entry;
			// A null pages list from the JSON is skipped, and the screen then reports that there
			// is nothing to show.
			if (group.pages != null) {
				pages.addAll(group.pages);
			}
			title = group.name;
		}
		tv_title.setText(title);

		// With no pages, no tabs are built and nothing is loaded; only the title and the toast
		// remain.
		if (pages.isEmpty()) {
			ToastUtil.show(this, "没有可显示的报表");
			return;
		}
		createTabs();
		showPage(0);
	}

	private void setUpWebViewSettings() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The overlay covers every navigation, including links followed inside a report.
				ll_dialog.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				ll_dialog.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Also hides the overlay at full progress, in case onPageFinished is late or never
				// comes.
				if (newProgress == 100) {
					ll_dialog.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 一个分组有多张报表时，每张一个页签；只有一张时不显示页签
	 */
	private void createTabs() {
		ll_tabs.removeAllViews();
		// A single report needs no tab bar, so ll_tabs has no children and showPage's recolour
		// loop does nothing.
		if (pages.size() < 2) {
			ll_tabs.setVisibility(View.GONE);
			return;
		}
		ll_tabs.setVisibility(View.VISIBLE);
		// 12 dp converted to pixels; at density 3.0 each tab gets 36 px of horizontal and 18 px of
		// vertical padding.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pages.size(); i++) {
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(pages.get(i).name);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(index);
				}
			});
			ll_tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	private void showPage(int index) {
		for (int i = 0; i < ll_tabs.getChildCount(); i++) {
			TextView tab = (TextView) ll_tabs.getChildAt(i);
			tab.setTextColor(i == index ? Color.WHITE : Color.parseColor("#333333"));
			tab.setBackgroundColor(i == index ? Color.parseColor("#2982e7") : Color.WHITE);
		}
		String url = pages.get(index).uriPath;
		// The tab is recoloured before this check, so tapping a report without a URL highlights it
		// but leaves the previous page in view.
		if (TextUtils.isEmpty(url)) {
			ToastUtil.show(this, "报表地址为空");
			return;
		}
		// Cookies must be in CookieManager before loadUrl, or the first request goes out without
		// the session.
		setSessionCookie(url);
		mWebView.loadUrl(url);
	}

	/** 报表页与报表目录同属一个会话：把保存的 cookie（"a=1; b=2"）交给 WebView */
	private void setSessionCookie(String url) {
		if (TextUtils.isEmpty(Constants.cookie)) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Each cookie is trimmed and set on its own, and empty pieces are skipped, so a trailing
		// ";" in the saved string does no harm.
		for (String cookie : Constants.cookie.split(";")) {
			if (!TextUtils.isEmpty(cookie.trim())) {
				cookieManager.setCookie(url, cookie.trim());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Links opened inside a report are left one step at a time before the activity closes.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Destroys the WebView before the activity goes, releasing its resources.
		mWebView.destroy();
		super.onDestroy();
	}
}
