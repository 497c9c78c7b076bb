/*
 * Serializable message category with a name, an image string and a list of MsgGbTime groups, each
 * of which holds MsgItem entries. The list starts null and is stored as given.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.List;

public class MsgNotice implements Serializable{

	private String img;
	private String categoryName;
	private List<MsgGbTime> data;
	
	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}
	public String getCategoryName()
	{
		return this.categoryName;
	}
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setMsgGbTime(List<MsgGbTime> msgGbTime)
	{
		this.data = msgGbTime;
	}
	public List<MsgGbTime> getMsgGbTime()
	{
		return this.data;
	}
}
