/*
 * Serializable grid entry with title, subtitle, summary, and longitude and latitude stored as
 * strings.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class GridInfoItemBean implements Serializable{

	public String id;
	public String title;
	public String subTitle;
	public String summery;
	public String longitude;
	public String latitude;
	
}
