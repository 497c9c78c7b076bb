/*
 * Root of the department picker response: a status flag and a Data object with two flat lists,
 * departments in org and people in usr. The lists are created empty, so a Data made through its
 * constructor starts with non-null lists.
 */
package cn.galnevan.mobile.crm.im.selectlist.department;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 部门与人员（Gson 填充，字段名即 JSON 键名）：status 为是否成功，data.org 为部门，data.usr 为人员，
 * 人员按 DEPT_ID 归入部门
 */
public class SelectDepartBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean status;
	/**
	 * Null unless the parser sets it.
	 */
	private Data data;

	public boolean isStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		private ArrayList<OrgList> org = new ArrayList<OrgList>();
		private ArrayList<UserList> usr = new ArrayList<UserList>();

		public ArrayList<OrgList> getOrg() {
			return org;
		}

		public ArrayList<UserList> getUsr() {
			return usr;
		}

		/** 部门 */
		public static class OrgList implements Serializable {

			private static final long serialVersionUID = 1L;

			private int DEPT_ID;
			private String DEPT_NAME;

			public int getDEPT_ID() {
				return DEPT_ID;
			}

			public String getDEPT_NAME() {
				return DEPT_NAME;
			}
		}

		/** 人员；selected 为界面上是否选中 */
		public static class UserList implements Serializable {

			private static final long serialVersionUID = 1L;

			private int USER_ID;
			/**
			 * Links a person to the OrgList entry with the same DEPT_ID.
			 */
			private int DEPT_ID;
			private String DISPLAY_NAME;
			private boolean selected;

			public int getUSER_ID() {
				return USER_ID;
			}

			public int getDEPT_ID() {
				return DEPT_ID;
			}

			public String getDISPLAY_NAME() {
				return DISPLAY_NAME;
			}

			/**
			 * DISPLAY_NAME and selected are the only fields with setters, so ids stay as parsed.
			 */
			public void setDISPLAY_NAME(String DISPLAY_NAME) {
				this.DISPLAY_NAME = DISPLAY_NAME;
			}

			public boolean isSelected() {
				return selected;
			}

			/**
			 * DepartAddMemberAdapter shows this flag, except on the current user's row, which is
			 * always ticked.
			 */
			public void setSelected(boolean selected) {
				this.selected = selected;
			}
		}
	}
}
