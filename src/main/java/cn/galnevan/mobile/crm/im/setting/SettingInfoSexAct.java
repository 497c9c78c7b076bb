/*
 * Lets the user pick a gender on a small dialog-styled screen and posts the choice to the server.
 * The current value arrives as a serialized SearchGetinfo under the "userBean" extra, and
 * setContent marks the matching button. onClick moves the checkmark at once, then calls setSex to
 * send the request. The network callbacks either close the screen on a "1" result or put the
 * checkmark back to the gender held in searchGetinfo, which nothing here changes, so it keeps the
 * value the screen opened with.
 */
package cn.galnevan.mobile.crm.im.setting;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.search.SearchGetinfo;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;
import cn.galnevan.mobile.crm.utils.ValueTypesUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

public class SettingInfoSexAct extends ArrowIMBaseActivity implements
		NetworkCallback, android.view.View.OnClickListener {
	
	@ViewInject(R.id.bt_left)
	private Button bt_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_sure)
	private TextView tv_sure;

	@ViewInject(R.id.show_nan)
	private Button show_nan;

	@ViewInject(R.id.show_nv)
	private Button show_nv;
	
	/**
	 * Replaced in setContent by the object from the intent; the instance created here lasts only
	 * until then.
	 */
	private SearchGetinfo searchGetinfo = new SearchGetinfo();
	
	private MobileApplication application;
	
	@Override
	protected int getContentViewID() {
		return R.layout.show_dialog_sex;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		application = (MobileApplication) CTX.getApplication();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_bottom_title);
		// With no skin folder the title bar gets a fixed colour; otherwise the skin's
		// menu_status_bg.png is tried, and the same colour is used when that image cannot be
		// loaded.
		if (application.folderName.equals("")) {
			layout.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			Drawable drawable = SkinUtils.getSkinBitmapDrawable(CTX,
					application.folderPath + File.separator + "menu_status_bg.png");//上栏
			if (drawable == null) {
				layout.setBackgroundColor(Color.parseColor("#2982e7"));
			} else {
				layout.setBackground(drawable);
			}
		}
		
		bt_left.setVisibility(View.VISIBLE);
		tv_sure.setVisibility(View.GONE);
		tv_title.setText("性别");
		bt_left.setText("  取消");
		tv_sure.setText("保存");

		setContent();
	}

	public void setContent() {
		// Needs the "userBean" extra with a non-null gender, since getGender() is dereferenced
		// right after this line.
		searchGetinfo = (SearchGetinfo) getIntent().getExtras().getSerializable("userBean");
		
		if (searchGetinfo.getGender().equals("")) {

		}
		// Gender "1" marks show_nan and "0" marks show_nv; any other value, including empty,
		// leaves both buttons unmarked.
		if (searchGetinfo.getGender().equals("1")) {
			show_nan.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
					R.drawable.setting_theme_select, 0);
		}
		if (searchGetinfo.getGender().equals("0")) {
			show_nv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
					R.drawable.setting_theme_select, 0);
		}
		show_nv.setOnClickListener(this);
		show_nan.setOnClickListener(this);
	}//初始化

	/**
	 * Sends the login name as UserID with the given code ("1" or "0" from onClick); the reply
	 * arrives in onSuccess or onException under SETTING_POST_SEX_ID.
	 */
	public void setSex(String sexnum) {
		JSONObject param;
		param = new JSONObject();
		try {
			param.put("UserID", searchGetinfo.getLoginName());
			param.put("Gender", sexnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("==param=" + param.toString());
		MobileApplication.getInstance().request(ConnectionID.SETTING_POST_SEX_ID, this, param,
				ConnectionUrl.SETTING_POST_SEX);
	}
	
	@OnClick({R.id.bt_left})
	private void clickListener(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		dismissProgressDialog();
		if (callbackId == ConnectionID.SETTING_POST_SEX_ID) {
			if (callbackMsg == null) {
				ToastUtil.showShort(CTX, "修改失败");
				return;
			}
			String responseBody = callbackMsg.toString();
			String[] data = XmlParserUtils
					.setPersonInfo(ValueTypesUtils
							.String2InputStream( responseBody));
			// Only the first parsed field is checked: "1" closes the screen, "0" reverts the
			// checkmark, and any other value keeps the screen open with the new mark still shown.
			if (data[0].equals("1")) {
				this.finish();
			} else if (data[0].equals("0")) {
				ToastUtil.showShort(CTX, "修改失败");
				restoreSexSelection();
			}
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		dismissProgressDialog();
		if (callbackId == ConnectionID.SETTING_POST_SEX_ID) {
			ToastUtil.showShort(CTX, "修改失败");
			restoreSexSelection();
		}
	}

	/**
	 * Draws the mark from the unchanged searchGetinfo gender and clears it from the other button,
	 * so a failed save ends in the same state setContent showed.
	 */
	private void restoreSexSelection() {
		String gender = searchGetinfo.getGender();
		show_nan.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
				"1".equals(gender) ? R.drawable.setting_theme_select : 0, 0);
		show_nv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
				"0".equals(gender) ? R.drawable.setting_theme_select : 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_nan:
			// The checkmark moves before the request returns; the progress dialog stays up until
			// one of the callbacks dismisses it.
			showProgressDialog();
			show_nan.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
					R.drawable.setting_theme_select, 0);
			show_nv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
			setSex("1");
			break;
		case R.id.show_nv:
			showProgressDialog();
			show_nv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
					R.drawable.setting_theme_select, 0);
			show_nan.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
			setSex("0");
			break;
		default:
			break;
		}
	}
}
