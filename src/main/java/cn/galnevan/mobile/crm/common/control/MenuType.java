/*
 * Names five menu layouts by placement or shape; the constants carry no data or behaviour.
 */
package cn.galnevan.mobile.crm.common.control;

public enum MenuType {
	BOTTOM,TOP,SQUARED,LEFT,LIST
}
