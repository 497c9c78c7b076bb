/*
 * Static helpers that turn raw chat and file data into display text. Several parsers read one
 * packed string layout: a path or URL, then fields split by "#" or "###". getChatFileURL reuses
 * getAudioName to take the part before the first "#". getContentText decodes a JSON notification
 * with Gson, then decodes its nested request, and builds a group-join line through getUserName.
 * getUserName falls back from the given name to the cached user record and then to the numeric id.
 * The remaining methods format sizes, elapsed-time labels, file extensions and URL encoding, and
 * share no state.
 */
package cn.galnevan.mobile.crm.utils;

import android.content.Context;

import com.clcong.arrow.core.buf.db.UserMemoryManager;
import com.clcong.arrow.core.buf.db.bean.SessionInfo;
import com.clcong.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.clcong.arrow.core.message.MessageFormat;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest;
import com.clcong.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.clcong.arrow.core.service.MessageReceiverJsonContent;
import com.clcong.arrow.utils.StringUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
	/**
	 * Null, trim() empty String, or any non-String object.
	 *
	 * @param obj
	 *            null,"","   "
	 * @return true for null, a blank String or a non-String object, otherwise false.
	 */
	public static boolean isEmpty(Object obj) {
		boolean isEmpty = true;
		if (obj == null) {
			isEmpty = true;
		} else {
			// Any non-null object that is not a String skips this branch with isEmpty still true,
			// so only a String with non-whitespace characters yields false.
			if (obj.getClass() == String.class) {
				String temp = (String) obj;
				temp = temp.trim();
				if (temp == null || temp.length() <= 0) {
					isEmpty = true;
				} else {
					isEmpty = false;
				}
			}
		}
		return isEmpty;
	}
	/**
	 * 转换文件大小
	 *
	 * @param fileSize
	 * @return
	 */
	public static String getFormatSize(double fileSize) {
		// Each tier divides by 1024 and the first tier below 1 picks the unit; e.g. 1536 bytes
		// gives kiloByte 1.5 and megaByte about 0.0015, so the result is "1.50K".
		double kiloByte = fileSize / 1024;
		String result = null;
		if (fileSize <= 0) {
			return "0B";
		}
		// The bound is inclusive, so exactly 1024 bytes stays in bytes and prints with the
		// double's default text as "1024.0B".
		if (kiloByte <= 1) {
			result = fileSize + "B";
		} else {
			double megaByte = kiloByte / 1024;
			if (megaByte < 1) {
				// Going through Double.toString keeps the decimal as it prints before rounding
				// half up to two places.
				BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
				result = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
			} else {
				double gigaByte = megaByte / 1024;
				if (gigaByte < 1) {
					BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
					result = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";

				} else {
					double teraBytes = gigaByte / 1024;
					if (teraBytes < 1) {
						BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
						result = result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
					} else {
						BigDecimal result4 = new BigDecimal(teraBytes);
						result = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
					}
				}
			}
		}
		return result;
	}
	/**
	 * 获取语音路径
	 *
	 * @param contentStr
	 * @return
	 */
	public static String getAudioName(String contentStr) {
		String contentResult = contentStr;
		if (isEmpty(contentStr)) {
			contentResult = null;
		} else if (contentStr.contains("#")) {
			// Keeps everything before the first "#"; input without "#" is returned unchanged.
			contentResult = contentStr.substring(0, contentStr.indexOf("#"));
		}
		return contentResult;
	}

	/**
	 * Reads the number after the last "#" and truncates it to a whole value: "a.amr#12.7" gives
	 * "12", "a.amr#" gives "-1", and input with no "#" comes back unchanged. A non-numeric tail
	 * makes Float.parseFloat throw NumberFormatException.
	 */
	public static String getAudioLenth(String contentStr) {
		String lengthResult = contentStr;
		if (isEmpty(contentStr)) {
			lengthResult = null;
		} else if (contentStr.contains("#")) {
			int lentth = -1;
			if (!android.text.TextUtils.isEmpty(contentStr.substring(contentStr
					.lastIndexOf("#") + 1))) {
				float aaa = Float.parseFloat(contentStr.substring(contentStr
						.lastIndexOf("#") + 1));
				lentth = (int) aaa;
			}
			lengthResult = String.valueOf(lentth);
		}
		return lengthResult;
	}
	/**
	 * 获取文件 路径
	 *
	 * @param fileUrlPath
	 * @return
	 */
	public static String getChatFileURL(String fileUrlPath) {
		return StringUtils.isEmpty(fileUrlPath) ? null : getAudioName(fileUrlPath);
	}
	/**
	 * 获取文件大小
	 *
	 * @param fileUrlPath
	 * @return
	 */
	public static String getChatFileLength(String fileUrlPath) {
		String length = null;
		if (isEmpty(fileUrlPath)) {
			length = null;
		} else {
			String splitTag = "###";
			// Expects "url###length###name": indexL points just past the first marker and indexR
			// at the last one, so "u###2.5K###a.txt" yields "2.5K".
			int indexL = fileUrlPath.indexOf(splitTag) + splitTag.length();
			int indexR = fileUrlPath.lastIndexOf(splitTag);
			length = fileUrlPath.substring(indexL, indexR);
		}
		return length;
	}
	/**
	 * 获取文件名称
	 *
	 * @param fileUrlPath
	 * @return
	 */
	public static String getChatFileName(String fileUrlPath) {
		String name = null;
		if (isEmpty(fileUrlPath)) {
			name = null;
		} else {
			String splitTag = "###";
			// Takes everything after the last "###", so "u###2.5K###a.txt" yields "a.txt".
			name = fileUrlPath.substring(fileUrlPath.lastIndexOf(splitTag) + splitTag.length());
		}
		return name;
	}
	/**
	 * 文件大小
	 *
	 * @param fileAbs
	 * @return
	 */
	public static String getFileLength(String fileAbs) {
		String lenth = null;
		if (!StringUtils.isEmpty(fileAbs)) {
			File file = new File(fileAbs);
			// A missing file leaves the result null rather than "0B".
			if (file.exists()) {
				lenth = getFormatSize(file.length());
			}
		}
		return lenth;
	}
	/**
	 * 获取 文件 后缀名
	 *
	 * @param filePath
	 * @return
	 */
	public static String getFileType(String filePath) {
		String fileType = "";
		// Splits on the last dot, so "a.tar.gz" gives "gz"; input with no dot, or empty input,
		// gives "".
		if (!StringUtil.isEmpty(filePath)) {
			String pointTag = ".";
			if (filePath.contains(pointTag)) {
				fileType = filePath.substring(filePath.lastIndexOf(pointTag) + 1);
			}
		}
		return fileType;
	}
	/**
	 * 获取消息类型
	 *
	 * @param messageFormat
	 * @return
	 */
	public static String getMessageFormatText(MessageFormat messageFormat) {
		if (messageFormat == null) {
			return "";
		}
		String text = "";
		switch (messageFormat) {
		case IMAGE:
			text = "[图片]";
			break;
		case AUDIO:
			text = "[语音]";
			break;
		case VEDIO:
			text = "[视频]";
			break;
		case FILE:
			text = "[文件]";
			break;
		default:
			break;
		}
		return text;
	}
	/**
	 * Uses the same labels as the one-argument form, but any other format falls back to the
	 * session's stored content, so sessionInfo must be non-null in that case.
	 */
	public static String getMessageFormatText(MessageFormat messageFormat, SessionInfo sessionInfo) {
		if (messageFormat == null) {
			return "";
		}
		String text = "";
		switch (messageFormat) {
		case IMAGE:
			text = "[图片]";
			break;
		case AUDIO:
			text = "[语音]";
			break;
		case VEDIO:
			text = "[视频]";
			break;
		case FILE:
			text = "[文件]";
			break;
		default:
			text = sessionInfo.getContent();
			break;
		}
		return text;
	}
	/**
	 * Notification types other than the two handled here return "". For an invite, a current user
	 * who is the manager sees only the joined user's name; anyone else sees the manager's name and
	 * the invited user's name. Parse and lookup exceptions propagate to the caller.
	 */
	public static String getContentText(String content, int currentUserId, Context context) throws Exception {
		MessageReceiverJsonContent receiverJsonData = new Gson().fromJson(content, MessageReceiverJsonContent.class);
		String notifyType = receiverJsonData.getMessageType();
		String requestStr = receiverJsonData.getRequest();
		String contentStr = "";
		if (notifyType.equals("AllowOrDisallowInvitedToGroupRequest")) {
			AllowOrDisallowInvitedToGroupRequest request = new Gson().fromJson(requestStr,
					AllowOrDisallowInvitedToGroupRequest.class);
			if (currentUserId == request.getManagerId()) {
				contentStr = getUserName(context, currentUserId, request.getUserId(), request.getUserName()) + "已加入群";
			} else {
				contentStr = getUserName(context, currentUserId, request.getManagerId(), request.getManagerName()) + "邀请"
						+ getUserName(context, currentUserId, request.getUserId(), request.getUserName()) + "加入群";
			}
		} else if (notifyType.equals("AllowOrDisallowUserAddedToGroupRequest")) {
			AllowOrDisallowUserAddedToGroupRequest request = new Gson().fromJson(requestStr,
					AllowOrDisallowUserAddedToGroupRequest.class);
			contentStr = getUserName(context, currentUserId, request.getUserId(), request.getUserName()) + "已加入群";
		}
		return contentStr;
	}
	private static String getUserName(Context context, int currentUserId, int friendId, String userName) throws Exception {
		// A blank name triggers a lookup of friendId in UserMemoryManager under the current user;
		// when no record exists, the id itself is shown.
		if (android.text.TextUtils.isEmpty(userName)) {
			UserDbInfo userDbInfo = UserMemoryManager.instance().loadUserInfo(context, currentUserId, friendId);
			String userNameTemp;
			if (userDbInfo == null) {
				userNameTemp = friendId + "";
			} else {
				userNameTemp = userDbInfo.getUserName();
			}
			return userNameTemp;
		}
		return userName;
	}
	public static String getListTime(long time) {
		if (time <= 0) {
			return "";
		}
		// One day in milliseconds, 86,400,000, which still fits in int arithmetic.
		long d = 1000 * 60 * 60 * 24;
		SimpleDateFormat dateFormat;
		long dateDuration = System.currentTimeMillis() - time;
		// Buckets are counted back from now in 24-hour spans, not calendar days. A time 30 hours
		// ago falls in [d, 2d) and gets the yesterday label, even if it was two calendar days
		// back. A future time gives a negative duration and lands in the today branch.
		if (3 * d > dateDuration && dateDuration >= 2 * d) {
			dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
			return "前天 " + dateFormat.format(new Date(time));
		} else if (2 * d > dateDuration && dateDuration >= d) {
			dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
			return "昨天 " + dateFormat.format(new Date(time));
		} else if (d > dateDuration) {
			dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
			return "今天 " + dateFormat.format(new Date(time));
		} else {
			dateFormat = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
			return dateFormat.format(new Date(time));
		}
	}
	/***
	 * 判断一个字符串是否为空，如果是空，则返回指定的字符串
	 */
	public static String propString(String propValue, String target) {
		if (android.text.TextUtils.isEmpty(propValue)) {
			return target;
		} else {
			return propValue;
		}
	}
	/**
	 * Form-encodes the text, so spaces become "+"; the result is null only if the UTF-8 charset is
	 * unsupported.
	 */
	public static String encodeToUTF8(String text) {
		String returnValue = null;
		try {
			returnValue = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
}
