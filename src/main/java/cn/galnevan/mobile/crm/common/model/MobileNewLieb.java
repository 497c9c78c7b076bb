/*
 * Holds one list entry's display fields plus its child controls. list starts empty and is typed as
 * Object, so it accepts any control and readers must cast.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表的一项；list 为该项下显示的控件（UIShow 等）
 */
public class MobileNewLieb implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String img;
	public String title;
	public String subtitle;
	public String summery;
	public String type;
	public String url;
	public List<Object> list = new ArrayList<Object>();
}
