/*
 * Holds one update-check result. XmlParserUtils.receiverUpdateData fills it from the Software
 * element's attributes and updatelog text, and puts "0" into forced when that attribute is empty.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 服务器上的新版本信息
 */
public class SoftInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as "", so the getters return "" rather than null unless a setter stores
	 * null. progID can be set but has no getter.
	 */
	private String progID = "";
	private String version = "";
	private String downloadUrl = "";
	private String forced = "";
	private String updateLog = "";

	public void setProgID(String progID) {
		this.progID = progID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getForced() {
		return forced;
	}

	public void setForced(String forced) {
		this.forced = forced;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}
}
