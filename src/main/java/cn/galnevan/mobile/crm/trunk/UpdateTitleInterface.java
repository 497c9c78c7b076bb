/*
 * Callback for refreshing the title layout after switching company.
 */
package cn.galnevan.mobile.crm.trunk;

/**
 * 这个接口的目的是当我们切换公司的时候需要更新对应的标题布局
 */
public interface UpdateTitleInterface {
    void updateTitleView();
}
