/*
 * A settings screen fragment that inflates its layout and wires its rows and buttons to one shared
 * click handler. It also shows a developer-mode switch only for role "1" and stores changes to
 * that switch in preferences and in Constants.developerMode. Its images come either from skin
 * files in a folder or from built-in drawables. onCreate must run before onCreateView, because
 * setupView reads the host activity cached there. Skin changes, skin restore and cache clearing
 * each ask for confirmation in a dialog. Account and about rows navigate to other fragments inside
 * the tab host.
 */
package cn.galnevan.mobile.crm.common.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.WebUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;

import zb.s20151026132644538.R;

public class MoreFragment extends BaseFragment implements
		View.OnClickListener, NetworkCallback {
	/**
	 * Host activity cast once in onCreate; setupView reads its skin folder, external-storage flag
	 * and application settings from it.
	 */
	private BaseActivity activity;
	private MobileApplication application;
	private LinearLayout ll_account;
	private Button ll_about_layout;
	/**
	 * Reset to 0 in onCreate and not read by any code in this fragment.
	 */
	private int listViewTouchAction;
	private ImageView right_hf, right_about, right_style;
	private Button bt_change_skin, bt_genal_skin_source;
	private Button bt_skin_default;
	private ImageView image_account_name_more;
	// 样式
	private ImageView image_style_more;
	// 开关
	private ImageView image_developer_switch_more;
	// 清除缓存
	private ImageView image_clear_cache_more;
	// 关于我们
	private ImageView image_about_us_more;
	// 账户名称
	private TextView tv_account_name_more;
	// 开发者模式开关
	private CheckBox ck_logout_more;

	// 布局
	private LinearLayout ll_account_name_more;
	private LinearLayout ll_style_more;
	private LinearLayout ll_clear_cache_more;
	private RelativeLayout rl_bottom_title;
	private Button more_btn_logout_shortcut;
	private LinearLayout iv_barck;
	/** 保存开发者模式的开关状态 **/
	private boolean ischecked;
	private RelativeLayout rl_developer;
	private ImageView setting_return;
	private TextView setting_back_tv;

	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listViewTouchAction = 0;
		LogUtil.getInstance().e("===MoreFragment===");
		// The host must be a BaseActivity, or this cast throws ClassCastException when the
		// fragment is created.
		this.activity = (BaseActivity) getActivity();
		application = (MobileApplication) getActivity().getApplication();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching here would add it twice.
		View v = inflater.inflate(R.layout.mobile_office_more, container, false);
		setupView(v);
		return v;
	}

	private void setupView(View v) {
		setting_return = (ImageView) v.findViewById(R.id.setting_return);
		rl_bottom_title = (RelativeLayout) v
				.findViewById(R.id.rl_bottom_title);
		setting_back_tv = (TextView) v.findViewById(R.id.setting_back_tv);
		image_account_name_more = (ImageView) v
				.findViewById(R.id.image_account_name_more);

		right_hf = (ImageView) v.findViewById(R.id.right_hf);

		right_style = (ImageView) v.findViewById(R.id.right_style);

		right_about = (ImageView) v.findViewById(R.id.right_about);

		image_style_more = (ImageView) v.findViewById(R.id.image_style_more);
		image_developer_switch_more = (ImageView) v
				.findViewById(R.id.image_developer_switch_more);
		image_clear_cache_more = (ImageView) v
				.findViewById(R.id.image_clear_cache_more);
		image_about_us_more = (ImageView) v
				.findViewById(R.id.image_about_us_more);
		tv_account_name_more = (TextView) v
				.findViewById(R.id.tv_account_name_more);
		ck_logout_more = (CheckBox) v.findViewById(R.id.ck_logout_more);
		
		ll_account = (LinearLayout) v.findViewById(R.id.ll_account);
		ll_account.setOnClickListener(this);
		
		ll_about_layout = (Button) v.findViewById(R.id.ll_about_layout);
		ll_about_layout.setOnClickListener(this);
		bt_change_skin = (Button) v.findViewById(R.id.bt_change_skin);
		bt_change_skin.setOnClickListener(this);
		bt_skin_default = (Button) v.findViewById(R.id.bt_skin_default);
		bt_skin_default.setOnClickListener(this);
		
		bt_genal_skin_source = (Button) v.findViewById(R.id.bt_genal_skin_source);
		bt_genal_skin_source.setOnClickListener(this);
		ll_account_name_more = (LinearLayout) v
				.findViewById(R.id.ll_account_name_more);
		ll_account_name_more.setOnClickListener(this);
		ll_style_more = (LinearLayout) v.findViewById(R.id.ll_style_more);
		ll_style_more.setOnClickListener(this);
		ll_clear_cache_more = (LinearLayout) v.findViewById(R.id.ll_clear_cache_more);
		ll_clear_cache_more.setOnClickListener(this);
		// 开发者模式布局设置
		rl_developer = (RelativeLayout) v.findViewById(R.id.rl_developer);
		iv_barck = (LinearLayout) v.findViewById(R.id.ll_back);
		iv_barck.setOnClickListener(this);
		more_btn_logout_shortcut = (Button) v
				.findViewById(R.id.more_btn_logout_shortcut);
		more_btn_logout_shortcut.setOnClickListener(this);

		// A missing "developerMode" key reads as "", which the check below treats the same as "1",
		// so developer mode defaults to on.
		String developerMode = sp.getString("developerMode", "");
		// The developer row is visible only when WebUtils.role is "1", compared
		// case-insensitively; for any other role the row is GONE and the switch keeps its layout
		// default.
		if (WebUtils.role.equalsIgnoreCase("1")) {
			rl_developer.setVisibility(View.VISIBLE);
			if (developerMode.equals("") || developerMode.equals("1")) {
				// The initial state is set before the change listener is attached below, so
				// restoring it does not write preferences or Constants.developerMode again.
				ck_logout_more.setChecked(true);
			} else {
				ck_logout_more.setChecked(false);
			}

		} else {
			rl_developer.setVisibility(View.GONE);
		}
		// Every change, from the user or from the dialog's undo, stores "1" or "0" under
		// "developerMode" and mirrors it into Constants.developerMode. commit writes
		// synchronously, so the value is saved before the handler returns.
		ck_logout_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ischecked = isChecked;
				SharedPreferences.Editor editor = sp.edit();
				// 选中时
				if (isChecked) {
					editor.putString("developerMode", "1");
					Constants.developerMode = "1";
				} else {
					// 未选中时
					editor.putString("developerMode", "0");
					Constants.developerMode = "0";
				}
				editor.commit();
			}
		});
		// Skin images are used only when a skin folder name is set and external storage is
		// present; otherwise the built-in drawables in the else branch apply.
		if (!activity.application.folderName.equals("")
				&& activity.sdCardExists) {

			// Each skin image path is folderPath, a separator, then a file name; for example, a
			// folderPath of "skins/blue" gives "skins/blue/menu_status_bg.png".
			rl_bottom_title.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
					.valueOf(activity.application.folderPath)).append(File.separator)
					.append("menu_status_bg.png").toString()));

			more_btn_logout_shortcut
					.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
							.valueOf(activity.application.folderPath)).append(File.separator)
							.append("nav_icon_logout.png").toString()));
			image_account_name_more
					.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
							.valueOf(activity.application.folderPath)).append(File.separator)
							.append("setting_icon_account.png").toString()));
			// The three row arrows share the same skin file, setting_arrow_left.png.
			right_hf.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
					.valueOf(activity.application.folderPath)).append(File.separator)
					.append("setting_arrow_left.png").toString()));

			right_about.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
					.valueOf(activity.application.folderPath)).append(File.separator)
					.append("setting_arrow_left.png").toString()));
			right_style.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
					.valueOf(activity.application.folderPath)).append(File.separator)
					.append("setting_arrow_left.png").toString()));
			image_style_more
					.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
							.valueOf(activity.application.folderPath)).append(File.separator)
							.append("setting_icon_theme.png").toString()));
			image_developer_switch_more
					.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
							.valueOf(activity.application.folderPath)).append(File.separator)
							.append("setting_icon_developer.png").toString()));
			
			// The switch background is built from two skin files, setting_icon_devclose.png and
			// setting_icon_devopen.png, passed in that order.
			ck_logout_more.setBackgroundDrawable(SkinUtils.getMainBottomImg(getActivity(),new StringBuilder(
					String.valueOf(activity.application.folderPath)).append(File.separator)
					.append("setting_icon_devclose.png").toString(),
					new StringBuilder(String
							.valueOf(activity.application.folderPath)).append(File.separator)
							.append("setting_icon_devopen.png")
					.toString()));

			image_clear_cache_more
					.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
							.valueOf(activity.application.folderPath)).append(File.separator)
							.append("setting_icon_cache.png").toString()));

			image_about_us_more
					.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
							.valueOf(activity.application.folderPath)).append(File.separator)
							.append("setting_icon_about.png").toString()));
			ll_about_layout
			.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(getActivity(),new StringBuilder(String
					.valueOf(activity.application.folderPath)).append(File.separator)
					.append("setting_button_large.png").toString()));

			// Both branches set this colour, and Color.parseColor throws IllegalArgumentException
			// if the configured value is not a parsable colour string.
			setting_back_tv.setTextColor(Color.parseColor(activity.application.getSettingBackColorValue()));
		} else {

			setting_return.setBackgroundResource(R.drawable.more_btn_back_bg);
			rl_bottom_title.setBackgroundResource(R.drawable.iv_public_bg);
			setting_back_tv.setTextColor(Color.parseColor(activity.application.getSettingBackColorValue()));
			more_btn_logout_shortcut
					.setBackgroundResource(R.drawable.more_btn_logout_shortcut_bg);
			image_account_name_more
					.setBackgroundResource(R.drawable.more_iv_account_bg);
			right_hf.setBackgroundResource(R.drawable.more_next);
			right_about.setBackgroundResource(R.drawable.more_next);
			right_style.setBackgroundResource(R.drawable.more_next);
			image_style_more
					.setBackgroundResource(R.drawable.more_iv_style_bg);
			image_developer_switch_more
					.setBackgroundResource(R.drawable.more_iv_developer_switch_bg);
			ck_logout_more.setBackgroundResource(R.drawable.developer_check_state);
			image_clear_cache_more
					.setBackgroundResource(R.drawable.more_iv_clear_cache_bg);
			image_about_us_more
					.setBackgroundResource(R.drawable.more_iv_about_us_bg);
			ll_about_layout
					.setBackgroundResource(R.drawable.more_btn_logout_bg);
		}

		// A CheckBox toggles itself before its click listener runs, so by the time this dialog
		// appears the change listener has already saved the new state. The dialog cannot be
		// dismissed without choosing one of its two buttons.
		ck_logout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 点击开发者模式开关时
				new AlertDialog.Builder(getActivity()).setTitle("提示")
						.setMessage(R.string.setting_developers_model)
						.setCancelable(false)
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// This button, labelled as cancel, flips the switch back, which
								// fires the change listener again and restores the previous stored
								// value.
								ck_logout_more.setChecked(!ischecked);

							}
						}).setNegativeButton("退出", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 正常退出
								getActivity().finish();
								// After finishing the host, a MODIFY_APP_MENU_NUM broadcast with
								// type "finish" is sent to listeners and the login screen is
								// started.
								Intent modifyMainIntent = new Intent(
										Constants.MODIFY_APP_MENU_NUM);
								modifyMainIntent.putExtra("type", "finish");

								getActivity()
										.sendBroadcast(modifyMainIntent);
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								getActivity().startActivity(intent);
							}
						}).show();
			}
		});
	}

	@Override
	public boolean isValidate() {

		// Always reports the fragment as valid.
		return true;
	}

	@Override
	public void onClick(View v) {

		// The whole layout shares this handler, keyed by view id; ids without a case fall through
		// and do nothing.
		switch (v.getId()) {
		case R.id.ll_back:
			backPrecious();
			break;
		// 点击账户名称按钮
		case R.id.ll_account_name_more:
			MoreObtainChildAccounts moreObtainChildAccounts = new MoreObtainChildAccounts();
			((ActivityInTab) getActivity()).navigateTo(moreObtainChildAccounts);
			break;
		//点击恢复默认
		case R.id.bt_skin_default:
			new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否还原换肤?")
			.setPositiveButton("sure", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Sets "change_skin" to false in the private "sys_config" preferences.
							// commit finishes before the broadcast, so receivers of
							// MODIFY_APP_MAIN_SKIN read the restored value.
							SharedPreferences sp = getActivity().getSharedPreferences("sys_config", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("change_skin", false);
							editor.commit();
							getActivity().sendBroadcast(new Intent(Constants.MODIFY_APP_MAIN_SKIN));
						}
					}).setNegativeButton("取消", null).show();
			break;
			
		case R.id.bt_change_skin:
			new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否要换肤?")
			.setPositiveButton("sure", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Mirrors the restore case but stores true, then sends the same
							// MODIFY_APP_MAIN_SKIN broadcast so listeners reapply the skin.
							SharedPreferences sp = getActivity().getSharedPreferences("sys_config", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("change_skin", true);
							editor.commit();
							getActivity().sendBroadcast(new Intent(Constants.MODIFY_APP_MAIN_SKIN));
						}
					}).setNegativeButton("取消", null).show();
			break;
			
			// 点击样式按钮
		case R.id.ll_style_more:
			StyleSettingFragment styleSettingFragment = new StyleSettingFragment();
			((ActivityInTab) getActivity()).navigateTo(styleSettingFragment);
			break;
		// 点击缓存清除按钮
		case R.id.ll_clear_cache_more:
			new AlertDialog.Builder(getActivity()).setTitle("提示")
					.setMessage("是否要清除缓存内容")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								android.content.DialogInterface dialog,
								int which) {
							// Deletes the files under this FileCache's cacheDir. The success toast
							// is shown after deleteFiles returns, with no check of its outcome.
							FileCache fclean = new FileCache(getActivity());
							FileCache.deleteFiles(fclean.cacheDir);
							Toast.makeText(getActivity(), "缓存清除成功",
									Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						// The empty handler only closes the dialog, leaving the cache untouched.
						@Override
						public void onClick(
								android.content.DialogInterface dialog,
								int which) {
						}
					}).show();

			break;

		// 关于我们
		case R.id.ll_account:
			// Despite its name, the ll_account row opens the about screen.
			AboutFragment aboutFragment = new AboutFragment();
			((ActivityInTab) getActivity()).navigateTo(aboutFragment);
			break;

		}

	}

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {

	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {

	}
}
