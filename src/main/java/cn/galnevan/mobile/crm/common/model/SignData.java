/*
 * Serializable holder for the state of a signing session: result and error info, edit access code,
 * the locking person, document and signature image paths, and a list of common phrases, all read
 * and written through plain getters and setters.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.List;

public class SignData implements Serializable{
	private String resultflag;  //1:①发文拟稿、编办修改；②已阅、送下一人  2:草稿编辑
	private String errorinfo;
	private String access;		//为0表示可手写的  1表示即能手写又能平板  2 签名文件没有权限编辑
	private String lockperson;	//已锁人员ID
	private String pdfpath;
	private String selpath;
	private String curperson;
	private String signimgpath; //当前签名人的手写签批图片路径
	/**
	 * Null until set; nothing in this class creates the list.
	 */
	private List<String> commonPhraseList;
	public String getResultflag() {
		return resultflag;
	}
	/**
	 * Result codes are kept as strings, so callers compare against text such as "1" rather than
	 * numbers.
	 */
	public void setResultflag(String resultflag) {
		this.resultflag = resultflag;
	}
	public String getErrorinfo() {
		return errorinfo;
	}
	public void setErrorinfo(String errorinfo) {
		this.errorinfo = errorinfo;
	}
	public String getAccess() {
		return access;
	}
	public void setAccess(String access) {
		this.access = access;
	}
	public String getLockperson() {
		return lockperson;
	}
	public void setLockperson(String lockperson) {
		this.lockperson = lockperson;
	}
	public String getPdfpath() {
		return pdfpath;
	}
	public void setPdfpath(String pdfpath) {
		this.pdfpath = pdfpath;
	}
	public String getSelpath() {
		return selpath;
	}
	public void setSelpath(String selpath) {
		this.selpath = selpath;
	}
	public String getCurperson() {
		return curperson;
	}
	public void setCurperson(String curperson) {
		this.curperson = curperson;
	}
	public String getSignimgpath() {
		return signimgpath;
	}
	public void setSignimgpath(String signimgpath) {
		this.signimgpath = signimgpath;
	}
	public List<String> getCommonPhraseList() {
		return commonPhraseList;
	}
	/**
	 * Stores the caller's own list, so later changes to that list show through the getter.
	 */
	public void setCommonPhraseList(List<String> commonPhraseList) {
		this.commonPhraseList = commonPhraseList;
	}
	
}
