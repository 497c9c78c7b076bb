/*
 * Downloads a newer APK described by a VersionBean extra and shows the download progress in a
 * custom notification. When the file's package name and signing certificates match the running
 * app, it opens the system installer. onStartCommand creates the save folder, builds the
 * notification and starts the xUtils download. Progress goes through the handler, which updates
 * the shared RemoteViews and reposts notification 0. Success or failure stops the service, and
 * onDestroy then removes notification 0.
 */
package cn.galnevan.mobile.crm.im.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import zb.s20151026132644538.R;

public class UpdateVersionService extends Service
{

	private String savePath = null;
	/**
	 * The RemoteViews is shared between initNotification and the handler, which redraws it on each
	 * progress message.
	 */
	private RemoteViews view = null;
	private Notification notification = new Notification();
	private NotificationManager manager = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		// A null intent ends the call with return value 0, the value of
		// START_STICKY_COMPATIBILITY.
		if (intent == null)
			return 0;

		if (intent.hasExtra(VersionConfig.VersionKey))
		{

			savePath = VersionConfig.SavePath;

			File file = new File(savePath);
			if (!file.exists())
			{
				file.mkdirs();
			}

			// This must run before the download starts, because the download callbacks and the
			// handler use manager, view and notification.contentView.
			initNotification();
			VersionBean bean = (VersionBean) intent.getSerializableExtra(VersionConfig.VersionKey);

			String installUrl = bean.getInstallUrl();
			// The target name is built from the short version, so versionShort "2.1" gives
			// SavePath + "WMH2.1.apk".
			final String newFilePath = VersionConfig.SavePath + "WMH" + bean.getVersionShort() + ".apk";
			HttpUtils httpUtils = new HttpUtils();
			// With autoResume and autoRename both false, each download starts again from the
			// beginning and writes to exactly newFilePath.
			httpUtils.download(installUrl, newFilePath, false, false,
					new RequestCallBack<File>()
					{
						@Override
						public void onStart()
						{
							super.onStart();
							ToastUtil.showLong(UpdateVersionService.this, "已检测到最新版本! 正在开始下载!");
							manager.notify(0, notification);
						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							// Stopping the service leads to onDestroy, which removes the progress
							// notification.
							stopSelf();// 停止下载
						}

						@Override
						public void onSuccess(ResponseInfo<File> data)
						{
							notification.contentView.setTextViewText(R.id.version_tv, "下载成功!");
							ToastUtil.showShort(UpdateVersionService.this, "已下载至" + VersionConfig.SavePath + "目录下");

							try
							{
								// Waits 2 s after the success toast before the installer is
								// opened.
								Thread.sleep(2000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}

							File file = new File(newFilePath);
							// The installer opens only for an existing file signed like the
							// installed app; otherwise the service just stops.
							if (file.exists() && matchesInstalledSignature(file))
							{
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setDataAndType(Uri.fromFile(file),
										"application/vnd.android.package-archive");
								startActivity(intent);

							}

							stopSelf();
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading)
						{
							// The progress is a whole percent, for example 500 of 2000 bytes gives
							// 100 * 500 / 2000 = 25.
							int progress = (int) (100L * current / total);
							Message msg = handler.obtainMessage();
							// The percentage is sent in msg.what, which handleMessage reads back
							// as the progress value.
							msg.what = progress;
							handler.sendMessage(msg);
							super.onLoading(total, current, isUploading);
						}
					});
			return super.onStartCommand(intent, flags, startId);
		} else
		{
			return 0;
		}

	}

	/**
	 * Returns false if the APK cannot be read, has no signatures, declares another package name,
	 * or if the installed app's signatures are null. Otherwise it compares the two signature
	 * arrays as sets, so their order and any duplicates do not matter.
	 */
	private boolean matchesInstalledSignature(File apk)
	{
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName))
			{
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null)
			{
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Sets up the notification at 0 of 100. The same notification object is reposted under id 0 in
	 * onStart and in the handler, so each post replaces the previous one.
	 */
	private void initNotification()
	{
		/* 下载的通知展示 */
		notification.icon = R.drawable.logo_app_icon; // 下载前图标
		manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		view = new RemoteViews(getPackageName(), R.layout.version_notifation_custom_view);

		notification.contentView = view;

		// 设置目前状况
		notification.contentView.setProgressBar(R.id.version_progress, 100, 0, false);
		notification.contentView.setTextViewText(R.id.version_tv, "0/100%");
		notification.contentView.setImageViewResource(R.id.version_image, R.drawable.logo_app_icon);
	}

	@Override
	public void onDestroy()
	{
		// manager stays null when no download was started, for example when the intent had no
		// version extra.
		if (manager != null)
		{
			manager.cancel(0);
		}
		super.onDestroy();
	}

	/**
	 * The handler is created during field setup, so it runs on the thread that built the service.
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			int progress = msg.what;

			view.setProgressBar(R.id.version_progress, 100, progress, false);
			view.setTextViewText(R.id.version_tv, progress + "/100%");
			view.setImageViewResource(R.id.version_image, R.drawable.logo_app_icon);

			notification.contentView = view;

			manager.notify(0, notification);
			// Returning false lets Handler run its own handleMessage after this callback.
			return false;
		}
	});
}
