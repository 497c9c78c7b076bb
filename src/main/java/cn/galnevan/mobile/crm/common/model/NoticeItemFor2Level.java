/*
 * Serializable notice category that holds a title, id, URL and layoutFlag, plus its
 * CommonNoticeItemDomian children.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 2级类别的公告
 *
 */
public class NoticeItemFor2Level implements Serializable {
	private static final long serialVersionUID = 1L;
	public int layoutFlag;
	public String id;
	public String title; // 父分类标题
	public String url;
	/**
	 * Starts as an empty list, but the constructors that take subTypeList replace it with the
	 * caller's list, which may be null.
	 */
	public List<CommonNoticeItemDomian> subTypeList = new ArrayList<>();

	public NoticeItemFor2Level() {

	}
	public NoticeItemFor2Level(String title) {
		this.title = title;
	}

	public NoticeItemFor2Level(String title,
							   List<CommonNoticeItemDomian> subTypeList) {
		this.title = title;
		this.subTypeList = subTypeList;
	}

	public NoticeItemFor2Level(String title,
							   List<CommonNoticeItemDomian> subTypeList, int layoutFlag) {
		this.title = title;
		this.subTypeList = subTypeList;
		this.layoutFlag = layoutFlag;
	}
}
