/*
 * Edits the user's contact phone number. The user record arrives as the Serializable "userBean"
 * extra, and setContent puts its telephone into the editor. A TextWatcher keeps the clear and save
 * buttons visible only while the field has text. Save runs startCheck on the trimmed text; if it
 * passes, it shows a progress dialog and posts UserID and Tel through the application's request
 * method. onSuccess and onException each dismiss that dialog. A parsed reply with status "1"
 * closes the screen, and its message is toasted in every parsed case.
 */
package cn.galnevan.mobile.crm.im.setting;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 联系电话修改
 */
public class SettingInfoCallPhoneAct extends ArrowIMBaseActivity implements NetworkCallback {

	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_sure)
	private TextView tv_sure;
	@ViewInject(R.id.cancel_name)
	private ImageView cancel_name;
	@ViewInject(R.id.name_edit)
	private EditText name_edit;

	private MobileApplication application;

	/**
	 * Replaced in setContent by the object from the intent extras.
	 */
	private SearchGetinfo searchGetinfo = new SearchGetinfo();

	@Override
	protected int getContentViewID() {
		// Shares its layout with the e-mail editor; initView sets the title, button texts and hint
		// for a phone number.
		return R.layout.setting_person_for_name_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		application = (MobileApplication) CTX.getApplication();
		RelativeLayout rl_bottom_title=(RelativeLayout)findViewById(R.id.rl_bottom_title);
		if (application.folderName.equals("")) {
			rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));// 设置titlle颜色
		} else {
			Drawable dw = SkinUtils.getSkinBitmapDrawable(CTX, application.folderPath+File.separator+"menu_status_bg.png");
			if (dw==null) {
				rl_bottom_title.setBackgroundColor(Color.parseColor("#2982e7"));// 设置titlle颜色
			} else {
				rl_bottom_title.setBackground(dw);
			}
		}
		bt_left.setVisibility(View.VISIBLE);
		// Shown here, but setContent hides it again when the stored number is empty.
		tv_sure.setVisibility(View.VISIBLE);
		tv_title.setText("联系电话");
		bt_left.setText("  取消");
		tv_sure.setText("保存");
		name_edit.setHint("联系电话");
		setContent();

	}

	/**
	 * 设置界面数据
	 */

	public void setContent() {
		// The starting intent must carry extras holding a SearchGetinfo under "userBean", or this
		// line cannot return a value.
		searchGetinfo = (SearchGetinfo) getIntent().getExtras().getSerializable("userBean");
		name_edit.setText(searchGetinfo.getTelephone());

		// The watcher is attached only after setText, so the first state has to be set by hand
		// here.
		if (name_edit.getText().toString().equals("")) {
			cancel_name.setVisibility(View.GONE);
			tv_sure.setVisibility(View.GONE);
		}

		name_edit.addTextChangedListener(new MyTextWatcher());
	}

	/**
	 * 请求修改联系电话
	 */
	public void setName() {
		JSONObject param = new JSONObject();
		try {
			// UserID is filled from the login name.
			param.put("UserID", searchGetinfo.getLoginName());
			param.put("Tel", name_edit.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("==param=" + param.toString());
		MobileApplication.getInstance().request(ConnectionID.SETTING_POST_TELPHONE_ID, this, param, ConnectionUrl.SETTING_POST_TELPHONE);
	}

	/**
	 * 事件监听
	 */
	@OnClick({ R.id.bt_left, R.id.tv_sure, R.id.cancel_name })
	private void clickListener(View view) {
		switch (view.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.tv_sure:
			// Validation runs only on save. On failure nothing is sent and a toast asks the user
			// to check the number.
			if (startCheck(name_edit.getText().toString().trim())) {
				showProgressDialog();
				setName();
			} else {
				ToastUtil.showShort(CTX, "请检查电话是否正确");
			}
			break;
		case R.id.cancel_name:
			// Clearing fires the watcher, which hides both the clear and save buttons.
			name_edit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestCode, Object message) {
		// Dismissed before the switch, so the dialog opened on save closes for every request id.
		dismissProgressDialog();
		switch (requestCode) {
		case ConnectionID.SETTING_POST_TELPHONE_ID:
			// A request id that sendRequest does not map gives null.
			if (message == null) {
				ToastUtil.showShort(CTX, "保存失败，请检查网络");
				break;
			}
			// The status is read from str[0] and the server's message from str[1].
			String[] str = XmlParserUtils.setPersonInfo(ValueTypesUtils.String2InputStream(message.toString()));
			// Status "1" closes the screen. Any other status leaves the editor open, and str[1] is
			// toasted either way.
			if (str[0].equals("1")) {
				finish();
			} else if (str[0].equals("0")) {

			}
			ToastUtil.showShort(CTX, str[1]);
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int requestCode, Throwable message) {
		dismissProgressDialog();
		// Any failure is reported the same way, whatever the requestCode.
		ToastUtil.showShort(CTX, "保存失败，请检查网络");
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * 编辑框内容变化时，根据是否有内容显示或隐藏清除和保存按钮
	 */
	public class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only emptiness matters here. Text of nothing but spaces still shows both buttons,
			// although save trims it before startCheck.
			if (s.toString() != null && !s.toString().equals("")) {
				cancel_name.setVisibility(View.VISIBLE);
				tv_sure.setVisibility(View.VISIBLE);
			} else {
				cancel_name.setVisibility(View.GONE);
				tv_sure.setVisibility(View.GONE);

			}

		}
	}

	/**
	 * Accepts the string if it wholly matches one of three patterns, tried in order and returning
	 * at the first hit. "01234567890" (0 then 10 digits) passes the first; "6543210" (7 digits,
	 * not starting with 0) passes the second; "010-12345678" passes the third. "13800138000" fails
	 * all three: it starts with 1 and has 11 digits.
	 */
	public boolean startCheck(String string) {
		boolean flag = false;
		if (!flag) {
			Pattern pattern = Pattern.compile("^[0]\\d{10,11}");
			Matcher matcher = pattern.matcher(string);
			flag = matcher.matches();
			if(flag){
				return true;
			}
		}
		if (!flag) {
			Pattern pattern = Pattern.compile("^[1-9]\\d{6,7}");
			Matcher matcher = pattern.matcher(string);
			flag = matcher.matches();
			if(flag){
				return true;
			}
		}
		if (!flag) {
			// Area code is 0 plus 2 or 3 digits, so "010-" and "0755-" both fit, followed by 7 or
			// 8 digits.
			Pattern pattern = Pattern.compile("^[0]\\d{2,3}\\-\\d{7,8}");
			Matcher matcher = pattern.matcher(string);
			flag = matcher.matches();
			if(flag){
				return true;
			}
		}
		// 1.以0开头的号码（11或12位）
		// 2.以非0开头的座机号（7-8位）
		// 3.以0开头加上“-”的座机号（3或者4位区号）

		return flag;
	}
}
