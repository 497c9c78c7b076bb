/*
 * Two-method callback: checkUpdate receives a SoftInfo, and initMainView takes no arguments.
 */
package cn.galnevan.mobile.crm.trunk;

import cn.galnevan.mobile.crm.common.model.SoftInfo;

public interface MainLoadingListener {
    public void checkUpdate(SoftInfo softInfo);  //检查升级更新

    public void initMainView();
}
