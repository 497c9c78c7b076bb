/*
 * Edits the user's e-mail address, with the same skin handling and clear/save button behaviour as
 * the phone editor. On save, the trimmed text must be non-empty, match an address pattern and be
 * at most 50 characters long. A dialog then says the change request goes to that address. Only its
 * positive button opens the progress dialog and posts UserID and Email. onSuccess closes the
 * screen when the parsed status is "1"; onException and a null reply show a network-failure toast.
 */
package cn.galnevan.mobile.crm.im.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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
 * 电子邮件修改
 * 
 */
public class SettingInfoEmailAct extends ArrowIMBaseActivity implements NetworkCallback {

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
	/**
	 * The last trimmed input checked on save, used only for the dialog text. setName re-reads the
	 * editor instead.
	 */
	private String email;
	private MobileApplication application;
	
	/**
	 * Replaced in setContent by the "userBean" object from the intent extras.
	 */
	private SearchGetinfo searchGetinfo = new SearchGetinfo();

	@Override
	protected int getContentViewID() {
		return R.layout.setting_person_for_name_act;
	}

	@SuppressLint("NewApi")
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
		tv_sure.setVisibility(View.VISIBLE);
		tv_title.setText("电子邮件");
		bt_left.setText("  取消");
		tv_sure.setText("保存");
		name_edit.setHint("电子邮件");
		// setContent does the final button visibility and the length limit.
		setContent();
	}

	/**
	 * 设置界面数据
	 */

	public void setContent() {
		// The starting intent must carry a SearchGetinfo under "userBean" in its extras.
		searchGetinfo = (SearchGetinfo) getIntent().getExtras().getSerializable("userBean");
		name_edit.setText(searchGetinfo.getMail());

		// The watcher is attached only after setText, so the first state is set by hand here.
		if (name_edit.getText().toString().equals("")) {
			cancel_name.setVisibility(View.GONE);
			tv_sure.setVisibility(View.GONE);
		}
		// 设置EditText的最大输入字符数
		name_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		// The stored address was set before the 50-character filter above, so it can be longer. In
		// that case the length check in clickListener catches it on save.
		name_edit.addTextChangedListener(new MyTextWatcher());
	}

	/**
	 * 请求修改电子邮件
	 */
	public void setName() {
		JSONObject param = new JSONObject();
		try {
			// UserID is filled from the login name.
			param.put("UserID", searchGetinfo.getLoginName());
			param.put("Email", name_edit.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtil.getInstance().e("==param=" + param.toString());

		MobileApplication.getInstance().request(ConnectionID.SETTING_POST_EMAIL_ID, this, param, ConnectionUrl.SETTING_POST_EMAIL_URL);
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
			// Trimmed, so surrounding spaces neither fail the pattern nor count toward the
			// 50-character limit.
			email = name_edit.getText().toString().trim();
			if (TextUtils.isEmpty(email)) {
				ToastUtil.showLong(this, "电子邮件不能为空");
				return;
			}
			
			Pattern patterns = Pattern.compile(
					"^[\\w.\\-]+@(?:[a-z0-9]+(?:-[a-z0-9]+)*\\.)+[a-z]{2,6}$",
					Pattern.CASE_INSENSITIVE);
			Matcher matchers = patterns.matcher(email);// 是否匹配定义的正则表达式
			if (!matchers.matches()) {// 不匹配返回 否
				
				ToastUtil.showLong(this, "电子邮件格式错误");
				return;
			}
			// (\\w|\\W) matches any single character, so this is only a length check: 1 to 50
			// pass, 51 fail.
			Pattern pattern = Pattern.compile("(\\w|\\W){1,50}", Pattern.CASE_INSENSITIVE);  
			Matcher matcher = pattern.matcher(email);
			if (!matcher.matches()) {
				ToastUtil.showLong(this, "请输入50个字符以内的电子邮件");
				return;
			}
			// The request is sent only from the positive button. The negative button just closes
			// the dialog and leaves the editor as it is.
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("电子邮件修改申请已发送至"+email+",请登录您的邮箱点击邮件内链接完成该修改申请");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The progress dialog opens only once the user confirms, so it is never left
					// showing for a request that was not sent.
					showProgressDialog();
					setName();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();//显示
			
			break;
		case R.id.cancel_name:
			// Clearing fires the watcher, which hides both buttons.
			name_edit.setText("");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(int requestCode, Object message) {
		// Dismissed before the switch, so it closes for every request id.
		dismissProgressDialog();
		switch (requestCode) {
		case ConnectionID.SETTING_POST_EMAIL_ID:
			// A request id that sendRequest does not map gives null.
			if (message == null) {
				ToastUtil.showLong(this, "网络请求失败，请稍后重试");
				break;
			}
			// Only the status at str[0] is read. Any value other than "1" leaves the screen open
			// with no message shown.
			String[] str = XmlParserUtils.setEmailPersonInfo(ValueTypesUtils.String2InputStream(message.toString()));
			if (str[0].equals("1")) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int requestCode, Throwable message) {
		dismissProgressDialog();
		// Same toast as for a null reply, whatever the requestCode.
		ToastUtil.showLong(this, "网络请求失败，请稍后重试");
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
			// Only emptiness matters here, so text of nothing but spaces keeps save visible. The
			// empty check on save catches it after trimming.
			if (s.toString() != null && !s.toString().equals("")) {
				cancel_name.setVisibility(View.VISIBLE);
				tv_sure.setVisibility(View.VISIBLE);
			} else {
				cancel_name.setVisibility(View.GONE);
				tv_sure.setVisibility(View.GONE);
			}
		}
	}
}
