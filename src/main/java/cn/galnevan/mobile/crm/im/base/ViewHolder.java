package cn.galnevan.mobile.crm.im.base;

/**
 * 	 ViewHolder基类
 */
public class ViewHolder {

}
