/*
 * Serializable type with no data; it declares only serialVersionUID.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 领导日程
 */
public class LeaderScheduleData implements Serializable {

	private static final long serialVersionUID = 1L;
}
