/*
 * Serializable item for a selectable popup list, with name, id, value and an isSelected flag that
 * defaults to false. The constructors set name, id and isSelected in different combinations. value
 * is never set by a constructor and must be assigned directly.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class CommonPopItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public String id;
	public boolean isSelected = false;
	
	public CommonPopItem(){
		
	}
	
	public CommonPopItem(boolean isSelected){
		this.isSelected = isSelected;
	}
	public CommonPopItem(String name,boolean isSelected){
		this.name = name;
		this.isSelected = isSelected;
	}
	public CommonPopItem(String name){
		this.name = name;
	}
	public CommonPopItem(String name,String id,boolean isSelected){
		this.name = name;
		this.id = id;
		this.isSelected = isSelected;
	}
	public String value;
	
}
