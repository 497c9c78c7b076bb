/*
 * Shows the app's "about us" details. initView gives the title bar the skin image or a fixed
 * colour, binds the views, and calls setContent last. setContent sends one request through the
 * application's shared request method, with this activity as the callback. The reply arrives in
 * onSuccess, which parses it into an AboutDetail and fills in the name, version, abstract and
 * logo. Errors in onException are dropped, so the views keep whatever the layout gave them.
 */
package cn.galnevan.mobile.crm.im.setting;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.model.AboutDetail;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.ImageLoader;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 关于我们
 */
public class SettingInfoAboutUsAct extends ArrowIMBaseActivity implements
		NetworkCallback {

	/**
	 * Bound by the xUtils ViewInject annotation. It is the back button, made visible in initView
	 * and handled in clickListener.
	 */
	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * Looked up with findViewById in initView, not injected. onSuccess writes into them, so they
	 * must be bound before a reply can arrive.
	 */
	private TextView about_abstract, about_tv,about_tvs;
	private ImageView about_iv;

	private MobileApplication application;
	/**
	 * Used only in onSuccess to load the logo into about_iv.
	 */
	private ImageLoader imageLoader = new ImageLoader(CTX);

	@Override
	protected int getContentViewID() {
		return R.layout.setting_person_about_us_act;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		application = (MobileApplication) CTX.getApplication();
		RelativeLayout rl_bottom_title=(RelativeLayout)findViewById(R.id.rl_bottom_title);
		// An empty folderName gives the fixed colour. Otherwise menu_status_bg.png under
		// folderPath is tried, and the colour is the fallback when that drawable comes back null.
		if (application.folderName.equals("")) {
			rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));// 设置titlle颜色
		} else {
			Drawable dw = SkinUtils.getSkinBitmapDrawable(CTX, application.folderPath+File.separator+"menu_status_bg.png");
			if (dw==null) {
				rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));// 设置titlle颜色
			} else {
				// View.setBackground needs API 16, which is why initView carries
				// SuppressLint("NewApi").
				rl_bottom_title.setBackground(dw);
			}
		}
		bt_left.setVisibility(View.VISIBLE);
		tv_title.setText("关于我们");
		bt_left.setText("  返回");

		about_abstract = (TextView) findViewById(R.id.about_abstract);
		about_tv = (TextView) findViewById(R.id.about_tv);
		about_tvs=(TextView) findViewById(R.id.about_tvs);
		about_iv = (ImageView) findViewById(R.id.about_iv);

		// Called last, so all four views above are bound before the request is sent.
		setContent();

	}

	/**
	 * 设置界面数据
	 */

	public void setContent() {

		// The request body carries only the app id. A JSONException from put is only printed, and
		// the request still goes out.
		JSONObject param = new JSONObject();
		try {
			param.put("appid", "zb.s20151026132644538");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("====" + param.toString());
		// Asynchronous: the reply comes back through onSuccess or onException, tagged with this
		// same ConnectionID.
		MobileApplication.getInstance().request(
				ConnectionID.SINOPEC_GET_APP_DETAIL_ABOULT_ID, this, param,
				ConnectionUrl.SINOPEC_GET_APP_DETAIL_ABOULT_URL);

	}

	/**
	 * 事件监听
	 */
	@OnClick({ R.id.bt_left })
	private void clickListener(View view) {
		switch (view.getId()) {
		case R.id.bt_left:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(int requestCode, Object message) {
		switch (requestCode) {
		case ConnectionID.SINOPEC_GET_APP_DETAIL_ABOULT_ID:
			// A null message, or a reply that parses to null, leaves the screen unchanged and
			// shows no error.
			if (message != null) {
				AboutDetail ab = XmlParserUtils.getAppDetailAbout(message
						.toString());
				if (ab != null) {
					String version = ab.getVersion();
					String name = ab.getName();
					String abstracts = ab.getAbstracts();
					about_tv.setText(name);
					// A version of "2.1" shows as "V2.1版".
					about_tvs.setText("V"+version+"版");
					// The leading spaces indent the first line of the abstract.
					about_abstract.setText("      "+abstracts);
					// The reply's biglogo value is appended to REQUEST_HOST to build the image
					// URL, and the drawable id is passed along with it.
					imageLoader.displayImage2(ConnectionUrl.REQUEST_HOST+ab.getBiglogo(), about_iv, R.drawable.ic_sunbox_launchers);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int requestCode, Throwable message) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	WebViewClient viewClient = new WebViewClient() {
		// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the WebView from loading a page whose SSL check failed.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	};

}
