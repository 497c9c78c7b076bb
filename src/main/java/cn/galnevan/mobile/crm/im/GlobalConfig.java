/*
 * Static app settings: the app id and the chat page size are read from shared preferences through
 * ArrowIMSharePrefUtil under fixed keys with defaults, while the feature switches are hard-coded
 * to true. setAppId writes the value that getAppId and isCurrentAppId later read.
 */
package cn.galnevan.mobile.crm.im;

import android.content.Context;

import cn.galnevan.mobile.crm.utils.ArrowIMSharePrefUtil;

/**
 * 全局变量配置
 */
public class GlobalConfig {

    public static final int currentAppID = 520;

    /**
     * 获取当前application id
     *
     * @param ctx context
     * @return id
     */
    public static int getAppId(Context ctx) {
        // Falls back to 520 while nothing is stored under APP_ID.
        return ArrowIMSharePrefUtil.getInt(ctx, "APP_ID", currentAppID);
    }

    /**
     * 设置当前application id
     *
     * @param ctx context
     */
    public static void setAppId(Context ctx, int id) {
        ArrowIMSharePrefUtil.saveInt(ctx, "APP_ID", id);
    }

    /**
     * 是否显示加入群组
     */
    public static boolean isShowJoinGroup() {
        return true;
    }

    /**
     * 是否可以升级
     */
    public static boolean canUpdateVersion() {
        return true;
    }

    /**
     * 是否是指定组织
     */
    public static boolean isClcongOrginize() {
        return true;
    }

    /**
     * 是否可以创建讨论组
     */
    public static boolean isDiscuss() {
		return true;
	}
    

    /**
     * 获取分页聊天记录的每页条数
     */
    public static int getChatRecordPageSize(Context ctx) {
        // The default of 10 applies while CHAT_RECORD_PAGE_SIZE is unset; this class has no setter
        // for that key.
        return ArrowIMSharePrefUtil.getInt(ctx, "CHAT_RECORD_PAGE_SIZE", 10);
    }

    /**
     * 判断是否是当前应用id
     */
    public static boolean isCurrentAppId(Context ctx) {
        // Example: with nothing stored, getAppId gives 520 and this returns true; after
        // setAppId(ctx, 600) it returns false.
        if (currentAppID == getAppId(ctx)) {
            return true;
        }
        return false;
    }

}
