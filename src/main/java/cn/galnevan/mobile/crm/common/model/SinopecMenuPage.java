/*
 * Serializable reference to one menu page: caption, code, id and an etype string.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

public class SinopecMenuPage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String caption;
    public String code;
    public String id; // 服务器页面 id（pageid）
    public String etype; // 本页数据 edata 的加密类型
}
