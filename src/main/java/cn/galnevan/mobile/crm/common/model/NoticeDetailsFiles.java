/*
 * Serializable pair of strings, urlFiles and textFile, for a notice's files, reached through
 * getters and setters.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class NoticeDetailsFiles implements Serializable {
	private String urlFiles;
	private String textFile;
	
	
	public String getUrlFiles() {
		return urlFiles;
	}


	public void setUrlFiles(String urlFiles) {
		this.urlFiles = urlFiles;
	}


	public String getTextFile() {
		return textFile;
	}


	public void setTextFile(String textFile) {
		this.textFile = textFile;
	}


}
