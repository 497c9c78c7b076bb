/*
 * Reads a whole stream into a string, closes it, and never throws.
 */
package cn.galnevan.mobile.crm.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取输入流
 */
public class StreamUtils {

	/** 读出流的全部内容（UTF-8）并关闭流；出错时返回已读到的内容 */
	public static String retrieveContent(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream gives an empty string.
		if (in == null) {
			return "";
		}
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Bytes read before an error are still decoded; the platform charset is the fallback
			// if UTF-8 is refused.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return out.toString();
		}
	}
}
