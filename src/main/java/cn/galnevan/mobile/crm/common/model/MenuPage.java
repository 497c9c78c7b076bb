package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * Leaf entry of the menu tree, holding caption, code and id.
 */
public class MenuPage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String caption;
    public String code;
    public String id;
}
