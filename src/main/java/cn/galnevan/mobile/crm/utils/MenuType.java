package cn.galnevan.mobile.crm.utils;

/**
 * Position or layout in which a menu is placed.
 */
public enum MenuType {
    
    /**
     * 底部
     */
    BOTTOM,
    /**
     * 顶部
     */
    TOP,
    /**
     * 方形
     */
    SQUARED,
    /**
     * 左
     */
    LEFT,
    /**
     * 列表
     */
    LIST;

}
