/*
 * Serializable holder for the client list rows and their filter and sort conditions; cmList starts
 * as an empty list, and every field's type must itself be serializable.
 */
package cn.galnevan.mobile.crm.clientmanager;

import cn.galnevan.mobile.crm.common.model.SearchCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表连同筛选条件和排序条件。两个条件在服务器给出时才由解析方法设置，否则为 null。
 */
public class ScreenAndOrderbyOfCM implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pageType;
    public List<ClientManagerListBean> cmList = new ArrayList<ClientManagerListBean>();
    public SearchCondition searchConditions;
    public SearchCondition orderByConditions;

}
