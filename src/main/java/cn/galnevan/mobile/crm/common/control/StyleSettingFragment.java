/*
 * Shows a grid of themes (skins) fetched from the server, and lets the user download, unpack and
 * select one, which then takes effect after a forced re-login. initView builds the grid and calls
 * getData. The server reply arrives in onSuccess, which fills the shared list, and
 * updateGridViewIcon marks each entry as downloaded or selected by checking the skin folder on
 * disk. A tap on a tile either starts downloadTheme, whose finished zip goes to unZip, or writes
 * the choice to MobileApplication.sp directly. Both paths end in updateTheme, which logs out of
 * the IM service and restarts at the login screen.
 */
package cn.galnevan.mobile.crm.common.control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.welrolix.utils.ProxyCheck;
import cn.galnevan.mobile.crm.common.model.SkinImgInfo;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.im.base.ArrowIMActManager;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.trunk.LoginActivity;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ClientParamException;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.message.login.LoginOutParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.download.Downloader;

import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 类说明 皮肤设置界面
 */

public class StyleSettingFragment extends ArrowIMBaseFragment implements
		NetworkCallback {
	private GridView gv;
	/**
	 * Theme entries behind the grid. onSuccess replaces the whole list; updateGridViewIcon and
	 * tile clicks change its isDownload and isChecked flags in place, so the adapter must be
	 * notified afterwards.
	 */
	private List<SkinImgInfo> list = new ArrayList<SkinImgInfo>();
	private MyAdapter adapter;
	private LinearLayout back;
	private MobileApplication application;
	private RelativeLayout rl_bottom_title;
	private Button logoutButton;
	/**
	 * Private "sys_config" preferences that hold the "islogin" flag and the "imappid" string read
	 * at logout. The skin choice itself lives in MobileApplication.sp instead.
	 */
	private SharedPreferences sp;
	private int logoutFlag = 0;
	/**
	 * Loads tile thumbnails. It is configured in onCreate, so it must exist before the adapter's
	 * getView runs.
	 */
	private FinalBitmap finalBitmap;
	private TextView style_back_tv;
	private TextView  style_setting_tv;
	private Button more_btn_logout_shortcut;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = ((MobileApplication) getActivity().getApplication());
		// Must be set up before any logout path runs, since those paths write "islogin" and read
		// "imappid" through this field.
		sp = getActivity().getSharedPreferences("sys_config", Context.MODE_PRIVATE);
		finalBitmap = FinalBitmap.create(getActivity());
		// The same placeholder drawable serves while a thumbnail loads and when it fails.
		finalBitmap.configLoadingImage(R.drawable.more_style_unknow_bg);
		finalBitmap.configLoadfailImage(R.drawable.more_style_unknow_bg);
		finalBitmap.configDiskCachePath(new FileCache(getActivity()).cacheDir.getPath() + File.separator + "afinalCache");
		// Thumbnail bytes come from DownloadUtils.getThemesThumbnail instead of FinalBitmap's own
		// fetch; they are cached on disk under the app cache folder in "afinalCache".
		finalBitmap.configDownlader(new Downloader() {
			@Override
			public byte[] download(String url) {
				return DownloadUtils.getThemesThumbnail(url);
			}
		});
	}

	private void setListener() {
		// This is the same view as more_btn_logout_shortcut, and initView hides it. The listener
		// therefore only matters if something makes the button visible again.
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("请选择操作")
						.setPositiveButton(
								"退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										SharedPreferences.Editor editor = sp.edit();
										// Clearing "islogin" first means the next start asks for
										// credentials, even if the IM logout below never
										// completes.
										editor.putBoolean("islogin", false);
										editor.commit();
										// 解除登录
										ArrowClient.bindService(getActivity(),
												new ProcessListener() {

													@Override
													public void onSuccess() {
														ArrowIMConfig config = new ArrowIMConfig(
																getActivity());
														LoginOutParams loginOutParams = new LoginOutParams();
														loginOutParams.setAppId(config.getAppId());
														loginOutParams.setCurrentUserId(config.getUserId());
														// Device type 1 and the sub app id are sent as
														// shorts. "imappid" falls back to "0" when the key
														// is absent.
														loginOutParams.setDeviceType((short) 1);
														int subappid = Integer.parseInt(sp.getString("imappid", "0"));
														loginOutParams.setSubAppId((short)subappid);
														try {
															ArrowClient.logout(getActivity(),loginOutParams, true);
														} catch (ClientParamException e) {
															e.printStackTrace();
														}
													}

													@Override
													public void onFaild() {
													}
												});
										
										// This runs right after bindService is called, without
										// waiting for its callback, and ends with killing the
										// process. Compare updateTheme, where the same steps run
										// inside the callback through relogin.
										application.clearActivity();
										ArrowIMActManager.finishAllActivity();
										Intent intent = new Intent(getActivity(), LoginActivity.class);
										getActivity().startActivity(intent);
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								})
						.setNegativeButton(
								"取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			}
		});
	}

	/**
	 * Adapts list to the grid: one tile per SkinImgInfo, with the list position as the item id.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new tile only when the grid offers no recycled view. Views and listeners
			// are looked up and reset on every call, so a reused view never keeps another theme's
			// state.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.layout_more_style_setting_item, parent, false);
			}
			final SkinImgInfo info = list.get(position);
			LinearLayout ll_theme = (LinearLayout) convertView.findViewById(R.id.ll_theme);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(info.title);
			ImageView iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			
			finalBitmap.display(ll_theme,info.thumbnail1);
			// 选择状态
			if (!info.isDownload) {
				iv_state.setBackgroundResource(R.drawable.more_style_state_unknow_bg);
			} else {
				if (!info.isChecked) {
					iv_state.setBackgroundDrawable(new ColorDrawable(0));
				} else {
					iv_state.setBackgroundResource(R.drawable.more_style_state_check_bg);
				}
			}

			// 点击主题
			ll_theme.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap either downloads, selects, or refreshes the theme. Any download ends
					// in unZip, which saves the choice and shows the re-login prompt.
					if (!info.isDownload) {
						// 下载
						downloadTheme(info);
					} else {
						if (!info.isChecked) {
							// Selection is exclusive: every entry is cleared, then this one is
							// set, and the grid redraws.
							for (SkinImgInfo skin : list) {
								skin.isChecked = false;
							}
							info.isChecked = true;
							adapter.notifyDataSetChanged();
							// An empty stored value for this utid means no version was ever
							// recorded, so the choice is saved at once and the re-login prompt
							// shown.
							if (MobileApplication.sp.getString(info.utid, "").equals("")) {
								//保存信息并切换皮肤
								MobileApplication.sp.edit().putString(info.utid, info.version).commit();
								MobileApplication.sp.edit().putString(Constants.Shared_skin, info.utid).commit();
								MobileApplication.sp.edit().putString(Constants.Shared_skin_color, info.textcolor).commit();
								MobileApplication.sp.edit().putString(Constants.Shared_skin_color_back,  info.textcolor1).commit();
								MobileApplication.sp.edit().putString(info.utid,info.version).commit();
								updateTheme(info);
							} else {
								//如果当前主题文件版本号小于服务端返回的则更新本地主题
								if (MobileApplication.sp.getString(info.utid, "").compareTo(info.version) != 0
										&& (MobileApplication.sp.getString(info.utid, ""))
												.compareTo(info.version) <= 0) {
									// 本地版本低于服务端则下载替换
									downloadTheme(info);
								} else {
									//切换皮肤
									MobileApplication.sp.edit().putString(Constants.Shared_skin, info.utid).commit();
									MobileApplication.sp.edit().putString(Constants.Shared_skin_color, info.textcolor).commit();
									MobileApplication.sp.edit().putString(Constants.Shared_skin_color_back, info.textcolor1).commit();
									MobileApplication.sp.edit().putString(info.utid, info.version).commit();
									updateTheme(info);
								}
							}
						} else { 
							//已下载，且已设定此皮肤
							if (MobileApplication.sp.getString(info.utid, "")
									.compareTo(info.version) != 0
									&& (MobileApplication.sp.getString(info.utid,""))
											.compareTo(info.version) <= 0) {
								// 本地版本低于服务端则下载替换
								downloadTheme(info);
							}
						}
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Rebuilds both flags from disk and the application state. A theme counts as downloaded only
	 * when its folder under the skin path exists and holds at least one file. It counts as
	 * selected when its utid equals application.folderName, ignoring case. Entries without a utid
	 * are left untouched.
	 */
	public void updateGridViewIcon() {
		if(list == null || list.size() == 0){
			return;
		}
		for (SkinImgInfo skin : list) {
			if (TextUtils.isEmpty(skin.utid)) {
				continue;
			}
			File file = new File(FileCache.getSkinPath() + "/" + skin.utid);
			
			if (file.exists()) {
				if (file.listFiles().length > 0) {
					skin.isDownload = true;
				} else {
					skin.isDownload = false;
				}
			} else {
				skin.isDownload = false;
			}

			if (application.folderName.equalsIgnoreCase(skin.utid)) {
				skin.isChecked = true;
			} else {
				skin.isChecked = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Requests the theme list with DeviceType "3". The reply comes back through this fragment's
	 * NetworkCallback methods, keyed by the SINOPEC_GET_THEMES_DATA_ID id.
	 */
	public void getData() {
		JSONObject param = new JSONObject();
		try {
			param.put("DeviceType", "3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("==param" + param.toString());
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_THEMES_DATA_ID, this, param,ConnectionUrl.SINOPEC_GET_THEME_URL);
	}
	
	/**
	 * Downloads info.url into the skin folder named after info.utid, showing a horizontal progress
	 * dialog. Cancelling the dialog cancels the task, so onCancelled runs instead of
	 * onPostExecute. A returned null means failure or a rejected path.
	 */
	public void downloadTheme(final SkinImgInfo info) {
		new AsyncTask<Void, Integer, File>() {

			private ProgressDialog pd1;
			@Override
			protected void onPostExecute(File result) {
				pd1.dismiss();
				pd1 = null;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
					if (result == null) {
						Toast.makeText(getActivity(), "主题包下载失败!",Toast.LENGTH_SHORT).show();
						return;
					}
					// On success the zip is handed to unZip, which unpacks it next to itself.
					unZip(info, result.getPath());
				} else {
					Toast.makeText(getActivity(), "sd卡不存在!",Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			protected void onCancelled(File result) {
				// A package that arrives after the dialog was cancelled is never unpacked; left in
				// the theme folder, it would make the theme count as downloaded.
				if (result != null) {
					result.delete();
				}
			}

			@Override
			protected File doInBackground(Void... params) {
				File file = null;
				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在

						File skinDir = new File(FileCache.getSkinPath());
						File folder = new File(FileCache.getSkinPath() + "/"
								+ info.utid);
						// Refuses a utid that would resolve outside the skin folder, for example
						// one containing "..".
						if (!isInsideDir(skinDir, folder)) {
							return null;
						}
						if (!folder.exists()) {
							folder.mkdirs();
						}
						HttpURLConnection conn = ProxyCheck.myHttpURLConnection(info.url);
						// 设置网络连接超时的时间为5秒
						conn.setConnectTimeout(5 * 1000);
						conn.connect();
						// The dialog's maximum is the length the server reports, and the loop
						// below publishes the running byte total against it.
						pd1.setMax(conn.getContentLength());// 获取远程文件大小
						pd1.setProgress(0);
						InputStream inputStream = conn.getInputStream();
						byte[] buffer = new byte[1024];
						int len = 0;
						// The local file name is the part of the URL after its last '/'. For
						// ".../themes/blue.zip" the file becomes skinPath/utid/blue.zip.
						file = new File(FileCache.getSkinPath() + "/"
								+ info.utid
								+ "/"
								+ info.url.substring(info.url
										.lastIndexOf('/') + 1));
						// Checks the URL-derived name too, so a name with path parts cannot escape
						// the theme folder. The stream is closed before giving up.
						if (!isInsideDir(folder, file)) {
							inputStream.close();
							return null;
						}
						FileOutputStream outputStream = new FileOutputStream(
								file);

						int total = 0;
						while (true) {
							len = inputStream.read(buffer);
							if (len == -1) {
								break;
							}
							outputStream.write(buffer, 0, len);
							total += len;

							publishProgress(total);// 此函数在worker thread（工作线程）中调用，以在界面上显示进程
						}
						inputStream.close();
						outputStream.close();
						return file;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A package cut short is removed, so the folder does not count as downloaded.
					if (file != null) {
						file.delete();
					}
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				pd1.setProgress(values[0]);
			}

			@Override
			protected void onPreExecute() {
				pd1 = new ProgressDialog(getActivity());
				pd1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd1.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				});
				pd1.setTitle("提示");
				pd1.setMessage("主题内容下载中…");
				pd1.setCanceledOnTouchOutside(false);
				pd1.show();
			}
		}.execute();
	}
	
	/**
	 * Compares canonical paths, which resolve "..", and requires the target to start with the base
	 * plus a separator. So "/sd/skin/a" is inside "/sd/skin", but "/sd/skin2/a" is not, although
	 * it shares the prefix "/sd/skin". Canonicalising can throw IOException, which callers catch.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath.endsWith(File.separator)
				? basePath : basePath + File.separator);
	}

	/**
	 * 主题替换确认窗口
	 */
	public void updateTheme(final SkinImgInfo info){
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.setTitle("提示")
		.setMessage("重新登录后，将启用新主题")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Turning off touch-outside cancel and offering no negative button leaves confirm
				// as the only action, unless the back key is used.
				dialog.cancel();
				
				SharedPreferences.Editor editor = sp.edit(); 
				editor.putBoolean("islogin", false);
				editor.commit(); 
				
				// Unlike the logout button, both outcomes of binding end in relogin: after the
				// logout call, or straight away on failure.
				ArrowClient.bindService(getActivity(), new ProcessListener() {
					
					@Override
					public void onSuccess() {
						//arrow 注销登录
						ArrowIMConfig config = new ArrowIMConfig(getActivity());
						LoginOutParams loginOutParams = new LoginOutParams();
						loginOutParams.setAppId(config.getAppId());
						loginOutParams.setCurrentUserId(config.getUserId());
						loginOutParams.setDeviceType((short) 1);
						int subappid = Integer.parseInt(sp.getString("imappid", "0"));
						loginOutParams.setSubAppId((short)subappid);
						
						try {
							ArrowClient.logout(getActivity(),loginOutParams, true);
						} catch (ClientParamException e) {
							e.printStackTrace();
						}
						relogin();
					}
					
					@Override
					public void onFaild() {
						relogin();
					}
				});
			}
		})
		.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Closes every screen, opens the login screen and ends the process. It runs in the bind
	 * callback, once the IM logout has been made or binding has failed.
	 */
	private void relogin() {
		application.clearActivity();
		ArrowIMActManager.finishAllActivity();
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		getActivity().startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 解压主题包（显示解压提示），随后保存主题信息并提示重新登录
	 */
	public void unZip(final SkinImgInfo info,final String filePath) {
		// Unpacks the zip on a worker thread, then on the main thread records the theme as current
		// and asks for re-login. The dialog from onPreExecute is dismissed first.
		new AsyncTask<Void, Void, Void>() {

			DialogFragment fragment = null;
			@Override
			protected void onPostExecute(Void result) {

				fragment.dismiss();
				list.get(0).isChecked = false;
				// Re-reading the disk now marks this theme as downloaded, since its folder holds
				// the unpacked files. Selection still follows application.folderName, which is not
				// changed here.
				updateGridViewIcon();
				// These writes make the theme current for the next start: skin id, both text
				// colours, and the version used later to decide on re-downloads.
				MobileApplication.sp.edit()
						.putString(Constants.Shared_skin, info.utid).commit();
				MobileApplication.sp.edit()
						.putString(Constants.Shared_skin_color, info.textcolor)
						.commit();
				MobileApplication.sp
						.edit()
						.putString(Constants.Shared_skin_color_back,
								info.textcolor1).commit();
				MobileApplication.sp.edit()
						.putString(info.utid, info.version)
						.commit();
				updateTheme(info);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// 主题包解压到它所在的主题目录（皮肤目录/utid）
				try {
					// Entries are written relative to the folder that holds the zip, that is
					// skinPath/utid.
					File folder = new File(filePath).getParentFile();
					ZipInputStream in = new ZipInputStream(new FileInputStream(filePath));
					for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
						File file = new File(folder, entry.getName());
						// Directory entries are skipped, because their folders are created on
						// demand by mkdirs below. Any entry whose name resolves outside the theme
						// folder, such as "../x", is skipped too.
						if (entry.isDirectory() || !isInsideDir(folder, file)) {
							continue;
						}
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
							out.write(buffer, 0, len);
						}
						out.close();
					}
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				fragment = AlertUtils.showDialog(getActivity(),
						"正在解压主题包", this);
			}
		}.execute();
	}

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		if(callbackId == ConnectionID.SINOPEC_GET_THEMES_DATA_ID){
			if (callbackMsg != null) {
				LogUtil.getInstance().e("==" + callbackMsg.toString());
				// Parses the reply into a fresh list. Only a non-empty result replaces the field;
				// otherwise the old list stays and a toast says no themes came back.
				List<SkinImgInfo> list = XmlParserUtils.getthemesdata(callbackMsg.toString());
				if (list != null && list.size() != 0) {
					this.list = list;
					// Both branches call updateGridViewIcon, so the grid is refreshed whether or
					// not a skin is in use.
					if(application.folderName.equals("")){
						updateGridViewIcon();
					}else{
						updateGridViewIcon();
					}
				} else{
					Toast.makeText(getActivity(), "未获取到更多主题!",Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	protected int getContentViewID() {
		return R.layout.layout_more_style_setting;
	}

	@Override
	protected Context initContext() {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(View v) {
		// Both the back area and the style_back_tv button simply finish the hosting activity.
		back = (LinearLayout) v.findViewById(R.id.ll_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		logoutButton = (Button) v.findViewById(R.id.more_btn_logout_shortcut);
		logoutButton.setVisibility(View.GONE);
		gv = (GridView) v.findViewById(R.id.gv_style);
		rl_bottom_title = (RelativeLayout) v.findViewById(R.id.rl_bottom_title);
		style_back_tv = (Button) v.findViewById(R.id.style_back_tv);
		style_back_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		style_setting_tv = (TextView) v.findViewById(R.id.style_setting_tv);
		more_btn_logout_shortcut = (Button) v.findViewById(R.id.more_btn_logout_shortcut);
		// An empty folderName means no downloaded skin is active. Title colours then come from the
		// application's colour strings, which Color.parseColor must accept. Otherwise the bar and
		// logout backgrounds load from image files in application.folderPath.
		if (application.folderName.equals("")) {
			style_setting_tv.setTextColor(Color.parseColor(application.getSettingColorValue()));
			style_back_tv.setTextColor(Color.parseColor(application.getSettingBackColorValue()));
			more_btn_logout_shortcut.setBackgroundResource(R.drawable.more_btn_logout_shortcut_bg);
		} else {
			rl_bottom_title.setBackground(SkinUtils.getSkinBitmapDrawable(getActivity(),
									application.folderPath + File.separator + "menu_status_bg.png"));
			more_btn_logout_shortcut.setBackground(SkinUtils.getSkinBitmapDrawable(getActivity(),
									application.folderPath + File.separator
											+ "nav_icon_logout.png"));
		}

		// The adapter must be attached before getData, because the reply path calls
		// notifyDataSetChanged on it.
		adapter = new MyAdapter();
		gv.setAdapter(adapter);
		getData();
		setListener();
	}

	@Override
	protected boolean isInvalidateView() {
		return true;
	}


}
