/*
 * Installs itself as the process-wide uncaught-exception handler. On a crash it writes the app
 * version, device model, SDK level and stack trace to a text file named with a timestamp. It then
 * passes the exception to the handler that was installed before it, so the platform's normal crash
 * handling still runs. getInstance returns one shared instance, and nothing is recorded until init
 * has installed it.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import cn.lanvanix.deeper.moblie.MobileApplication;

/**
 * 未捕获异常处理：把崩溃信息写入 /sdcard/sunboxsoft/crash/error+毫秒数.txt，
 * 由登录页在下次启动时上传（10088）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String CRASH_PATH = "/sdcard/sunboxsoft/crash/";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private MobileApplication application;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context, MobileApplication application) {
		this.application = application;
		// This check stops a second init call from saving this object as defaultHandler, which
		// would make uncaughtException call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 写入崩溃日志，返回文件，失败时返回 null */
	public File saveCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Before init sets the application, the version is written as an empty value.
		printWriter.println("versionName=" + (application == null ? "" : application.versionName));
		printWriter.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(printWriter);
		printWriter.close();
		try {
			File dir = new File(CRASH_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The millisecond timestamp gives each crash its own file name.
			File file = new File(dir, "error" + System.currentTimeMillis() + ".txt");
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(writer.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null when the directory cannot be created or the write fails; the crash
			// itself is still passed on in uncaughtException.
			return null;
		}
	}
}
