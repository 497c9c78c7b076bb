/*
 * Serializable group of GridInfoItem points sharing one type, with a name and a checked flag that
 * defaults to false.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridInfoType implements Serializable {
	public String type;
	public String Name;
	public List<GridInfoItem> dataList = new ArrayList<>();
	public boolean isChecked = false;
}
