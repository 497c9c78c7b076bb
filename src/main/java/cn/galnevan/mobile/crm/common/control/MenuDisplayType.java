/*
 * Enumerates how a menu entry is drawn; no behaviour is attached to the constants here.
 */
package cn.galnevan.mobile.crm.common.control;

public enum MenuDisplayType {
    /**
     *显示图片和文字
     */
    PICWORD,
    /**
     * 显示图片
     */
    PICTURE,
    /**
     * 显示文字
     */
    WORD
}
