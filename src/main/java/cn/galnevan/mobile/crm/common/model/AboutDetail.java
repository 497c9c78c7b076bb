/*
 * Serializable holder for the about screen's application name, version, description and large
 * icon, with plain getters and setters. The fixed serialVersionUID lets saved copies be read back
 * while the fields stay compatible.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 关于：应用名称、版本、简介、大图标
 */
public class AboutDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String version;
	private String abstracts;
	private String biglogo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getBiglogo() {
		return biglogo;
	}

	public void setBiglogo(String biglogo) {
		this.biglogo = biglogo;
	}
}
