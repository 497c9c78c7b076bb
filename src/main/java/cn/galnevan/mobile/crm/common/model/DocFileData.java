/*
 * Serializable type with no fields other than its serialVersionUID.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 项目资料文件
 */
public class DocFileData implements Serializable {

	private static final long serialVersionUID = 1L;
}
