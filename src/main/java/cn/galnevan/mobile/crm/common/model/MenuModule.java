package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  二级标题
 *
 */
public class MenuModule implements Serializable {
    private static final long serialVersionUID = 1L;

    public String barImg1;
    public String barImg2;
    public String bgImg;
    public String caption; // 二级标题的值 工作台等
    public String id;
    public String itemImg1;
    public String itemImg2;
    public String mClass;

    /**
     * menuPages starts empty. mClass and the image fields stay null until set.
     */
    public List<MenuPage> menuPages = new ArrayList<MenuPage>();
}
