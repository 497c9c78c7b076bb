/*
 * Holds a file chat message and fills it from either a live message or a stored chat record. Both
 * paths first check the shared base properties, then parse the same "###"-separated content
 * string. The source is recorded in IsFromChatInfo before parsing, because setContent uses it
 * together with isComing() to decide whether the first field is a local path or a remote URL. The
 * size is kept twice: as a raw number and as text from StringUtils.getFormatSize.
 */
package cn.galnevan.mobile.crm.im.bean;

import android.content.Context;

import cn.galnevan.mobile.crm.utils.StringUtils;

import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.message.base.ArrowMessage;

/**
 * 文件类
 */
public class FileChatBean extends BaseChatBean {

	/**
	 * 文件路径
	 */
	private String fileUrl;
	/**
	 * 文件名称
	 */
	private String fileName;
	/**
	 * 文件大小
	 */
	private String fileLength;
	/***
	 * 文件本地路径
	 */
	private String fileAbsolutePath;
	/**
	 * 发送的文件大小   long类型 
	 */
	private long fileLongLength;
	
	/**
	 * 数据是否来源于ChatInfo
	 */
	private boolean IsFromChatInfo = false;
	
	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String receiveFileUrl) {
		this.fileUrl = receiveFileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String receiveFileLength) {
		this.fileName = receiveFileLength;
	}

	public String getFileLength() {
		return fileLength;
	}

	public void setFileLength(String sendFileLength) {
		this.fileLength = sendFileLength;
	}

	public String getFileAbsolutePath() {
		return fileAbsolutePath;
	}

	public void setFileAbsolutePath(String fileAbsolutePath) {
		this.fileAbsolutePath = fileAbsolutePath;
	}

	public long getFileLongLength() {
		return fileLongLength;
	}

	public void setFileLongLength(long fileLongLength) {
		this.fileLongLength = fileLongLength;
	}

	@Override
	public boolean fromArrowRequest(Context context,
			ArrowMessage arrowMessage, String content) {
		if (!initBaseProperties(context, arrowMessage)) {
			return false;
		}
		// Reset here so that a bean reused after fromChatInfo does not treat the first field as a
		// local path.
		IsFromChatInfo = false;
		return setContent(content);
	}

	@Override
	public boolean setContent(String content) {
		// 格式: 路径###大小###文件名
		String[] contentStr = content.split("###");
		// Content must be non-null, since split is called on it. Fewer than three fields leaves
		// every field unchanged and returns false, and fields past the third are ignored. For
		// example, "/sdcard/a.pdf###2048###a.pdf" gives three fields.
		if (contentStr != null && contentStr.length >= 3) {
			String absolutePath = "";
			// Only a record loaded from ChatInfo and sent by this side stores field 0 as the local
			// path. Incoming messages store field 0 as the URL instead, replacing any URL copied
			// in fromChatInfo.
			if(IsFromChatInfo && !isComing()){
				absolutePath = contentStr[0];
				setFileAbsolutePath(absolutePath);
			}
			if(isComing()){
				setFileUrl(contentStr[0]);
			}
			
			// Parsed as a double and then cast, so "2048.7" becomes 2048. A non-numeric, zero or
			// negative size leaves both size fields at their earlier values.
			double fileLen = 0;
			try {
				fileLen = Double.parseDouble(contentStr[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (fileLen > 0) {
				long lent = (long)fileLen;
				setFileLongLength(lent);
				setFileLength(StringUtils.getFormatSize(lent));
			}
			setFileName(contentStr[2]);
			return true;
		}
		return false;
	}

	@Override
	public boolean fromChatInfo(Context context, ChatInfo chatInfo,
			String content) {
		if (!initBaseProperties(context, chatInfo)) {
			return false;
		}
		// Must be set before setContent, which reads it. The record's URL is set first so that
		// outgoing file records keep it; for incoming ones setContent replaces it with field 0.
		IsFromChatInfo = true;
		setFileUrl(chatInfo.getFileUrlContent());
		return setContent(content);
	}
	
}
