/*
 * Serializable pair of a SearchCondition and a list of MobileNewLieb entries; both fields start as
 * new objects rather than null.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileNewListAndSearch implements Serializable {

	public SearchCondition conditions = new SearchCondition();
	public List<MobileNewLieb> list = new ArrayList<MobileNewLieb>();

}
