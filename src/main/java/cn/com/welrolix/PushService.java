/*
 * Runs a background worker that polls the device management server once a minute and works through
 * each chain of commands the server returns. Each command is executed locally and then
 * acknowledged, and the acknowledgement's reply is the next command in the chain. The running flag
 * is shared between the main-thread lifecycle callbacks and the worker thread. The static
 * deviceInfo and installInfos are rebuilt on the worker only when the matching query command
 * arrives. Notification ids come from a per-instance counter that every executed command advances.
 */
package cn.com.welrolix;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;

import cn.com.welrolix.domain.DeviceInfo;
import cn.com.welrolix.domain.InstallAppInfo;
import cn.com.welrolix.logic.BookMarkLogic;
import cn.com.welrolix.logic.FileManageLogic;
import cn.com.welrolix.logic.IReceiveMessage;
import cn.com.welrolix.logic.MessageLogic;
import cn.com.welrolix.logic.PushLogic;
import cn.com.welrolix.model.ItemEntry;
import cn.com.welrolix.utils.LogUtils;
import cn.galnevan.mobile.crm.common.model.NotificationBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 推送与设备管理服务：定时向设备管理服务器发心跳（PushLogic.commuicateServerReceiverCommand），
 * 执行服务器下发的命令后回报结果（responseServerCommandResult 同时取回下一条命令），直到没有命令。
 * 回报 DeviceInformation / InstalledApplicationList 时用 deviceInfo / installInfos；推送的消息、书签、文件、应用
 * 存入 MessageLogic / BookMarkLogic / FileManageLogic，并以 NotificationBean 通知（IReceiveMessage）。
 */
public class PushService extends Service implements IReceiveMessage {

	/**
	 * Replaced as a whole by readDeviceInfo when a DeviceInformation command arrives; until then
	 * it is an empty DeviceInfo.
	 */
	public static DeviceInfo deviceInfo = new DeviceInfo();
	/**
	 * Rebuilt by readInstallInfos as a new list and assigned, and this class never mutates a list
	 * once it has assigned it.
	 */
	public static List<InstallAppInfo> installInfos = new ArrayList<InstallAppInfo>();

	/** 心跳间隔 */
	private static final long HEARTBEAT_TIME = 60 * 1000;
	/**
	 * Sent back as the result status for every executed command, whatever kind it was.
	 */
	private static final String STATUS_ACKNOWLEDGED = "Acknowledged";

	/** 推送通知的编号（1 为即时通讯的消息通知） */
	private int notificationId = 100;
	/**
	 * Written by onStartCommand and onDestroy on the main thread and read by the worker loop;
	 * volatile so the worker sees the stop.
	 */
	private volatile boolean running = false;
	private Thread worker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand can run many times per service instance; the null check keeps it to a
		// single worker thread.
		if (worker == null) {
			running = true;
			worker = new Thread(heartbeat, "PushService");
			worker.start();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which restarts
		// the heartbeat.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Clearing the flag ends both loops at their next check; the interrupt cuts the 60-second
		// sleep short so the thread returns at once.
		running = false;
		if (worker != null) {
			worker.interrupt();
		}
		super.onDestroy();
	}

	private final Runnable heartbeat = new Runnable() {
		@Override
		public void run() {
			while (running) {
				try {
					ResponseCommand command = PushLogic.commuicateServerReceiverCommand();
					// A null command or one without a UUID ends the chain; otherwise each
					// acknowledgement fetches the next command, so a chain of three commands takes
					// one poll plus three result calls.
					while (running && command != null && command.commandUUIDValue != null) {
						execute(command);
						command = PushLogic.responseServerCommandResult(command, STATUS_ACKNOWLEDGED);
					}
				} catch (Exception e) {
					if (LogUtils.debugEnabled) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(HEARTBEAT_TIME);
				} catch (InterruptedException e) {
					// Reached when onDestroy interrupts the sleep, which ends the worker without
					// waiting out the interval.
					return;
				}
			}
		}
	};

	/**
	 * 执行一条命令：查询类命令准备回报的数据；推送的应用、消息、书签、文件存入各自的列表并通知
	 */
	private void execute(ResponseCommand command) throws Exception {
		ItemEntry entry = new ItemEntry();
		// Null name or url become "" so the storage logic and notifications never receive null.
		entry.name = command.apkNameValue == null ? "" : command.apkNameValue;
		entry.url = command.urlValue == null ? "" : command.urlValue;
		// An id is taken for every command, including query commands that post nothing, so ids run
		// 100, 101, 102 and so on per service instance.
		int id = notificationId++;
		if ("DeviceInformation".equalsIgnoreCase(command.requestTypeValue)) {
			readDeviceInfo();
		} else if ("InstalledApplicationList".equalsIgnoreCase(command.requestTypeValue)) {
			readInstallInfos();
		} else if ("Message".equalsIgnoreCase(command.requestTypeValue)) {
			MessageLogic.saveMessage(entry);
			notify(id, entry.name);
		} else if ("BookMark".equalsIgnoreCase(command.requestTypeValue)) {
			BookMarkLogic.saveBookMark(entry);
			showBookMarkNotification(id, entry.name, entry.url, command);
		} else if ("File".equalsIgnoreCase(command.requestTypeValue)) {
			// The uri is marked by updateUriStatu only after download returns; if the download
			// throws, the entry stays saved with type1 "0" and no notification is shown.
			entry.type1 = "0";
			FileManageLogic.saveFileUris(entry);
			download(entry);
			FileManageLogic.updateUriStatu(entry.url);
			showFileNotification(id, entry.name, entry.url, command);
		} else if (command.apkUrlValue != null && !"".equals(command.apkUrlValue)) {
			entry.url = command.apkUrlValue;
			entry.version = command.apkVersionValue == null ? "" : command.apkVersionValue;
			MessageLogic.saveAPKLIST(entry);
			showAppNotification(id, entry.name, entry.url, command);
		}
	}

	/** 下载推送的文件到 Constant.fileDir */
	private void download(ItemEntry entry) throws Exception {
		File dir = new File(Constant.fileDir);
		dir.mkdirs();
		HttpURLConnection con = (HttpURLConnection) new URL(entry.url).openConnection();
		// The heartbeat interval doubles as the connect and read timeouts, 60000 ms each.
		con.setConnectTimeout((int) HEARTBEAT_TIME);
		con.setReadTimeout((int) HEARTBEAT_TIME);
		try {
			InputStream in = con.getInputStream();
			try {
				// getName keeps only the last path segment, so a name such as "docs/q1/report.pdf"
				// is written as report.pdf directly in fileDir, replacing any file of that name.
				OutputStream out = new FileOutputStream(new File(dir, new File(entry.name).getName()));
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}

	@Override
	public void showAppNotification(int notificationId, String content, String url, ResponseCommand command) {
		notify(notificationId, content);
	}

	@Override
	public void showBookMarkNotification(int notificationId, String content, String url, ResponseCommand command) {
		notify(notificationId, content);
	}

	@Override
	public void showFileNotification(int notificationId, String content, String url, ResponseCommand command) {
		notify(notificationId, content);
	}

	private void notify(int notificationId, String content) {
		NotificationBean notification = new NotificationBean(this, R.drawable.logo_app_icon, content, System.currentTimeMillis());
		notification.contentView.setTextViewText(R.id.notifyTxt, content);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, notification);
	}

	private void readDeviceInfo() {
		DeviceInfo info = new DeviceInfo();
		info.serialNumber = Build.SERIAL;
		info.buildVersion = Build.DISPLAY;
		info.osVersion = Build.VERSION.RELEASE;
		info.modelName = Build.MODEL;
		info.model = Build.MODEL;
		info.deviceName = Build.DEVICE;
		info.productName = Build.PRODUCT;
		info.cpuType = Build.CPU_ABI;
		info.manufacturer = Build.MANUFACTURER;
		info.bluetoothMAC = "";
		info.wiFiMAC = "";
		info.cellularTechnology = "0";
		File data = Environment.getDataDirectory();
		StatFs stat = new StatFs(data.getPath());
		// The value is total bytes divided by 2^30, given as a decimal string: 1,000,000 blocks of
		// 4096 bytes gives about 3.81.
		info.deviceCapacity = String.valueOf((double) stat.getBlockCount() * stat.getBlockSize() / (1024 * 1024 * 1024));
		info.availableDeviceCapacity = String.valueOf((double) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024 * 1024));
		// A null receiver returns the current sticky battery intent without registering anything.
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// The level is a fraction, not a percent: level 45 with scale 100 gives "0.45"; a missing
		// intent or a bad value gives "0".
		info.batteryLevel = level < 0 || scale <= 0 ? "0" : String.valueOf((double) level / scale);
		deviceInfo = info;
	}

	private void readInstallInfos() {
		List<InstallAppInfo> infos = new ArrayList<InstallAppInfo>();
		PackageManager pm = getPackageManager();
		for (PackageInfo pkg : pm.getInstalledPackages(0)) {
			InstallAppInfo info = new InstallAppInfo();
			info.identifier = pkg.packageName;
			// Packages without application info fall back to the package name as their label.
			info.name = pkg.applicationInfo == null ? pkg.packageName : String.valueOf(pkg.applicationInfo.loadLabel(pm));
			info.version = pkg.versionName;
			// bundleSize is the APK file length in bytes, or "0" when there is no source path.
			info.bundleSize = pkg.applicationInfo == null || pkg.applicationInfo.sourceDir == null ? "0"
					: String.valueOf(new File(pkg.applicationInfo.sourceDir).length());
			info.dynamicSize = "0";
			infos.add(info);
		}
		installInfos = infos;
	}
}
