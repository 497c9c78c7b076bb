package cn.galnevan.mobile.crm.im.listener;

/**
 * A screen that can reload its data when asked (ArrowIMActManager calls it by reflection).
 */
public interface IRefreshDataListener {
	void refreshData();
}
