/*
 * Serializable second-level menu module with a caption, images, a screen code, visibility and
 * badge flags as strings, a group flag and its list of pages.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  二级标题
 *
 */
public class SinopecMenuModule implements Serializable {
    private static final long serialVersionUID = 1L;

    public String barImg1;
    public String barImg2;
    public String bgImg;
    public String caption; // 二级标题的值 工作台等
    public String id;
    public String itemImg1;
    public String itemImg2;
    public String mClass; // 界面代码，如 ACC001、ClientManager、webview
    public String remark; // 与列表项的 m 对应
    public String isShow; // "1" 可显示
    public String notification; // "1" 显示角标
    public boolean isGroupModule;

    /**
     * Starts as an empty list, so callers can add pages without a null check.
     */
    public List<SinopecMenuPage> menuPages = new ArrayList<SinopecMenuPage>();
}
