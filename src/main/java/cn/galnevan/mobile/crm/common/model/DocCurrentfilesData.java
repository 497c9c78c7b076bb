/*
 * Serializable type carrying no data; only its serialVersionUID is declared.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 项目资料当前文件
 */
public class DocCurrentfilesData implements Serializable {

	private static final long serialVersionUID = 1L;
}
