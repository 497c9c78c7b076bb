/*
 * Serializable map marker with a Type, an id, an image URL and its index in a list. toString
 * prints every field except the type.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class MyMarkerInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

    public Type enumType;	/* 标记的海量点的类型 */
	public String id;
	public String imageUrl;
	public int indexInList;
	
	public MyMarkerInfo(){
		
	}
	
	public MyMarkerInfo(int index){
		indexInList = index;
	}
	
	public MyMarkerInfo(int index, int type){
		indexInList = index;
	}

	@Override
	public String toString() {
		return "MyMarkerInfo [id=" + id + ", imageUrl=" + imageUrl
				+ ", indexInList=" + indexInList + "]";
	}

	public enum Type {
		OWNSELF, /* 自己创建的标记点 */
		XYKH,    /* 协议区域范围小于A0的 */
		DKFKH,   /* 独家服务客户 */
		LSKH,    /* 临时协议或临时委托 */
		ZSY,     /* 有中石油员工 */
		ZSH,     /* 中石化 */
		SHJYZ,
	}
	
}
