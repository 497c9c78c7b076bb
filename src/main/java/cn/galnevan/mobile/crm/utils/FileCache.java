/*
 * Gathers the app's on-disk locations. An instance picks a cache directory for ImageLoader: under
 * the external-storage root when it is mounted, otherwise the app's internal cache. Static helpers
 * build the skin, download and menu directories under the same root, empty directories, store a
 * per-user menu XML, and keep one serialized approval detail in the app's private cache. The
 * directory getters create their directory on demand, so callers can write to it right away.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.lanvanix.deeper.moblie.MobileApplication;

/**
 * 本地文件缓存：图片缓存目录、皮肤与下载目录、菜单缓存
 */
public class FileCache {

	public File cacheDir;

	public FileCache(Context context) {
		// The context argument is not used for the mounted check; it only matters in the fallback
		// branch, where a null context falls back to the application instance.
		if (ifExistSDCard(context)) {
			cacheDir = new File(getRootPath(), "cache");
		} else {
			// SettingFrag、MineFragmentNew、SettingInfoAboutUsAct 在字段初始化时（尚无 CTX）建 ImageLoader：用应用的缓存目录
			cacheDir = (context != null ? context : MobileApplication.getInstance()).getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	private static String getRootPath() {
		// External storage plus Constants.home_cache; every static directory getter builds beneath
		// this root.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Constants.home_cache;
	}

	/** 主题包解压目录 */
	public static String getSkinPath() {
		File dir = new File(getRootPath(), "skin");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** 安装包下载目录，不存在时创建 */
	public static String getDownloadPath() {
		File dir = new File(getRootPath(), "oa");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public static boolean ifExistSDCard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 删除目录下的全部文件（保留目录本身） */
	public static void deleteFiles(File dir) {
		// A null or missing directory is a no-op.
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles returns null for a non-directory or on an I/O error.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subdirectories are emptied first because File.delete fails on a non-empty
				// directory; they are then deleted themselves, and only the top-level directory
				// remains.
				deleteFiles(f);
			}
			f.delete();
		}
	}

	/** 清除缓存：删除 path 目录下的全部文件 */
	public static void deleteCacheFile(String path) {
		deleteFiles(new File(path));
	}

	private static File menuFile(String userName) {
		File dir = new File(getRootPath(), "menu");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// One file per user, named with the user name exactly as given.
		return new File(dir, userName + ".xml");
	}

	/** 保存用户的菜单 */
	public static void writeMenuFile(String content, String userName) {
		try {
			// Overwrites any earlier menu for this user.
			FileOutputStream out = new FileOutputStream(menuFile(userName));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取保存的菜单，没有时返回 null */
	public static InputStream readMenuFile(String userName) {
		File file = menuFile(userName);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized from the file length. The loop is needed because read may return
			// fewer bytes than asked, and if the file is shorter than expected, only the bytes
			// actually read are exposed.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			in.close();
			// Returns an in-memory stream, so the file is already closed when the caller gets it.
			return new ByteArrayInputStream(data, 0, off);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 表单详情的缓存文件（应用私有目录），调用者以 Constants.lock 同步 */
	private static File serializableFile(Context context) {
		// One fixed file: each save replaces the previous entry, so only one detail is cached at a
		// time.
		return new File(context.getCacheDir(), "approve_detail.ser");
	}

	/** 缓存当前表单详情，供审批路由页读取 */
	public static void setSerializableCacheFile(Context context, SinopecApproveDetailEntry entry) {
		try {
			// Uses Java serialization, so the entry's classes must be serializable; any failure is
			// only printed.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(serializableFile(context)));
			out.writeObject(entry);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取缓存的表单详情，没有时返回 null */
	public static SinopecApproveDetailEntry getSerializableCacheFile(Context context) {
		File file = serializableFile(context);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ObjectInputStream in = new ObjectInputStream(fis);
			// Any failure, including a file written by an incompatible class, returns null.
			SinopecApproveDetailEntry entry = (SinopecApproveDetailEntry) in.readObject();
			in.close();
			return entry;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
