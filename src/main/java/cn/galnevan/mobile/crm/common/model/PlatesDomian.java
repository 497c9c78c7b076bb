/*
 * Holds a list of PlateInfo, which is empty by default or is the caller's own list when passed to
 * the constructor.
 */
package cn.galnevan.mobile.crm.common.model;

import java.util.ArrayList;
import java.util.List;

public class PlatesDomian {

	public List<PlateInfo> plates = new ArrayList<PlateInfo>();

    public PlatesDomian(){

    }

	public PlatesDomian(List<PlateInfo> plates) {
		super();
		this.plates = plates;
	}


}
