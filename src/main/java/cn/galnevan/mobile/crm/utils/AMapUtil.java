package cn.galnevan.mobile.crm.utils;

/**
 * 高德地图工具
 */
public class AMapUtil {

	/**
	 * 停止定位。离开地图页时调用；定位请求属于各地图页（LocationSource.activate / deactivate），
	 * 由地图在页面销毁时 deactivate 停止，这里没有另外持有的定位需要停止。
	 */
	public static void stopLocation() {
	}
}
