/*
 * The three ways a menu item can be drawn: picture and text with an arrow, picture only, or text
 * only.
 */
package cn.galnevan.mobile.crm.utils;

public enum MenuDisplayType {

    /**
     * 图片加文字外加右箭头式显示
     */
    PICWORD,
    /**
     * 纯图片式显示
     */
    PICTURE,
    /**
     * 纯文字式显示
     */
    WORD;
}
