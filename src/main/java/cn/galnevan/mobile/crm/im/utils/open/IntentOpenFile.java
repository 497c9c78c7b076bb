/*
 * Builds a view Intent for a local file, with the MIME type looked up from the file's extension.
 */
package cn.galnevan.mobile.crm.im.utils.open;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 根据文件扩展名生成打开该文件的 Intent。
 */
public class IntentOpenFile {

	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A fixed locale keeps the lowercasing stable, so "Report.PDF" gives "pdf", while a name
		// without a dot gives an empty extension.
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
