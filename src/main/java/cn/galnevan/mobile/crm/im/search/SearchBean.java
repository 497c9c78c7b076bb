/*
 * Serializable carrier for the search mode, passed as an Intent extra so SearchAct can choose its
 * title, input hint and menu label.
 */
package cn.galnevan.mobile.crm.im.search;

import java.io.Serializable;

public class SearchBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public static enum SearchType {
        ADD_FRIEND, JOIN_GROUP, CREATE_GROUP
    }

	private SearchType searchType;

	public SearchBean(SearchType searchType) {
		this.searchType = searchType;
	}

	public SearchType getType() {
		return searchType;
	}

	public void setType(SearchType searchType) {
		this.searchType = searchType;
	}

}
