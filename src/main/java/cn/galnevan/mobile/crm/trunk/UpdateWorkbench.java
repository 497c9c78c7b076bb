/*
 * Callback for refreshing the main page's to-do tab.
 */
package cn.galnevan.mobile.crm.trunk;

/**
 * 更新主页“待办”菜单的接口
 */
public interface UpdateWorkbench {
    void updateWorkbench();
}
