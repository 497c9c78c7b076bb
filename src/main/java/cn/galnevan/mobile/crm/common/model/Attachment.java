/*
 * Serializable record of one form image: server URL, local path, type, status, upload progress and
 * a cancel flag. The class has setters only and no getters, and every field starts at null, 0 or
 * false until set.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 附件（表单中的图片）：服务器地址、本地路径、类型、状态（5 新加，9 已加载）、上传进度
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileUrl;
	private String localFilePath;
	private int type;
	private int status;
	private int progress;
	private boolean isUploadCancel;

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setIsUploadCancel(boolean isUploadCancel) {
		this.isUploadCancel = isUploadCancel;
	}
}
