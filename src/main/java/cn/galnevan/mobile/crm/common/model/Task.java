/*
 * An empty marker class. getreceiveApproveTabList stores one per tr row, so only the size of the
 * list carries information.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 待办任务
 */
public class Task implements Serializable {

	private static final long serialVersionUID = 1L;
}
