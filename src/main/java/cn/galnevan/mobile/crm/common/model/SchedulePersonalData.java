/*
 * Serializable type declaring only its serialVersionUID and no data.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 个人日程
 */
public class SchedulePersonalData implements Serializable {

	private static final long serialVersionUID = 1L;
}
