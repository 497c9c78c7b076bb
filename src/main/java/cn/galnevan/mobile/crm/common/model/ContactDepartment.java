/*
 * Serializable node of an employee directory tree, holding its Employee2 list, its child
 * departments and a link to its parent. The string fields start empty, except subsector, which
 * starts as "1".
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 员工目录树型结构 
 */
public class ContactDepartment implements Serializable
{
	private static final long serialVersionUID = 13193L;
	public String id = "";
	public String name = "";
	public  String subsector = "1";
	public String haspersons = "";
	public String personsid = "";
	public String parentid = "";
	 public ArrayList<Employee2> employees = new ArrayList<Employee2>();//员工目录列表
	 public ArrayList<ContactDepartment> subDepts = new ArrayList<ContactDepartment>();
	 /**
	  * Nothing in this class sets the parent link; whoever builds the tree must assign it.
	  */
	 public ContactDepartment parentDepartment;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

}
