package cn.galnevan.mobile.crm.im;

/**
 * 通用的常量配置
 */
public class CommonConfig {

    /**
     * 对方ID
     */
    public static final String TARGET_ID = "targetId";

    /**
     * 对方头像
     */
    public static final String TARGET_ICON = "targetIcon";

    /**
     * 对方昵称
     */
    public static final String TARGET_NAME = "targetName";

}
