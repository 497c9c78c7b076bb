/*
 * Downloads an APK from the "url" extra of the start intent to AppUpdateUtil.newApkAbsPath and
 * shows its progress in a custom notification with id 0. The xUtils callback turns each progress
 * report into a percentage and passes it to the handler, which redraws the RemoteViews and reposts
 * the notification. When the download finishes, the archive's signer set is compared with the
 * installed app's. A mismatch deletes the file and stops the service. A match stores the path
 * under "localApk", broadcasts an alert carrying the path and update log, and stops the service
 * two seconds later, when onDestroy cancels notification 0.
 */
package cn.galnevan.mobile.crm.trunk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import cn.galnevan.mobile.crm.im.version.VersionConfig;
import cn.galnevan.mobile.crm.utils.AppUpdateUtil;
import cn.galnevan.mobile.crm.utils.FileCache;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import zb.s20151026132644538.R;

/**
 * 从网络下载APK文件的类
 */
public class DownloadServiceUpdateNew extends  Service {
	private String savePath = null;
	private RemoteViews view = null;
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	SharedPreferences sps;
	/**
	 * The percentage arrives in msg.what. Each message rewrites the bar, the text and the icon
	 * before reposting id 0. Returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler handler =new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int progress=msg.what;
			view.setProgressBar(R.id.version_progress, 100, progress, false);
			view.setTextViewText(R.id.version_tv,progress+"/100%");
			view.setImageViewResource(R.id.version_image, R.drawable.logo_app_icon);
			notification.contentView=view;
			manager.notify(0, notification);
			return false;
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = 0;
		// Without a "url" extra no download starts and the method returns 0.
		if (intent != null && intent.hasExtra("url")) {
			sps = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			 String installUrl = intent.getExtras().getString( "url" );
			 intent.getExtras().getInt( "notifyId" );
		     FileCache.getDownloadPath();
			 // This must run before the download starts, because onStart and the handler use the
			 // manager and view it sets.
			 initNotification();
			String newFilePath= AppUpdateUtil.newApkAbsPath;
			HttpUtils http = new HttpUtils();
			http.download(installUrl, newFilePath, false, false,
					new RequestCallBack<File>() {
						@Override
						public void onStart() {
							super.onStart();
			    			ToastUtil.showLong(DownloadServiceUpdateNew.this,"已检测到最新版本! 正在开始下载!");
							manager.notify(0, notification);
						}
						@Override
						public void onLoading(long total, long current,
											  boolean isUploading) {
							// The multiplication happens in long before dividing, so the integer
							// percentage keeps its precision. For example, 512000 of 2048000 bytes
							// gives 51200000 / 2048000 = 25.
							int  progress=(int)((current*100)/total);
							Message msg=handler.obtainMessage();
							msg.what=progress;
							handler.sendMessage(msg);
							super.onLoading(total, current, isUploading);
						}
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// The signature check comes before storing the path or broadcasting,
							// so a file signed differently is deleted and never offered for
							// install.
							if (!isSignedLikeThisApp(newFilePath)) {
								new File(newFilePath).delete();
								DownloadServiceUpdateNew.this.stopSelf();
								return;
							}
							notification.contentView.setTextViewText(R.id.version_tv, "下载成功!");
						    SharedPreferences.Editor editor = sps.edit();
							editor.putString("localApk",newFilePath);
							editor.commit();
							ToastUtil.showShort(DownloadServiceUpdateNew.this,"已下载至"+VersionConfig.SavePath+"目录下");
							Intent intent = new Intent();
							intent.setAction("com.sunbox.mobile.office.alert");
							intent.putExtra("path",  newFilePath);
							// The default prompt text is used when no update log is stored.
							intent.putExtra("updateLog", sps.getString("updateLog", "已有新版本，是否更新"));
							sendBroadcast(intent);
							// This delays stopSelf by two seconds without holding the main thread.
							// onDestroy then removes notification 0.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									DownloadServiceUpdateNew.this.stopSelf();
								}
							}, 2000);
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							DownloadServiceUpdateNew.this.stopSelf();
						}

					});
			// This line is reached only after a download has been started.
			result = super.onStartCommand(intent, flags, startId);
		}

		return result;
	}
	/**
	 * 判断下载的APK与当前应用是否使用相同的签名
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed, or that carries no signatures, counts as a
			// mismatch.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			// Comparing as sets makes signer order and repeats irrelevant, but every signer must
			// be present on both sides.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * 初始化通知栏，为的是显示下载进度
	 */
	private void initNotification() {
		notification.icon = R.drawable.logo_app_icon;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		this.view = new RemoteViews(getPackageName(),
				R.layout.version_notifation_custom_view);
		notification.contentView = this.view;
		notification.contentView.setProgressBar(R.id.version_progress, 100, 0,
				false);
		notification.contentView.setTextViewText(R.id.version_tv, "0/100%");
		notification.contentView.setImageViewResource(R.id.version_image,
				R.drawable.logo_app_icon);
	}
	@Override
	public void onDestroy() {
		// The manager is still null when initNotification never ran, which happens when there was
		// no "url" extra.
		if (manager != null)
			this.manager.cancel(0);
		super.onDestroy();
	}
}
