package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜单项
 *
 */
public class SinopecMenuGroup implements Serializable {
    /**
     * Top level of the menu tree. A group holds SinopecMenuModule entries, and each of those holds
     * SinopecMenuPage entries.
     */
    private static final long serialVersionUID = 1L;

    public String caption;//一级标题
    public String itemImg1;
    public String itemImg2;
    public String id;
    public String layout; // top、bottom、list、sodoku、left
    public String itemTemplate;
    public String rows;
    public String columns;
    public String subModuleId;
    public String notification; // "1" 显示角标

    /** 子菜单：SinopecMenuGroup 或 SinopecMenuModule，按服务器顺序 */
    public List<Object> menuobjObjects = new ArrayList<Object>();

    public List<SinopecMenuModule> menuModules = new ArrayList<SinopecMenuModule>();
}
