/*
 * Serializable type with no data beyond its serialVersionUID.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 日程
 */
public class ScheduleData implements Serializable {

	private static final long serialVersionUID = 1L;
}
