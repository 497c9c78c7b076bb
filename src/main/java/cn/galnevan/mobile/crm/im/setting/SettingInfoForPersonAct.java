/*
 * Shows a personal settings screen whose rows open account or style settings, switch a developer
 * mode flag and log the user out. initView sets the title and calls setContent. setContent reads
 * the "developerMode" entry from the "sys_config" preferences, shows or hides the developer row
 * depending on WebUtils.role, and takes each icon and the header background from built-in
 * resources or from image files under application.folderPath. The checkbox listener keeps the
 * stored preference and Constants.developerMode equal on every change. Both the logout dialog and
 * the developer-mode dialog bind the IM client service and, once it is bound, send a logout built
 * from ArrowIMConfig and the stored "imappid".
 */
package cn.galnevan.mobile.crm.im.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.login.LoginOutParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import zb.s20151026132644538.R;

public class SettingInfoForPersonAct extends ArrowIMBaseActivity {
	private MobileApplication application;
	@ViewInject(R.id.account_layout)
	private RelativeLayout account_layout;
	@ViewInject(R.id.style_layout)
	private RelativeLayout style_layout;
	@ViewInject(R.id.developer_layout)
	private RelativeLayout developer_layout;
	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.account_icon)
	private ImageView account_icon;
	@ViewInject(R.id.style_icon)
	private ImageView style_icon;
	@ViewInject(R.id.developer_icon)
	private ImageView developer_icon;
	@ViewInject(R.id.cancelLogin)
	private Button cancelLogin;
	@ViewInject(R.id.checkbox_developer)
	private CheckBox checkbox_developer;
	/**
	 * Opened in setContent; the checkbox listener and both logout callbacks use it, so they depend
	 * on initView having called setContent first.
	 */
	protected SharedPreferences sp;
	@Override
	protected int getContentViewID() {
		return R.layout.setting_person_for_setting_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Must be assigned before setContent runs, because setContent reads folderName and
		// folderPath from it.
		application = (MobileApplication) CTX.getApplication();
		bt_left.setVisibility(View.VISIBLE);
		tv_title.setText("个人设置");
		setContent();
	}

	/**
	 * NewApi is suppressed for the setBackground(Drawable) calls in the skin branch, which need
	 * API level 16.
	 */
	@SuppressLint("NewApi")
	public void setContent() {
		sp =CTX.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
		// A missing entry yields "", which, like any value other than "1", leaves the box
		// unchecked.
		String developerMode=sp.getString("developerMode", "");
		// Only a role equal to "1", ignoring case, shows the row and restores the saved state; any
		// other role writes "0" to both the preference and Constants and hides the row, so a saved
		// "1" is cleared each time this screen opens.
		if(WebUtils.role.equalsIgnoreCase("1")){
			developer_layout.setVisibility(View.VISIBLE);
			// These setChecked calls run before the listener is attached below, so restoring the
			// saved state does not write it back.
			if(developerMode.equals("1")){
				checkbox_developer.setChecked(true);
			}else{
				checkbox_developer.setChecked(false);	
			}
		}else{
			Editor editor=sp.edit();
			editor.putString("developerMode", "0");
			Constants.developerMode="0";
			editor.commit();
			developer_layout.setVisibility(View.GONE);
		}
			
		// Fires on every change, including the programmatic flip made by the developer-row dialog,
		// so that flip is persisted too.
		checkbox_developer.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Editor editor=sp.edit();
				if(isChecked){
					editor.putString("developerMode", "1");
					Constants.developerMode="1";						
				}else{
					editor.putString("developerMode", "0");
					Constants.developerMode="0";
				}
				editor.commit();
			}
		});
		// Looked up by id here rather than injected, since only setContent needs it.
		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.rl_bottom_title);
		// An empty folderName means no skin, so built-in icons and the default header colour are
		// used.
		if (application.folderName.equals("")) {
			account_icon.setBackgroundResource(R.drawable.icon_account);
			style_icon.setBackgroundResource(R.drawable.icon_style);
			developer_icon.setBackgroundResource(R.drawable.icon_developer);
			layout.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			// Each file is found as folderPath plus a separator plus a fixed name, e.g.
			// "/sdcard/skin" gives "/sdcard/skin/icon_account.png". A null drawable falls back to
			// the built-in resource for that view alone, so a skin folder may provide only some of
			// the four images.
			Drawable account_icon_drawable = SkinUtils.getSkinBitmapDrawable(CTX, 
					application.folderPath+File.separator+"icon_account.png");
			Drawable develop_icon_drawable = SkinUtils.getSkinBitmapDrawable(CTX, 
					application.folderPath+File.separator+"icon_developer.png");

			Drawable menu_status_bg_drawable = SkinUtils.getSkinBitmapDrawable(CTX, 
					application.folderPath+File.separator+"menu_status_bg.png");
			Drawable style_icon_drawable=SkinUtils.getSkinBitmapDrawable(CTX, 
					application.folderPath+File.separator+"icon_style.png");
			if(style_icon_drawable==null){
				style_icon.setBackgroundResource(R.drawable.icon_style);
			}else{
				style_icon.setBackground(style_icon_drawable);
			}
			if(account_icon_drawable==null){
				account_icon.setBackgroundResource(R.drawable.icon_account);
			}else{
				account_icon.setBackground(account_icon_drawable);
			}
			if(develop_icon_drawable==null){
				developer_icon.setBackgroundResource(R.drawable.icon_developer);
			}else{
				developer_icon.setBackground(develop_icon_drawable);
			}
			if(menu_status_bg_drawable==null){
				layout.setBackgroundColor(Color.parseColor("#2982e7"));
			}else{
				layout.setBackground(menu_status_bg_drawable);
			}
		}
	}
	/**
	 * One handler serves five view ids.
	 */
	@OnClick({ R.id.bt_left, R.id.cancelLogin, R.id.account_layout,R.id.style_layout, R.id.developer_layout })
	private void clickListener(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.cancelLogin:
			showDialog();
			break;
		case R.id.account_layout:
			Intent intent = new Intent();
			Bundle b = new Bundle();
			intent.setClass(SettingInfoForPersonAct.this, SettingPersonAct.class);
			// Account and style rows open the same activity and differ only in this "type" extra.
			b.putString("type", "account");
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.style_layout:
			Intent intent1 = new Intent();
			Bundle b1 = new Bundle();
			intent1.setClass(SettingInfoForPersonAct.this, SettingPersonAct.class);
			b1.putString("type", "style");
			intent1.putExtras(b1);
			startActivity(intent1);
			break;
		case R.id.developer_layout:
			// Confirming flips the checkbox, which persists the new mode through the listener, and
			// then logs out. Cancel does nothing.
			new AlertDialog.Builder(CTX).setTitle("提示").setMessage("重新登录后将改变开发模式")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//退出
					if(checkbox_developer.isChecked()){
						checkbox_developer.setChecked(false);
					}else{
						checkbox_developer.setChecked(true);
					}
				// The logout is sent only in onSuccess, after the service is bound; if binding
				// fails, nothing happens.
				ArrowClient.bindService(CTX, new ProcessListener() {
					@Override
					public void onSuccess() {
						ArrowIMConfig imConfig=new ArrowIMConfig(CTX);
						LoginOutParams params=new LoginOutParams();
						params.setAppId(imConfig.getAppId());
						params.setCurrentUserId(imConfig.getUserId());
						params.setDeviceType((short)1);
						// A missing "imappid" gives sub app id 0. The cast to short keeps only the
						// low 16 bits of larger values.
						int subappid=Integer.parseInt(sp.getString("imappid", "0"));
						params.setSubAppId((short)subappid);
						try {
							// A ClientParamException is only printed, and the screen stays open.
							ArrowClient.logout(CTX, params, true);
						} catch (ClientParamException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFaild() {

					}
				});
			}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			}).show();
			break;
		}
	}

	/**
	 * 退出弹窗
	 */
	private void showDialog() {
		// Runs the same logout steps as the developer-row dialog but leaves the checkbox
		// unchanged; setButton and setButton2 supply the confirm and cancel buttons.
		AlertDialog delFriendsDialog = new AlertDialog.Builder(CTX).create();
		delFriendsDialog.setTitle("提示");
		delFriendsDialog.setMessage("您确定退出账号吗？");
		delFriendsDialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				ArrowClient.bindService(CTX, new ProcessListener() {
					@Override
					public void onSuccess() {
						ArrowIMConfig imConfig=new ArrowIMConfig(CTX);
						LoginOutParams params=new LoginOutParams();
						params.setAppId(imConfig.getAppId());
						params.setCurrentUserId(imConfig.getUserId());
						params.setDeviceType((short)1);
						int subappid=Integer.parseInt(sp.getString("imappid", "0"));
						params.setSubAppId((short)subappid);
						try {
							ArrowClient.logout(CTX, params, true);
						} catch (ClientParamException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFaild() {

					}
				});
			}
		});
		delFriendsDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});
		delFriendsDialog.show();
	}
	
	@Override
	public void onLogout() {
		super.onLogout();
	}
}
