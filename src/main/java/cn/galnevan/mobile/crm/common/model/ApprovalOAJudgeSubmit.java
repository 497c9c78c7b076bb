/*
 * Serializable submission that holds an ID and a submit flag, plus a list of SubmitInfo rows
 * carrying the same two fields.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApprovalOAJudgeSubmit implements Serializable{

	private static final long serialVersionUID = 1L;
	public String ID;
	public String submitflag_tag;
	public List<SubmitInfo> trs = new ArrayList<SubmitInfo>();
	
	/**
	 * SubmitInfo is an inner, non-static class, so each instance needs an enclosing
	 * ApprovalOAJudgeSubmit (outer.new SubmitInfo()), and serializing it also writes that outer
	 * object.
	 */
	public class SubmitInfo implements Serializable{

		private static final long serialVersionUID = 1L;
		public String ID;
		public String submitflag_tag;
	}
}
