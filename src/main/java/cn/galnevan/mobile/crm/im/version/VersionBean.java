/*
 * Has getters only, so its two values can only come from deserialisation. A missing JSON key
 * leaves its field null.
 */
package cn.galnevan.mobile.crm.im.version;

import java.io.Serializable;

/**
 * 服务器上的最新版本（Gson 填充，字段名即 JSON 键名）
 */
public class VersionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String versionShort;
	private String installUrl;

	public String getVersionShort() {
		return versionShort;
	}

	public String getInstallUrl() {
		return installUrl;
	}
}
