/*
 * Shows a web page in a WebView, taking the URL and title from the launching Intent's "httpUrl"
 * and "title" extras. onCreate sets the layout and then calls initView before initData, because
 * initView assigns mWebView and initData loads the URL into it. While a page loads, the
 * WebViewClient shows the ll_dialog panel and the WebChromeClient hides it at full progress. Links
 * the page opens are either handed to other apps (tel, sms, mailto) or loaded in the same WebView,
 * which raises curUrlPage. The title-bar button and the device back key both go through
 * onBackPressed, which lowers curUrlPage.
 */
package cn.galnevan.mobile.crm.common.control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import cn.galnevan.mobile.crm.utils.TextUtils;

import zb.s20151026132644538.R;

public class UrlWebViewActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "MineScoreActivity";
    private WebView mWebView;
    private LinearLayout ll_dialog;
    private UrlWebViewActivity instance;
    /**
     * Set to true after the first page finishes, so onPageFinished turns image loading on only
     * after the first load.
     */
    private boolean isLoadFinished = false;
    /**
     * Starts at 1 for the page loaded from the Intent.
     */
    private int curUrlPage = 1; //当前webview的深度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Follows the device sensor, so the screen can rotate to any orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.activity_url_webview);
        initView();
        initData();
    }

    /**
     * Shows the left title-bar button and routes its clicks to onClick, then configures the
     * WebView.
     */
    private void initView() {
        instance = this;
        mWebView = (WebView) findViewById(R.id.mWebView);
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        Button bt_left = (Button) findViewById(R.id.bt_left);
        bt_left.setVisibility(View.VISIBLE);
        bt_left.setOnClickListener(this);
        setUpWebViewSettings();


    }

    @SuppressLint("NewApi")
    private void setUpWebViewSettings() {
        WebSettings wSettings = mWebView.getSettings();
        // Image loading depends on the API level, so it is set before the other options.
        initLoadSImagesMethod(wSettings);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //允许js交互
        mWebView.getSettings().setJavaScriptEnabled(true);
        //支持缩放
        mWebView.getSettings().setSupportZoom(true);
        //设置支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webView的大小
        mWebView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        //设置是否支持应用缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);//是否支持DomStorag
        // SINGLE_COLUMN lays content out in one column sized to the view.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存
        //webView设置WebViewClient
        mWebView.setWebViewClient(webViewClient);
        // Without a WebChromeClient, onProgressChanged never fires and the loading panel would
        // stay visible.
        mWebView.setWebChromeClient(webChromeClient);
    }


    /**
     * From API 19 (KITKAT) images load automatically. Below that they are turned off here, and
     * onPageFinished turns them on after the first page has loaded.
     */
    @SuppressLint("NewApi")
    public void initLoadSImagesMethod(WebSettings wSettings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 19
            mWebView.getSettings().setLoadsImagesAutomatically(true);//图片自动加载
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }
    }

    private  void initData(){
        String httpUrl = getIntent().getStringExtra("httpUrl");
        String  title  = getIntent().getStringExtra("title");
        TextView   tv_title = (TextView)findViewById(R.id.tv_title);
        // The check is on httpUrl, not title. With no URL the header reads "详情". With a URL the
        // title extra is shown as given, even when it is missing.
        tv_title.setText(TextUtils.isEmpty(httpUrl)?"详情":title);
        // Without a URL nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(httpUrl)){
            mWebView.loadUrl(httpUrl);
        }

    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Fires on every page start, including pages reached through links, so the panel
            // reappears for each navigation.
            ll_dialog.setVisibility(View.VISIBLE);// 显示进度对话框.

        }

        // On API 19 and up, images are already on, so the check finds nothing to change.
        @Override
        public void onPageFinished(WebView view, String url) {
            // 首次加载完成后开启图片自动加载
            if (!isLoadFinished && !mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            isLoadFinished = true;

        }

        // Returning true for every URL means the WebView never navigates by itself, so each web
        // link is loaded explicitly below. For example, "tel:123" starts a call intent and the
        // page stays where it is.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                // ACTION_CALL places the call directly rather than opening the dialer, and it
                // needs the CALL_PHONE permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(url)));
            } else if (url.startsWith("smsto:") || url.startsWith("sms:")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else if (url.startsWith("mailto:")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            } else {// 加载网页
                // Counts only links loaded inside this WebView; links passed to other apps leave
                // the depth unchanged.
                curUrlPage++;
                view.loadUrl(url);
            }
            return true;
        }

    };

    /**
     * Only hides the panel; ll_dialog is shown again by onPageStarted.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress == 100){
                ll_dialog.setVisibility(View.GONE);
            }
        }
    };

    /**
     * With no page history left the activity closes instead of going back. The counter is lowered
     * in both branches.
     */
    @Override
    public void onBackPressed() {
        if(mWebView.canGoBack()){
            mWebView.goBack(); //返回上一页面
        }else{
            finish();
        }
        curUrlPage--;
    }


    /**
     * The left title-bar button runs the same back logic as the device back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
