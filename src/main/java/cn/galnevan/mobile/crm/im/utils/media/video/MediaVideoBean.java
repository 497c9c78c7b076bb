/*
 * Serializable holder for a video's path, duration and size, all as strings, so it can travel in
 * an Intent extra; VideoPlayer shows duration and size as display text and builds a copy whose
 * duration is a count of seconds.
 */
package cn.galnevan.mobile.crm.im.utils.media.video;

import java.io.Serializable;

public class MediaVideoBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 文件路径
	 */
	private String fileAbsPath;
	
	/**
	 * 视频时长
	 */
	private String fileTime;
	
	/**
	 * 文件大小
	 */
	private String fileLength;

	public String getFileAbsPath() {
		return fileAbsPath;
	}

	public void setFileAbsPath(String fileAbsPath) {
		this.fileAbsPath = fileAbsPath;
	}

	public String getFileTime() {
		return fileTime;
	}

	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
	}

	public String getFileLength() {
		return fileLength;
	}

	public void setFileLength(String fileLength) {
		this.fileLength = fileLength;
	}
	
	
}
