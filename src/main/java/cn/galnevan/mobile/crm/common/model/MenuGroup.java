package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜单项
 *
 */
public class MenuGroup implements Serializable {
    /**
     * Top level of the menu tree. A group holds MenuModule entries, and each of those holds
     * MenuPage entries.
     */
    private static final long serialVersionUID = 1L;

    public String barImg1;
    public String barImg2;
    public String bgImg;
    public String caption;//一级标题
    public String itemImg1;
    public String itemImg2;

    public List<MenuModule> menuModules = new ArrayList<MenuModule>();
}
