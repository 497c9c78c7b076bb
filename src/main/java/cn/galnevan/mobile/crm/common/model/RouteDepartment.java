/*
 * Serializable department tree node linking to its parent and to a mixed list of child departments
 * and people, with flags for expanded, checked and group display.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteDepartment implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String parentid;
	public String subsector;// 部门类型，0为实体部门
	public String haschildren;// 是否有子部门或人员，1有，0无
	public String haspersons;// 部门内是否有人员
	public RouteDepartment parent;// 父对象
	public List<Object> children = new ArrayList<Object>();// 中间包含部门和人
	public boolean isExpanded = false;
	public boolean isChecked = false;
	public String parentId;
	public boolean isGroupShow = false;
	public SinopecApproveDetailEntry.UIOption option = null;

	public boolean isLeaf() {
		// The leaf test reads only the children list, not the haschildren flag.
		return children.size() < 1;
	}

	/**
	 * @return 层级大小
	 */
	public int getLevel() {
		// Counts parent links upward, so a root gives 1 and its direct child gives 2.
		return parent == null ? 1 : parent.getLevel() + 1;
	}
}
