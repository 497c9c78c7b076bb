/*
 * Serializable record for one item of a common list, holding string fields, including title texts,
 * num, img, longitude and latitude.
 */
package cn.galnevan.mobile.crm.clientmanager;

import java.io.Serializable;

public class CommonListItemBean implements Serializable{

	/**
	 * 通用List中,每项的层次
	 */
	private static final long serialVersionUID = 1L;
	public String dt;
	public String it;
	public String m;
	public String id;
	public String p;
	public String title;
	public String summery;
	public String num;
	public String subTitle;
	public String img;
	public String longitude;
	public String latitude;

}
