package cn.galnevan.mobile.crm.utils;

/**
 * 返回事件监听器 <br>
 * 用于拦截返回事件，由实现者自行处理
 * */
public interface BackListerner {
	/**
	 * 当需要自己定制返回事件的处理时，实现这个方法
	 */
	public void onback();

}
