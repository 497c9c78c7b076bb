/*
 * Serializable holder for project documents, kept in private fields behind getters and setters.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 项目资料  包含docFileDatas , docTypeDatas ,currentfilesData
 */
public class DocData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * All three fields start null, so the getters return null until the matching setter is called.
	 */
	private List<DocFileData> docFileDatas;
	private List<DocTypeData> docTypeDatas;
	private DocCurrentfilesData currentfilesData;

	public List<DocFileData> getDocFileDatas() {
		return docFileDatas;
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show through here.
	 */
	public void setDocFileDatas(List<DocFileData> docFileDatas) {
		this.docFileDatas = docFileDatas;
	}

	public List<DocTypeData> getDocTypeDatas() {
		return docTypeDatas;
	}

	public void setDocTypeDatas(List<DocTypeData> docTypeDatas) {
		this.docTypeDatas = docTypeDatas;
	}

	public DocCurrentfilesData getCurrentfilesData() {
		return currentfilesData;
	}

	public void setCurrentfilesData(DocCurrentfilesData currentfilesData) {
		this.currentfilesData = currentfilesData;
	}

}
