package cn.com.welrolix.utils;

/**
 * 推送模块的调试开关
 */
public class LogUtils {

	/** 为 true 时打印异常堆栈 */
	public static boolean debugEnabled = false;
}
