/*
 * Builds the about screen's title bar and back button, then asks the server for the app's details
 * with an appid parameter, and fills in the name, version, abstract and logo when the reply
 * arrives. The request is sent on every onCreateView, and onSuccess is the only place the views
 * get data. A failure callback does nothing and leaves the layout's own content.
 */
package cn.galnevan.mobile.crm.common.control;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.model.AboutDetail;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.ImageLoader;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.lanvanix.deeper.moblie.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 关于我们（更多页打开）：应用名称、版本、简介和图标，取自服务器（10054 GetAppDetail），
 * 与 SettingInfoAboutUsAct 相同的内容
 */
public class AboutFragment extends BaseFragment implements NetworkCallback {

	protected View rl_bottom_title;
	private TextView about_abstract, about_tv, about_tvs;
	private ImageView about_iv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.setting_person_about_us_act, container, false);
		rl_bottom_title = v.findViewById(R.id.rl_bottom_title);
		rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));
		((TextView) v.findViewById(R.id.tv_title)).setText("关于我们");
		Button bt_left = (Button) v.findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setText("  返回");
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backPrecious();
			}
		});
		about_abstract = (TextView) v.findViewById(R.id.about_abstract);
		about_tv = (TextView) v.findViewById(R.id.about_tv);
		about_tvs = (TextView) v.findViewById(R.id.about_tvs);
		about_iv = (ImageView) v.findViewById(R.id.about_iv);

		JSONObject param = new JSONObject();
		try {
			param.put("appid", "zb.s20151026132644538");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_APP_DETAIL_ABOULT_ID, this, param, ConnectionUrl.SINOPEC_GET_APP_DETAIL_ABOULT_URL);
		return v;
	}

	@Override
	public void onSuccess(int requestCode, Object message) {
		// Replies for another request code, empty replies and replies that arrive after the
		// fragment has left its activity are ignored; getActivity is needed for the image loader.
		if (requestCode != ConnectionID.SINOPEC_GET_APP_DETAIL_ABOULT_ID || message == null || getActivity() == null) {
			return;
		}
		AboutDetail ab = XmlParserUtils.getAppDetailAbout(message.toString());
		// When parsing yields null, the views are left as they were.
		if (ab != null) {
			about_tv.setText(ab.getName());
			about_tvs.setText("V" + ab.getVersion() + "版");
			// The leading spaces indent the first line of the abstract.
			about_abstract.setText("      " + ab.getAbstracts());
			// The logo's path from the reply is appended to the request host to form its address.
			new ImageLoader(getActivity()).displayImage2(ConnectionUrl.REQUEST_HOST + ab.getBiglogo(), about_iv,
					R.drawable.ic_sunbox_launchers);
		}
	}

	@Override
	public void onException(int requestCode, Throwable message) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}
}
