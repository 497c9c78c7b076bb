/*
 * Holds one process-wide int in a public static field, read or written directly or through the
 * static accessors; it starts at 0.
 */
package cn.galnevan.mobile.crm.im;

/**
 * 功能介绍：是选择发送照片还是发送视频
 */
public class SelectPictureConfig {

	public static int CURRENT_PHOTO_TYPE;

	public static int getCURRENT_PHOTO_TYPE() {
		return CURRENT_PHOTO_TYPE;
	}

	public static void setCURRENT_PHOTO_TYPE(int cURRENT_PHOTO_TYPE) {
		CURRENT_PHOTO_TYPE = cURRENT_PHOTO_TYPE;
	}

}
