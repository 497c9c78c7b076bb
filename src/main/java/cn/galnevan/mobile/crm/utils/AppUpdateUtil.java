/*
 * Checks the server for a newer app version and runs the install flow. checkUpdate sends the
 * request with this object as the callback. onSuccess parses the reply into a SoftInfo, stores it
 * in Constants.info, and shows a dialog when isNewer says the server version is ahead. Confirming
 * saves the update log, registers a one-shot receiver for the download-finished broadcast, and
 * starts DownloadServiceUpdateNew. A broadcast carrying the expected APK path then opens the
 * system installer. getBitmap is a separate helper that caches one menu icon on external storage.
 */
package cn.galnevan.mobile.crm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;

import cn.galnevan.mobile.crm.common.model.SoftInfo;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.function.XmlParserUtils;
import cn.galnevan.mobile.crm.trunk.DownloadServiceUpdateNew;
import cn.lanvanix.deeper.moblie.MobileApplication;

/**
 * 版本更新：向服务器检查新版本（10002），有新版本时提示，确认后由 DownloadServiceUpdateNew 下载，
 * 下载完成（广播 com.sunbox.mobile.office.alert）后打开安装
 */
public class AppUpdateUtil implements NetworkCallback {

	/** 下载的安装包 */
	public static String newApkAbsPath = FileCache.getDownloadPath() + File.separator + "MobieOffice.apk";
	/** 下载完成的广播 */
	private static final String ACTION_DOWNLOADED = "com.sunbox.mobile.office.alert";

	private final Activity activity;
	/**
	 * Kept between checkUpdate and the later onSuccess call, so a manual check can still report
	 * that the app is up to date.
	 */
	private boolean showLatest;

	public AppUpdateUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 检查新版本；showLatest 为 true 时没有新版本也提示
	 */
	public void checkUpdate(boolean showLatest) {
		this.showLatest = showLatest;
		JSONObject param = new JSONObject();
		try {
			param.put("appid", "zb.s20151026132644538");
			param.put("DeviceType", "3");
			param.put("AppType", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply arrives asynchronously in onSuccess under this same request id.
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_CHECKUPDATE_ID, this, param, ConnectionUrl.SINOPEC_CHECKUPDATE_URL);
	}

	@Override
	public void onSuccess(int id, Object result) {
		// Replies for other ids are ignored, and nothing is shown once the activity is finishing,
		// because the dialog and the toast are both built on this activity.
		if (id != ConnectionID.SINOPEC_CHECKUPDATE_ID || result == null || activity.isFinishing()) {
			return;
		}
		SoftInfo info = XmlParserUtils.receiverUpdateData(result.toString());
		// Stored globally even when no update is offered; an unparseable reply gives null here and
		// counts as no update below.
		Constants.info = info;
		if (info != null && isNewer(info.getVersion(), VersionUtils.getVersionName())) {
			showUpdateDialog(info);
		} else if (showLatest) {
			Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/** 按点分的各段数字比较，服务器版本较新时为 true */
	static boolean isNewer(String server, String local) {
		// Segments are compared numerically, not as text. For example, server "1.2.10" against
		// local "1.2.9" gives 10 > 9, so the result is true. A missing local segment counts as 0:
		// "1.2.1" against "1.2" is true. Extra local segments are never reached: "1.2" against
		// "1.2.3" is false.
		if (TextUtils.isEmpty(server)) {
			return false;
		}
		String[] s = server.trim().split("\\.");
		String[] l = local == null ? new String[0] : local.trim().split("\\.");
		try {
			for (int i = 0; i < s.length; i++) {
				int sv = Integer.parseInt(s[i]);
				int lv = i < l.length ? Integer.parseInt(l[i]) : 0;
				if (sv != lv) {
					return sv > lv;
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return false;
	}

	/** 提示更新；强制更新（forced 为 "1"）时不能稍后 */
	private void showUpdateDialog(final SoftInfo info) {
		// For a forced update the dialog cannot be cancelled and has no "later" button, so the
		// only way out is to update.
		boolean forced = "1".equals(info.getForced());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("发现新版本，是否立即更新")
				.setCancelable(!forced).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(info);
					}
				});
		if (!TextUtils.isEmpty(info.getUpdateLog())) {
			builder.setMessage(info.getUpdateLog());
		}
		if (!forced) {
			builder.setNegativeButton("稍后更新", null);
		}
		builder.show();
	}

	/** 交给 DownloadServiceUpdateNew 下载，下载完成后打开安装 */
	private void download(SoftInfo info) {
		final Context app = activity.getApplicationContext();
		// Saves the release notes under the key updateLog in the default preferences before the
		// download starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("updateLog", info.getUpdateLog()).commit();
		// Registered on the application context so it outlives the activity. It unregisters itself
		// only when a broadcast carries the expected APK path; other broadcasts on the same action
		// are ignored, and the receiver stays registered for them.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String path = intent.getStringExtra("path");
				if (!newApkAbsPath.equals(path)) {
					return;
				}
				app.unregisterReceiver(this);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(newApkAbsPath)),
						"application/vnd.android.package-archive");
				// NEW_TASK is required because the install activity is started from an application
				// context, not from an activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				app.startActivity(install);
			}
		}, new IntentFilter(ACTION_DOWNLOADED));
		Intent service = new Intent(app, DownloadServiceUpdateNew.class);
		service.putExtra("url", info.getDownloadUrl());
		app.startService(service);
	}

	/**
	 * 下载菜单图标到工作台的图标缓存目录（sunboxsoft/cacheImgDir/name），已存在时不再下载
	 */
	public void getBitmap(String url, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.home_cache + File.separator + "cacheImgDir");
		File file = new File(dir, name);
		// Nothing happens when the URL is empty or the icon is already cached, so an existing icon
		// is never refreshed.
		if (TextUtils.isEmpty(url) || file.exists()) {
			return;
		}
		dir.mkdirs();
		// Downloads into a .tmp file and renames it afterwards, so a partial download never
		// appears under the final name; on failure the temp file is removed and the next call
		// tries again.
		File temp = new File(dir, name + ".tmp");
		try {
			ImageLoader.download(url, temp);
			temp.renameTo(file);
		} catch (Exception e) {
			temp.delete();
			e.printStackTrace();
		}
	}
}
