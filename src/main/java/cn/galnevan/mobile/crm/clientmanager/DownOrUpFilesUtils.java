/*
 * Uploads files through the network helper and turns the JSON reply into an entry holding result,
 * message and a success flag.
 */
package cn.galnevan.mobile.crm.clientmanager;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.utils.NetworkRequestsUtils;
import cn.galnevan.mobile.crm.utils.StreamUtils;

/**
 * 表单附件的上传
 */
public class DownOrUpFilesUtils {

	/**
	 * 把 files 以字段 fieldName 连同 params（PageID、AppId、EData）上传到 url。
	 * 应答为 JSON：{"result":"1","message":"..."}，result 为 "1" 时 submitFlag 为 true；上传失败时返回 null
	 */
	public static SinopecApproveDetailEntry toUploadFiles(File[] files, String fieldName, String url,
			Map<String, String> params) {
		InputStream in = NetworkRequestsUtils.toUploadFile(files, fieldName, url, params);
		if (in == null) {
			return null;
		}
		SinopecApproveDetailEntry entry = new SinopecApproveDetailEntry();
		// A reply that is not JSON is only logged; the entry is still returned, with its fields as
		// the constructor left them.
		try {
			JSONObject json = new JSONObject(StreamUtils.retrieveContent(in));
			entry.result = json.optString("result");
			entry.message = json.optString("message");
			// Missing keys read as "" through optString, which makes submitFlag false.
			entry.submitFlag = "1".equals(entry.result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}
}
