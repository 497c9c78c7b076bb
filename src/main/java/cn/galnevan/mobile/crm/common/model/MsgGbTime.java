/*
 * Serializable group of MsgItem entries under one datetime string. The list is stored as given and
 * stays null until setMsgItem is called.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.List;

public class MsgGbTime implements Serializable{

	private String datetime;
	private List<MsgItem> item;
	
	public void setDatetime(String datetime)
	{
		this.datetime = datetime;
	}
	public String getDatetime()
	{
		return this.datetime;
	}
	public void setMsgItem(List<MsgItem> msgItem)
	{
		this.item = msgItem;
	}
	public List<MsgItem> getMsgItem()
	{
		return this.item;
	}
}
