/*
 * Serializable holder of the SearchCondition.UIButton buttons for a list's operations; the list
 * starts empty.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListOperateItem implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<SearchCondition.UIButton> buttons = new ArrayList<SearchCondition.UIButton>();
}
