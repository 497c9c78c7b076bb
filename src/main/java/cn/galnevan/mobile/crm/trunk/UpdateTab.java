/*
 * Callback for refreshing the main page's home tab.
 */
package cn.galnevan.mobile.crm.trunk;

/**
 * 更新主页“主页”菜单的接口
 */
public interface UpdateTab {
    void updateTab();
}
