/*
 * Serializable plate id and name whose toString returns the name, so toString-based adapters
 * display it.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 板块（登录时选择）
 */
public class PlateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String plateId;
	public String plateName;

	/** 下拉框（ArrayAdapter）显示板块名称 */
	@Override
	public String toString() {
		return plateName;
	}
}
