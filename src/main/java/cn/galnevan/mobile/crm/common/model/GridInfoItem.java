/*
 * Serializable grid point with id, name, image URL, type, and longitude and latitude stored as
 * strings.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class GridInfoItem implements Serializable {
	
	public String id; 
	public String name;
	public String imageUrl;
	public String type;
	public String lng;
	public String lat;
	
}
