/*
 * Holds one parsed list reply: a page type, the list rows and the search conditions, with both
 * collections initialized empty.
 */
package cn.galnevan.mobile.crm.clientmanager;

import cn.galnevan.mobile.crm.common.model.SearchCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchAndListItemOfCMBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pageType;
    public List<ClientManagerListBean> cmList = new ArrayList<ClientManagerListBean>();
    public SearchCondition conditions = new SearchCondition();

}
