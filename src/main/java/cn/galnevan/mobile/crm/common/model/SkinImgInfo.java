/*
 * Serializable entry in the list of interface themes, holding string details that default to empty
 * and flags for whether the theme is downloaded and selected.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 界面主题色对象 
 */
public class SkinImgInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public SkinImgInfo(){ }
	
	/**
	 * Sets only the title and the two flags; the other strings keep their empty defaults.
	 */
	public SkinImgInfo(String title,boolean isDownload,boolean isChecked){
		this.title = title;
		this.isDownload = isDownload;
		this.isChecked = isChecked;
	}
	
	public String title = "";//主题名称
	public String utid = "";
	public String version = "";
	public String size = "";
	public String thumbnail1 = "";
	public String thumbnail2 = "";
	public String url = "";
	public String textcolor = "";
	public String textcolor1 = "";
	
	public boolean isDownload = false;// 是否已经下载
	public boolean isChecked = false;// 是否已经选中
}
