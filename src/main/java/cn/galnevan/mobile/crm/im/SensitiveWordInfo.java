/*
 * Serializable holder for the text of one sensitive word, read and written through its single
 * getter and setter pair.
 */
package cn.galnevan.mobile.crm.im;

import java.io.Serializable;

/**
 * 一个敏感词（保存在 sys_config 中，发送消息前检查）
 */
public class SensitiveWordInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
