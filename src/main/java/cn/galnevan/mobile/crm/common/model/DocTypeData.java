/*
 * Serializable type declaring nothing but its serialVersionUID constant.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 项目资料类别
 */
public class DocTypeData implements Serializable {

	private static final long serialVersionUID = 1L;
}
